package com.qihoo.utils;

import java.nio.charset.Charset;

/**
 * Lower-case 32-hex MD5, as the servers put it before their answers.
 */
public class MD5Utils {

    public static String encode(String text) {
        return encode(text.getBytes(Charset.forName("UTF-8")));
    }

    public static String encode(byte[] bytes) {
        return com.bralefen.video.utils.Utils.MD5Encode(bytes);
    }
}
