/*
 * Base class for per-channel SDK adapters, where nearly every method is an empty hook or returns a
 * default (empty string, false) unless a subclass overrides it. init is the one required entry
 * point: it stores the activity, reads app ids, keys, language and environment from manifest
 * meta-data and the app version from the package manager, then registers this object with
 * MGSDKHelper and starts its init with the channel id and callback. onThirdSdkUidToAccount
 * exchanges a third-party uid for a platform account through Net, stores the resulting UserInfo in
 * MGDatas and reports back through MGSDKHelper's callback. setVar and getVar share a string map
 * that holds flags such as "login_executing".
 */
package org.garrivo.sdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.IHttpCallback;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDKHelper;
import org.garrivo.sdk.Net;
import org.garrivo.sdk.UserInfo;
import org.garrivo.sdk.UserType;

public class SDKBase {
	protected Activity _mainActivity;
	protected Application _application;
	/**
	 * Backing store for setVar/getVar; one value per key, so a later setVar overwrites the earlier
	 * one.
	 */
	protected Map<String,String> _sdkVars = new HashMap<String, String>();
	protected String _lang;

	protected String m_appId;
	protected String m_platform;
	protected String m_channelId;
	protected String m_appKey;
	protected String _verName;
	protected int _verCode;
	protected String _env;
	protected String m_mfAppId;
	protected String m_mfAppKey;
	protected String m_unionAppId;
	protected String m_unionAppKey;
	/**
	 * Returns an empty string unless a subclass overrides it; getCashType below behaves the same
	 * way.
	 */
	protected String getPaymentType() {
		return "";
	}
	protected String getCashType() {
		return "";
	}

	public void create(final Application application){};
	public void attachBaseContext(Application application,Context context){};
	public void initApplication(Application application) {};
	/**
	 * _mainActivity must be assigned first, because get3rdChannel and every meta-data read below
	 * go through it.
	 */
	public void init(Activity activity, MGCallback cb) {
		_mainActivity = activity;
		// Ids read with getIntMetaData are still kept as strings, like the string meta-data
		// values.
		m_appId = MGSDKUtils.getIntMetaData(_mainActivity, "mgAppId");
		m_platform = MGSDKUtils.getIntMetaData(_mainActivity, "mgPlatform");
		m_channelId = get3rdChannel();
		m_appKey = MGSDKUtils.getStringMetaData(_mainActivity, "mgAppKey");
		_lang = MGSDKUtils.getStringMetaData(_mainActivity, "lang");
		_env = MGSDKUtils.getStringMetaData(_mainActivity, "env");
		m_mfAppId = MGSDKUtils.getStringMetaData(_mainActivity, "mfAppId");
		m_mfAppKey = MGSDKUtils.getStringMetaData(_mainActivity, "mfAppKey");

		m_unionAppId=MGSDKUtils.getIntMetaData(_mainActivity, "unionAppId");
		m_unionAppKey=MGSDKUtils.getStringMetaData(_mainActivity, "unionAppKey");


		// If the package lookup fails, the exception is only printed, so _verName stays null and
		// _verCode stays 0.
		try {
			PackageInfo pInfo = _mainActivity.getPackageManager().getPackageInfo(_mainActivity.getPackageName(), 0);
			_verName = pInfo.versionName;
			_verCode = pInfo.versionCode;
		}catch (Exception e)
		{
			e.printStackTrace();
		}

		// The helper is given this object before SDKInit runs with the channel id read above and
		// the caller's callback.
		MGSDKHelper.setSDKObj(this);
		MGSDKHelper.SDKInit(_mainActivity, m_channelId, cb);
	}

	// 各个渠道定义的登录接口，定义和参数由渠道决定
	public void requestInit(){}
	public void requestLogout(){}
	public void relogin(){};
	public void logEvent(String eventName,String eventParams){}
	public void requestPay(String order_id,String product_id, String product_name,String product_desc,
						   String price, String currency, String role_id, String role_name,
						   String role_level, String server_id, String server_name, String userId, String notifyUrl,
						   String extraInfo, String sign, String timeStamp, String channelParams, String payType, String callbackUrl) {};
	public void requestLogin(){}
	public void requestExit(){}
	/**
	 * Valid only after init has set _mainActivity; it reads the "mgChannel" meta-data entry.
	 */
	public String get3rdChannel() {
		return  MGSDKUtils.getIntMetaData(_mainActivity, "mgChannel");
	}
	/**
	 * Sent as the third-party type in onThirdSdkUidToAccount; empty unless overridden.
	 */
	public String get3rdType() {
		return "";
	}
	// 界面生命周期
	public void onStart() {}
	public void onStop() {}
	public void onDestroy() {}
	public void onResume() {}
	public void onPause() {}
	public void onRestart() {}
	public void onWindowFocusChanged(boolean hasFocus) {}
	public void onNewIntent(Intent intent) {}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) { }
	/**
	 * Network failure and malformed replies end the same way: "login_executing" is reset to "no"
	 * and the callback gets the uid with an empty response string.
	 */
	public void onThirdSdkUidToAccount(final String finalUid) {
		// 调用mobygame的接口，完成三方账号跟公司sdk账号uid转化
		Net.getInstance().callThirdPartyUserPassApi(finalUid,get3rdType(), new IHttpCallback() {
			@Override
			public void doFailure() {
				Log.e("SDKBASE","garrivo 登录失败");
				setVar("login_executing", "no");
				MGSDKHelper.GetCallback().onThirdSdkUidToAccountResult(finalUid, "");
			}

			@Override
			public void doResponse(String resp) {
				try {
					JSONObject jsonLogin = new JSONObject(resp);
					JSONObject object = jsonLogin.getJSONObject("data");

					UserInfo userInfo = new UserInfo();
					// The server's "status" becomes the login type and "bindstatus" the bind
					// status, while the source is always set to UT_GOOGLEPLUS whatever SDK
					// supplied the uid.
					int bindType = object.getInt("status");
					UserType loginType;

					// 登陆从第三方年SDK来的
					loginType = UserType.UT_GOOGLEPLUS;

					userInfo.setFrom(loginType);
					userInfo.setLoginType(bindType);
					String mobyUID = object.getString("account");
					userInfo.setUserId(mobyUID);
					userInfo.setPassword(object.getString("upwd"));
					userInfo.setPassport(object.getString("passport"));

					String userName = object.getString("uname");
					userInfo.setUserName(userName);
					userInfo.setBindStatus(object.getInt("bindstatus"));

					// All fields are read before this call, so a reply missing any key throws
					// first and no partial UserInfo is stored.
					MGDatas.getInstance().addUserInfo(userInfo, false, false);
					// On success the callback receives the raw response text, not the parsed
					// object.
					MGSDKHelper.GetCallback().onThirdSdkUidToAccountResult(finalUid, resp);

				} catch (JSONException e) {
					e.printStackTrace();
					// Routes JSON errors into the same failure path as a network failure.
					doFailure();
				}
			}
		});
	}
	/**
	 * Every write is logged at debug level with its key and value.
	 */
	public void setVar(String key, String var) {
		_sdkVars.put(key, var);
		Log.d("MOBYSDK","setVar: " + key + " = " + var);
	}

	/**
	 * Absent keys give "" instead of null; a key explicitly set to null still returns null because
	 * containsKey is true for it.
	 */
	public String getVar(String key) {
		if(_sdkVars.containsKey(key)) {
			return _sdkVars.get(key);
		}
		return "";
	}

	public void getManageSkuPriceInfo(String skuId) {

	}

	public void setUnityGameObjectName(String name) {}
    public void exitGame(){};
    public void privace() {};
    //展示隐私政策
	public void showPrivace() {};
	public void pay(final String productId, final String productName, final String productDesc,
					final String quantity, final String price, final String productServer, final String extraParams) {};
	public void login() {};
	public void login_switch() {};
	public void signOut() {};
	//查看个人信息
	public void showPersonView(){};
	public void roleCreate(String roleId, String roleName, String serverId, String serverName, String roleTime) {};
	public void roleDataSubmit() {};
	public void roleDataUpdate(String key, String value) {};
	public void roleLogin() {};
	//游戏启动沉迷开启
	public void addiction(){};
	//反馈
	public void feedback(String feedback_type, String feedback_content, String feedback_contact) {};
	public void onKeyBackDown() {}
	/**
	 * Default false: the channel has no exit dialog of its own.
	 */
	public boolean isChannelHasExitDialog(){return false;};
	public void openRealNamePage() {};
	public boolean checkRealNameState() {return false;};
	public boolean checkBindPhoneState() {return false;};
	public void openBindPhonePage() {}
	public void privaceLocal() {}

}
