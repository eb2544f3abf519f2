package com.bralefen.utils;

/**
 * UTF-8 URL encoding with spaces as %20; "" on error.
 */
public class URLEncodeing {

    public static String uRLEncode(String text) {
        return com.qihoo.xstmcrack.utils.Utils.uRLEncode(text);
    }
}
