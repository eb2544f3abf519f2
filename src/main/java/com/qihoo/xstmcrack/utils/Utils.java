/*
 * Helpers for HTTP access: a client with fixed timeouts and a user agent naming the app version
 * and the OS release, plus app version lookup and URL encoding.
 */
package com.qihoo.xstmcrack.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.net.URLEncoder;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class Utils {
	/**
	 * Used for both the connect and the socket timeout, in milliseconds, so 50 seconds each.
	 */
	private static final int httpRequestTimeOut = 50000;
	public static DefaultHttpClient getThreadSafeClient(Context context) {
		DefaultHttpClient client = new DefaultHttpClient();
		ClientConnectionManager mgr = client.getConnectionManager();
		client.getParams().setParameter("http.connection.timeout", httpRequestTimeOut);
		client.getParams().setParameter("http.socket.timeout", httpRequestTimeOut);
		String ver = Build.VERSION.RELEASE;
		if (ver != null) {
			ver = uRLEncode(ver);
		}
		String verCode = getAppVersionName(context);

		String userAgent = "360 Video App/" + verCode + " Android/OSVer QIHU";
		// The encoded OS release fills the OSVer placeholder, so release "4.4" puts "Android/4.4"
		// in the agent.
		userAgent = userAgent.replace("OSVer", ver);
		Log.e("Http Request", "Http Request userAgent: " + userAgent);
		HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
		HttpParams params = client.getParams();
		// The first client only supplies its parameters, now holding the timeouts and agent, and
		// its scheme registry; the returned client shares both but pools connections through a
		// thread-safe manager.
		client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()), params);
		return client;
	}
	
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// Any failure in the lookup leaves the empty string.
			versionName = pi.versionName;
		} catch (Exception e) {
		}
		return versionName;
	}
	public static String uRLEncode(String str) {
		String ret;
		try {
			// URLEncoder writes spaces as "+", so they are turned into "%20": "4.4 W" becomes
			// "4.4%20W"; an encoding failure gives an empty string.
			ret = URLEncoder.encode(str, "UTF-8").replaceAll("\\+", "%20");
		} catch (Exception e) {
			ret = "";
			e.printStackTrace();
		}
		return ret;
	}
}
