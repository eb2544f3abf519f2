package com.bralefen.jni;

/**
 * Sticker placement arithmetic in the app's native library (JNI). The library can't be had: under
 * Robolectric this native method is served as a no-op (instrumentedPackages in
 * robolectric.properties).
 */
public class FacePoints {
    public static native float[] TransformPonits(float parentWidth, float parentHeight, float width,
                                                 float height, float xc, float xcTrue, float angle,
                                                 float scale, float ratioWH);
}
