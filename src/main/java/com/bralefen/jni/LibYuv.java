package com.bralefen.jni;

/**
 * YUV frame work in the app's native library (JNI). The library can't be had: under Robolectric
 * these native methods are served as no-ops (instrumentedPackages in robolectric.properties).
 */
public class LibYuv {
    public static native void init();

    public static native void uninit();

    /**
     * Scales the NV21 frame src (width x height) into dst (dstWidth x dstHeight), turned by rotate
     * degrees; the two flags are handed to the library as they are.
     */
    public static native void turnAndRotation(byte[] src, int width, int height, byte[] dst,
                                              int dstWidth, int dstHeight, int rotate, int flag1,
                                              int flag2);
}
