package com.ishumei.dfp;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.sm.tracker.SmTracker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Collects the device's properties into a JSON fingerprint and hands it to SmTracker, which posts
 * it to the fingerprint server; the device id the server answers is kept in the preferences file
 * "shumei" under "devceid" (see SMDevice).
 */
class DeviceFingerprint {
    private static String sFingerprint;

    static void init(Context context, SMOption option) {
        getFingerprint(context, option, true);
    }

    static void upload(Context context, SMOption option) {
        SmTracker.track(getFingerprint(context, option, false));
    }

    /**
     * The id the server gave, null until it has answered.
     */
    static String getDeviceId(Context context, SMOption option) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("shumei", Context.MODE_PRIVATE).getString("devceid", null);
    }

    /**
     * The fingerprint, collected again when refresh is set or none was collected yet.
     */
    static synchronized String getFingerprint(Context context, SMOption option, boolean refresh) {
        if (context == null || option == null) {
            return null;
        }
        if (sFingerprint == null || refresh) {
            try {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                JSONObject json = new JSONObject()
                        .put("organization", option.getOrganization())
                        .put("channel", option.getChannel())
                        .put("tokenId", option.getTokenId())
                        .put("os", "android")
                        .put("sdk", Build.VERSION.SDK_INT)
                        .put("brand", Build.BRAND)
                        .put("model", Build.MODEL)
                        .put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                        .put("screen", metrics.widthPixels + "x" + metrics.heightPixels)
                        .put("package", context.getPackageName());
                for (Map.Entry<String, Object> entry : option.getParams().entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
                sFingerprint = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sFingerprint;
    }
}
