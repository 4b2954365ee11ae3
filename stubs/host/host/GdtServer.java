package host;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the action report server (meta-data GDTReportUrl): takes a batch {action_set_id, channel,
 * channel_id, data}, data being Base64(IV + AES/CBC) with the action set's secret key, and records each action
 * (items eventId 1011) with its parameters (items eventId 1012, joined by uniqActionId). Answers code 0, an
 * error code for an unknown set or data it can't read, and HTTP 500 while failing is set.
 */
public class GdtServer implements Servers.StandIn {
    public static final String HOST = "report.gdt-action.example";
    public static final GdtServer instance = new GdtServer();
    /** The action sets this server knows, with the secret key it gave each (the app's meta-data holds a copy). */
    private static final Map<String, String> SECRETS = Collections.singletonMap("demo_set_1001", "9c4e1a7b3f5d2e8a6b0c4f1d7e3a5b92");
    /** The actions received, by uniqActionId: "TYPE", or "TYPE {params}" once its parameters came. */
    public final Map<String, String> actions = Collections.synchronizedMap(new LinkedHashMap<>());
    /** While set, each report is answered HTTP 500. */
    public volatile boolean failing;

    public static void install() {
        Servers.register(HOST, instance);
    }

    @Override
    public MockResponse answer(RecordedRequest request) throws Exception {
        if (failing) {
            return reply(500, 500, "server busy");
        }
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        String secret = SECRETS.get(body.optString("action_set_id"));
        if (secret == null) {
            return reply(200, 1001, "unknown action set");
        }
        JSONArray items;
        try {
            items = new JSONArray(decrypt(secret, body.getString("data")));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return reply(200, 1002, "data not readable: " + e);
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String id = item.optString("uniqActionId");
            String action = "[server]   action " + item.optString("actionType") + " (" + id.substring(0, Math.min(8, id.length())) + ")";
            if (item.optInt("eventId") == 1011) {
                actions.putIfAbsent(id, item.optString("actionType"));
                System.out.println(action);
            } else if (item.optInt("eventId") == 1012) {
                actions.put(id, item.optString("actionType") + " " + item.optJSONObject("actionParam"));
                System.out.println(action + " parameters " + item.optJSONObject("actionParam"));
            }
        }
        return reply(200, 0, "ok");
    }

    private static String decrypt(String secret, String data) throws GeneralSecurityException {
        byte[] raw = Base64.getDecoder().decode(data);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(Arrays.copyOf(raw, 16)));
        return new String(cipher.doFinal(raw, 16, raw.length - 16), StandardCharsets.UTF_8);
    }

    private static MockResponse reply(int httpCode, int code, String message) throws Exception {
        return MgServer.json(new JSONObject().put("code", code).put("message", message)).setResponseCode(httpCode);
    }
}
