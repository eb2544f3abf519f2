/*
 * A compile-time constant flag, set to false, for code to test before doing debug-only work.
 */
package com.welsatix.utils;

public class MTBuildConfig {
    public static final boolean DEBUG = false;
}
