/*
 * Holds app-wide settings as public fields with initial values on a Preferences subclass:
 * recording toggles such as mute, watermark, delay, HD and auto-save, upgrade-check bookkeeping
 * (version codes and timestamps), keyboard height, red-dot and tip flags, and four preset groups
 * of beauty control levels. Other code reads and writes these fields directly.
 */
package com.bralefen.video.Preferences;

import com.qihoo.preference.Preferences;

public class SPSettings extends Preferences {

    public boolean isMute = false;
    public boolean isWaterMark = true;
    public boolean isDelayed = false;
    public  boolean  isHDEnable=true;
    public boolean isAutoSaveEnable = false;
    public boolean isFirstRecodeTipsClick = false;
    public int mDefaultSDCardType;
    public int versionCode; //网络版本号
    public int notUpgradeVersion; //不更新版本号
    public long lastCheckUpgradeTime;//上次检测时间
    public long notUpgradeTime;//上次不更新时间

    /**
     * 表情键盘的高度
     */
    public int mKeyboardHeight;

    /**
     * 是否升级
     */
    public boolean isUpgrade;

    /**
     * Selects the active preset, numbered one to four by the field names; it starts at group one,
     * whose four values are all zero.
     */
    public int mControlSettingGroupId = 1;
    public int mControlSettingGroupOneWhite = 0;
    public int mControlSettingGroupOneBeauty = 0;
    public int mControlSettingGroupOneFace = 0;
    public int mControlSettingGroupOneEye = 0;
    /**
     * Across the groups the defaults only rise or stay equal: white is 0, 40, 60, 80 and eye is 0,
     * 0, 0, 20 for groups one to four.
     */
    public int mControlSettingGroupTwoWhite = 40;
    public int mControlSettingGroupTwoBeauty = 20;
    public int mControlSettingGroupTwoFace = 0;
    public int mControlSettingGroupTwoEye = 0;
    public int mControlSettingGroupThreeWhite = 60;
    public int mControlSettingGroupThreeBeauty = 60;
    public int mControlSettingGroupThreeFace = 0;
    public int mControlSettingGroupThreeEye = 0;
    public int mControlSettingGroupFourWhite = 80;
    public int mControlSettingGroupFourBeauty = 60;
    public int mControlSettingGroupFourFace = 40;
    public int mControlSettingGroupFourEye = 20;
    public boolean mFaceRedDot=true;
    public boolean mGiftRedDot=true;
    public boolean mRecordTipShow = true;//是否显示录像tips
    public boolean mIsTouchShot = false;//是否为点击拍照
    public boolean mIsDarkCorner   = false;
    public  boolean  isGameEnterConfig=true;
}
