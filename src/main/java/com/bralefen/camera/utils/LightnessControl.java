/*
 * Controls screen brightness both for one window and through the system settings, and keeps a user
 * brightness in the default shared preferences. Most methods are static helpers; the singleton
 * holds state for one session only. startControlLight records the system brightness and auto mode
 * once, turns auto mode off and sets full brightness, and stopControlLight restores what start
 * recorded, so stop depends on start having run first on the same instance. When reading the mode
 * or changing brightness fails, a short toast is shown and nothing is thrown.
 */
package com.bralefen.camera.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * lightness control
 */
public class LightnessControl {
    public static final int LIGHT_SYSTEM_TAG = -1;
    public static final String SHARED_PREFERENCES_LIGHT = "shared_preferences_light";
    public static final int MAX_VALUE = 255;
    private static LightnessControl instance = new LightnessControl();
    /**
     * Original system brightness; 0 means not read yet, and -1 means the setting could not be
     * read.
     */
    private int systemLightness;
    /**
     * Whether auto brightness was on at the first start, so stop knows to turn it back on.
     */
    private boolean mIsAutoBrightness;

    private LightnessControl() {

    }

    public static LightnessControl getInstance() {
        return instance;
    }

    public static void setBrightness(Activity activity,
                                     int brightValue) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow()
                    .getAttributes();

            // Zero or negative values set -1, so the window follows the system level; otherwise 0
            // to 255 maps to 0 to 1, e.g. 128 gives about 0.502. Exceptions are ignored.
            lp.screenBrightness = brightValue <= 0 ? -1 : (float) brightValue
                    / 255f;
            activity.getWindow().setAttributes(lp);
        } catch (Exception e) {
        }
    }

    public static boolean isAutoBrightness(Context ctx) {
        boolean automicBrightness = false;
        ContentResolver contentResolver = ctx.getContentResolver();
        try {
            automicBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Exception e) {
            Toast.makeText(ctx, "无法获取亮度", Toast.LENGTH_SHORT).show();
        }
        return automicBrightness;
    }

    public static void setAndSaveLightness(Context ctx, int value) {
        setLightness(ctx, value);
        saveLightness(ctx, value);
    }

    public static void setLightness(Context ctx, int value) {
        try {
            // From KitKat on, this writes the global system setting, not just this window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setSystemLisghtness(ctx, value);
            } else {
                // On older versions a context that is not an Activity changes nothing.
                if (ctx instanceof Activity) {
                    WindowManager.LayoutParams lp = ((Activity) ctx)
                            .getWindow().getAttributes();
                    // Values at or below 20 are raised to 20, e.g. 10 gives 20/255, about 0.078.
                    float f = (float) (value <= 20 ? 20 : value)
                            / MAX_VALUE;
                    lp.screenBrightness = f;
                    ((Activity) ctx).getWindow().setAttributes(lp);
                }
            }
        } catch (Exception e) {
            Toast.makeText(ctx, "无法改变亮度", Toast.LENGTH_SHORT).show();
        }
    }

    private static void saveLightness(Context ctx, int light) {
        SharedPreferences sPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putInt(SHARED_PREFERENCES_LIGHT, light);
        // commit writes synchronously, so a later getVideoLightness sees the new value.
        editor.commit();
    }


    /**
     * 获取亮度值
     *
     * @param ctx
     * @return
     */
    public static int getLightness(Context ctx) {
        int light = getVideoLightness(ctx);
        // -1 means no saved value, so the current system level is used instead; that can also be
        // -1 if it cannot be read.
        if (light == -1) {
            light = getSystemLightness(ctx);
        }
        return light;
    }

    /**
     * 修改系统亮度
     *
     * @param ctx
     */
    public static void setSystemLisghtness(Context ctx, int value) {
        Settings.System.putInt(
                ctx.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, value);
    }

    /**
     * 获取系统亮度
     *
     * @param ctx
     * @return
     */
    public static int getSystemLightness(Context ctx) {
        return Settings.System.getInt(ctx.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, LIGHT_SYSTEM_TAG);
    }

    public static int getVideoLightness(Context ctx) {
        SharedPreferences sPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        int light = sPreferences.getInt(SHARED_PREFERENCES_LIGHT,
                LIGHT_SYSTEM_TAG);
        return light;
    }

    public static void stopAutoBrightness(Context ctx) {
        Settings.System.putInt(ctx.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static void startAutoBrightness(Context ctx) {
        Settings.System.putInt(ctx.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    private void initControlLight(Context context) {
        // The original values are read only on the first start, so a repeated start does not
        // record the forced 255 as the original.
        if (systemLightness == 0) {
            systemLightness = getSystemLightness(context);
            mIsAutoBrightness = isAutoBrightness(context);
        }
        // Auto mode is switched off on each start if it was on at the first read.
        if (mIsAutoBrightness)
            stopAutoBrightness(context);
    }

    public void startControlLight(Context context) {
        initControlLight(context);
        // Full brightness, equal to MAX_VALUE.
        setLightness(context, 255);
    }

    public void stopControlLight(Context context) {
        // Turns automatic mode back on only if it was on when start first ran.
        if (mIsAutoBrightness)
            startAutoBrightness(context);
        if (systemLightness > -1) { // 已读取到系统亮度时恢复原值
            setSystemLisghtness(context, systemLightness);
        }
    }
}
