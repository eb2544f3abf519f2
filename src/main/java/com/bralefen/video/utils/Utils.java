/*
 * Holds static helpers for the app. It builds lowercase hex MD5 digests and checks foreground and
 * background state through ActivityManager. It also opens HTTP connections with a timeout and
 * User-Agent header, Base64 and URL encodes live parameters, and reads boolean manifest meta-data.
 * The User-Agent string is built on the first getUserAgent call and cached in a static field,
 * using a version name read from AppInfo when the class loads.
 */
package com.bralefen.video.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.bralefen.utils.URLEncodeing;
import com.bralefen.video.application.OneApp;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.HttpClient;

public class Utils
{
	/**
	 * Connect timeout in milliseconds (50 seconds).
	 */
	private static final int httpRequestTimeOut = 50000;
	
	/**
	 * Read once at class load, so the application context must already be available.
	 */
	private static final String verCode = AppInfo.getAppVersionName(OneApp.getContext());
	private static String mUserAgent = null;
	

	/**
	 * Writes each signed byte in decimal followed by a comma, for example {-1, 16} gives "-1,16,";
	 * used here only for the log line.
	 */
	private static String byte2String(byte[] data) {  
	    StringBuilder builder = new StringBuilder();  
	    for (byte each : data){  
	        builder.append(String.format("%d,", each));  
	    }  
	    return builder.toString();  
	}

	public static String MD5Encode(byte[] bytes)
	{
		StringBuffer md5Value = new StringBuffer();
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bytes);
			byte[] m = md.digest();
			Log.i("md5", byte2String(m));
			// Each byte is masked to 0..255 and padded to two hex digits: 0x0A gives "0a" and -1
			// gives "ff". A 16-byte digest gives 32 characters, and a failure gives "".
			for (int i = 0; i < m.length; i++) {
				String part = Integer.toHexString(0xFF & m[i]);  
				if(part.length() < 2){
					part = "0"+part;
				}
				md5Value.append(part);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return md5Value.toString();
	}
	
	
	public static String MD5Encode(String string) {
		// getBytes uses the platform default charset, so the hash depends on that encoding for
		// non-ASCII input.
		return MD5Encode(string.getBytes());
	}

	/**
	 * 判断当前的activity 是否在栈顶
	 * @param activity
	 * @return
	 */
	public static boolean isTopActivity(Activity activity){
		try {
			ActivityManager mAm = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);  
			List<ActivityManager.RunningTaskInfo> tasksInfo = mAm.getRunningTasks(1);  
			if(tasksInfo != null && tasksInfo.size() > 0){
				Log.i("wlc", "tasksInfo.request(0).topActivity.getPackageName():" + tasksInfo.get(0).topActivity.getPackageName() + ";activity.getPackageName():" + activity.getPackageName());
				// Compares only package names, so any activity of this app on top of the front
				// task counts, unlike isResumeActivity, which compares the full component.
				if(activity.getPackageName().equals(tasksInfo.get(0).topActivity.getPackageName())){
					return true;
				}
			}
		} catch (Exception e) {	
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * 判断当前的activity 位于前台
	 * @param activity
	 * @return
	 */
	public static boolean isResumeActivity(Activity activity){
		try {
			ActivityManager mAm = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);  
			List<ActivityManager.RunningTaskInfo> tasksInfo = mAm.getRunningTasks(1);  
			if(tasksInfo != null && tasksInfo.size() > 0){
				Log.i("wlc", "tasksInfo.request(0).topActivity:" + tasksInfo.get(0).topActivity + "; activity.getComponentName():" + activity.getComponentName());
				// True only when this exact component is the top activity of the front task.
				if(activity.getComponentName().equals(tasksInfo.get(0).topActivity)){
					return true;
				}
			}
		} catch (Exception e) {	
			e.printStackTrace();
		}
		
		return false;
	}
	

	/**
	 * 判断应用是否在后台运行
	 * @param context
	 * 			上下文
	 * @return
	 * 			true：表示后台运行；false：表示前台运行
	 */
	public static boolean isBackground(Context context)
	{
		boolean bBackground = false;

		ActivityManager mActivityManager = ((ActivityManager) context.getSystemService("activity"));

		List mRunningProcesses = mActivityManager.getRunningAppProcesses();

		Iterator it = mRunningProcesses.iterator();

		while (it.hasNext())
		{
			ActivityManager.RunningAppProcessInfo mRunningProcess = (ActivityManager.RunningAppProcessInfo) it.next();

			// Only the process named exactly like the package is examined, and the first match
			// decides; with no match the result stays false.
			if (!mRunningProcess.processName.equals(context.getPackageName()))
				continue;
			// 400 is the platform's IMPORTANCE_BACKGROUND level; any other importance counts as
			// foreground.
			if (mRunningProcess.importance == 400)
			{
				bBackground = true;
				Log.i("后台", mRunningProcess.processName);
			}
			else
			{
				bBackground = false;
				Log.i("前台", mRunningProcess.processName);
			}

			break;
		}

		return bBackground;
	}
	
	public static boolean isScreenLocked(Context context) {
		KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return mKeyguardManager.inKeyguardRestrictedInputMode();
	}
	
	public static HttpClient getThreadSafeClient() {
		return OneApp.getInstance().getHttpClient();
	}
	
	public static HttpURLConnection getHttpURLConnection(String urlPath) throws MalformedURLException, IOException
	{
		URL url = new URL(urlPath);
		HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
		urlConnection.setConnectTimeout(httpRequestTimeOut);
		String osVer = Build.VERSION.RELEASE;
		if (osVer != null) {
			// Encoded, then each "+" becomes "%20" so spaces keep a form valid in a header.
			osVer = URLEncodeing.uRLEncode(osVer).replaceAll("\\+",
			"%20");
	    }
		String userAgent = getUserAgent().replace("OSVer", osVer);
		urlConnection.setRequestProperty("User-Agent", userAgent);
		return urlConnection;
	}
	
	/**
	 * Encode live param  encode:base64-->utf8
	 * @param param
	 */
	public static String encodeLiveParams(String param){
		String tmpParam =null;
		try {
			// Base64 DEFAULT inserts line breaks, which the UTF-8 URL encoding then escapes; the
			// result is null only if that encoding throws.
			tmpParam = URLEncoder.encode(android.util.Base64.encodeToString(param.getBytes(), android.util.Base64.DEFAULT), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.d("meng","encodeLiveParams: " + tmpParam);
		return tmpParam;
	}
	

	public static String getUserAgent(){
		// Built on the first call, then reused.
		if (TextUtils.isEmpty(mUserAgent)){
			mUserAgent = "360 Video App/"
					+ verCode
					+ " Android/OSVer QIHU";
			String osVer = Build.VERSION.RELEASE;
			if (osVer != null) {
				try {
					// Example: "4.4 W" becomes "4.4%20W".
					osVer = URLEncoder.encode(osVer, "UTF-8").replaceAll("\\+",
							"%20");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			mUserAgent = mUserAgent.replace("OSVer", osVer);
		}

		return mUserAgent;
	}
	
	public static boolean getManifestParameter(String key){
		boolean isTreasureBox = false;
		try
        {
           Context context=OneApp.getInstance();
           ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
           // Gives false when the key is absent; a null metaData bundle throws, which is caught
           // and also gives false.
           isTreasureBox = appInfo.metaData.getBoolean(key);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
		return isTreasureBox;
	}

	
}
