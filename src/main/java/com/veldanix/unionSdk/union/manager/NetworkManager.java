/*
 * Sends the SDK's requests to the gateway through OkHttpUtils: activation, the user-agreement
 * fetch, event reports, channel and server orders, heartbeats, sign-in by extension or by
 * credentials, bootstrap and role reports. Each method builds a JSON body and a path from the game
 * id in ConfigManager and the channel values in UnionSdkManager, then posts it. The response comes
 * back through OkHttpCallback.onResponse as a head Bundle holding "code" and "msg" plus a JSON
 * body. Most methods then move the outcome onto the main thread through the shared mainHandler
 * before calling the Func callback. The common failure codes are -160 for a null body, -110 for a
 * missing "data" object, and one fixed negative code per endpoint for server or local JSON errors.
 * Every request method is synchronized on the single instance, so the lock is held while a body is
 * built and OkHttpUtils is called.
 */
package com.veldanix.unionSdk.union.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.veldanix.unionSdk.union.UnionSDKTools;
import com.veldanix.unionSdk.union.UnionSdkManager;
import com.veldanix.unionSdk.union.facade.ConfigManager;
import com.veldanix.unionSdk.union.interfaces.Func;
import com.veldanix.unionSdk.union.log.LogUtil;
import com.veldanix.unionSdk.union.okhttp.OkHttpCallback;
import com.veldanix.unionSdk.union.okhttp.OkHttpUtils;
import com.veldanix.unionSdk.union.param.AgreeBean;
import com.veldanix.unionSdk.union.param.EventParams;
import com.veldanix.unionSdk.union.param.OrderParams;
import com.veldanix.unionSdk.union.param.UploadGameParams;
import com.veldanix.unionSdk.union.token.UnionToken;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来和游戏服务端做网络交互
 */
public class NetworkManager {
    //返回类型 字节编码 utf-8
    public static final MediaType PLAIN_TEXT = MediaType.parse("text/plain;charset=utf-8");
    /**
     * Bound to the main looper, so a Runnable posted from a network callback runs on the UI
     * thread. Every method that reports through a Func does so via this handler, except activate
     * and getAgree.
     */
    private Handler mainHandler; //UI主线程

    /**
     * Private, so the only instance is the one SingletonHolder creates on first use.
     */
    private NetworkManager() {

        // Looper.getMainLooper is available from any thread, so the singleton may be created off
        // the UI thread and still deliver callbacks on it.
        mainHandler = new Handler(Looper.getMainLooper());

        TrustManager[] trustManagers = null;
        try {
            // Initialising the factory with a null KeyStore makes it load the platform's default
            // trust store.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            trustManagers = factory.getTrustManagers();
            // This guard requires exactly one trust manager, and it must be an X509TrustManager.
            // Otherwise it throws IllegalStateException. The multi-catch below does not catch
            // that, so it leaves the constructor and fails initialisation of SingletonHolder.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
            // A TLS context is built with the default trust manager and no key managers. The null
            // third argument selects the default SecureRandom.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            sslContext.getSocketFactory();

        } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            // Provider or keystore failures are only printed, and construction carries on without
            // the TLS setup.
            e.printStackTrace();
        }
        // The client routes every request through Base64Interceptor and takes its hostname
        // decisions from SystemHostnameVerifier.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Base64Interceptor())
                .hostnameVerifier(new SystemHostnameVerifier())
                .build();
    }

    /**
     * 懒汉单例模式
     *
     * @return 对象实例
     */
    public static NetworkManager getInstance() {
        // The holder class is initialised by the JVM on the first call here. Class initialisation
        // provides lazy, thread-safe creation without explicit locking.
        return SingletonHolder.instance;
    }

    //静态内部类持有单例
    private static class SingletonHolder {
        /**
         * Runs the constructor once, the first time SingletonHolder is touched.
         */
        static NetworkManager instance = new NetworkManager();
    }

    /**
     * Inner, non-static class that hands every hostname check to the platform's default verifier,
     * so accepted hosts match what HttpsURLConnection would accept.
     */
    class SystemHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
        }
    }

    /**
     * 激活接口数据上报
     * 结果以 isActivate 保存：true 表示激活成功
     *
     * @param context 上下文对象，用于UnionSDKTools保存结果
     */
    public synchronized void activate(final Context context) {
        // Activation sends an empty body. All the information is in the path
        // activation/gameId/channelId/unionSubChannel.
        JSONObject jsonObject = new JSONObject();
        try {
            OkHttpUtils.post(context, "activation/" + ConfigManager.getInstance().getGameId() + "/" + UnionSdkManager.getInstance().getChannelId() + "/" + UnionSdkManager.getInstance().getUnionSubChannel(), "activation.sdk-gateway.example/", jsonObject, new OkHttpCallback() {
                @Override
                public void onResponse(Bundle head, JSONObject body) {
                    // Bundle.getInt returns 0 when the key is absent, so a head without "code" is
                    // also recorded as activated.
                    if (head.getInt("code") == 0) {
                        // The result is only persisted under "isActivate". Nothing is returned to
                        // the caller, so other code must read the stored flag.
                        UnionSDKTools.putBoolean(context, "isActivate", true);
                    } else {
                        UnionSDKTools.putBoolean(context, "isActivate", false);
                    }
                }
            });
        } catch (JSONException e) {
            LogUtil.e("activate#exception: msg = " + e.toString());
            e.printStackTrace();
            // A local JSON failure also stores false, so the flag is written on every completed
            // path.
            UnionSDKTools.putBoolean(context, "isActivate", false);
        }
    }

    /**
     * 获取用户协议
     *
     * @param context  上下文
     * @param callback 回调方法
     */
    public synchronized void getAgree(final Context context, final Func<AgreeBean> callback) {
        try {
            // Only the context and callback are passed, so the request URL is chosen inside
            // OkHttpUtils.
            OkHttpUtils.get(context, new OkHttpCallback() {
                @Override
                public void onResponse(Bundle head, JSONObject body) {
                    int code = head.getInt("code");
                    if (code == 0) {
                        // The body is checked for null before use. A success code with no body
                        // falls through to the failure call below.
                        JSONObject data = body == null ? null : body.optJSONObject("data");
                        if (data != null) {
                            AgreeBean agreeBean = new AgreeBean();
                            agreeBean.setContent(data.optString("content"));
                            agreeBean.setUrlContent(data.optString("urlContent"));
                            // The agreement sections are stored as raw JSON objects. Missing
                            // sections become null, while missing strings become "" through
                            // optString.
                            agreeBean.setUserAgreement(data.optJSONObject("userAgreement"));
                            agreeBean.setPrivacyAgreement(data.optJSONObject("privacyAgreement"));
                            // The key "ChildrenAgreement" starts with a capital letter. Lookups
                            // are case-sensitive, so it must match the server's spelling exactly.
                            agreeBean.setChildrenAgreement(data.optJSONObject("ChildrenAgreement"));
                            // Success is reported directly on the callback thread, not through
                            // mainHandler. The return then skips the shared failure call.
                            callback.onSuccess(agreeBean);
                            return;
                        }
                    }
                    // A single failure call (0, "") covers a non-zero code, a null body and a
                    // missing "data" object, so the callback cannot tell these cases apart.
                    callback.onFailure(0, "");
                }
            });
        } catch (JSONException e) {
            LogUtil.e("getAgree#exception: msg = " + e.toString());
            e.printStackTrace();
            // Local JSON errors also report (0, ""), again without switching to the main thread.
            callback.onFailure(0, "");
        }
    }

    /**
     * SDK事件上报
     *
     * @param context     上下文对象
     * @param eventParams 上报参数
     */
    public synchronized void reportEvent(final Context context, EventParams eventParams) {
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json's put with a null value removes the key, so any null getter result is left
            // out of the request rather than sent as null.
            jsonObject.put("eventId", eventParams.getEventId());
            jsonObject.put("uid", eventParams.getUid());
            jsonObject.put("roleID", eventParams.getRoleID());
            jsonObject.put("data", eventParams.getData());
            String path = "";
            // With CP sign-in enabled, the path uses channelId and unionSubChannel. Otherwise it
            // uses channelType and gameSubChannel. For example, game 101, channelId "15" and union
            // sub-channel 2 give "ct/101/15/2".
            if (UnionSdkManager.getInstance().isCpSignInEnabled()) {
                path = "ct/" + ConfigManager.getInstance().getGameId() + "/" + UnionSdkManager.getInstance().getChannelId() + "/" + UnionSdkManager.getInstance().getUnionSubChannel();
            } else {
                path = "ct/" + ConfigManager.getInstance().getGameId() + "/" + UnionSdkManager.getInstance().getChannelType() + "/" + UnionSdkManager.getInstance().getGameSubChannel();
            }
            // Events go to the event host, which sendHeartbeat also uses.
            OkHttpUtils.post(context, path, "event.sdk-gateway.example/", jsonObject, new OkHttpCallback() {
                @Override
                public void onResponse(Bundle head, JSONObject body) {
                    // The response is not forwarded anywhere. reportEvent has no callback, so
                    // callers never learn whether the event was accepted.
                    int code = head.getInt("code");
                    String message = head.getString("msg", "");
                }
            });
        } catch (JSONException e) {

        }
    }

    /**
     * 创建渠道订单
     *
     * @param context  上下文对象
     * @param orderP   orderParams 商品参数对象
     * @param callback 结果回调
     */
    public synchronized void createOrder(final Context context, OrderParams orderP, final Func<JSONObject> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Every order field is copied from orderP under the key the server expects. A null
            // orderP throws NullPointerException here, which the JSONException catch does not
            // handle.
            jsonObject.put("uid", orderP.getUid());
            jsonObject.put("nums", orderP.getNums());
            jsonObject.put("money", orderP.getMoney());
            jsonObject.put("total", orderP.getTotal());
            jsonObject.put("payLevel", orderP.getPayLevel());
            jsonObject.put("gameOrder", orderP.getGameOrder());
            jsonObject.put("productID", orderP.getProductID());
            jsonObject.put("productName", orderP.getProductName());
            jsonObject.put("roleID", orderP.getRoleID());
            jsonObject.put("roleName", orderP.getRoleName());
            jsonObject.put("roleLevel", orderP.getRoleLevel());
            jsonObject.put("serverID", orderP.getServerID());
            jsonObject.put("serverName", orderP.getServerName());
            // The token comes from ConfigManager, not from the order parameters, so it reflects
            // the current session.
            jsonObject.put("token", ConfigManager.getInstance().getToken());
            jsonObject.put("notifyUrl", orderP.getNotifyUrl());
            jsonObject.put("extension", orderP.getExtension());
            //渠道号与渠道类型均为15时附带ysdk登录数据
            if ("15".equals(UnionSdkManager.getInstance().getChannelId()) && 15 == UnionSdkManager.getInstance().getChannelType()) {
                jsonObject.put("ysdkLoginData", orderP.getYsdkLoginData());
            }
            // Order paths are built from cooperationType and subChannel and ignore
            // isCpSignInEnabled, unlike the event, heartbeat and role paths.
            OkHttpUtils.post(context, "order/" + ConfigManager.getInstance().getGameId() + "/" + UnionSdkManager.getInstance().getCooperationType() + "/" + UnionSdkManager.getInstance().getSubChannel(), "order.sdk-gateway.example/", jsonObject, new OkHttpCallback() {
                @Override
                public void onResponse(Bundle head, JSONObject body) {
                    // A null body is treated as a timeout and the method returns before reading
                    // head, so the server code is never consulted in that case.
                    if (body == null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure(-160, "连接超时，请检查您的网络！");
                                }
                            }
                        });
                        return;
                    }
                    // Code and message are read on the network callback thread and captured as
                    // finals so the main-thread Runnables can use them.
                    final int code = head.getInt("code");
                    final String message = head.getString("msg", "");
                    if (code == 0) {
                        final JSONObject data = body.optJSONObject("data");
                        // A success code without a "data" object is reported as invalid returned
                        // data (-110) instead of success.
                        if (data == null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onFailure(-110, "返回数据无效，请重新请求！");
                                    }
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess(data);
                                    }
                                }
                            });

                        }
                    } else {
                        // Any non-zero server code maps to -40 and passes the server's "msg"
                        // through, which is "" when absent.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure(-40, message);
                                }
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            // A JSON error while building the body reports -40 on the main thread, and no request
            // is sent.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailure(-40, "客户端下单出错");
                    }
                }
            });
        }
    }

    /**
     * 上报心跳接口
     *
     * @param context      上下文对象
     * @param uploadParams 额外上传参数
     * @param callback     结果回调
     */
    public synchronized void sendHeartbeat(final Context context, UploadGameParams uploadParams, final Func<Void> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The role and server fields are optional. With null uploadParams, only uid, token and
            // times are sent.
            if (uploadParams != null) {
                jsonObject.put("serverID", uploadParams.getServerID());
                jsonObject.put("serverName", uploadParams.getServerName());
                jsonObject.put("roleID", uploadParams.getRoleID());
                jsonObject.put("roleName", uploadParams.getRoleName());
                jsonObject.put("roleLevel", uploadParams.getRoleLevel());
                jsonObject.put("payLevel", uploadParams.getPayLevel());
            }
            jsonObject.put("uid", UnionSdkManager.getInstance().getUserId());
            jsonObject.put("token", ConfigManager.getInstance().getToken());
            // The interval value sent is fixed at 60 on every heartbeat.
            jsonObject.put("times", 60);

            String path = "";
            // Same path rule as reportEvent, with the "pong/" prefix.
            if (UnionSdkManager.getInstance().isCpSignInEnabled()) {
                path = "pong/" + ConfigManager.getInstance().getGameId() + "/" + UnionSdkManager.getInstance().getChannelId() + "/" + UnionSdkManager.getInstance().getUnionSubChannel();
            } else {
                path = "pong/" + ConfigManager.getInstance().getGameId() + "/" + UnionSdkManager.getInstance().getChannelType() + "/" + UnionSdkManager.getInstance().getGameSubChannel();
            }
            OkHttpUtils.post(context, path, "event.sdk-gateway.example/", jsonObject, new OkHttpCallback() {

                @Override
                public void onResponse(Bundle head, JSONObject body) {
                    // Unlike the other endpoints, there is no null-body check first. With code 0 a
                    // null body yields -110, and with a non-zero code it yields -140.
                    final int code = head.getInt("code");
                    final String message = head.getString("msg", "");
                    if (code == 0) {
                        JSONObject data = body == null ? null : body.optJSONObject("data");
                        if (data == null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onFailure(-110, "返回数据无效，请重新请求");
                                    }
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        // Func<Void> carries no payload, so success passes null.
                                        // The content of "data" only matters for whether it is
                                        // present.
                                        callback.onSuccess(null);
                                    }
                                }
                            });
                        }
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    // Non-zero server codes map to -140 with the server message.
                                    callback.onFailure(-140, message);
                                }
                            }
                        });
                    }

                }
            });
        } catch (JSONException e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // Local JSON errors use the same -140 code, with a fixed message.
                        callback.onFailure(-140, "上报心跳接口失败");
                    }
                }
            });
        }
    }

    /**
     * 用户登录接口
     *
     * @param context   上下文对象
     * @param extension 额外参数
     * @param callback  callback回调
     */
    public synchronized void signIn(final Context context, String extension, final Func<UnionToken> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The channel's login extension is sent as-is. A null extension drops the key, because
            // org.json's put removes it.
            jsonObject.put("extension", extension);
            // Sign-in always uses channelType and gameSubChannel in the path, whatever
            // isCpSignInEnabled returns.
            OkHttpUtils.post(context, "signin/" + ConfigManager.getInstance().getGameId() + "/" + UnionSdkManager.getInstance().getChannelType() + "/" + UnionSdkManager.getInstance().getGameSubChannel(), "signin.sdk-gateway.example/", jsonObject, new OkHttpCallback() {

                @Override
                public void onResponse(Bundle head, JSONObject body) {
                    // A null body is reported as a timeout (-160) before the head is read.
                    if (body == null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure(-160, "连接超时，请检查您的网络！");
                                }
                            }
                        });
                        return;
                    }
                    final int code = head.getInt("code");
                    final String message = head.getString("msg", "");
                    if (code == 0) {
                        //登录成功后返回数据解析  data
                        JSONObject data = body.optJSONObject("data");
                        if (data == null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onFailure(-110, "返回数据无效，请重新请求！");
                                    }
                                }
                            });
                        } else {
                            // The token is only built when a callback exists. With a null
                            // callback, a successful login posts nothing to the main thread.
                            if (callback != null) {
                                // Missing fields fall back to "0" for ids, "" for text and 0 for
                                // ints. optInt also converts a numeric string such as "12" to 12,
                                // and turns anything non-numeric into 0.
                                final UnionToken token = new UnionToken(
                                        data.optString("channelId", "0"),
                                        data.optString("userID", "0"),
                                        data.optString("sdkUserID", "0"),
                                        data.optString("username", ""),
                                        data.optString("sdkUserName", ""),
                                        data.optString("token", ""),
                                        data.optInt("loginTime", 0),
                                        data.optInt("regTime", 0),
                                        data.optInt("isReg", 0),
                                        data.optInt("isNextDayLogin", 0),
                                        data.optString("extension", ""));
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onSuccess(token);
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    // Server-side login failures map to -30 with the server
                                    // message.
                                    callback.onFailure(-30, message);
                                }
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // Local JSON errors also use -30, so callers tell the two failure sources
                        // apart by message only.
                        callback.onFailure(-30, "登录失败");
                    }
                }
            });
        }
    }

    /**
     * SDK 初始化接口
     *
     * @param context  上下文对象
     * @param callback SDK 回调
     */
    public synchronized void bootstrap(final Context context, final Func<JSONObject> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Bootstrap sends an empty body. The path always uses channelId and unionSubChannel,
            // regardless of isCpSignInEnabled.
            OkHttpUtils.post(context, "bootstrap/" + ConfigManager.getInstance().getGameId() + "/" + UnionSdkManager.getInstance().getChannelId() + "/" + UnionSdkManager.getInstance().getUnionSubChannel(), "bootstrap.sdk-gateway.example/", jsonObject, new OkHttpCallback() {
                @Override
                public void onResponse(Bundle head, final JSONObject body) {
                    // A null body ends the call with -160 before the head is read.
                    if (body == null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure(-160, "连接超时，请检查您的网络！");
                                }
                            }
                        });
                        return;
                    }
                    int code = head.getInt("code");
                    if (code == 0) {
                        final JSONObject data = body.optJSONObject("data");
                        // A success code with no "data" object becomes -110.
                        if (data == null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onFailure(-110, "返回数据无效，请重新请求！");
                                    }
                                }
                            });

                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        // A success is logged at error level, and only when a
                                        // callback is present.
                                        LogUtil.e("初始化成功");
                                        callback.onSuccess(data);
                                    }
                                }
                            });

                        }
                    } else {
                        // The server message is only read on the failure path, where it becomes
                        // the -10 message.
                        final String message = head.getString("msg", "");
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure(-10, message);
                                }
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            LogUtil.e("activate#exception: msg = " + e.toString());
            e.printStackTrace();
            // Local JSON failures report -10 with a fixed message on the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailure(-10, "初始化失败");
                    }
                }
            });
        }
    }

    /**
     * 创建服务端订单接口（服务端下单）
     *
     * @param context  上下文对象
     * @param orderP   orderParams 商品参数对象
     * @param callback 结果回调
     */
    public synchronized void createServerOrder(final Context context, OrderParams orderP, final Func<JSONObject> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The server-side order sends only the token and the prebuilt union order, rather than
            // the per-field body used by createOrder.
            jsonObject.put("token", ConfigManager.getInstance().getToken());
            jsonObject.put("orderInfo", orderP.getUnionOrder());

            //渠道号与渠道类型均为15时附带ysdk登录数据
            if ("15".equals(UnionSdkManager.getInstance().getChannelId()) && 15 == UnionSdkManager.getInstance().getChannelType()) {
                jsonObject.put("ysdkLoginData", orderP.getYsdkLoginData());
            }

            // Same cooperationType/subChannel path scheme as createOrder, under "serverorder/" and
            // its own host.
            OkHttpUtils.post(context, "serverorder/" + ConfigManager.getInstance().getGameId() + "/" + UnionSdkManager.getInstance().getCooperationType() + "/" + UnionSdkManager.getInstance().getSubChannel(), "serverorder.sdk-gateway.example/", jsonObject, new OkHttpCallback() {
                @Override
                public void onResponse(Bundle head, JSONObject body) {
                    // A null body is treated as a timeout (-160) and the method returns before the
                    // head is read.
                    if (body == null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure(-160, "连接超时，请检查您的网络！");
                                }
                            }
                        });
                        return;
                    }
                    final int code = head.getInt("code");
                    final String message = head.getString("msg", "");
                    // The server code is logged at error level for every response that has a body.
                    LogUtil.e("code:" + code);
                    if (code == 0) {
                        final JSONObject data = body.optJSONObject("data");
                        if (data == null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onFailure(-110, "返回数据无效，请重新请求！");
                                    }
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess(data);
                                    }
                                }
                            });

                        }
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    // Server failures share -40 with createOrder, so the code
                                    // alone does not show which order endpoint failed.
                                    callback.onFailure(-40, message);
                                }
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // Local JSON errors also report -40, with their own message.
                        callback.onFailure(-40, "服务端下单出错");
                    }
                }
            });
        }
    }


    /**
     * 角色信息上报接口
     *
     * @param context  上下文对象
     * @param upGP     上传参数
     * @param callback 结果回调
     */
    public synchronized void reportRoleInfo(final Context context, UploadGameParams upGP, final Func<JSONObject> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", ConfigManager.getInstance().getToken());
            // A null upGP throws NullPointerException here, outside the JSONException handling.
            jsonObject.put("dataType", upGP.getDataType());
            jsonObject.put("userID", upGP.getUserID());
            jsonObject.put("payLevel", upGP.getPayLevel());
            jsonObject.put("roleID", upGP.getRoleID());
            jsonObject.put("roleName", upGP.getRoleName());
            jsonObject.put("roleLevel", upGP.getRoleLevel());
            // The server key is roleCreateTime, but the value comes from getRoleTime.
            jsonObject.put("roleCreateTime", upGP.getRoleTime());
            jsonObject.put("serverID", upGP.getServerID());
            jsonObject.put("serverName", upGP.getServerName());
            String path = "";
            // Same path rule as reportEvent and sendHeartbeat, with the "player/" prefix.
            if (UnionSdkManager.getInstance().isCpSignInEnabled()) {
                path = "player/" + ConfigManager.getInstance().getGameId() + "/" + UnionSdkManager.getInstance().getChannelId() + "/" + UnionSdkManager.getInstance().getUnionSubChannel();
            } else {
                path = "player/" + ConfigManager.getInstance().getGameId() + "/" + UnionSdkManager.getInstance().getChannelType() + "/" + UnionSdkManager.getInstance().getGameSubChannel();
            }
            OkHttpUtils.post(context, path, "player.sdk-gateway.example/", jsonObject, new OkHttpCallback() {
                @Override
                public void onResponse(Bundle head, JSONObject body) {
                    // A null body is reported as -160 before the head is read.
                    if (body == null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure(-160, "连接超时，请检查您的网络！");
                                }
                            }
                        });
                        return;
                    }
                    final int code = head.getInt("code");
                    final String message = head.getString("msg", "");
                    if (code == 0) {
                        final JSONObject data = body.optJSONObject("data");
                        // A success code without "data" yields -110.
                        if (data == null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onFailure(-110, "返回数据无效，请重新请求");
                                    }
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess(data);
                                    }
                                }
                            });
                        }
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    // Role-report server failures map to -60.
                                    callback.onFailure(-60, message);
                                }
                            }
                        });
                    }

                }
            });
        } catch (JSONException e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // Local JSON errors also map to -60, with a fixed message.
                        callback.onFailure(-60, "角色信息上报失败");
                    }
                }
            });
        }

    }

    /**
     * 用户提交凭证登录接口
     *
     * @param context  上下文对象
     * @param jsonStr  登录json字符串
     * @param callback callback回调
     */
    public synchronized void signInWithCredentials(final Context context, String jsonStr, final Func<UnionToken> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // jsonStr must parse as a JSON object containing "user" and "pwd". getString throws
            // JSONException if either is missing, which ends in the -30 failure below without a
            // request being sent.
            JSONObject credentials = new JSONObject(jsonStr);
            jsonObject.put("user", credentials.getString("user"));
            jsonObject.put("pwd", credentials.getString("pwd"));
            // Uses the "esignin/" path on the same host and with the same
            // channelType/gameSubChannel segments as signIn.
            OkHttpUtils.post(context, "esignin/" + ConfigManager.getInstance().getGameId() + "/" + UnionSdkManager.getInstance().getChannelType() + "/" + UnionSdkManager.getInstance().getGameSubChannel(), "signin.sdk-gateway.example/", jsonObject, new OkHttpCallback() {
                @Override
                public void onResponse(Bundle head, JSONObject body) {
                    // A null body is treated as a timeout (-160) before the head is read.
                    if (body == null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure(-160, "连接超时，请检查您的网络！");
                                }
                            }
                        });
                        return;
                    }
                    final int code = head.getInt("code");
                    final String message = head.getString("msg", "");
                    if (code == 0) {
                        //登录成功后返回数据解析  data
                        JSONObject data = body.optJSONObject("data");
                        if (data == null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onFailure(-110, "返回数据无效，请重新请求！");
                                    }
                                }
                            });
                        } else {
                            if (callback != null) {
                                // The token is built with the same field defaults as in signIn, so
                                // both login routes give callers the same UnionToken shape.
                                final UnionToken token = new UnionToken(
                                        data.optString("channelId", "0"),
                                        data.optString("userID", "0"),
                                        data.optString("sdkUserID", "0"),
                                        data.optString("username", ""),
                                        data.optString("sdkUserName", ""),
                                        data.optString("token", ""),
                                        data.optInt("loginTime", 0),
                                        data.optInt("regTime", 0),
                                        data.optInt("isReg", 0),
                                        data.optInt("isNextDayLogin", 0),
                                        data.optString("extension", ""));
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onSuccess(token);
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    // Server login failures map to -30 with the server message, as
                                    // in signIn.
                                    callback.onFailure(-30, message);
                                }
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // Malformed credentials JSON and other local JSON errors report -30 with a
                        // fixed login-failed message on the main thread.
                        callback.onFailure(-30, "登录失败");
                    }
                }
            });
        }
    }

}
