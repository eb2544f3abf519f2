/*
 * Replaces the EGL14 calls used to set up a GL context with static methods that return at once
 * without touching a device. Each handle returned is a new object holding the native value 1;
 * config selection always reports exactly one config, and initialize, make-current and swap all
 * return true.
 */
package com.bralefen.record;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * The test's stand-in for the device's EGL: a display, config, context and window surface that
 * exist and accept every call, so the recording screen's GL thread runs (GLES itself is a no-op
 * under Robolectric).
 */
@Implements(EGL14.class)
public class ShadowEGL14 {

    /**
     * The EGL handle classes have no public constructor, so the one taking a long is called by
     * reflection; every handle holds 1.
     */
    private static <T> T handle(Class<T> type) {
        return ReflectionHelpers.callConstructor(type, ReflectionHelpers.ClassParameter.from(long.class, 1L));
    }

    @Implementation
    protected static EGLDisplay eglGetDisplay(int displayId) {
        return handle(EGLDisplay.class);
    }

    @Implementation
    protected static boolean eglInitialize(EGLDisplay dpy, int[] major, int majorOffset, int[] minor, int minorOffset) {
        // The major and minor version arrays are left unchanged.
        return true;
    }

    @Implementation
    protected static boolean eglChooseConfig(EGLDisplay dpy, int[] attribList, int attribListOffset, EGLConfig[] configs,
                                             int configsOffset, int configSize, int[] numConfig, int numConfigOffset) {
        // Writes the single config at configsOffset and reports a count of 1, whatever attributes
        // and configSize were asked for.
        configs[configsOffset] = handle(EGLConfig.class);
        numConfig[numConfigOffset] = 1;
        return true;
    }

    @Implementation
    protected static EGLContext eglCreateContext(EGLDisplay dpy, EGLConfig config, EGLContext shareContext,
                                                 int[] attribList, int offset) {
        return handle(EGLContext.class);
    }

    @Implementation
    protected static EGLSurface eglCreateWindowSurface(EGLDisplay dpy, EGLConfig config, Object win,
                                                       int[] attribList, int offset) {
        return handle(EGLSurface.class);
    }

    @Implementation
    protected static boolean eglMakeCurrent(EGLDisplay dpy, EGLSurface draw, EGLSurface read, EGLContext ctx) {
        return true;
    }

    @Implementation
    protected static boolean eglSwapBuffers(EGLDisplay dpy, EGLSurface surface) {
        return true;
    }
}
