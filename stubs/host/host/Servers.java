package host;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The outside servers' stand-ins, on one loopback HTTP server. The code keeps its own URLs: the JVM's proxy
 * settings (http.proxyHost / http.proxyPort) send every plain-HTTP request here, and each request goes to the
 * stand-in registered for its host name. A host with no stand-in has its connection dropped, as an unreachable
 * server would.
 */
public final class Servers {
    /** A stand-in server: answers one request. */
    public interface StandIn {
        MockResponse answer(RecordedRequest request) throws Exception;
    }

    private static MockWebServer server;
    private static final Map<String, StandIn> standIns = new ConcurrentHashMap<>();
    /** Every request received, in order. */
    public static final List<RecordedRequest> received = Collections.synchronizedList(new ArrayList<>());

    private Servers() {
    }

    /** Starts the server once and points the JVM's proxy settings at it. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            /** One request at a time, so that what each stand-in prints stays under its [server] line. */
            @Override
            public synchronized MockResponse dispatch(RecordedRequest request) {
                received.add(request);
                String host = url(request).host();
                System.out.println("[server] " + host + " " + request.getMethod() + " " + url(request).encodedPath());
                String read = read(request);
                if (!read.isEmpty()) {
                    System.out.println("[server]   " + read);
                }
                StandIn standIn = standIns.get(host);
                try {
                    if (standIn != null) {
                        return standIn.answer(request);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return new MockResponse().setResponseCode(500);
                }
                return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
            }
        });
        try {
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    public static void register(String host, StandIn standIn) {
        standIns.put(host, standIn);
    }

    /** The URL the client asked for: a proxied request names it whole in its request line. */
    public static HttpUrl url(RecordedRequest request) {
        HttpUrl url = HttpUrl.parse(request.getRequestLine().split(" ")[1]);
        return url != null ? url : request.getRequestUrl();
    }

    /** What a request carried: its query's parameters, then its JSON body's fields (else the body), long values cut short. */
    static String read(RecordedRequest request) {
        StringBuilder read = new StringBuilder();
        HttpUrl url = url(request);
        for (String name : url.queryParameterNames()) {
            field(read, name, url.queryParameter(name));
        }
        String body = request.getBody().clone().readUtf8();
        try {
            JSONObject json = new JSONObject(body);
            for (Iterator<String> names = json.keys(); names.hasNext(); ) {
                String name = names.next();
                field(read, name, String.valueOf(json.get(name)));
            }
        } catch (JSONException e) {
            field(read, "body", body.isEmpty() ? null : body);
        }
        return read.toString();
    }

    private static void field(StringBuilder read, String name, String value) {
        if (value != null) {
            read.append(read.length() == 0 ? "" : ", ").append(name).append('=')
                    .append(value.length() > 60 ? value.substring(0, 57) + "..." : value);
        }
    }

    /** The requests received for one host, in order. */
    public static List<RecordedRequest> received(String host) {
        List<RecordedRequest> list = new ArrayList<>();
        synchronized (received) {
            for (RecordedRequest request : received) {
                if (url(request).host().equals(host)) {
                    list.add(request);
                }
            }
        }
        return list;
    }
}
