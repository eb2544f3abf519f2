/*
 * Reads a stream in full as UTF-8 text, 4 KB at a time, and closes it even when reading fails. The
 * Context overload opens a raw resource by id and passes the stream on.
 */
package com.bralefen.filter;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads shader sources.
 */
public class GlUtil {
    public static String readTextFromRawResource(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = inputStream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decoding only after all bytes are collected keeps multi-byte characters intact even
            // when they are split across chunks.
            return out.toString("UTF-8");
        } finally {
            inputStream.close();
        }
    }

    public static String readTextFromRawResource(Context context, int rawId) throws IOException {
        return readTextFromRawResource(context.getResources().openRawResource(rawId));
    }
}
