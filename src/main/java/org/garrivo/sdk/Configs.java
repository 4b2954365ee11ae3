/*
 * Holds the SDK's endpoint paths, user id length limits and the mutable server URLs, and fills
 * those URLs from Android string resources. loadConf reads the environment and language from
 * MGSDKHelper and looks up the matching resource names through getString. It then overwrites
 * ServerUrl, logServerUrl, FeedbackUrl and m_sdkVersion. Code that reads these fields before
 * loadConf runs sees their initial values. loadConf needs MGSDKHelper to already return an
 * activity.
 */
package org.garrivo.sdk;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Configs {
    public static final String ActionAliPayOrderInfo = "Third/Clientzfb/getstr";
    public static final String ActionBind = "user/bindphonemail";
    public static final String ActionCheckBillStatus = "API/Bill/status";
    public static final String ActionCommonInfo = "commoninfo/initconfig";
    public static final String ActionForgetPassword = "user/forgetpwd";
    public static final String ActionGetBillNo = "pay/getbillno";
    public static final String ActionGetCode = "user/getcode";
    public static final String ActionGetPayType = "pay/paytype";
    public static final String ActionGetPhoneCode = "user/sendsms";
    public static final String ActionGetPhoneMail = "user/getphonemail";
    public static final String ActionGetUsername = "user/getuname";
    public static final String ActionLevelToPhone = "user/gbindtpe";
    public static final String ActionLevelToUser = "user/bind";
    public static final String ActionLogEvent = "API/Point/slog";
    public static final String ActionLogin = "user/login";
    public static final String ActionMgNotifyUrl = "sdeliver/notify/mgAliPay/";
    public static final String ActionPhoneLogin = "user/quickin";
    public static final String ActionPhoneRegister = "user/regbycode";
    public static final String ActionPostGpPay = "/deliver/notify/googleAndroidPay";
    public static final String ActionPostPayPal = "/deliver/notify/paypalAndroidPay";
    public static final String ActionQuickStart = "user/guest";
    public static final String ActionTest = "user/test";
    public static final String ActionThirdBind = "user/gbindtothird";
    public static final String ActionThirdLogin = "user/third";
    public static final String ActionUserRegister = "user/register";
    public static final String ActionWxPrepayId = "order/getorder/weipay";
    public static final String ActionWxToken = "taccount/getuniqid/wei";
    /**
     * These are the bounds used by Helper.CheckInputUserId, which accepts 6 to 20 letters, digits
     * or underscores.
     */
    public static final int UserIdMaxLength = 20;
    public static final int UserIdMinLength = 6;
    public static Map<String, String> m_loginType = new HashMap<>();
    public static String ServerUrl = "http://test-passport.sdk.example/V1";
    public static String FeedbackUrl = "https://sandbox-login.sdk.example";
    public static String logServerUrl = "";
    public static String m_sdkVersion = "1.0";
    public static final String ThirdPartyUserPassApi = "/V1/User/Pass/third";
    public static final String ThirdPartyPayApi = "/V1/Pay/Bill/createno";
    public static final String ThirdPartyCheckDevice = "/V1/Api/Check/device";
    public static final String testTag = "";

    /**
     * Looks up a string resource by name in the activity's package. If no resource has that name,
     * getIdentifier returns 0 and getString then throws Resources.NotFoundException, so a missing
     * key stops loadConf part way.
     */
    public static String getString(String strKey) {
        String PackageName = MGSDKHelper.getActivity().getPackageName();
        int indentify = MGSDKHelper.getActivity().getResources().getIdentifier(strKey, "string", PackageName);
        return MGSDKHelper.getActivity().getString(indentify);
    }

    public static void loadConf() {
        Log.d("SDKSDKconf", "loadConf: " + MGSDKHelper.getEnv());
        // The environment is matched without case. For sandbox and online, only a language of en,
        // in any case, selects the English URLs; every other language gets the Chinese ones.
        if (MGSDKHelper.getEnv().equalsIgnoreCase("dev")) {
            ServerUrl = getString("mgUrl_dev");
            logServerUrl = getString("mgPointUrl_dev");
        } else if (MGSDKHelper.getEnv().equalsIgnoreCase("sandbox")) {
            if (MGSDKHelper.getLang().equalsIgnoreCase("en")) {
                ServerUrl = getString("mgUrl_sandbox_en");
                logServerUrl = getString("mgPointUrl_en");
            } else {
                ServerUrl = getString("mgUrl_sandbox");
                logServerUrl = getString("mgPointUrl_cn");
            }
        } else if (MGSDKHelper.getEnv().equalsIgnoreCase("online")) {
            if (MGSDKHelper.getLang().equalsIgnoreCase("en")) {
                ServerUrl = getString("mgUrl_online_en");
                logServerUrl = getString("mgPointUrl_en");
            } else {
                ServerUrl = getString("mgUrl_online");
                logServerUrl = getString("mgPointUrl_cn");
            }
        } else if (!MGSDKHelper.getLang().equalsIgnoreCase("zh")) {
            ServerUrl = getString("mgUrl_online_en");
            logServerUrl = getString("mgPointUrl_en");
        } else {
            ServerUrl = getString("mgUrl_online");
            logServerUrl = getString("mgPointUrl_cn");
        }
        // Once configuration is loaded, feedback goes to the same server as the API.
        FeedbackUrl = ServerUrl;
        m_sdkVersion = getString("SDKVersion");
    }
}
