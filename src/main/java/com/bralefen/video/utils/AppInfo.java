/*
 * Reads package, manifest and device details through the platform's PackageManager, system
 * services and settings. It also hashes device identifiers into tokens with Utils.MD5Encode.
 * Version history is kept in the private preferences file "oldVersionInfo": checkOldVersion runs
 * at most once per process, on the first call to any old-version getter. On the first recorded
 * launch it stores the installed version code, name and channel as the current ones. After an
 * upgrade it moves the stored current values into the old slots, so the getters report what was
 * installed before.
 */
package com.bralefen.video.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.bralefen.video.application.OneApp;

import java.lang.reflect.Method;
import java.util.HashMap;

public class AppInfo {
	
	/**
	 * Set once checkOldVersion has run and never reset, so later calls in the same process skip
	 * the comparison.
	 */
	private static boolean mIsOldVersionChecked = false;
	private static final String OLD_VERSION_NAME = "oldVersionName";
	private static final String OLD_VERSION_CODE = "oldVersionCode";
	private static final String CUR_VERSION_NAME = "curVersionName";
	private static final String CUR_VERSION_CODE = "curVersionCode";
	private static final String OLD_CHANNEL = "oldChannel";
	private static final String CUR_CHANNEL = "curChannel";
	/**
	 * Opened when the class loads, so OneApp.getContext() must already return a context the first
	 * time AppInfo is touched; the one editor is shared by every write below.
	 */
	private static SharedPreferences mSharedPreferences = OneApp.getContext().getSharedPreferences("oldVersionInfo",Context.MODE_PRIVATE);
	private static SharedPreferences.Editor mEditor = mSharedPreferences.edit();
	/**
	 * 获取当前应用的版本名称
	 * @param context		上下文（必须）
	 * @return			String 版本名称
	 */
	public static String getAppVersionName(Context context) {
		// Stays empty when the package lookup throws, since the exception is swallowed.
		String verName = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			verName = info.versionName;
		} catch (Exception e) {
		}
		return verName;
	}

	/**
	 * 获取App中在AndroidManifast中配置的的Meta Data
	 * @param context		上下文（必须）
	 * @param key		Data的键
	 * @return			值，bundle特有的类型
	 */
	public static Object getAppMetaData(Context context, String key) {
		PackageManager manager;
		ApplicationInfo info;
		try {
			manager = context.getPackageManager();
			info = manager.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info != null && info.metaData != null) {
				// The value's type follows the manifest declaration (for example String or
				// Integer), so callers must check it, as getAppCloneInfo does.
				return info.metaData.get(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * @Description 获取设备型号、系统版本及应用的包名和版本信息
	 * @param context
	 * @return
	 */
	public static HashMap<String, String> getAppInfo(Context context) {
		// Every put comes after all the reads that can throw, so the map holds either all five
		// entries or none; "id" holds the device model and "rom" the OS release.
		HashMap<String, String> _AppInfo = new HashMap<String, String>();
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					context.getPackageName(), 0);
			String model = Build.MODEL;
			String osver = Build.VERSION.RELEASE;
			String appName = context.getPackageName();
			String verName = info.versionName;
			String verCode = Integer.toString(info.versionCode);

			_AppInfo.put("id", model);
			_AppInfo.put("rom", osver);
			_AppInfo.put("appName", appName);
			_AppInfo.put("versionName", verName);
			_AppInfo.put("versionCode", verCode);
		} catch (Exception e) {
		}
		return _AppInfo;
	}
	
	
	public static String getAppPackageName() {
		// Fallback returned only if getting the context or its package name throws.
		String packageName = "com.qihoo.video";
		try {
			Context context = OneApp.getContext();
			Log.i("xwc", "packageName: " + context.getPackageName());
			packageName = context.getPackageName();
		} catch (Exception e) {
		}
		return packageName;
	}
	
	public static String getAppMiddlePackageName() {
		String applicationId = getAppPackageName();
		String middlePackageName = applicationId;
		if (!TextUtils.isEmpty(applicationId)) {
			// The dot is escaped because split takes a regex; "com.bralefen.video" gives
			// {"com","bralefen","video"} and returns "bralefen", while a name with no dot is
			// returned unchanged.
			String[] packageNameElemnt = applicationId.split("\\.");
			if (packageNameElemnt.length > 1) {
				middlePackageName = packageNameElemnt[1];
			}
		}
		return middlePackageName;
	}
	
	public static String getAppCloneInfo() {
		String cloneInfo = "";
		// A string value is used as is and an integer is turned into its decimal text; any other
		// type, or a missing entry, leaves "".
		Object object = getAppMetaData(OneApp.getContext(), "CLONE_VERSION");
		if (object != null) {
			if (object instanceof String) {
				cloneInfo = (String) object;
			} else if (object instanceof Integer) {
				cloneInfo = String.valueOf((Integer)object);
			}
		}
		return cloneInfo;
	}
	
	public static boolean isClone() {
		String cloneInfo = getAppCloneInfo();
		// Treated as a clone only when that meta-data entry yields a non-empty value.
		return !TextUtils.isEmpty(cloneInfo);
	}
	
	public static int getAppVersionCode() {
		try {
			Context context = OneApp.getContext();
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					context.getPackageName(), 0);
			return info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 0 on failure, which checkOldVersion also reads as "nothing stored".
		return 0;
	}
	
	
	
	public static String getMacAdress(Context mContext) {
		String strMacAddr = "";
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);		
			// A non-empty "mac" value in the default preferences is returned without asking the
			// Wi-Fi service.
			strMacAddr = preferences.getString("mac", "");
			if(!TextUtils.isEmpty(strMacAddr)){
				return strMacAddr;
			}
			WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			// Guards against the service or its connection info being null.
			WifiInfo info = (null == wifi ? null : wifi.getConnectionInfo());
			if (null != info) {
				strMacAddr = info.getMacAddress();
			}
			// Turns a null address into "", so callers never get null from this path.
			if(TextUtils.isEmpty(strMacAddr)){
				strMacAddr = "";
			}
			// The result is written under the key "macAddr".
			preferences.edit().putString("macAddr", strMacAddr).commit();
		} catch (Exception e) {
		}
		return strMacAddr;
	}
	
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
	public static boolean isDevicePlay(Context context) {
		// Only this one model and manufacturer pair yields false; every other device yields true.
		if (   Build.MODEL.equals("ZTE-T U880")
			&&  Build.MANUFACTURER.equals("ZTE")
			) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 获取手机编号编号
	 * @return
	 */
	public static String getToken() {

		String android_id = Settings.System.getString(
				OneApp.getContext().getContentResolver(),
				Settings.System.ANDROID_ID);
		String deviceid = getDeviceId(OneApp.getContext());
		// String concatenation turns a null part into the text "null" before hashing.
		String md5String = android_id + deviceid;
		return Utils.MD5Encode(md5String);
	}

	private static String getDeviceSerial() {
		String serial = "";
		try {
			// SystemProperties is reached by reflection; its get method is static, so the object
			// passed to invoke is ignored, and any failure leaves "".
			Class c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			String serialno = (String) get.invoke(c, "ro.serialno");
			serial = serialno;
		} catch (Exception e) {
		}
		return serial;
	}
	/**
	 * 获取h5 token M2
	 * @return
	 */
	public static String getTokenM2() {
		String imei = getDeviceId(OneApp.getContext());
		String AndroidID = Settings.System.getString(
				OneApp.getContext().getContentResolver(),
				Settings.System.ANDROID_ID);
		String serialNo = getDeviceSerial();
		// Like getToken, but the device serial is appended, so the two tokens differ on the same
		// device.
		return Utils.MD5Encode(imei+AndroidID+serialNo);
	}
	
	public static int getOldVersionCode() {
		// Run first so the old slots are filled in after an upgrade; before any upgrade is
		// recorded, this returns 0.
		checkOldVersion();
		int oldVersionCode = mSharedPreferences.getInt(OLD_VERSION_CODE, 0);
		Log.i("xwc", "oldVersionCode: " + oldVersionCode);
		return oldVersionCode;
	}
	
	public static String getOldVersionName() {
		checkOldVersion();
		String oldVersionName = mSharedPreferences.getString(OLD_VERSION_NAME, "");
		Log.i("xwc", "oldVersionName: " + oldVersionName);
		return oldVersionName;
	}
	
	public static String getOldUmengchannel() {
		checkOldVersion();
		String oldUmengChannel = mSharedPreferences.getString(OLD_CHANNEL, "");
		Log.i("xwc", "oldUmengChannel: " + oldUmengChannel);
		return oldUmengChannel;
	}
	
	/**
	 * Example: on a first launch both stored codes are 0, so only the current fields are written,
	 * say code 5. A later launch of code 6 finds 5 < 6, copies 5 and its name and channel into the
	 * old slots, then stores 6 as current. An equal or lower installed code changes nothing.
	 */
	private static void checkOldVersion() {
		if (!mIsOldVersionChecked) {
			int oldVersionCode = mSharedPreferences.getInt(OLD_VERSION_CODE, 0);
			int curVersionCode = mSharedPreferences.getInt(CUR_VERSION_CODE, 0);
			if (oldVersionCode == 0 && curVersionCode == 0) {
				mEditor.putInt(CUR_VERSION_CODE, getAppVersionCode()).commit();
				mEditor.putString(CUR_VERSION_NAME, getAppVersionName(OneApp.getContext())).commit();
				mEditor.putString(CUR_CHANNEL, (String) getAppMetaData(OneApp.getContext(), "UMENG_CHANNEL")).commit();
			} else {
				int nowVersionCode = AppInfo.getAppVersionCode();
				if (curVersionCode < nowVersionCode) {
					// The old slots must be written before the current ones are overwritten, or
					// the previous values would be lost.
					mEditor.putInt(OLD_VERSION_CODE, curVersionCode).commit();
					mEditor.putString(OLD_VERSION_NAME, mSharedPreferences.getString(CUR_VERSION_NAME, "")).commit();			
					mEditor.putString(OLD_CHANNEL, mSharedPreferences.getString(CUR_CHANNEL, "")).commit();	
					
					mEditor.putInt(CUR_VERSION_CODE, getAppVersionCode()).commit();
					mEditor.putString(CUR_VERSION_NAME, getAppVersionName(OneApp.getContext())).commit();
					mEditor.putString(CUR_CHANNEL, (String) getAppMetaData(OneApp.getContext(), "UMENG_CHANNEL")).commit();
				}				
			}
			mIsOldVersionChecked = true;
		}
	}
	
}
