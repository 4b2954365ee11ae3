package host;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

/**
 * Stand-in for the channel SDK's account server (AccountApi: POST JSON {method, ...} to one URL): sends SMS codes,
 * signs in by phone and code, by account and password, by token; registers; changes passwords; hears of first
 * launches. Codes, tokens and user ids are derived from what is sent; accounts live as long as the run.
 */
public class YxAccountServer implements Servers.StandIn {
    public static final String HOST = "api.yx-channel.example";
    public static final YxAccountServer instance = new YxAccountServer();
    /** account name -> password ("" for accounts made by phone sign-in) */
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** phone -> the code sent to it */
    private final Map<String, String> sent = new ConcurrentHashMap<>();
    /** The methods received, in order. */
    public final List<String> methods = Collections.synchronizedList(new ArrayList<>());

    public static void install() {
        Servers.register(HOST, instance);
    }

    /** The SMS code a phone gets. */
    public static String codeFor(String phone) throws Exception {
        return String.valueOf(100000 + Long.parseLong(MgServer.digest("code:" + phone).substring(0, 8), 16) % 900000);
    }

    public static String tokenFor(String account) throws Exception {
        return MgServer.digest("token:" + account);
    }

    @Override
    public MockResponse answer(RecordedRequest request) throws Exception {
        JSONObject in = new JSONObject(request.getBody().clone().readUtf8());
        String method = in.optString("method");
        methods.add(method);
        switch (method) {
            case "util.sms.send": {
                String phone = in.optString("phone");
                if (!phone.matches("1[3-9]\\d{9}")) {
                    return error(1001, "手机号码格式错误");
                }
                sent.put(phone, codeFor(phone));
                System.out.println("[sms] " + phone + " " + codeFor(phone));
                return ok(new JSONObject().put("expire", 120));
            }
            case "util.consumer.phonesignin": {
                String phone = in.optString("phone");
                if (!in.optString("code").equals(sent.get(phone))) {
                    return error(1002, "验证码错误");
                }
                sent.remove(phone);
                passwords.putIfAbsent(phone, "");
                return user(phone, phone);
            }
            case "util.consumer.signin": {
                String account = in.optString("account");
                String password = passwords.get(account);
                if (password == null) {
                    return error(1003, "账号不存在");
                }
                if (password.isEmpty() || !password.equals(in.optString("password"))) {
                    return error(1004, "密码错误");
                }
                return user(account, account.matches("1[3-9]\\d{9}") ? account : "");
            }
            case "util.consumer.register": {
                String account = in.optString("account");
                if (in.optString("password").length() < 6) {
                    return error(1005, "密码至少6位");
                }
                if (passwords.putIfAbsent(account, in.optString("password")) != null) {
                    return error(1006, "账号已存在");
                }
                return user(account, "");
            }
            case "util.consumer.tokensignin": {
                String account = in.optString("account");
                if (!passwords.containsKey(account) || !in.optString("token").equals(tokenFor(account))) {
                    return error(1007, "登录已失效，请重新登录");
                }
                return user(account, in.optString("mobile"));
            }
            case "util.consumer.changepwd": {
                String account = in.optString("account_id");
                if (!passwords.containsKey(account)) {
                    return error(1003, "账号不存在");
                }
                if (in.optString("password").length() < 6) {
                    return error(1005, "密码至少6位");
                }
                passwords.put(account, in.optString("password"));
                return ok(new JSONObject());
            }
            case "util.device.launch":
                return ok(new JSONObject());
            default:
                return error(1000, "unknown method " + method);
        }
    }

    private static MockResponse user(String account, String mobile) throws Exception {
        String uid = String.valueOf(10000000 + Long.parseLong(MgServer.digest("uid:" + account).substring(0, 8), 16) % 90000000);
        String token = tokenFor(account);
        JSONObject extension = new JSONObject().put("uid", uid).put("username", account).put("token", token);
        return ok(new JSONObject().put("uid", uid).put("username", account).put("token", token).put("mobile", mobile)
                .put("true_name", false).put("true_name_type", "1").put("adult", false)
                .put("extension", extension.toString()));
    }

    private static MockResponse ok(JSONObject data) throws Exception {
        return MgServer.json(new JSONObject().put("code", 0).put("msg", "").put("data", data));
    }

    private static MockResponse error(int code, String msg) throws Exception {
        return MgServer.json(new JSONObject().put("code", code).put("msg", msg));
    }
}
