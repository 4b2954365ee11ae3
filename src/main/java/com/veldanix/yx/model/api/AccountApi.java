/*
 * Sends every account, payment and role call through post(). post() builds the request with
 * request(), enqueues it on one shared OkHttp client, parses the reply, and hands its data object
 * to a Reader that turns it into the callback's value. Sign-in calls use the login() reader, which
 * also saves the user to the device and to the session on the network thread, before the callback
 * runs. changePassword reads the phone and code the session already holds, so the forgot-password
 * flow must store them first. onFirstLaunch alone is synchronous.
 */
package com.veldanix.yx.model.api;

import android.app.Activity;

import com.veldanix.yx.core.log.Logger;
import com.veldanix.yx.model.bean.Account;
import com.veldanix.yx.model.bean.DeviceInfo;
import com.veldanix.yx.model.bean.LoginBean;
import com.veldanix.yx.model.bean.LoginInfo;
import com.veldanix.yx.model.bean.OrderInfo;
import com.veldanix.yx.model.bean.UploadGameBean;
import com.veldanix.yx.model.centre.CentreManager;
import com.veldanix.yx.model.listener.ApiCallback;
import com.veldanix.yx.model.store.AccountStore;
import com.veldanix.yx.model.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The channel's account server. Each request is a POST of JSON {method, app_id, channel, device
 * fields, the method's values} to one base URL, the string resource yx_api_url. The reply is
 * {code, msg, data}: code 0 is success. Answers come on a worker thread; a failure gives the
 * server's code and message and the whole reply (which may carry a "title" for a notice).
 */
public class AccountApi {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static AccountApi instance;
    /**
     * One client serves all calls, so they share its connection pool and threads.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized AccountApi getInstance() {
        if (instance == null) {
            instance = new AccountApi();
        }
        return instance;
    }

    /** What a reply's data becomes for the caller. */
    private interface Reader<T> {
        T read(JSONObject data);
    }

    /**
     * Used for calls whose success carries no value; the callback gets null.
     */
    private static final Reader<Void> NOTHING = new Reader<Void>() {
        @Override
        public Void read(JSONObject data) {
            return null;
        }
    };
    /**
     * Passes the data object through whole, for the order calls whose fields the caller reads
     * itself.
     */
    private static final Reader<JSONObject> DATA = new Reader<JSONObject>() {
        @Override
        public JSONObject read(JSONObject data) {
            return data;
        }
    };

    /**
     * Adds the method name, app and channel ids and the device fields into the given params object
     * itself. A caller's JSONObject is therefore changed and should not be reused for a second
     * call.
     */
    private Request request(Activity activity, String method, JSONObject params) {
        DeviceInfo device = DeviceInfo.getInstance();
        try {
            params.put("method", method)
                    .put("app_id", AccountStore.getInstance().getAppId())
                    .put("channel", AccountStore.getInstance().getPackageId())
                    .put("os_version", device.getRelease())
                    .put("manufacturer", device.getManufacturer())
                    .put("model", device.getModel());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // getIdentifier gives 0 when the app defines no string yx_api_url, and getString(0) then
        // throws, so every app using this class must supply that resource.
        int urlId = activity.getResources().getIdentifier("yx_api_url", "string", activity.getPackageName());
        return new Request.Builder().url(activity.getString(urlId))
                .post(RequestBody.create(params.toString(), JSON)).build();
    }

    private <T> void post(Activity activity, String method, JSONObject params, final Reader<T> reader, final ApiCallback<T> callback) {
        client.newCall(request(activity, method, params)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any transport failure, such as no network, a timeout or a refused connection,
                // becomes code -1 with a fixed retry message and an empty body.
                callback.onFailure(-1, "网络异常，请稍后重试", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                JSONObject reply;
                try {
                    reply = new JSONObject(body);
                } catch (JSONException e) {
                    // A reply that is not JSON, such as an HTML error page, is reported with the
                    // HTTP status code (e.g. 502) and an empty body.
                    callback.onFailure(response.code(), "服务器异常，请稍后重试", "");
                    return;
                }
                // A missing code counts as -1 and so as failure, and optInt also reads a string
                // "0" as 0. For example, {"code":3,"msg":"x"} gives onFailure(3, "x", whole body).
                if (reply.optInt("code", -1) != 0) {
                    callback.onFailure(reply.optInt("code", -1), reply.optString("msg"), body);
                    return;
                }
                JSONObject data = reply.optJSONObject("data");
                // A missing or non-object data becomes an empty object, so readers see only
                // defaults: sendAuthCode would then give 0 and queryOrder false.
                callback.onSuccess(reader.read(data == null ? new JSONObject() : data));
            }
        });
    }

    /**
     * Keys and values must alternate in pairs: params("phone", p, "code", c) gives
     * {"phone":p,"code":c}. A null value leaves its key out, since JSONObject.put removes a key
     * when given null.
     */
    private static JSONObject params(String... keysAndValues) {
        JSONObject params = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            try {
                params.put(keysAndValues[i], keysAndValues[i + 1]);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return params;
    }

    /**
     * A signed-in user, kept on this device (token, mobile, uid, the account list) for the next start; the session's
     * current user (and its bind-phone tip) becomes this account.
     */
    private Reader<LoginBean> login(final Activity activity) {
        return new Reader<LoginBean>() {
            @Override
            public LoginBean read(JSONObject data) {
                LoginBean bean = new LoginBean(data);
                AppUtils.saveString(activity, "token", bean.getToken());
                AppUtils.saveString(activity, "mobile", bean.getMobile());
                AppUtils.saveString(activity, "uid", bean.getUid());
                List<LoginInfo> accounts = AppUtils.getAccountList(activity);
                // Defaults to true for a username not seen on this device before.
                boolean tip = true;
                // Walks backwards so that remove(i) does not shift entries still to be checked.
                // Every old entry for this username is dropped, and tip keeps the flag of the one
                // nearest the front. For example, entries [a, b, a] with user a leave [b] and the
                // first a's flag.
                for (int i = accounts.size() - 1; i >= 0; i--) {
                    if (accounts.get(i).getU().equals(bean.getUsername())) {
                        tip = accounts.remove(i).isTip();
                    }
                }
                LoginInfo current = new LoginInfo(bean.getUsername(), bean.getUid(), tip);
                // Appended last, so the list runs from the oldest to the most recent sign-in.
                accounts.add(current);
                AppUtils.saveAccountList(activity, accounts);
                Account session = CentreManager.getInstance().getSessionData();
                session.accountList = accounts;
                // currentUser and tip point to the same LoginInfo, and accountList to the same
                // list just saved.
                session.currentUser = session.tip = current;
                return bean;
            }
        };
    }

    public void sendAuthCode(Activity activity, String phone, ApiCallback<Integer> callback) {
        post(activity, "util.sms.send", params("phone", phone), new Reader<Integer>() {
            @Override
            public Integer read(JSONObject data) {
                // The code's lifetime as the server gives it; a reply without expire yields 0.
                return data.optInt("expire");
            }
        }, callback);
    }

    public void loginByPhone(Activity activity, String phone, String code, ApiCallback<LoginBean> callback) {
        post(activity, "util.consumer.phonesignin", params("phone", phone, "code", code), login(activity), callback);
    }

    /** Signs in again with the token of an earlier sign-in. */
    public void autoLogin(Activity activity, String mobile, String account, String token, ApiCallback<LoginBean> callback) {
        post(activity, "util.consumer.tokensignin", params("mobile", mobile, "account", account, "token", token),
                login(activity), callback);
    }

    /** Account and password: method "util.consumer.signin" signs in, "util.consumer.register" registers. */
    public void signIn(Activity activity, String method, String account, String pwd, ApiCallback<LoginBean> callback) {
        post(activity, method, params("account", account, "password", pwd), login(activity), callback);
    }

    /** Proven by the SMS code the forgot-password screen kept on the session with its phone. */
    public void changePassword(Activity activity, String accountId, String newPwd, ApiCallback<Void> callback) {
        // The phone and authCode are read from the session when this is called, not passed in. If
        // the earlier screen stored none, their null values drop those keys from the request.
        Account session = CentreManager.getInstance().getSessionData();
        post(activity, "util.consumer.changepwd", params("account_id", accountId, "password", newPwd,
                "phone", session.phone, "code", session.authCode), NOTHING, callback);
    }

    public void bindPhone(Activity activity, String userId, String phone, String code, ApiCallback<Void> callback) {
        post(activity, "util.consumer.bindphone", params("uid", userId, "phone", phone, "code", code), NOTHING, callback);
    }

    /** "1" when a minor's play time is used up. */
    public void checkRealName(Activity activity, String username, ApiCallback<String> callback) {
        post(activity, "util.consumer.realnamecheck", params("username", username), new Reader<String>() {
            @Override
            public String read(JSONObject data) {
                // A missing limit reads as an empty string, never null.
                return data.optString("limit");
            }
        }, callback);
    }

    /** Gives the user with the real name: true_name, adult. */
    public void certification(Activity activity, String uid, String username, String name, String idNumber, ApiCallback<LoginBean> callback) {
        post(activity, "util.consumer.certify", params("uid", uid, "username", username, "name", name, "id_number", idNumber),
                new Reader<LoginBean>() {
                    @Override
                    public LoginBean read(JSONObject data) {
                        return new LoginBean(data);
                    }
                }, callback);
    }

    /** payState 1: pick a channel from payChannel; else the order is made with createOrder. */
    public void pay(Activity activity, OrderInfo orderInfo, ApiCallback<JSONObject> callback) {
        // The order's fields become the JSON body. request() then adds the method and device keys,
        // which replace any field of the same name.
        post(activity, "util.order.pay", new JSONObject(orderInfo.getFields()), DATA, callback);
    }

    /** Gives order_id and pay_url. */
    public void createOrder(Activity activity, OrderInfo orderInfo, ApiCallback<JSONObject> callback) {
        post(activity, "util.order.create", new JSONObject(orderInfo.getFields()), DATA, callback);
    }

    /** True once the order is paid. */
    public void queryOrder(Activity activity, String orderId, ApiCallback<Boolean> callback) {
        post(activity, "util.order.query", params("order_id", orderId), new Reader<Boolean>() {
            @Override
            public Boolean read(JSONObject data) {
                // A missing paid reads as false, so an unclear reply counts as unpaid.
                return data.optBoolean("paid");
            }
        }, callback);
    }

    public void uploadGameInfo(Activity activity, UploadGameBean bean, ApiCallback<Void> callback) {
        post(activity, "util.role.upload", new JSONObject(bean.getFields()), NOTHING, callback);
    }

    /** Tells the server of this install's first start; waits for the answer, which needs no reading. */
    public void onFirstLaunch(Activity activity) {
        try {
            // execute() blocks until the server answers, so this must run off the UI thread.
            // close() frees the connection without reading the body.
            client.newCall(request(activity, "util.device.launch", new JSONObject())).execute().close();
        } catch (IOException e) {
            // A network failure is only logged, and the first-launch notice is not retried here.
            Logger.debug("first launch not told: " + e);
        }
    }
}
