package host;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONObject;

/**
 * Stand-in for the MG account, pay and log servers (Configs.ServerUrl / logServerUrl): the third-party pass,
 * the bill number and the event log, answered from what is sent.
 */
public class MgServer implements Servers.StandIn {
    public static final MgServer instance = new MgServer();
    /** The events received by the log server ("action remark"). */
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /** While set, connections are dropped, as when the server can't be reached. */
    public volatile boolean down;

    public static void install() {
        for (String host : new String[]{"passport-dev", "passport-sandbox", "passport-sandbox-en", "passport", "passport-en",
                "point-dev", "point", "point-en"}) {
            Servers.register(host + ".mg-sdk.example", instance);
        }
    }

    @Override
    public MockResponse answer(RecordedRequest request) throws Exception {
        if (down) {
            return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
        }
        HttpUrl url = Servers.url(request);
        String path = url.encodedPath();
        if (path.endsWith("/API/Point/slog")) {
            events.add(url.queryParameter("action") + " " + url.queryParameter("remark"));
            return json(new JSONObject().put("code", 0));
        }
        if (path.endsWith("/V1/User/Pass/third")) {
            String account = "mg" + digest(url.queryParameter("token")).substring(0, 10);
            JSONObject data = new JSONObject()
                    .put("status", 1)
                    .put("account", account)
                    .put("upwd", digest(account).substring(0, 12))
                    .put("passport", "P" + account)
                    .put("uname", "user_" + account.substring(2, 8))
                    .put("bindstatus", 0);
            return json(new JSONObject().put("code", 0).put("data", data));
        }
        if (path.endsWith("/V1/Pay/Bill/createno")) {
            String billno = "B" + digest(url.queryParameter("trade_no") + url.queryParameter("product_id")
                    + url.queryParameter("total_fee")).substring(0, 16);
            return json(new JSONObject().put("code", 0).put("data", new JSONObject().put("billno", billno)));
        }
        return new MockResponse().setResponseCode(404).setBody("not found");
    }

    static MockResponse json(JSONObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    static String digest(String text) throws Exception {
        byte[] hash = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
