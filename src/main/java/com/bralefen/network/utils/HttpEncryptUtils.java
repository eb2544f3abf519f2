package com.bralefen.network.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the lists the app caches in its preferences (AES, then Base64), and reads them back.
 * Only the app reads what it wrote, so the key is the app's own.
 */
public class HttpEncryptUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final byte[] KEY = "bralefen.cache.k".getBytes(UTF_8);
    private static final byte[] IV = "bralefen.cache.v".getBytes(UTF_8);

    /**
     * The text encrypted and Base64-encoded; "" when it can't be encrypted.
     */
    public static String encryptWithAESAndBase64(String text) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decryptWithBase64AndAES(String text) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
