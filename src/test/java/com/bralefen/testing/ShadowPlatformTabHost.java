package com.bralefen.testing;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow replaces the platform's tab host with a simpler one: it adds
 * each tab's indicator to the host itself instead of its TabWidget, and keeps its own tab specs.
 * These empty shadows (named in robolectric.properties) take its place, so the platform's TabHost
 * and TabSpec run as they are.
 */
@Implements(TabHost.class)
public class ShadowPlatformTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class ShadowPlatformTabSpec {
    }
}
