/*
 * Process-wide store for digest and info strings in the private SharedPreferences file "config".
 * It holds one pair for the library, one for the robot and one pair per site. Each setter writes
 * with commit, and each getter returns "" when the key is absent. getInstance creates the single
 * instance on its first call and ignores the context on later calls.
 */
package com.qihoo.xstmcrack.localparse.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalParsePreferences {
	private static final String LibMd5 = "LibMd5";
	private static final String LibInfo = "LibInfo";

	private static final String LibRobotMd5 = "LibRobotMd5";
	private static final String LibRobotInfo = "LibRobotInfo";

	/**
	 * Site keys are formed by appending the site name to these prefixes, e.g. site "abc" gives
	 * "LibSiteMd5_abc".
	 */
	private static final String LibSiteMd5 = "LibSiteMd5_";
	private static final String LibSiteInfo = "LibSiteInfo_";

	private SharedPreferences mVerifyPres;

	/**
	 * Created lazily inside the synchronized getInstance, so concurrent first calls still produce
	 * one instance.
	 */
	private static LocalParsePreferences preferences = null;

	private LocalParsePreferences(Context context) {
		mVerifyPres = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
	}

	public synchronized static LocalParsePreferences getInstance(Context context) {
		if (preferences == null) {
			preferences = new LocalParsePreferences(context);
		}

		return preferences;
	}

	public void putLibMd5(String md5) {
		SharedPreferences.Editor editor = mVerifyPres.edit();
		editor.putString(LibMd5, md5);
		// commit writes to storage before returning, so a following getter on any thread sees the
		// value.
		editor.commit();
	}

	public String getLibMd5() {
		String result = "";
		result = mVerifyPres.getString(LibMd5, "");
		return result;
	}

	public void putLibInfo(String info) {
		SharedPreferences.Editor editor = mVerifyPres.edit();
		editor.putString(LibInfo, info);
		editor.commit();
	}

	public String getLibInfo() {
		String result = "";
		result = mVerifyPres.getString(LibInfo, "");
		return result;
	}

	public void putRobotMd5(String md5) {
		SharedPreferences.Editor editor = mVerifyPres.edit();
		editor.putString(LibRobotMd5, md5);
		editor.commit();
	}

	public String getRobotMd5() {
		String result = "";
		result = mVerifyPres.getString(LibRobotMd5, "");
		return result;
	}

	public void putRobotInfo(String info) {
		SharedPreferences.Editor editor = mVerifyPres.edit();
		editor.putString(LibRobotInfo, info);
		editor.commit();
	}

	public String getRobotInfo() {
		String result = "";
		result = mVerifyPres.getString(LibRobotInfo, "");
		return result;
	}

	public void putLibSiteMd5(String site, String md5) {
		SharedPreferences.Editor editor = mVerifyPres.edit();
		// A null site is concatenated as the text "null", giving the key "LibSiteMd5_null".
		editor.putString(LibSiteMd5 + site, md5);
		editor.commit();
	}

	public String getLibSiteMd5(String site) {
		String result = "";
		result = mVerifyPres.getString(LibSiteMd5 + site, "");
		return result;
	}

	public void putLibSiteInfo(String site, String info) {
		SharedPreferences.Editor editor = mVerifyPres.edit();
		editor.putString(LibSiteInfo + site, info);
		editor.commit();
	}

	public String getLibSiteInfo(String site) {
		String result = "";
		result = mVerifyPres.getString(LibSiteInfo + site, "");
		return result;
	}
}
