/*
 * Answers the requests that Servers routes to the passport and point hosts, through one shared
 * instance. Log calls append "action remark" to events. The third-party pass returns an account
 * whose fields are MD5 slices of the token, so the same token always yields the same account. Bill
 * numbers are "B" plus 16 hex digits of MD5 over the trade number, product and fee. Known /pub and
 * /feedback paths get an HTML page whose buttons call jsBridge methods with JSON built from the
 * query's data, uinfo and pinfo; a bill shows as paid only once a test adds it to paid. While down
 * is set every connection is dropped, and unknown paths get a 404.
 */
package host;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the MG account, pay and log servers (Configs.ServerUrl / logServerUrl): the third-party pass,
 * the bill number, the event log and the web pages, answered from what is sent.
 */
public class MgServer implements Servers.StandIn {
    public static final MgServer instance = new MgServer();
    /** The events received by the log server ("action remark"). */
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /** The bills paid: a bill is unpaid unless a test sets it here. */
    public final Set<String> paid = ConcurrentHashMap.newKeySet();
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
            return json(new JSONObject().put("code", 0).put("data", user(url.queryParameter("token"))));
        }
        if (path.endsWith("/V1/Pay/Bill/createno")) {
            String billno = "B" + digest(url.queryParameter("trade_no") + url.queryParameter("product_id")
                    + url.queryParameter("total_fee")).substring(0, 16);
            return json(new JSONObject().put("code", 0).put("data", new JSONObject().put("billno", billno)));
        }
        String page = page(url, path);
        if (page != null) {
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(page);
        }
        return new MockResponse().setResponseCode(404).setBody("not found");
    }

    /** An account derived from a seed (the third-party token, the device id). */
    static JSONObject user(String seed) throws Exception {
        String account = "mg" + digest(seed).substring(0, 10);
        return new JSONObject()
                .put("status", 1)
                .put("account", account)
                .put("upwd", digest(account).substring(0, 12))
                .put("passport", "P" + account)
                .put("uname", "user_" + account.substring(2, 8))
                .put("bindstatus", 0);
    }

    /**
     * The SDK's web pages (H5 variant, opened by H5SDK in BaseWebView) in their plainest form: the text, and
     * buttons whose script calls the app's jsBridge with what the page computed from the request.
     */
    private String page(HttpUrl url, String path) throws Exception {
        JSONObject data = new JSONObject(param(url, "data", "{}"));
        String uinfo = param(url, "uinfo", null);
        switch (path) {
            case "/pub/index.html":
                if (url.queryParameter("ginfo") != null) {
                    return html("Play time", "Game info: " + url.queryParameter("ginfo") + ". Remember to rest.",
                            "Close", "jsBridge.onClose('')");
                }
                JSONObject user = uinfo != null ? new JSONObject(uinfo) : user(data.optString("idfv"));
                return html("Login", "Account " + user.optString("uname"), "Enter game",
                        "jsBridge.onLogin('" + new JSONObject().put("errcode", 0).put("userinfo", user) + "')");
            case "/pub/login-switch.html": {
                JSONArray users = new JSONArray(uinfo != null ? uinfo : "[]");
                List<String> buttons = new ArrayList<>();
                for (int i = 0; i <= users.length(); i++) {
                    JSONObject u = i < users.length() ? users.getJSONObject(i) : user(data.optString("idfv") + "#" + i);
                    buttons.add((i < users.length() ? "Switch to " : "New account ") + u.optString("uname"));
                    buttons.add("jsBridge.onLogin('" + new JSONObject().put("errcode", 0).put("switch", 1).put("userinfo", u) + "')");
                }
                return html("Switch account", "Pick an account", buttons.toArray(new String[0]));
            }
            case "/pub/bind.html": {
                JSONArray users = new JSONArray(uinfo != null ? uinfo : "[]");
                if (users.length() == 0) {
                    return html("Bind phone", "No account: log in first", "Close", "jsBridge.onClose('')");
                }
                JSONObject u = users.getJSONObject(0).put("bindstatus", 1);
                return html("Bind phone", "Bind a phone to " + u.optString("uname") + " <input id=\"phone\">", "Bind",
                        "jsBridge.onBindPhone('" + new JSONObject().put("errcode", 0).put("userinfo", u) + "'); jsBridge.onClose('')");
            }
            case "/pub/pay-select.html": {
                JSONObject pinfo = new JSONObject(param(url, "pinfo", "{}"));
                String billno = "B" + digest(data.optString("idfv") + pinfo).substring(0, 16);
                String back = url.scheme() + "://" + url.host() + "/pub/pay-result.html?billno=" + billno;
                String showUrl = "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=wx" + digest(billno).substring(0, 16)
                        + "&redirect_url=" + URLEncoder.encode(back, "UTF-8");
                return html("Pay", pinfo.optString("itemName") + ": " + pinfo.optString("itemPrice"), "WeChat pay",
                        "jsBridge.onPay('" + new JSONObject().put("billno", billno) + "'); jsBridge.doWeiFu('"
                                + new JSONObject().put("showUrl", showUrl) + "')", "Cancel", "jsBridge.onClose('')");
            }
            case "/pub/pay-result.html": {
                String billno = url.queryParameter("billno");
                int status = paid.contains(billno) ? 1 : 0;
                return html("Pay result", status == 1 ? "Paid" : "Not paid", "Done",
                        "jsBridge.onFinishPay('" + new JSONObject().put("billno", billno).put("status", status) + "')");
            }
            case "/pub/privace.html":
                return html("Privacy policy", "What the game keeps about you, and why.", "Close", "jsBridge.onClose('')");
            case "/feedback/":
                JSONObject role = new JSONObject(uinfo != null ? uinfo : "{}");
                return html("Feedback", "From " + role.optString("nickname") + " (" + role.optString("playerid") + "), server "
                        + role.optString("serverid") + " <textarea></textarea>", "Close", "jsBridge.onClose('')");
            default:
                return null;
        }
    }

    private static String param(HttpUrl url, String name, String otherwise) {
        String value = url.queryParameter(name);
        return value != null ? value : otherwise;
    }

    /** A page: title, text, then label/script pairs, one button each. */
    private static String html(String title, String text, String... buttons) {
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p>\n");
        StringBuilder script = new StringBuilder();
        for (int i = 0; i < buttons.length; i += 2) {
            page.append("<button onclick=\"b").append(i / 2).append("()\">").append(buttons[i]).append("</button>\n");
            script.append("function b").append(i / 2).append("() { ").append(buttons[i + 1]).append("; }\n");
        }
        return page.append("<script>\n").append(script).append("</script></body></html>\n").toString();
    }

    static MockResponse json(JSONObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    public static String digest(String text) throws Exception {
        byte[] hash = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
