package com.bralefen.camera.report;

import android.content.Context;

import com.bralefen.base.BaseApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Event reporting, handed on to the analytics agent (which reads UMENG_APPKEY and UMENG_CHANNEL
 * from the manifest).
 */
public final class ReportAgent {

    private ReportAgent() {
    }

    public static void onEvent(String eventId) {
        MobclickAgent.onEvent(BaseApplication.getContext(), eventId);
    }

    public static void onEvent(String eventId, Map<String, String> params) {
        MobclickAgent.onEvent(BaseApplication.getContext(), eventId, params);
    }

    /**
     * An event with one parameter.
     */
    public static void onEvent(String eventId, String key, String value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(key, value);
        onEvent(eventId, params);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
