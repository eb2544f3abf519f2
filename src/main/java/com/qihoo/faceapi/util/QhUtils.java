/*
 * Image helpers; the converter turns NV21 into ARGB using integer YUV-to-RGB math scaled by 1024.
 */
package com.qihoo.faceapi.util;

import android.content.Context;
import android.graphics.Bitmap;

public class QhUtils {

    /**
     * Converts an NV21 frame (a Y plane, then interleaved V and U at half resolution) to an
     * ARGB_8888 bitmap.
     */
    public static Bitmap NV21ToRGBABitmap(byte[] nv21, int width, int height, Context context) {
        int[] argb = new int[width * height];
        int frameSize = width * height;
        for (int j = 0; j < height; j++) {
            // Each chroma row serves two luma rows, so row j reads chroma row j>>1.
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++) {
                int y = Math.max(0, (0xff & nv21[j * width + i]) - 16);
                // One V,U pair covers two neighbouring pixels, so a new pair is read only at even
                // columns.
                if ((i & 1) == 0) {
                    v = (0xff & nv21[uvp++]) - 128;
                    u = (0xff & nv21[uvp++]) - 128;
                }
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                // Each channel carries 10 fractional bits; shifting r<<6, g>>2 and b>>10 moves
                // bits 10 to 17 into the red, green and blue bytes.
                argb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        // 262143 is 2^18 - 1, which is 255 with 10 fractional bits. For example, Y of 255 with
        // neutral chroma gives 1192*239 = 284888, which is clamped to white.
        return value < 0 ? 0 : value > 262143 ? 262143 : value;
    }
}
