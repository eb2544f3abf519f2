/*
 * Removes one trailing slash from base and one leading slash from name, then joins them with a
 * slash. For example, "a/" and "/b" give "a/b".
 */
package com.welsatix.utils;

public class MTStringUtils {
    /**
     * base + "/" + name, with one "/" between them.
     */
    public static String appendUrlString(String base, String name) {
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        if (name.startsWith("/")) {
            name = name.substring(1);
        }
        return base + "/" + name;
    }
}
