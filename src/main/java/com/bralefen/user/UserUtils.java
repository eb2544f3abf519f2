/*
 * Reads and writes the current user's profile fields through PreferenceManager, each field under a
 * fixed key string. Number and boolean getters fall back to 0 or false when nothing is stored. A
 * few getters fall back further: the verified name uses the nickname and the verified description
 * uses the signature when the first value is empty. The youke uid is generated and stored the
 * first time it is requested while none is saved. Login state is derived only from whether a token
 * is stored. Every accessor is static, so the singleton holds no state of its own.
 */
package com.bralefen.user;

import android.text.TextUtils;

import com.bralefen.manager.PreferenceManager;
import com.bralefen.utils.Utils;

import java.util.zip.CRC32;

/**
 * 用户一些基本数据
 * 
 */
public class UserUtils {
	/**
	 * Created lazily by getInstance on its first call.
	 */
	private static UserUtils mUserUtils;
	public final static String USER_ID = "uid";
	public final static String USER_NICKNAME = "nickname";
	public final static String USER_TOKEN = "token";
	public final static String USER_EXP = "exp";
	public final static String USER_AVATAR = "avatar";
	public final static String USER_AVATAR_1 = "avatar_1";
	public final static String USER_SIGNTURE = "signature";
	public final static String USER_GENDER = "gender";
	public final static String USER_LOCATION = "location";
	public final static String USER_ASTRO = "astro";
	public final static String USER_TIMEZONE = "timezone";
	public final static String USER_NEW = "isnew";
	public final static String USER_LEVEL = "level";
	public final static String USER_YOUKE_UID = "youkeuid";
	public final static String USER_VERIFIED = "verified";
	public final static String USER_VERIFIEDTYPE = "verifiedtype";
	public final static String USER_REALNAME = "realname";
	public final static String USER_CREDENTIALS = "credentials";	//认证描述
	public final static String USER_OFFICIAL = "official";
	public final static String USER_TUHAO_MEDAL = "tuhao_medal";
	public final static String USER_VERIFIED_HIDEREALNAME = "hide_realname";
	public final static String USER_VERIFIED_HIDECREDENTIALS = "hide_credentials";

	/**
	 * Returns the shared instance.
	 * 
	 * @return UserUtils
	 */
    public synchronized static UserUtils getInstance() {
        // getInstance is synchronized on the class, so simultaneous first calls still create only
        // one instance.
        if (null == mUserUtils) {
        	mUserUtils = new UserUtils();
        }
		return mUserUtils;
	}
	
	private UserUtils() {}
	
	public static int getUserLevel() {
		return PreferenceManager.getInt(USER_LEVEL, 0);
	}
	
	public static int getUserTuHaoMedal() {
		return PreferenceManager.getInt(USER_TUHAO_MEDAL, 0);
	}
	
	public static long getUserExp(){
		return PreferenceManager.getLong(USER_EXP, 0);
	}
	
	public static void setUserExp(long exp) {
		PreferenceManager.setLong(USER_EXP, exp);
	}
	
	public static boolean getVerified() {
		return PreferenceManager.getBoolean(USER_VERIFIED, false);
	}
	
	public static int getVerifiedType() {
		return PreferenceManager.getInt(USER_VERIFIEDTYPE, 0);
	}
	
	public static String getUserNickname() {
		return PreferenceManager.getString(USER_NICKNAME);
	}
	
	public static String getUserSignture() {
		return PreferenceManager.getString(USER_SIGNTURE);
	}
	
	public static String getUserAvatar() {
		return PreferenceManager.getString(USER_AVATAR);
	}
	
	public static String getUserAvatarL() {
		return PreferenceManager.getString(USER_AVATAR_1);
	}
	
	public static String getUserVerifiedName() {
		String name = PreferenceManager.getString(USER_REALNAME);
		// TextUtils.isEmpty treats null and "" alike, so either one falls back to the nickname.
		if (TextUtils.isEmpty(name)) {
			name = PreferenceManager.getString(USER_NICKNAME);
		}
		return name;
	}
	
	public static String getUserVerifiedDes() {
		String des = PreferenceManager.getString(USER_CREDENTIALS);
		if (TextUtils.isEmpty(des)) {
			des = PreferenceManager.getString(USER_SIGNTURE);
		}
		return des;
	}
	
	public static boolean isOfficial() {
		return PreferenceManager.getBoolean(USER_OFFICIAL, false);
	}
	
	public static String getUserGender() {
		return PreferenceManager.getString(USER_GENDER);
	}
	
	public static String getUserLocation() {
		return PreferenceManager.getString(USER_LOCATION);
	}
	
	public static String getUserAstro() {
		return PreferenceManager.getString(USER_ASTRO);
	}
	
	public static String getYoukeUid() {
		String youkeUid = PreferenceManager.getString(USER_YOUKE_UID);
		// When no uid is stored, createYoukeUid builds one and saves it, so later calls return
		// that same value.
		if (TextUtils.isEmpty(youkeUid)) {
			youkeUid = createYoukeUid();
		}
		return youkeUid;
	}
	
	public static void setYoukeUid(String youkeId) {
		// Null or empty ids are ignored, so this setter can never clear a stored uid.
		if (TextUtils.isEmpty(youkeId)) {
			return;
		}else{
			PreferenceManager.setString(USER_YOUKE_UID, youkeId);
		}
	}
	
	public static String getUserId(){
		return PreferenceManager.getString(USER_ID);
	}
	
	public static String getUserToken(){
		return PreferenceManager.getString(USER_TOKEN);
	}

	public static boolean isLogin(){
		// Any stored non-empty token counts as logged in; the token is not checked any further.
		return !TextUtils.isEmpty(getUserToken());
	}
	
	public static String createYoukeUid(){
		long curtime = System.currentTimeMillis();
		long crcdevice = 0;
		// Keeps the last eight decimal digits of the millisecond clock, e.g. 1234567890123 becomes
		// 67890123.
		curtime     = curtime%100000000;
		String deviceID = Utils.getDeviceId();
		CRC32 crc32 = new CRC32();
		// The device id bytes are hashed with CRC32, which yields a value from 0 to 4294967295, at
		// most ten digits.
		byte[] data = deviceID.getBytes();
		crc32.update(data);
		crcdevice = crc32.getValue();
		// The two numbers are joined as decimal text, e.g. "67890123" + "305419896" gives a string
		// of 17 characters.
		String newlinkString = String.valueOf(curtime) + String.valueOf(crcdevice);
		String linkString = newlinkString;
		// truncate or zero-pad to exactly 18 characters
		if (newlinkString.length()>18) {
			linkString = newlinkString.substring(0, 18);
		}else if(newlinkString.length()<18){
			// Shorter strings get zeros on the right, e.g. the 17-character example gets one zero:
			// "678901233054198960".
			int zeronum = 18-newlinkString.length();
			
			for (int i = 0; i < zeronum; i++) {
				linkString += "0";
			}
		}
		// Saving the new uid replaces any stored uid, so calling this directly always generates a
		// fresh id.
		setYoukeUid(linkString);
		return linkString;
	}
}
