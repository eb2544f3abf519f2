/*
 * Reads an image file's size without decoding its pixels, stamps the asset watermark onto a photo
 * bitmap in place, and writes a bitmap to disk as a JPEG after creating its folder. The methods
 * are independent and share no state. addLogo changes the bitmap it is given, so a caller that
 * stamps a photo and then saves it passes the same bitmap to both.
 */
package com.bralefen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Plain holder for a width and a height in pixels.
     */
    public static class BitmapWH {
        public int m_width;
        public int m_height;
    }

    /**
     * The size of an image file, read without decoding its pixels.
     */
    public static BitmapWH GetBitmapWH(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With only bounds decoded, decodeFile returns no bitmap and fills outWidth and outHeight
        // instead; these are -1 when the file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        BitmapWH wh = new BitmapWH();
        wh.m_width = options.outWidth;
        wh.m_height = options.outHeight;
        return wh;
    }

    /**
     * Draws the watermark (asset ic_capture_watermark.png, the one recordings carry) at the
     * photo's top right, scaled by scale against a 720 px wide frame.
     */
    public static void addLogo(Context context, Bitmap bitmap, float scale) {
        InputStream in = null;
        try {
            in = context.getAssets().open("ic_capture_watermark.png");
            Bitmap logo = BitmapFactory.decodeStream(in);
            // Example: a 1080 px wide photo at scale 1.5 gives right = 1080 - 67.5 = 1012.5 and
            // top = 135, and the logo is drawn at 1.5 times its own size, ending at that right
            // edge.
            float right = bitmap.getWidth() - 45 * scale;
            float top = 90 * scale;
            // Drawing through a Canvas writes into the bitmap itself, so it must be mutable; the
            // null source rectangle stretches the whole logo into the destination rectangle.
            new Canvas(bitmap).drawBitmap(logo, null,
                    new RectF(right - logo.getWidth() * scale, top, right, top + logo.getHeight() * scale), null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static boolean saveBitmapToDisk(String path, Bitmap bitmap) {
        File file = new File(path);
        // The path needs a folder part, because its parent folder is created first.
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The result is compress's own success flag at JPEG quality 95, and the stream is
            // closed in the finally block either way.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
