package com.bralefen.testing;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's stand-in for Fresco's native library loader: the host has no native library
 * folder (SoLoader.init fails on it) and no Fresco libraries, so loading becomes a no-op.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
