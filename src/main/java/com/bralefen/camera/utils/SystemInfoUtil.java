/*
 * Reports the device's native audio output sample rate and frames per buffer, falling back to
 * 44100 and 512 when the context is null, the API level is below 17, or the property is absent.
 */
package com.bralefen.camera.utils;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

public class SystemInfoUtil {

    private static final String DefaultSampleRate = "44100";
    private static final String DefaultFramesPerBuffer = "512";

    public static int getSysSampleRate(Context context) {
        if (context == null) return 44100;

        String samplerateString = null;
        // AudioManager.getProperty exists from API 17 and may return null, which is handled below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            samplerateString = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE); // Audio sample rate
        }

        if (samplerateString == null) samplerateString = DefaultSampleRate;

        // parseInt throws NumberFormatException if the property text is not a plain integer; the
        // buffer-size parse below follows the same rule.
        return Integer.parseInt(samplerateString);
    }

    public static int getSysFramesPerBuffer(Context context) {
        if (context == null) return 512;

        String buffersizeString = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            buffersizeString = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER); // Audio buffer size
        }

        if (buffersizeString == null) buffersizeString = DefaultFramesPerBuffer;

        return Integer.parseInt(buffersizeString);
    }
}
