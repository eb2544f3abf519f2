/*
 * Copies a raw resource into memory 4 KB at a time and decodes all the collected bytes as UTF-8 at
 * the end, so a multi-byte character split across two reads still decodes whole.
 */
package com.bralefen.camera.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a raw resource as UTF-8 text.
 */
public class TextResourceReader {

    /**
     * Returns "" when the resource can't be read.
     */
    public static String readTextFileFromResource(Context context, int resourceId) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream in = context.getResources().openRawResource(resourceId);
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Closes the stream even when a read fails; the exception then reaches the catch
                // below.
                in.close();
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
