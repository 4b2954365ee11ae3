/*
 * Wraps the Tencent GDT action SDK as a lazily created singleton. init stores the context, action
 * set id and secret key and, if both are present, starts GDTAction directly below Android 6, or
 * first checks READ_PHONE_STATE from Android 6 on. initSdk runs once, sets the initialized flag
 * and then sends register and next-day events according to UnionSdkManager's flags. Every log
 * method does nothing until that flag is set, so events sent before initialisation are dropped.
 */
package com.veldanix.unionSdk.union.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.veldanix.unionSdk.union.UnionSdkManager;
import com.veldanix.unionSdk.union.log.LogUtil;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.ChannelType;
import com.qq.gdt.action.GDTAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GdtUtil {
	private static GdtUtil instance = null;
	private Context context;

	private String appId;
	private String secretKey;
	private boolean initialized = false;

	private void initSdk() {
		if (!initialized) {
			LogUtil.e("GDTUtilinitActionSDK=====>"+appId+","+secretKey);
			GDTAction.init(context, appId, secretKey,
					ChannelType.CHANNEL_TENCENT, "");
			// The flag must be set before the calls below, because logRegister and logNextDayLogin
			// check it themselves and would otherwise do nothing.
			initialized =true;
			if (UnionSdkManager.getInstance().getRegFlag() == 1) {
				LogUtil.e("GDTActionReg=====>"+UnionSdkManager.getInstance().getRegFlag());
				logRegister();
			}
			if (UnionSdkManager.getInstance().getNextDayFlag() == 1) {
				LogUtil.e("GDTActionNextDayLogin=====>"+UnionSdkManager.getInstance().getNextDayFlag());
				logNextDayLogin();
			}
		}
	}

	public static GdtUtil getInstance() {
		if (instance == null) {
			instance = new GdtUtil();
		}
		return instance;
	}

	public void logAppStart() {
		if (initialized) {
			GDTAction.logAction("START_APP");
		}
	}

	public void logLevelUpdate(int level) {
		if (initialized) {
			ActionUtils.onUpdateLevel(level);
		}
	}

	/**
	 * On Android 6 and above with the permission missing, this call only asks for it and leaves
	 * the SDK uninitialised. In that case the context must be an Activity, because
	 * requestPhonePermission casts it.
	 */
	public void init(Context context, String gdtActionSetId, String secretKey) {
		Log.d("GDTUtil", "init");
		this.context = context;
		this.appId = gdtActionSetId;
		this.secretKey = secretKey;
		if (TextUtils.isEmpty(this.appId)) {
			Log.d("GDTUtil", "GDTActionSetId is null");
		} else if (TextUtils.isEmpty(this.secretKey)) {
			Log.d("GDTUtil", "GDTSecretKey is null");
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				requestPhonePermission();
			} else {
				initSdk();
			}
		}
	}

	public void logCreateRole(String roleName){
		if (initialized) {
			ActionUtils.onCreateRole(roleName);
		}
	}

	public void logPay(String payAction, String outActionId) {
		if (initialized) {
			// Sends PURCHASE with payAction as value and outActionId as outer_action_id; the event
			// is sent even if filling the JSON fails.
			JSONObject xJson = new JSONObject();
			try {
				xJson.put("value", payAction);
				xJson.put("outer_action_id", outActionId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LogUtil.e("payAction=====>"+payAction);
			GDTAction.logAction("PURCHASE", xJson);
		}
	}

	public void logCheckout(String itemPrice,String itemName,String itemCate,int quantity,String currencyType,boolean isSucc){
		if (initialized) {
			ActionUtils.onCheckout(itemPrice,itemName,itemCate,quantity,true,currencyType,"CNY", isSucc);
		}
	}

	public void logNextDayLogin() {
		if (initialized) {
			// Reports START_APP with length_of_stay 1 and outer_action_id set to the lowercased
			// IdEncoder form of getDeviceId. The device id is worked out a second time only for
			// the log line.
			JSONObject xJson = new JSONObject();
			try {
				xJson.put("length_of_stay", 1);
				String deviceId = DeviceUtils.getDeviceId(context);
				xJson.put("outer_action_id",IdEncoder.encode(deviceId).toLowerCase());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LogUtil.e("START_APP=====>"+DeviceUtils.getDeviceId(context));
			GDTAction.logAction("START_APP", xJson);
		}
	}



	public void logRegister() {
		if (initialized) {
			GDTAction.logAction("REGISTER");
		}
	}


	@TargetApi(Build.VERSION_CODES.M)
	private void requestPhonePermission() {
		// Only READ_PHONE_STATE is checked. When it is granted initSdk runs at once; otherwise the
		// system dialog is shown with request code 1024, and the answer goes to the Activity's
		// onRequestPermissionsResult.
		List<String> permissions = new ArrayList<>();
		if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (permissions.size() != 0) {
			LogUtil.e("GDTUtil>缺少权限");
			String[] permissionList = new String[permissions.size()];
			permissions.toArray(permissionList);
			ActivityCompat.requestPermissions((Activity) context, permissionList, 1024);
		}else{
			initSdk();
		}
	}

}
