/*
 * Wraps the app's default SharedPreferences file in static typed getters and setters, plus helpers
 * that keep decimal timestamps in small files. Every preference call first resolves the store
 * through getDefaultSharedPreferences, which returns null outside the main process, so in other
 * processes reads give back the caller's default and writes do nothing. Int, long and float values
 * are written as strings and parsed on read, with a fallback to the native typed getter for keys
 * holding a real number. Timestamps are written as text to private files with a .timestamp suffix
 * and read from those files or from bundled assets.
 */
package com.bralefen.usersdk.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bralefen.base.BaseApplication;
import com.bralefen.usersdk.env.AppEnv;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PreferenceManager {
	public static final String MUSIC_AUDIO_EFFECT = "music_audio_effect";
	public static final String MUSIC_VOICE_VOLUME_SET = "music_voice_volume_set";
	public static final String MUSIC_VOLUME_SET = "music_volume_set";
	public static final String LOCAL_CITY_NAME = "local_city_name";
	public static final String MUSIC_TIPS = "music_tips";
	public static final String MUSIC_VOICE_CHANGE_SET = "music_voice_change_set";
	public static final String LIVE_RECORD_VIDEO_TIPS_SHOW = "live_record_video_tips_show";
	public static final String LIVE_RECORD_VIDEO_START_SHOW = "live_record_video_start_show";
	public static final String LIVEFRAGMENT_MUSIC_FLYING_SHOW = "livefragment_music_flying_show";
	public static final String OPEN_LOCATION_TIPS_SHOW = "open_location_tips_show";
	public static final String CLOSE_LOCATION_TIPS_SHOW = "close_location_tips_show";
	public static final String KEY_ME_TAG_GUIDE_BG = "key_me_tag_guide_bg";
	public static final String BING_CHAT_LONG_CLICK_CHANGE_BG="bing_chat_long_click_change_bg";
	public static final String FANBINGBING_STYLE_SETTING_DIALOG="fanbingbing_style_setting_dialog";
	public static final String KEY_LOCAL_VIDEO_RECORD_TIP_HOWTOUSE="key_local_video_record_tip_howtouse";
	public static final String KEY_REAL_NAME_VER_SKIP = "key_real_name_ver_skip";
	public static final String KEY_SETTING_AUTO_RECORD_MV = "key_setting_auto_record_mv";
	public static final String STR_TAGGING_RECOMMEND_RED = "str_tagging_recommend_red";
	public static final String HAS_MAP_TAB_TIPS_SHOW="has_map_tab_tips_show";
	/**
	 * These keys end with the app's version name, so a value stored under one version name is not
	 * found once the version name changes.
	 */
	public static final String KEY_ZIP_LOG_MODE = "key_zip_log_mode_" + AppEnv.getVersionName();
	public static final String KEY_ZIP_LOG_SWITCH = "key_zip_log_switch_" + AppEnv.getVersionName();
	public static final String KEY_WATCHES_TOAST_SWITCH = "key_watches_toast_switch" + AppEnv.getVersionName();
	public static final String KEY_LIVE_MONITOR_SWITCH = "key_live_monitor_switch" + AppEnv.getVersionName();
	public static final String KEY_WATCHES_MONITOR_SWITCH = "key_watches_monitor_switch" + AppEnv.getVersionName();
	public static final String KEY_VIDEO_COVER_CROP_TIP_SHOW_COUNT = "video_cover_crop_tip_show_count";
	public static final boolean DEBUG=false;

	/**
	 * Returns null unless the running process name equals the app's package name, which makes the
	 * main process the only one that reads or writes these preferences.
	 */
	private static SharedPreferences getDefaultSharedPreferences(
			Context context) {
		if(TextUtils.equals(AppEnv.getPackageName(),BaseApplication.processName)) {
			// Above API level 11 the file named after the package plus "_preferences" is opened
			// with MODE_MULTI_PROCESS, so Android reloads it from disk when another process has
			// changed it.
			if (Build.VERSION.SDK_INT > 11) {
				return context.getSharedPreferences(context.getPackageName()
						+ "_preferences", Context.MODE_MULTI_PROCESS);
			} else {
				return android.preference.PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext());
			}
		}else{
			return null;
		}
	}

	/**
	 * Reads the value as a string first, since setInt stores ints as strings, and falls back to
	 * the default when the key is missing, holds something else, or cannot be parsed.
	 */
	public static int getInt(String key, int defaultvalue) {
		SharedPreferences sp = getDefaultSharedPreferences(BaseApplication
				.getContext());
		if (sp != null) {
			String value = null;
			try {
				// getString throws ClassCastException when the key holds a non-string value such
				// as a native int, which sends control to the typed read below.
				value = sp.getString(key, null);
				if (value == null) {
					return defaultvalue;
				}
			} catch (Exception e) {
				// value was not stored as a string; read it as an int instead
				try {
					defaultvalue = sp.getInt(key, defaultvalue);
					return defaultvalue;
				} catch (Exception e1) {
					return defaultvalue;
				}
			}
			try {
				// For example a stored "42" gives 42, while "abc" throws NumberFormatException,
				// which is swallowed so the caller's default is returned.
				defaultvalue = Integer.valueOf(value);
			} catch (NumberFormatException e) {
			}
		}
		return defaultvalue;
	}

	/**
	 * Follows the same string-first rules as getInt: a stored "1.5" gives 1.5f, and a native float
	 * under the key is read through getFloat.
	 */
	public static float getFloat(String key, float defaultvalue) {
		SharedPreferences sp = getDefaultSharedPreferences(BaseApplication
				.getContext());
		if (sp != null) {
			String value = null;
			try {
				value = sp.getString(key, null);
				if (value == null) {
					return defaultvalue;
				}
			} catch (Exception e) {
				try {
					defaultvalue = sp.getFloat(key, defaultvalue);
					return defaultvalue;
				} catch (Exception e1) {
					return defaultvalue;
				}
			}
			try {
				defaultvalue = Float.valueOf(value);
			} catch (NumberFormatException e) {
			}
		}
		return defaultvalue;
	}

	/**
	 * Stores the float as its decimal text, for example 1.5f becomes "1.5", which getFloat parses
	 * back.
	 */
	public static void setFloat(String key, float value) {
		SharedPreferences sp = getDefaultSharedPreferences(BaseApplication
				.getContext());
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			try {
				editor.putString(key, String.valueOf(value));
			} catch (Exception e) {
				editor.putFloat(key, value);
			}
			// commit writes to disk before returning; its success flag is ignored.
			editor.commit();
		}
	}

	public static long getLong(String key, long defaultValue) {
		SharedPreferences sp = getDefaultSharedPreferences(BaseApplication
				.getContext());
		if (sp != null) {
			String value = null;
			try {
				value = sp.getString(key, null);
				if (value == null) {
					return defaultValue;
				}
			} catch (Exception e) {
				// A key stored as a native long is read here directly.
				return sp.getLong(key, defaultValue);
			}
			try {
				defaultValue = Long.valueOf(value);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return defaultValue;
	}

	/**
	 * Stores the long as decimal text, so getLong reads it through the string path.
	 */
	public static void setLong(String key, long value) {
		SharedPreferences sp = getDefaultSharedPreferences(BaseApplication
				.getContext());
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			try {
				editor.putString(key, String.valueOf(value));
			} catch (Exception e) {
				editor.putLong(key, value);
			}
			editor.commit();
		}
	}

	/**
	 * Stores the int as decimal text, matching the string-first read in getInt.
	 */
	public static void setInt(String key, int value) {
		SharedPreferences sp = getDefaultSharedPreferences(BaseApplication
				.getContext());
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			try {
				editor.putString(key, String.valueOf(value));
			} catch (Exception e) {
				editor.putInt(key, value);
			}
			editor.commit();
		}
	}

	/**
	 * Booleans are stored natively, so there is no string parsing path here.
	 */
	public static boolean getBoolean(String key, boolean defaultvalue) {
		SharedPreferences sp = getDefaultSharedPreferences(BaseApplication
				.getContext());
		if (sp != null) {
			return sp.getBoolean(key, defaultvalue);
		}
		return defaultvalue;
	}

	public static void setBoolean(String key, boolean value) {
		SharedPreferences sp = getDefaultSharedPreferences(BaseApplication
				.getContext());
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(key, value);
			editor.commit();
		}
	}

	/**
	 * A missing key, or a call outside the main process, yields the empty string.
	 */
	public static String getString(String key) {
		Log.i("LDY", "===getString:" + BaseApplication.getContext());
		SharedPreferences sp = getDefaultSharedPreferences(BaseApplication
				.getContext());
		if (sp != null) {
			return sp.getString(key, "");
		}
		return "";
	}

	public static String getString(String key, String defalutValue) {
		SharedPreferences sp = getDefaultSharedPreferences(BaseApplication
				.getContext());
		if (sp != null) {
			return sp.getString(key, defalutValue);
		}
		return defalutValue;
	}

	public static void setString(String key, String value) {
		SharedPreferences sp = getDefaultSharedPreferences(BaseApplication
				.getContext());
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}

	/**
	 * Removes the key entirely, so later reads return whatever default the caller passes.
	 */
	public static void clearItem(String key) {
		SharedPreferences sp = getDefaultSharedPreferences(BaseApplication
				.getContext());
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			editor.remove(key);
			editor.commit();
		}
	}

	/**
	 * Can return null outside the main process, so callers must check before use.
	 */
	public static final SharedPreferences getSharedPreferences() {
		return getDefaultSharedPreferences(BaseApplication.getContext());
	}
	private static final String TIMESTAMP_EXT = ".timestamp";

	public static void setFileTimestamp(String filename, long timeStamp) {
		FileOutputStream fileOut = null;
		DataOutputStream dataOut = null;
		try {
			// MODE_PRIVATE replaces any existing file, so only the latest timestamp is kept.
			fileOut = BaseApplication.getContext().openFileOutput(filename + TIMESTAMP_EXT, Context.MODE_PRIVATE);
			dataOut = new DataOutputStream(fileOut);
			// writeBytes keeps only the low byte of each char, which holds the ASCII digits and
			// minus sign exactly; for example 12345 becomes the five bytes "12345".
			dataOut.writeBytes(String.valueOf(timeStamp));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (dataOut != null) {
					dataOut.close();
				}
				if (fileOut != null) {
					fileOut.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns 0 when the file cannot be opened, such as before setFileTimestamp has ever run for
	 * this name.
	 */
	public static long getFileTimestamp(String filename) {
		FileInputStream fis = null;
		try {
			fis = BaseApplication.getContext().openFileInput(filename + TIMESTAMP_EXT);
		} catch (Exception e) {
		}
		return fis != null ? getTimestampFromStream(fis) : 0;
	}

	/**
	 * Reads the same text format from an asset bundled with the app, returning 0 when no such
	 * asset exists.
	 */
	public static long getBundleTimestamp(Context c, String filename) {
		InputStream fis = null;
		try {
			fis = c.getAssets().open(filename + TIMESTAMP_EXT);
		} catch (Exception e) {
		}
		return fis != null ? getTimestampFromStream(fis) : 0;
	}

	private static long getTimestampFromStream(InputStream fis) {
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(fis);
			// readLine stops at the first line break; an empty stream gives null, parseLong then
			// throws, and the method falls through to return 0.
			String line = dis.readLine();
			return Long.parseLong(line);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dis != null) {
					// Closing the DataInputStream also closes the wrapped stream, so the second
					// close has nothing left to release.
					dis.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
}
