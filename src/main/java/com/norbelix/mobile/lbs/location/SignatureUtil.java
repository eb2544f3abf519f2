package com.norbelix.mobile.lbs.location;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Signs the location service's URL: it gets the time t and sig, the MD5 of the URL followed by
 * "&t=" and t, which the service checks.
 */
final class SignatureUtil {
    static SignatureUtil instance = new SignatureUtil();

    String signature(String url) {
        String time = String.valueOf(System.currentTimeMillis());
        String sig;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((url + "&t=" + time).getBytes("UTF-8"));
            sig = String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return url + (url.contains("?") ? "&" : "?") + "t=" + time + "&sig=" + sig;
    }
}
