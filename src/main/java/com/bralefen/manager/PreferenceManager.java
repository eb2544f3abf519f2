/*
 * Wraps one preference file, guarded by process, behind static typed getters and setters, and also
 * hands out JSON strings and fixed flags written out in the code. Every storage accessor first
 * calls getDefaultSharedPreferences, which yields null unless the process name equals the package
 * name, and each accessor turns that null into its default value or into a write that does
 * nothing. Ints and longs are written as decimal strings and read back string-first, with a
 * fallback to the native type, so values saved either way can be read. Every write ends in commit,
 * so each setter finishes its disk write before returning. The JSON methods never touch storage,
 * and isLimitAuthor consults only the in-memory hotroom_values map.
 */
package com.bralefen.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.bralefen.base.BaseApplication;
import com.bralefen.env.AppEnv;

import java.util.HashMap;
import java.util.Map;

/**
 * 偏好设置保存类
 */
public class PreferenceManager {

	/**
	 * A static final boolean, so any check of it is a compile-time constant; it is set to false
	 * here and no method in this class reads it.
	 */
	public static final boolean DEBUG = false;
	/**
	 * Key string meant for the generic accessors below; this class never passes it to any of them
	 * itself, so its value type is whatever callers choose to store under it.
	 */
	public static final String BING_CHAT_LONG_CLICK_CHANGE_BG = "bing_chat_long_click_change_bg";
	/**
	 * Key read by getLiveGiftCaptureSwitchState through getInt, so the value lives as a decimal
	 * string written by setInt, or as a native int, and an absent key counts as on.
	 */
	public static final String SETTING_GIFT_CAPTURE_SWITCH = "setting_gift_capture_save_album_switch";// 设置礼物截屏保存相册开关

	/**
	 * Returns the preference store only when AppEnv's package name equals
	 * BaseApplication.processName; in any other process it returns null, and every accessor below
	 * treats that null as storage being unavailable. Nothing is cached, so the process check and
	 * the store lookup run again on each accessor call. Every caller in this class passes
	 * BaseApplication.getContext() as the context.
	 */
	private static SharedPreferences getDefaultSharedPreferences(Context context) {
		// Stays null unless the process check below passes, which is what makes the null return
		// possible.
		SharedPreferences mSharedPreferences = null;

		// TextUtils.equals accepts nulls: two nulls compare equal and a single null compares
		// unequal, so a null processName alone never throws here and only changes which branch is
		// taken.
		if (TextUtils.equals(AppEnv.getPackageName(), BaseApplication.processName)) {
			// SDK_INT greater than 11 means API level 12 and up; API 11 itself, which the trailing
			// note names, falls into the else branch.
			if (Build.VERSION.SDK_INT > 11) { // Build.VERSION_CODES.HONEYCOMB
				// The name packageName + "_preferences" is the same file the framework's
				// default-preferences helper opens, so both branches point at one file and data
				// written under either is visible to the other. The mode is passed as the raw int
				// 4, and this branch uses the context argument.
				mSharedPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", 4);
			} else {
				// Older releases take the framework's default store, built from
				// BaseApplication.getContext() instead of the context argument, which this branch
				// never reads.
				mSharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext());
			}
		}

		// A null result here tells each caller to return its default or skip the write; no
		// exception signals the unavailable case.
		return mSharedPreferences;
	}

	/**
	 * Reads an int that may have been stored as a decimal string, as setInt writes it, or as a
	 * native int. Example: stored "42" parses to 42; a native int 42 makes getString throw, and
	 * the catch then reads 42 through getInt; a missing key, or a null store, returns defaultvalue
	 * unchanged.
	 */
	public static int getInt(String key, int defaultvalue) {
		// Fetched fresh on every call; null when called outside the main-named process, which
		// skips straight to the final return.
		SharedPreferences mSharedPreferences = getDefaultSharedPreferences(BaseApplication.getContext());
		if (mSharedPreferences != null) {
			try {
				// A null default separates a missing key from a stored empty string; an empty
				// string is not null, so it reaches Integer.valueOf and throws
				// NumberFormatException.
				String value = mSharedPreferences.getString(key, null);
				// Integer.valueOf accepts signed decimal text only; out-of-range text such as
				// "3000000000" throws NumberFormatException and lands in the catch below. The
				// Integer result is unboxed to int on return.
				return (value == null) ? defaultvalue : Integer.valueOf(value);
			} catch (Exception e) {
				// One catch covers both a type mismatch from getString and a parse failure. For a
				// stored string like "abc", the getInt read on the same key also fails because the
				// stored value is a string; that second exception is swallowed and defaultvalue
				// comes back unchanged.
				try {
					// Reassigns the parameter so the shared return below yields either the native
					// int or, if this read also fails, the caller's original default.
					defaultvalue = mSharedPreferences.getInt(key, defaultvalue);
				} catch (Exception e2) {
				}
			}
		}
		// Reached on a null store, after any caught failure, or after the native-int fallback
		// succeeds.
		return defaultvalue;
	}

	/**
	 * Same string-first scheme as getInt, applied to longs, but a parse failure is handled by its
	 * own inner catch that logs and returns the default. Only a failure of getString itself, such
	 * as a value stored natively with putLong, reaches the outer fallback. Example: stored
	 * "9000000000" returns 9000000000, which getInt would reject as out of range.
	 */
	public static long getLong(String key, long defaultValue) {
		SharedPreferences mSharedPreferences = getDefaultSharedPreferences(BaseApplication.getContext());
		if (mSharedPreferences != null) {
			try {
				// The null default marks a missing key, which returns defaultValue without any
				// parse attempt.
				String value = mSharedPreferences.getString(key, null);
				if (value == null) {
					return defaultValue;
				}
				try {
					// Long.valueOf parses signed decimal over the full 64-bit range; the Long
					// result is unboxed on return.
					return Long.valueOf(value);
				} catch (NumberFormatException e) {
					// Malformed text such as "12a" prints the stack trace and returns the default;
					// the native getLong read is not attempted in this case.
					e.printStackTrace();
					return defaultValue;
				}
			} catch (Exception e) {
				// Reached when the stored value is not a string, e.g. a native long written by
				// putLong. This read has no try of its own, unlike the matching step in getInt, so
				// an exception thrown here propagates to the caller.
				defaultValue = mSharedPreferences.getLong(key, defaultValue);
			}
		}
		// Covers a null store and the native-long fallback path.
		return defaultValue;
	}

	/**
	 * Writes the value as decimal text so getLong's string-first read parses it back; e.g. -5 is
	 * stored as "-5". A null store makes the call a silent no-op.
	 */
	public static void setLong(String key, long value) {
		SharedPreferences mSharedPreferences = getDefaultSharedPreferences(BaseApplication.getContext());
		if (mSharedPreferences != null) {
			// Each call opens its own editor, so separate setter calls are committed as separate
			// writes, never batched together.
			SharedPreferences.Editor mEditor = mSharedPreferences.edit();
			try {
				// String.valueOf(long) produces plain decimal with a leading minus for negatives,
				// exactly the form Long.valueOf accepts on the read side.
				mEditor.putString(key, String.valueOf(value));
			} catch (Exception e) {
				// The native putLong runs only if putString throws; a value stored that way is
				// read back by getLong through its outer catch, not by its string path.
				mEditor.putLong(key, value);
			}
			// commit writes synchronously on the calling thread and returns a success flag, which
			// is discarded here, so a failed write goes unreported.
			mEditor.commit();
		}
	}

	/**
	 * Mirrors setLong for ints. Because the stored form is a decimal string, the same key can also
	 * be read by getLong: setInt("k", 42) stores "42", and getLong("k", 0) returns 42. In the
	 * other direction, a setLong value is readable by getInt only while it fits the int range.
	 */
	public static void setInt(String key, int value) {
		SharedPreferences mSharedPreferences = getDefaultSharedPreferences(BaseApplication.getContext());
		if (mSharedPreferences != null) {
			SharedPreferences.Editor mEditor = mSharedPreferences.edit();
			try {
				// e.g. 1 becomes "1", which getLiveGiftCaptureSwitchState then reads back as on.
				mEditor.putString(key, String.valueOf(value));
			} catch (Exception e) {
				// Native putInt is used only when putString throws; getInt reaches such a value
				// through its catch.
				mEditor.putInt(key, value);
			}
			// Synchronous write; the returned success flag is ignored, as in the other setters.
			mEditor.commit();
		}
	}

	/**
	 * Booleans are stored and read natively, with no string path: unlike getInt there is no try,
	 * so a key written by setString or setInt holds a string, which getBoolean does not convert.
	 */
	public static boolean getBoolean(String key, boolean defaultvalue) {
		SharedPreferences mSharedPreferences = getDefaultSharedPreferences(BaseApplication.getContext());
		// Both a null store and a missing key yield defaultvalue, so callers cannot tell the two
		// apart.
		return mSharedPreferences != null ? mSharedPreferences.getBoolean(key, defaultvalue) : defaultvalue;
	}

	/**
	 * Writes a native boolean, the only form getBoolean reads; a null store makes this a no-op.
	 */
	public static void setBoolean(String key, boolean value) {
		SharedPreferences mSharedPreferences = getDefaultSharedPreferences(BaseApplication.getContext());
		if (mSharedPreferences != null) {
			SharedPreferences.Editor mEditor = mSharedPreferences.edit();
			mEditor.putBoolean(key, value);
			// Synchronous write with its result ignored, matching the other setters.
			mEditor.commit();
		}
	}

	/**
	 * Returns an empty string when storage is unavailable and when the key is missing, so callers
	 * cannot tell either case from a stored "".
	 */
	public static String getString(String key) {
		SharedPreferences mSharedPreferences = getDefaultSharedPreferences(BaseApplication.getContext());
		// The fixed "" default means this overload never returns null from the missing-key path.
		return mSharedPreferences == null ? "" : mSharedPreferences.getString(key, "");
	}

	/**
	 * Unlike the one-argument form, the caller's default, which may itself be null, is returned
	 * for both an unavailable store and a missing key.
	 */
	public static String getString(String key, String defalutValue) {
		SharedPreferences mSharedPreferences = getDefaultSharedPreferences(BaseApplication.getContext());
		return mSharedPreferences != null ? mSharedPreferences.getString(key, defalutValue) : defalutValue;
	}

	/**
	 * Stores raw text. Since getInt and getLong read strings first, a numeric string written here
	 * is readable by them too: setString("k", "7") lets getInt("k", 0) return 7. With the
	 * framework's store, a null value is treated like removing the key.
	 */
	public static void setString(String key, String value) {
		SharedPreferences mSharedPreferences = getDefaultSharedPreferences(BaseApplication.getContext());
		if (mSharedPreferences != null) {
			SharedPreferences.Editor mEditor = mSharedPreferences.edit();
			mEditor.putString(key, value);
			mEditor.commit();
		}
	}

	/**
	 * Removes one key so later reads return each getter's default; removing a key that is absent
	 * changes nothing. A null store makes the call a no-op.
	 */
	public static void clearItem(String key) {
		SharedPreferences mSharedPreferences = getDefaultSharedPreferences(BaseApplication.getContext());
		if (mSharedPreferences != null) {
			SharedPreferences.Editor mEditor = mSharedPreferences.edit();
			mEditor.remove(key);
			mEditor.commit();
		}
	}
	
	/**
	 * 是否开启礼物截屏保存相册开关
	 *
	 * @return
     */
	public static boolean getLiveGiftCaptureSwitchState() {
		// Default 1 makes both a missing key and unavailable storage count as on. A stored 1 is on
		// and any other number is off, but unparsable text such as "x" also reads as on, because
		// getInt falls back to the default 1 for it.
		return getInt(SETTING_GIFT_CAPTURE_SWITCH, 1) == 1;
	}
	
	public static int getGoldBorderMinBadgeLevelNum(){
	    // Fixed threshold of 8, returned without any storage lookup, so it cannot be changed
	    // through the setters in this class.
	    return 8;
	}
	
	/**
	 * 换脸参数 
	 * @return
	 */
	public static String getChangeFaceuData() {
        // Returns a literal JSON envelope with error 0, msg "ok" and a data array. Each entry
        // carries id, ismusic, islocal, filename, title, img, url and type; in every entry
        // filename equals id, ismusic is 0, islocal is 1 and type is 1. Every piece is a literal,
        // so Java treats the concatenation as one constant string and each call returns the same
        // text without building it.
        return "{\n" +
                "    \"error\": 0,\n" +
                "    \"msg\": \"ok\",\n" +
                "    \"data\": [\n" +
                "        {\n" +
                "            \"id\": \"30001_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"30001_1\",\n" +
                "            \"title\": \"害羞\",\n" +
                "            \"img\": \"http://p6.imgcdn.example/t01389d22d345ec871e.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMDAwMV8xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"30002_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"30002_1\",\n" +
                "            \"title\": \"眼镜\",\n" +
                "            \"img\": \"http://p4.imgcdn.example/t01133bc8296318abc9.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMDAwMl8xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"30009_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"30009_1\",\n" +
                "            \"title\": \"印第安\",\n" +
                "            \"img\": \"http://p5.imgcdn.example/t01bf1a4a1bbeef35f4.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMDAwOV8xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"30014_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"30014_1\",\n" +
                "            \"title\": \"猫耳朵\",\n" +
                "            \"img\": \"http://p7.imgcdn.example/t01c47153786f481fa7.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMDAxNF8xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"31001_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"31001_1\",\n" +
                "            \"title\": \"包-31001_1\",\n" +
                "            \"img\": \"http://p5.imgcdn.example/t013dfc83a105540055.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAwMV8xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"31002_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"31002_1\",\n" +
                "            \"title\": \"包-31002_1\",\n" +
                "            \"img\": \"http://p0.imgcdn.example/t01b8da882cd3afa252.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAwMl8xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"31003_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"31003_1\",\n" +
                "            \"title\": \"包-31003_1\",\n" +
                "            \"img\": \"http://p5.imgcdn.example/t01452ef4b169c0b2a7.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAwM18xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"31004_2\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"31004_2\",\n" +
                "            \"title\": \"兔子耳朵\",\n" +
                "            \"img\": \"http://p1.imgcdn.example/t01ab9e0e3f5a5652dd.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAwNF8yLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"31005_2\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"31005_2\",\n" +
                "            \"title\": \"熊本\",\n" +
                "            \"img\": \"http://p5.imgcdn.example/t0183e13b9ecad465f8.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAwNV8yLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"31006_2\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"31006_2\",\n" +
                "            \"title\": \"小鸭子\",\n" +
                "            \"img\": \"http://p7.imgcdn.example/t01ed7aee96d0cd5bf0.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAwNl8yLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"31007_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"31007_1\",\n" +
                "            \"title\": \"包-31007_1\",\n" +
                "            \"img\": \"http://p1.imgcdn.example/t013dc527e2f061b32c.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAwN18xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"31008_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"31008_1\",\n" +
                "            \"title\": \"帽子\",\n" +
                "            \"img\": \"http://p9.imgcdn.example/t0170b9ffa26bfe6745.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAwOF8xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"31009_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"31009_1\",\n" +
                "            \"title\": \"包-31009_1\",\n" +
                "            \"img\": \"http://p1.imgcdn.example/t01d8c67d0ebaac7701.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAwOV8xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"31010_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"31010_1\",\n" +
                "            \"title\": \"豹纹发卡\",\n" +
                "            \"img\": \"http://p5.imgcdn.example/t01ae5bd26acb0496d2.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAxMF8xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"31011_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"31011_1\",\n" +
                "            \"title\": \"兔子熊\",\n" +
                "            \"img\": \"http://p1.imgcdn.example/t01c55282cad8421689.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAxMV8xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"31012_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"31012_1\",\n" +
                "            \"title\": \"包-31012_1\",\n" +
                "            \"img\": \"http://p0.imgcdn.example/t01d133b2dfbd029216.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAxMl8xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"31013_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"31013_1\",\n" +
                "            \"title\": \"史莱克\",\n" +
                "            \"img\": \"http://p0.imgcdn.example/t0179d72f45e5dd9dd7.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAxM18xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"31014_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"31014_1\",\n" +
                "            \"title\": \"包-31014_1\",\n" +
                "            \"img\": \"http://p2.imgcdn.example/t01cbcfd27d37cd3071.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAxNF8xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"31015_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"31015_1\",\n" +
                "            \"title\": \"印第安\",\n" +
                "            \"img\": \"http://p8.imgcdn.example/t01a239d929a74f4adf.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAxNV8xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"31016_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"31016_1\",\n" +
                "            \"title\": \"护士帽\",\n" +
                "            \"img\": \"http://p4.imgcdn.example/t01eced6c230057d3ed.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAxNl8xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"31017_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"31017_1\",\n" +
                "            \"title\": \"包-31017_1\",\n" +
                "            \"img\": \"http://p2.imgcdn.example/t0124f0a09dfde6a08b.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAxN18xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"31018_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"31018_1\",\n" +
                "            \"title\": \"包-31018_1\",\n" +
                "            \"img\": \"http://p9.imgcdn.example/t01a79a1128b85164aa.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAxOF8xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"31019_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"31019_1\",\n" +
                "            \"title\": \"包-31019_1\",\n" +
                "            \"img\": \"http://p6.imgcdn.example/t0150df8fb8ab3c0e8b.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAxOV8xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"31024_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"31024_1\",\n" +
                "            \"title\": \"屁桃\",\n" +
                "            \"img\": \"http://p3.imgcdn.example/t0140b4afbf2aae2df7.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAyNF8xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"31032_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"31032_1\",\n" +
                "            \"title\": \"包-31032_1\",\n" +
                "            \"img\": \"http://p6.imgcdn.example/t01190c1dfcc78f0525.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAzMl8xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"31034_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"31034_1\",\n" +
                "            \"title\": \"包-31034_1\",\n" +
                "            \"img\": \"http://p6.imgcdn.example/t01fbfc5cc4806c5f71.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAzNF8xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"31035_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"31035_1\",\n" +
                "            \"title\": \"树叶\",\n" +
                "            \"img\": \"http://p8.imgcdn.example/t01a804beecd433bbef.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAzNV8xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"31036_2\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"31036_2\",\n" +
                "            \"title\": \"包-31036_2\",\n" +
                "            \"img\": \"http://p0.imgcdn.example/t01a3463fd36ed531ef.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAzNl8yLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"31037_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"31037_1\",\n" +
                "            \"title\": \"米妮\",\n" +
                "            \"img\": \"http://p6.imgcdn.example/t0127c2a69c3b63e625.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAzN18xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"31038_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"31038_1\",\n" +
                "            \"title\": \"包-31038_1\",\n" +
                "            \"img\": \"http://p0.imgcdn.example/t0115c509a06c3b8919.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAzOF8xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"60058_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"60058_1\",\n" +
                "            \"title\": \"包-60058_1\",\n" +
                "            \"img\": \"http://p2.imgcdn.example/t01a92589658cba69f1.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS82MDA1OF8xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"60059_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"60059_1\",\n" +
                "            \"title\": \"包-60059_1\",\n" +
                "            \"img\": \"http://p2.imgcdn.example/t01ac031620dd952945.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS82MDA1OV8xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"60060_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"60060_1\",\n" +
                "            \"title\": \"包-60060_1\",\n" +
                "            \"img\": \"http://p4.imgcdn.example/t0165c0f6b813a51503.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS82MDA2MF8xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"60061_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"60061_1\",\n" +
                "            \"title\": \"包-60061_1\",\n" +
                "            \"img\": \"http://p8.imgcdn.example/t018f6d8149a1e64285.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS82MDA2MV8xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"60062_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"60062_1\",\n" +
                "            \"title\": \"包-60062_1\",\n" +
                "            \"img\": \"http://p0.imgcdn.example/t019ed1c0e9e7c1a062.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS82MDA2Ml8xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"60063_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"60063_1\",\n" +
                "            \"title\": \"包-60063_1\",\n" +
                "            \"img\": \"http://p9.imgcdn.example/t014a93b3de8518bb76.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS82MDA2M18xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"60066_3\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"60066_3\",\n" +
                "            \"title\": \"包-60066_3\",\n" +
                "            \"img\": \"http://p9.imgcdn.example/t0177d7f722831975b5.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS82MDA2Nl8zLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"60067_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"60067_1\",\n" +
                "            \"title\": \"包-60067_1\",\n" +
                "            \"img\": \"http://p6.imgcdn.example/t0135cf5a1c73113c5a.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS82MDA2N18xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"60068_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"60068_1\",\n" +
                "            \"title\": \"包-60068_1\",\n" +
                "            \"img\": \"http://p1.imgcdn.example/t0132b467ad8b392fe8.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS82MDA2OF8xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"60069_2\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"60069_2\",\n" +
                "            \"title\": \"包-60069_2\",\n" +
                "            \"img\": \"http://p4.imgcdn.example/t0160832852de49082a.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS82MDA2OV8yLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"60070_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"60070_1\",\n" +
                "            \"title\": \"包-60070_1\",\n" +
                "            \"img\": \"http://p4.imgcdn.example/t0142abd90b94a8b469.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS82MDA3MF8xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"60071_3\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"60071_3\",\n" +
                "            \"title\": \"包-60071_3\",\n" +
                "            \"img\": \"http://p3.imgcdn.example/t015df5de72416e730f.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS82MDA3MV8zLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"60072_2\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"60072_2\",\n" +
                "            \"title\": \"包-60072_2\",\n" +
                "            \"img\": \"http://p4.imgcdn.example/t01316f7c852fd2b60c.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS82MDA3Ml8yLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"60073_2\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"60073_2\",\n" +
                "            \"title\": \"包-60073_2\",\n" +
                "            \"img\": \"http://p5.imgcdn.example/t018262c090bad6eddf.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS82MDA3M18yLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"80001_1\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"80001_1\",\n" +
                "            \"title\": \"宋仲基\",\n" +
                "            \"img\": \"http://p8.imgcdn.example/t0170b9ffa26bfe6745.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS84MDAwMV8xLnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"90014_5\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"90014_5\",\n" +
                "            \"title\": \"包-90014_5\",\n" +
                "            \"img\": \"http://p6.imgcdn.example/t01e5251cdbeeb675c7.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS85MDAxNF81LnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        },\n" +
                "        {\n" +
                "            \"id\": \"90017_4\",\n" +
                "            \"ismusic\": 0,\n" +
                "            \"islocal\": 1,\n" +
                "            \"filename\": \"90017_4\",\n" +
                "            \"title\": \"包-90017_4\",\n" +
                "            \"img\": \"http://p5.imgcdn.example/t0155d9940473887b7a.png\",\n" +
                "            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS85MDAxN180LnppcA%3D%3D\",\n" +
                "            \"type\": 1\n" +
                "        }\n" +
                "    ]\n" +
                "}";
    }
	
	/**
	 * Returns a literal JSON array with no error/msg envelope, unlike the face and gift data, of
	 * objects holding video_id, name, imgUrl and zipUrl. In each entry the zip file name is the
	 * video_id plus ".zip", e.g. 120006_2 gives 120006_2.zip. Image names use only the number
	 * before the underscore, or a separate name, so they cannot be derived the same way.
	 */
	public static String getYearVideos() {
        // Leading spaces before some opening braces vary, which a JSON parser ignores; readers
        // receive the entries in this written order, which is not sorted by id.
        return "[\n" +
                "  {\n" +
                "    \"video_id\": \"120006_2\",\n" +
                "    \"name\": \"飞天小鸡\",\n" +
                "    \"imgUrl\": \"http://static.livecdn.example/live/gifteffect/120006.png\",\n" +
                "    \"zipUrl\": \"http://static.livecdn.example/live/gifteffect/120006_2.zip\"\n" +
                "  },\n" +
                "{\n" +
                "    \"video_id\": \"120008_1\",\n" +
                "    \"name\": \"鸡爪\",\n" +
                "    \"imgUrl\": \"http://static.livecdn.example/live/gifteffect/180-2.png\",\n" +
                "    \"zipUrl\": \"http://static.livecdn.example/live/gifteffect/120008_1.zip\"\n" +
                "  },\n" +
                " {\n" +
                "    \"video_id\": \"120007_2\",\n" +
                "    \"name\": \"鸡年大吉\",\n" +
                "    \"imgUrl\": \"http://static.livecdn.example/live/gifteffect/120007.png\",\n" +
                "    \"zipUrl\": \"http://static.livecdn.example/live/gifteffect/120007_2.zip\"\n" +
                "  },\n" +
                "{\n" +
                "    \"video_id\": \"120009_1\",\n" +
                "    \"name\": \"四财神\",\n" +
                "    \"imgUrl\": \"http://static.livecdn.example/live/gifteffect/180-1.png\",\n" +
                "    \"zipUrl\": \"http://static.livecdn.example/live/gifteffect/120009_1.zip\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"video_id\": \"120005_2\",\n" +
                "    \"name\": \"恭贺新年\",\n" +
                "    \"imgUrl\": \"http://static.livecdn.example/live/gifteffect/120005.png\",\n" +
                "    \"zipUrl\": \"http://static.livecdn.example/live/gifteffect/120005_2.zip\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"video_id\": \"120002_3\",\n" +
                "    \"name\": \"浪漫樱花\",\n" +
                "    \"imgUrl\": \"http://static.livecdn.example/live/gifteffect/120002.png\",\n" +
                "    \"zipUrl\": \"http://static.livecdn.example/live/gifteffect/120002_3.zip\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"video_id\": \"120001_4\",\n" +
                "    \"name\": \"新年好\",\n" +
                "    \"imgUrl\": \"http://static.livecdn.example/live/gifteffect/120001.png\",\n" +
                "    \"zipUrl\": \"http://static.livecdn.example/live/gifteffect/120001_4.zip\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"video_id\": \"120003_4\",\n" +
                "    \"name\": \"舞狮对联\",\n" +
                "    \"imgUrl\": \"http://static.livecdn.example/live/gifteffect/120003.png\",\n" +
                "    \"zipUrl\": \"http://static.livecdn.example/live/gifteffect/120003_4.zip\"\n" +
                "  }\n" +
                "]";
    }
	   /**
	    * Returns a constant true on every call; no stored preference is consulted, so the setters
	    * cannot turn it off.
	    */
	   public static boolean isOpenFanBingBingSwitch() {
	        return true;
	    }
	   /**
	    * Public, mutable and static, starting as null, so any reader must handle null before use,
	    * and any code may replace the map.
	    */
	   public static Map<String, String> uerComingTextMap=null;
	   /**
	    * Maps room IDs to flags read by isLimitAuthor, where 1 means limited and 0 means not. It
	    * starts empty and is a plain HashMap with package access, so concurrent readers and
	    * writers get no synchronization.
	    */
	   static Map<String, Integer> hotroom_values = new HashMap<String, Integer>();
	   	   /**
		 * 当前是否限制主播
		 * @return
		 */
		public static boolean isLimitAuthor(String authorID, String roomId) {
			// The result depends only on roomId. A null or empty roomId skips the lookup entirely
			// and yields false.
			if (!TextUtils.isEmpty(roomId)) {
				// HashMap.get returns null for an unknown room, and the null check below turns
				// that into false.
				Integer roomHotValue = hotroom_values.get(roomId);
				if (roomHotValue != null) {
					// Compares the unboxed Integer; only the value 1 gives true. Example: an entry
					// of 2 passes neither branch and falls through to the final false, the same
					// result as 0 or a missing entry.
					if (roomHotValue == 1) {
						return true;
					} else if (roomHotValue == 0) {
						return false;
					}
				}
			}
			// Shared false for empty rooms, unknown rooms and any flag other than 1.
			return false;
		}
		
	   /**
	    * 小视频换脸特效本地数据
	    * @return
	    */
	    public static String getSvFaceUJsonConfig(){
	    	// Returns a literal JSON object with two arrays, faceuList and giftList, whose items
	    	// hold sv_id and sv_bg as quoted strings, so a reader wanting numbers must convert
	    	// them. Every sv_bg is "0", "1" or "2". Several faceuList sv_id values, such as 60058
	    	// and 60071, match the number before the underscore of ids in getChangeFaceuData.
	    	return  "{\n" +
	    			"  \"faceuList\": [\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"60109\",\n" +
	    			"      \"sv_bg\": \"1\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"60106\",\n" +
	    			"      \"sv_bg\": \"0\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"60103\",\n" +
	    			"      \"sv_bg\": \"2\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"60071\",\n" +
	    			"      \"sv_bg\": \"1\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"60061\",\n" +
	    			"      \"sv_bg\": \"0\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"60073\",\n" +
	    			"      \"sv_bg\": \"1\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"60105\",\n" +
	    			"      \"sv_bg\": \"0\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"60072\",\n" +
	    			"      \"sv_bg\": \"1\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"60067\",\n" +
	    			"      \"sv_bg\": \"2\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"60104\",\n" +
	    			"      \"sv_bg\": \"1\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"60059\",\n" +
	    			"      \"sv_bg\": \"0\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"60060\",\n" +
	    			"      \"sv_bg\": \"1\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"60058\",\n" +
	    			"      \"sv_bg\": \"2\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"60063\",\n" +
	    			"      \"sv_bg\": \"1\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"60062\",\n" +
	    			"      \"sv_bg\": \"0\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"60068\",\n" +
	    			"      \"sv_bg\": \"2\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"60069\",\n" +
	    			"      \"sv_bg\": \"1\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"60070\",\n" +
	    			"      \"sv_bg\": \"0\"\n" +
	    			"    }\n" +
	    			"  ],\n" +
	    			"  \"giftList\": [\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"1069\",\n" +
	    			"      \"sv_bg\": \"2\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"1467\",\n" +
	    			"      \"sv_bg\": \"0\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"349\",\n" +
	    			"      \"sv_bg\": \"1\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"1367\",\n" +
	    			"      \"sv_bg\": \"2\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"337\",\n" +
	    			"      \"sv_bg\": \"1\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"1493\",\n" +
	    			"      \"sv_bg\": \"0\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"1438\",\n" +
	    			"      \"sv_bg\": \"2\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"1398\",\n" +
	    			"      \"sv_bg\": \"1\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"1445\",\n" +
	    			"      \"sv_bg\": \"2\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"1478\",\n" +
	    			"      \"sv_bg\": \"0\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"1372\",\n" +
	    			"      \"sv_bg\": \"2\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"1076\",\n" +
	    			"      \"sv_bg\": \"1\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"1408\",\n" +
	    			"      \"sv_bg\": \"0\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"262\",\n" +
	    			"      \"sv_bg\": \"2\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"1388\",\n" +
	    			"      \"sv_bg\": \"1\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"1391\",\n" +
	    			"      \"sv_bg\": \"0\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"1377\",\n" +
	    			"      \"sv_bg\": \"1\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"1434\",\n" +
	    			"      \"sv_bg\": \"2\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"1059\",\n" +
	    			"      \"sv_bg\": \"0\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"1486\",\n" +
	    			"      \"sv_bg\": \"1\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"1407\",\n" +
	    			"      \"sv_bg\": \"2\"\n" +
	    			"    },\n" +
	    			"    {\n" +
	    			"      \"sv_id\": \"1046\",\n" +
	    			"      \"sv_bg\": \"0\"\n" +
	    			"    }\n" +
	    			"  ]\n" +
	    			"}";
	    	
	    }
	    
	    /**
	     * 换礼物本地兜底数据
	     * @return
	     */
	    public static String getChangeGiftData(){
	    	// Uses the same error/msg/data envelope and entry fields as getChangeFaceuData, but
	    	// both entries set ismusic to 1. Their ids, 120006_2 and 120007_2, also appear as
	    	// video_id values in getYearVideos, and in each entry filename again equals id.
	    	return "{\n" +
	    			"    \"error\": 0,\n" +
	    			"    \"msg\": \"ok\",\n" +
	    			"    \"data\": [\n" +
	    			"        {\n" +
	    			"            \"id\": \"120006_2\",\n" +
	    			"            \"ismusic\": 1,\n" +
	    			"            \"islocal\": 1,\n" +
	    			"            \"filename\": \"120006_2\",\n" +
	    			"            \"title\": \"包-120006_2\",\n" +
	    			"            \"img\": \"http://p9.imgcdn.example/t010065a1ecf2ca7d86.png\",\n" +
	    			"            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNi8xMjAwMDZfMi56aXA%3D\",\n" +
	    			"            \"type\": 1\n" +
	    			"        },\n" +
	    			"        {\n" +
	    			"            \"id\": \"120007_2\",\n" +
	    			"            \"ismusic\": 1,\n" +
	    			"            \"islocal\": 1,\n" +
	    			"            \"filename\": \"120007_2\",\n" +
	    			"            \"title\": \"包-120007_2\",\n" +
	    			"            \"img\": \"http://p9.imgcdn.example/t0161c9f8113414d88c.png\",\n" +
	    			"            \"url\": \"http://tf.mediacdn.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNi8xMjAwMDdfMi56aXA%3D\",\n" +
	    			"            \"type\": 1\n" +
	    			"        }\n" +
	    			"    ]\n" +
	    			"}";
	    	
	    }
}
