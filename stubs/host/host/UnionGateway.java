/*
 * Answers gateway requests routed by the first path segment, with game, channel and sub-channel
 * taken from the next three, and wraps results in a code/msg/data envelope. Sign-ins record a
 * token per derived user id, and player, order and serverorder calls are rejected unless their
 * token is one of those recorded, so a sign-in must come first. Orders made are kept by id for
 * serverorder to return.
 */
package host;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.json.JSONObject;

/**
 * Stand-in for the union SDK's gateway (NetworkManager's *.sdk-gateway.example hosts and OkHttpUtils'
 * agreement): bootstrap, activation, agreement, signin / esignin, pong, ct, player, order and serverorder, each
 * answered from what is sent in the {code, msg, data} envelope, and the update's APK at its URL. Users, tokens and
 * orders are derived from the request and kept, so later calls are checked against them.
 */
public class UnionGateway implements Servers.StandIn {
    public static final UnionGateway instance = new UnionGateway();
    /** The game's channel type on the gateway (bootstrap's sdkChannelID): 1 = on the channel SDK. */
    public volatile int channelType = 1;
    /** Set to an APK URL to have bootstrap ask for a game update. */
    public volatile String updateUrl;
    /** While set, connections are dropped, as when the gateway can't be reached. */
    public volatile boolean down;
    /** The events (ct) and heartbeats (pong) received, as "path body". */
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /** user id -> the day (epoch days) the user was registered; a test may put an earlier day. */
    public final Map<String, Long> registered = new ConcurrentHashMap<>();
    /** A user new to the gateway counts as registered this many days ago (0: at its first sign-in; 1: next day). */
    public volatile int registeredDaysAgo;
    /** account -> password, of the accounts made through esignin. */
    public final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** user id -> the token of its session; a test may drop one, as when the session ends on the gateway. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();

    public static void install() {
        for (String host : new String[]{"activation", "agreement", "bootstrap", "signin", "event", "player", "order",
                "serverorder", "cdn"}) {
            Servers.register(host + ".sdk-gateway.example", instance);
        }
    }

    @Override
    public MockResponse answer(RecordedRequest request) throws Exception {
        if (down) {
            return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
        }
        HttpUrl url = Servers.url(request);
        List<String> path = url.pathSegments();
        String sent = request.getBody().clone().readUtf8();
        JSONObject body = sent.isEmpty() ? new JSONObject() : new JSONObject(sent);
        String game = path.size() > 1 ? path.get(1) : "";
        String channel = path.size() > 2 ? path.get(2) : "";
        String sub = path.size() > 3 ? path.get(3) : "";
        switch (path.get(0)) {
            case "bootstrap":
                JSONObject boot = new JSONObject()
                        .put("sdkChannelID", channelType)
                        .put("subChannelId", sub)
                        .put("extension", base64(keys(game).toString()))
                        .put("isCheckAccountPwd", "0")
                        .put("isUpdate", updateUrl == null ? "" : "有新版本，请更新后进入游戏")
                        .put("isUpdateGame", updateUrl == null ? "0" : "1")
                        .put("updateURL", updateUrl == null ? "" : base64(updateUrl));
                return ok(boot);
            case "activation":
                return MgServer.json(new JSONObject().put("code", 0).put("msg", ""));
            case "agreement":
                JSONObject agree = new JSONObject()
                        .put("content", "感谢您使用游戏 " + game + "，请阅读并同意以下协议。")
                        .put("urlContent", "请阅读《用户协议》、《隐私政策》和《儿童隐私政策》")
                        .put("userAgreement", agreement("用户协议", "《用户协议》", game, "user"))
                        .put("privacyAgreement", agreement("隐私政策", "《隐私政策》", game, "privacy"))
                        .put("ChildrenAgreement", agreement("儿童隐私政策", "《儿童隐私政策》", game, "children"));
                return ok(agree);
            case "signin":
                return signIn(game, channel, sub, "c" + MgServer.digest(body.getString("extension")).substring(0, 10), null, null);
            case "esignin":
                String user = body.getString("user");
                String pwd = body.getString("pwd");
                String known = accounts.putIfAbsent(user, pwd);
                if (known != null && !known.equals(pwd)) {
                    return fail(1, "账号或密码错误");
                }
                return signIn(game, channel, sub, "a" + MgServer.digest(user).substring(0, 10), user, pwd);
            case "pong":
            case "ct":
                events.add(url.encodedPath() + " " + body);
                if (path.get(0).equals("pong") && !body.optString("token").equals(tokens.get(body.optString("uid")))) {
                    return fail(2, "");
                }
                return ok(new JSONObject());
            case "player":
                if (!tokens.containsValue(body.optString("token"))) {
                    return fail(2, "");
                }
                String created = body.optString("roleCreateTime");
                return ok(new JSONObject().put("roleCreateTime",
                        created.isEmpty() ? String.valueOf(System.currentTimeMillis() / 1000) : created));
            case "order":
                if (!tokens.containsValue(body.optString("token"))) {
                    return fail(2, "");
                }
                String orderId = "U" + MgServer.digest(body.optString("gameOrder") + body.optString("uid")
                        + body.optString("money")).substring(0, 15);
                int coop = Integer.parseInt(channel);
                JSONObject keys = keys(game);
                JSONObject order = new JSONObject(sent)
                        .put("orderID", orderId)
                        .put("sdkChannelID", coop)
                        .put("subChannelId", sub)
                        .put("usExtension", coop == 15 ? keys.toString() : base64(keys.toString()))
                        .put("notifyUrl", base64("http://order.sdk-gateway.example/notify/" + game + "/" + orderId));
                orders.put(orderId, order);
                return ok(order);
            case "serverorder":
                JSONObject known2 = orders.get(body.optString("orderInfo"));
                if (known2 == null || !tokens.containsValue(body.optString("token"))) {
                    return fail(1, "订单不存在");
                }
                return ok(known2);
            default:
                if (updateUrl != null && url.equals(HttpUrl.parse(updateUrl))) {
                    return apk(url.encodedPath());
                }
                return new MockResponse().setResponseCode(404).setBody("not found");
        }
    }

    /** The sign-in of one user: ids and token derived from the user, registration kept by day. */
    private MockResponse signIn(String game, String channel, String sub, String sdkUserId, String user, String pwd)
            throws Exception {
        // The first six hex digits of the digest are read as a number, so the id lies in
        // 0..16777215, and the same game and SDK user always get the same id.
        String userId = String.valueOf(Long.parseLong(MgServer.digest(game + sdkUserId).substring(0, 6), 16));
        long now = System.currentTimeMillis() / 1000;
        String token = MgServer.digest(userId + game + now);
        tokens.put(userId, token);
        long today = now / 86400;
        // With registeredDaysAgo set, a new user is first put at that earlier day, so the next
        // putIfAbsent returns it and the user is reported as not newly registered; for example 1
        // gives isReg 0 and isNextDayLogin 1.
        if (registeredDaysAgo > 0) {
            registered.putIfAbsent(userId, today - registeredDaysAgo);
        }
        Long day = registered.putIfAbsent(userId, today);
        JSONObject extension = new JSONObject();
        if (user != null) {
            extension.put("user", user).put("pwd", pwd).put("sdkChannelID", Integer.parseInt(channel))
                    .put("subChannelId", sub).put("param", base64(keys(game).toString()));
        }
        JSONObject data = new JSONObject()
                .put("channelId", channel)
                .put("userID", userId)
                .put("sdkUserID", sdkUserId)
                .put("username", user == null ? "u" + userId : user)
                .put("sdkUserName", user == null ? sdkUserId : user)
                .put("token", token)
                .put("loginTime", now)
                .put("regTime", (day == null ? today : day) * 86400)
                .put("isReg", day == null ? 1 : 0)
                .put("isNextDayLogin", day != null && day == today - 1 ? 1 : 0)
                .put("extension", user == null ? "" : extension.toString());
        return ok(data);
    }

    /**
     * The update's APK: a made-up body derived from its path, 2 to 4 whole MB, sent at 2 MB a second so that a
     * download shows its progress.
     */
    private static MockResponse apk(String path) throws Exception {
        String digest = MgServer.digest(path);
        byte[] seed = digest.getBytes(StandardCharsets.UTF_8);
        byte[] mb = new byte[1 << 20];
        for (int i = 0; i < mb.length; i++) {
            mb[i] = seed[i % seed.length];
        }
        Buffer body = new Buffer();
        // The first hex digit mod 3 picks 2, 3 or 4 copies of the 1 MB block; for example digit a
        // (10) gives 2 + 1 = 3 MB.
        for (int i = 2 + Character.digit(digest.charAt(0), 16) % 3; i > 0; i--) {
            body.write(mb);
        }
        return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive").setBody(body)
                .throttleBody(256 * 1024, 125, TimeUnit.MILLISECONDS);
    }

    /** The game's keys, as bootstrap, the CP sign-in and the orders carry them. */
    private static JSONObject keys(String game) throws Exception {
        return new JSONObject().put("appid", game)
                .put("cpLoginKey", MgServer.digest("login" + game).substring(0, 16))
                .put("cpPayKey", MgServer.digest("pay" + game).substring(0, 16));
    }

    private static JSONObject agreement(String name, String area, String game, String page) throws Exception {
        return new JSONObject().put("name", name).put("area", area)
                .put("url", "http://agreement.sdk-gateway.example/page/" + game + "/" + page + ".html");
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static MockResponse ok(JSONObject data) throws Exception {
        return MgServer.json(new JSONObject().put("code", 0).put("msg", "").put("data", data));
    }

    private static MockResponse fail(int code, String msg) throws Exception {
        return MgServer.json(new JSONObject().put("code", code).put("msg", msg));
    }
}
