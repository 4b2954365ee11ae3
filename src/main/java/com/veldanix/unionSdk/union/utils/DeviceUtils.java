/*
 * Gathers device and environment facts for the SDK: the process name from /proc, a composite
 * device id, asset and manifest reads, hardware strings, network type, user agent and an emulator
 * heuristic, plus a saved login list. getDeviceId combines getAndroidId, getImei and getOaid. When
 * none of the stronger ids is available, it falls back to a random MD5 id kept through PrefsHelper
 * in the "common" file. The login helpers share one SharedPreferences entry: addLoginInfo and
 * removeLoginInfo change the caller's list in place and then call saveLoginList, whose format
 * loadLoginList parses back.
 */
package com.veldanix.unionSdk.union.utils;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.veldanix.unionSdk.union.dialog.LoginInfo;
import com.veldanix.unionSdk.union.log.LogUtil;
import com.veldanix.yx.Game15YXSDK;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

public class DeviceUtils {

	/**
	 * Reads the first line of /proc/<id>/cmdline and returns null if it can't be read. trim also
	 * strips the NUL bytes that separate and end the cmdline fields, which matters because
	 * CrashReporter compares the result with the package name.
	 */
	public static String getProcessName(int id)
	{
		String procName = null;
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader("/proc/" + id + "/"
					+ "cmdline"));
			String clientName = reader.readLine();
			if (!TextUtils.isEmpty(clientName))
			{
				procName = clientName.trim();
			} else
			{
				procName = clientName;
			}
		} catch (Throwable e)
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				if (reader != null)
				{
					reader.close();
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return procName;
	}

	/**
	 * 获取设备ID，由 android Id 与 oaid 或 imei 组成
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		String deviceId = getAndroidId(context);
		String imei = getImei(context);
		LogUtil.e("SDK_VERSION=====>"+Build.VERSION.SDK_INT);
		String oaId = getOaid(context);
		// Above Android 9 getImei always returns "", so only the android id and the oaid count
		// here. For example, android id "abc" and oaid "xyz" give "abc-xyz", and an empty android
		// id gives "-xyz" with the dash kept.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
			if (!TextUtils.isEmpty(oaId)) {
				if (!TextUtils.isEmpty(deviceId)) {
					deviceId += ("-" + oaId);//android10之上拿不到imei
				} else {
					deviceId = ("-" + oaId);
				}
			}else{
				// With no oaid the android id is dropped and the value stored under imeiCode is
				// used. The first call builds it from the current time plus a random int, hashes
				// it with MD5Utils and saves it, so later calls return the same string until the
				// prefs are cleared.
				PrefsHelper prefs = new PrefsHelper(context, "common");
				deviceId = prefs.getString("imeiCode", "");
				if (TextUtils.isEmpty(deviceId)) {
					Random ran = new Random(100L);
					deviceId = (System.currentTimeMillis() + ran.nextInt()) + "";
					deviceId = MD5Utils.getMD5(deviceId);
					prefs.putString("imeiCode", deviceId);
				}else{
					LogUtil.e("imeiCode=====>" + deviceId);
				}
			}
		} else {
			// At Android 9 and below, an IMEI is appended to the android id, or gives "-imei" when
			// the android id is empty. Without an IMEI the oaid is appended instead. The stored
			// random id is used only when both the oaid and the android id are empty; otherwise
			// the bare android id is returned.
			if (TextUtils.isEmpty(imei)) {
				//安卓10以下，未获取到imei
				if (!TextUtils.isEmpty(oaId)) {
					if (!TextUtils.isEmpty(deviceId)) {
						deviceId += ("-" + oaId);
					} else {
						deviceId = ("-" + oaId);
					}
				} else if(TextUtils.isEmpty(deviceId)){
					PrefsHelper prefs = new PrefsHelper(context, "common");
					deviceId = prefs.getString("imeiCode", "");
					if (TextUtils.isEmpty(deviceId)) {
						Random ran = new Random(100L);
						deviceId = (System.currentTimeMillis() + ran.nextInt()) + "";
						deviceId = MD5Utils.getMD5(deviceId);
						prefs.putString("imeiCode", deviceId);
					}else{
						LogUtil.e("imeiCode=====>" + deviceId);
					}
				}
			} else {
				LogUtil.e("imei=====>" + deviceId + "-" + imei);
				deviceId += ("-" + imei);
			}
		}
		return  deviceId;
	}

	/**
	 * Joins all lines of the asset with no separators, so line breaks are lost; returns null when
	 * the asset can't be opened or read.
	 */
	public static String readAssetFile(Context context, String configFile) {
		InputStream inputStream;
		InputStreamReader isr = null;
		BufferedReader brd = null;
		String data = null;
		try {
			inputStream = context.getAssets().open(configFile);
			isr = new InputStreamReader(inputStream);
			brd = new BufferedReader(isr);
			// 读取文件内容
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = brd.readLine()) != null) {
				sb.append(line);
			}
			data = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (brd != null) {
				try {
					brd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		}
		return data;
	}

	/**
	 * 读取assets下的properties文件，键值均去除首尾空白
	 *
	 * @param context
	 * @param fileName
	 * @return 读取失败或文件名为空时返回null
	 */
	public static Map<String, String> loadAssetProperties(Context context, String fileName) {
		Map<String, String> map;
		if (TextUtils.isEmpty(fileName)) {
			map = null;
		} else {
			try {
				Properties properties = new Properties();
				try (InputStream in = context.getAssets().open(fileName)) {
					properties.load(in);
				}
				map = new HashMap<>();
				for (Map.Entry<Object, Object> entry : properties.entrySet()) {
					String key = entry.getKey().toString().trim();
					String value = entry.getValue().toString().trim();
					// Keys that become equal only after trimming keep whichever value the
					// Properties iteration meets first, and that order is not defined.
					if (!map.containsKey(key)) {
						map.put(key, value);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including a missing asset, gives null rather than an empty map.
				map = null;
			}
		}
		return map;
	}

	public static void saveLoginList(Context context,
			ArrayList<LoginInfo> loginInfoList) {
		// Each entry is stored as the encoded user, a colon and the encoded password, with entries
		// joined by commas. Uri.encode escapes commas and colons, so those separators only appear
		// between fields; for example, users "a" and "b" with passwords "1" and "2" give
		// "a:1,b:2".
		SharedPreferences preferences = context.getSharedPreferences(
				"15sdk_login_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		StringBuilder sb = new StringBuilder();
		try {
			for (LoginInfo loginInfo : loginInfoList) {
				sb.append(Uri.encode(loginInfo.getU()));
				sb.append(":");
				sb.append(Uri.encode(loginInfo.getP()));
				sb.append(",");
			}
			// Drops the trailing comma. An empty list stores "", which loadLoginList treats as
			// having no entries.
			if (sb.length() > 1) {
				sb.deleteCharAt(sb.length() - 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		editor.putString("15sdk_login_info_list", sb.toString());
		// commit writes synchronously, so the list is on disk when this returns.
		editor.commit();
	}

	public static void removeLoginInfo(Context context,
			ArrayList<LoginInfo> loginList, String u) {
		if (loginList == null || loginList.size() == 0) {
			return;
		}
		// i counts the entries before the first one whose user equals u. If none matches, i ends
		// equal to the size and nothing is removed or saved. TextUtils.equals lets u or a stored
		// user be null.
		int i = 0;
		Iterator<LoginInfo> iterator = loginList.iterator();
		while (iterator.hasNext()) {
			LoginInfo next = iterator.next();
			if (!TextUtils.equals(next.getU(), u)) {
				i++;
			} else {
				break;
			}
		}
		if (i != loginList.size()) {
			loginList.remove(i);
			DeviceUtils.saveLoginList(context, loginList);
		}
	}

	public static void addLoginInfo(Context context,
			ArrayList<LoginInfo> loginList, String u, String p) {
		// An existing user is removed and re-added at the end with the new password. A new user is
		// appended, and when the list already holds 6 or more the entry at index 0 goes first, so
		// the list runs from oldest to newest. For example, with 6 entries and a new user, i ends
		// at 6, entry 0 is removed and the new one becomes the sixth.
		if (loginList.size() <= 0) {
			loginList.add(new LoginInfo(u, p));
		} else {
			int i = 0;
			Iterator<LoginInfo> iterator = loginList.iterator();
			while (iterator.hasNext()) {
				LoginInfo next = iterator.next();
				if (next.getU().equals(u)) {
					break;
				}
				i++;
			}
			if (i >= loginList.size()) {
				if (i >= 6) {// 最多保存6个，超出时移除最早的
					loginList.remove(0);
				}
				loginList.add(new LoginInfo(u, p));
			} else {
				loginList.remove(i);
				loginList.add(new LoginInfo(u, p));
			}
		}
		DeviceUtils.saveLoginList(context, loginList);
	}

	public static String getBrand() {
		String brand = Build.BRAND;
		if ("".equals(brand)) {
			return "";
		} else {
			return brand;
		}
	}

	/**
	 * Returns "" above Android 9 and null when READ_PHONE_STATE is not granted, so callers must
	 * treat both as missing; getDeviceId does this with TextUtils.isEmpty.
	 */
	public static String getImei(Context context) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
			return "";
		}
		String deviceId = null;

		if (ContextCompat.checkSelfPermission(context,
						Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = telephonyManager.getDeviceId();
		}

		return deviceId;
	}

	/**
	 * CPU信息中不含 intel 或 amd 时返回 true
	 * 
	 * @return
	 */
	private static boolean isNonX86Cpu() {
		// readCpuInfo lowercases its result, so these lowercase matches catch any casing. An empty
		// result from a failed read counts as non-x86.
		String cpuInfo = readCpuInfo();
		if (cpuInfo.contains("intel") || cpuInfo.contains("amd")) {
			return false;
		}
		return true;
	}

	/**
	 * Runs cat on /proc/cpuinfo in a child process and joins its lines with no separators; any
	 * exception leaves the result "".
	 */
	private static String readCpuInfo() {
		String result = "";
		try {
			String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
			ProcessBuilder cmd = new ProcessBuilder(args);

			Process process = cmd.start();
			StringBuffer sb = new StringBuffer();
			String readLine;
			BufferedReader responseReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
			while ((readLine = responseReader.readLine()) != null) {
				sb.append(readLine);
			}
			responseReader.close();
			result = sb.toString().toLowerCase();
		} catch (Exception e) {
		}

		return result;
	}

	public static String getMetaData(Context context, String key) {
		String metaDataValue = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (null != appInfo.metaData) {
				if (appInfo.metaData.containsKey(key)) {
					// toString turns numeric or boolean meta-data into text. A missing bundle or
					// key leaves null.
					metaDataValue = appInfo.metaData.get(key).toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return metaDataValue;
	}

	public static ArrayList<LoginInfo> loadLoginList(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"15sdk_login_preferences", Context.MODE_PRIVATE);
		ArrayList<LoginInfo> loginInfos = new ArrayList<LoginInfo>();
		try {
			String loginInfoList = preferences.getString(
					"15sdk_login_info_list", "");
			if (!TextUtils.isEmpty(loginInfoList)) {
				// Splitting on commas and then on the first colon reverses saveLoginList. The
				// limit of 2 keeps any further colons in the password part.
				String[] loginInfoArr = loginInfoList.split(",");
				for (String loginInfo : loginInfoArr) {
					String[] infoArr = loginInfo.split(":", 2);
					if (infoArr.length < 2) {
						// the rest of a password with a comma, as an earlier install saved it
						continue;
					}
					String userName = Uri.decode(infoArr[0]);
					String userPwd = Uri.decode(infoArr[1]);
					loginInfos.add(new LoginInfo(userName, userPwd));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Never null: it is empty when nothing is stored, and it holds only the entries parsed
		// before an exception if one occurs.
		return loginInfos;
	}

	/**
	 * 设备型号
	 * 
	 * @return 设备型号
	 */
	public static String getModel() {
		String model = Build.MODEL;
		if ("".equals(model)) {
			return "";
		} else {
			return model;
		}
	}

	/**
	 * 设备AndroidId
	 * 
	 * @param context
	 * @return
	 */
	public static String getAndroidId(Context context) {
		String androidId = "";
		// ANDROID_ID is read only when READ_PHONE_STATE is granted, otherwise "" is returned.
		// Lowercasing keeps the casing of the composite id from getDeviceId the same.
		if (ContextCompat.checkSelfPermission(context,
				Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			androidId = Settings.System.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		if (!TextUtils.isEmpty(androidId)) {
			androidId = androidId.toLowerCase();
		}

		return androidId;
	}

	/**
	 * oaid
	 *
	 * @return
	 */
	public static String getOaid(Context context) {
		// Normalises a null or empty oaid from Game15YXSDK to "", so getDeviceId can test it with
		// isEmpty and never appends "null".
		String oaId = Game15YXSDK.getInstance().getOaid();
		if (!TextUtils.isEmpty(oaId)) {
			LogUtil.e("oaId===>"+ oaId);
			return oaId;
		}else{
			return "";
		}
	}



	/**
	 * Android系统版本
	 */
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取UA信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserAgent(Context context) {
		String userAgent = "";
		// A throwaway WebView is built only to read its default user agent and is destroyed at
		// once; WebView has to be created on the UI thread.
		WebView webview = new WebView(context);
		userAgent = webview.getSettings().getUserAgentString();
		webview.destroy();
		return userAgent;
	}

	private static boolean hasSensor(Context context) {
		// True only if a light sensor exists; a missing sensor service throws inside the try and
		// counts as no sensor.
		try {
			final SensorManager mSensorManager = (SensorManager) context
					.getSystemService(Context.SENSOR_SERVICE);// 获取传感器管理服务
			Sensor sensor = mSensorManager
					.getDefaultSensor(Sensor.TYPE_LIGHT);
			if (sensor != null) {
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	// 判断是否是模拟器
	public static boolean isEmulator(Context context) {
		// Reports an emulator if any of three checks hits: no activity handles a dial intent,
		// there is no light sensor, or cpuinfo mentions intel or amd. The || chain stops at the
		// first hit, so the cpuinfo child process is started only when the first two checks pass.
		boolean checkResult = false;

		// 1,检查是否能拨打电话
		Intent dialIntent = new Intent();
		// 用intent启动拨打电话
		dialIntent.setData(Uri.parse("tel:" + "123456"));
		dialIntent.setAction(Intent.ACTION_DIAL);

		ComponentName foundResolveInfo = dialIntent.resolveActivity(context
				.getPackageManager());
		if (null == foundResolveInfo) {
			checkResult = true;
		}

		checkResult = checkResult || !hasSensor(context);

		checkResult = checkResult || !isNonX86Cpu();
		return checkResult;
	}

	public static String getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();

		// "1" only for an active Wi-Fi network; "0" for mobile, any other type or no connection.
		String networkType = "0";

		if (networkInfo != null
				&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			networkType = "1";
		} else {
			networkType = "0";
		}

		return networkType;
	}

	/**
	 * Both branches call getImei, so the result is always the same as getImei(context).
	 */
	public static String getImeiCompat(Context context) {
		String imei = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			imei = getImei(context);
		} else {
			imei = getImei(context);

		}
		return imei;
	}

}
