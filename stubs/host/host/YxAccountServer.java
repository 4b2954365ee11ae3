/*
 * Dispatches each POST on its JSON method field, records the method, and answers in a
 * code/msg/data envelope. State is shared across calls: an SMS code is consumed by the first call
 * that matches it, and user() maps each returned uid to its account, so later calls must send that
 * uid with the matching username. The birth date stored by certify drives the limits that
 * realnamecheck applies.
 */
package host;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

/**
 * Stand-in for the channel SDK's account server (AccountApi: POST JSON {method, ...} to one URL): sends SMS codes,
 * signs in by phone and code, by account and password, by token; registers; changes passwords (by a code sent to the
 * account's phone); binds phones; certifies real names and counts minors' and uncertified players' minutes; takes
 * role uploads; makes orders and tells whether they are paid (never, unless a test sets it); hears of first launches.
 * Codes, tokens, user ids and order ids are derived from what is sent; accounts live as long as the run.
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
    /** uid -> account name; account name -> bound phone; account name -> birth date (yyyyMMdd) of its real name */
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> phones = new ConcurrentHashMap<>();
    private final Map<String, String> certified = new ConcurrentHashMap<>();
    /** account name -> minutes played today (each real-name check is one minute) */
    public final Map<String, Integer> played = new ConcurrentHashMap<>();
    /** The game's real-name rule, as set in the channel's back office: "" none, else the type "1".."4" sign-ins carry. */
    public volatile String realNameRule = "";
    /** The play minutes a day the game allows uncertified players and minors (back-office settings too). */
    public volatile int uncertifiedMinutes = 60;
    public volatile int minorMinutes = 90;
    /** The pay channels open to the game (key -> name); orders paid (set by tests only). */
    public final Map<String, String> payChannels = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Set<String> paidOrders = ConcurrentHashMap.newKeySet();

    /** Registers the stand-in; the back-office settings start as a new run's. */
    public static void install() {
        Servers.register(HOST, instance);
        instance.realNameRule = "";
        instance.uncertifiedMinutes = 60;
        instance.minorMinutes = 90;
        instance.payChannels.clear();
        instance.payChannels.put("wechat", "微信支付");
        instance.payChannels.put("alipay", "支付宝");
        instance.paidOrders.clear();
    }

    /** The SMS code a phone gets. */
    public static String codeFor(String phone) throws Exception {
        // Six digits: 100000 plus the first eight hex digits mod 900000, so always in
        // 100000..999999.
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
                phones.putIfAbsent(phone, phone);
                return user(phone, phone);
            }
            case "util.consumer.signin": {
                String account = in.optString("account");
                String password = passwords.get(account);
                if (password == null) {
                    return error(1003, "账号不存在");
                }
                // Accounts made by phone sign-in have an empty password and so can never sign in
                // this way.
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
                if (!in.optString("phone").equals(phones.get(account))) {
                    return error(1009, "手机号与账号不匹配");
                }
                if (!in.optString("code").equals(sent.get(in.optString("phone")))) {
                    return error(1002, "验证码错误");
                }
                sent.remove(in.optString("phone"));
                if (in.optString("password").length() < 6) {
                    return error(1005, "密码至少6位");
                }
                passwords.put(account, in.optString("password"));
                return ok(new JSONObject());
            }
            case "util.consumer.bindphone": {
                String account = accounts.get(in.optString("uid"));
                String phone = in.optString("phone");
                if (account == null) {
                    return error(1008, "用户不存在");
                }
                if (!in.optString("code").equals(sent.get(phone))) {
                    return error(1002, "验证码错误");
                }
                sent.remove(phone);
                phones.put(account, phone);
                return ok(new JSONObject());
            }
            case "util.consumer.certify": {
                String account = user(in);
                String id = in.optString("id_number");
                if (account == null) {
                    return error(1008, "用户不存在");
                }
                if (in.optString("name").length() < 2 || !id.matches("\\d{6}(19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]")) {
                    return error(1010, "姓名或身份证号码有误");
                }
                certified.put(account, id.substring(6, 14));
                return user(account, phones.getOrDefault(account, ""));
            }
            case "util.consumer.realnamecheck": {
                // one check a minute while playing: uncertified players and minors get the minutes set
                String account = in.optString("username");
                int minutes = played.merge(account, 1, Integer::sum);
                // Uncertified players get uncertifiedMinutes, certified adults no limit, and
                // certified minors minorMinutes; with the default 60, an uncertified player's 61st
                // check returns limit 1.
                int allowed = !certified.containsKey(account) ? uncertifiedMinutes : adult(account) ? Integer.MAX_VALUE : minorMinutes;
                return ok(new JSONObject().put("limit", minutes > allowed ? "1" : "0"));
            }
            case "util.role.upload":
                return user(in) == null ? error(1008, "用户不存在") : ok(new JSONObject());
            case "util.order.pay":
                if (user(in) == null) {
                    return error(1008, "用户不存在");
                }
                return ok(new JSONObject().put("payState", payChannels.isEmpty() ? 0 : 1)
                        .put("payChannel", new JSONObject(new LinkedHashMap<>(payChannels))));
            case "util.order.create": {
                if (user(in) == null) {
                    return error(1008, "用户不存在");
                }
                String orderId = "Y" + MgServer.digest("order:" + in.optString("uid") + ":" + in.optString("cp_order_id")).substring(0, 15);
                return ok(new JSONObject().put("order_id", orderId).put("referrer", "http://" + HOST + "/")
                        .put("pay_url", "http://pay.yx-channel.example/h5?order_id=" + orderId + "&channel=" + in.optString("pay_channel")));
            }
            case "util.order.query":
                return ok(new JSONObject().put("paid", paidOrders.contains(in.optString("order_id"))));
            case "util.device.launch":
                return ok(new JSONObject());
            default:
                return error(1000, "unknown method " + method);
        }
    }

    private MockResponse user(String account, String mobile) throws Exception {
        // The uid lies in 10000000..99999999 and is derived from the account alone, so the same
        // account always gets the same uid.
        String uid = String.valueOf(10000000 + Long.parseLong(MgServer.digest("uid:" + account).substring(0, 8), 16) % 90000000);
        accounts.put(uid, account);
        String token = tokenFor(account);
        JSONObject extension = new JSONObject().put("uid", uid).put("username", account).put("token", token);
        String rule = realNameRule;
        return ok(new JSONObject().put("uid", uid).put("username", account).put("token", token).put("mobile", mobile)
                .put("true_name", rule.isEmpty() || certified.containsKey(account)).put("true_name_type", rule)
                .put("adult", rule.isEmpty() || adult(account)).put("extension", extension.toString()));
    }

    /** The account a request's uid and username name together, or null. */
    private String user(JSONObject in) {
        String account = accounts.get(in.optString("uid"));
        return account != null && account.equals(in.optString("username")) ? account : null;
    }

    private boolean adult(String account) {
        String born = certified.get(account);
        Calendar eighteenYearsAgo = Calendar.getInstance();
        eighteenYearsAgo.add(Calendar.YEAR, -18);
        // yyyyMMdd strings compare in date order, so a birth date on or before the day eighteen
        // years ago counts as adult.
        return born != null && born.compareTo(new SimpleDateFormat("yyyyMMdd").format(eighteenYearsAgo.getTime())) <= 0;
    }

    private static MockResponse ok(JSONObject data) throws Exception {
        return MgServer.json(new JSONObject().put("code", 0).put("msg", "").put("data", data));
    }

    private static MockResponse error(int code, String msg) throws Exception {
        return MgServer.json(new JSONObject().put("code", code).put("msg", msg));
    }
}
