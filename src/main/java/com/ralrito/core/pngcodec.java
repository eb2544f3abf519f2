/*
 * Decodes PNG files into bitmaps kept in a static map under numeric handles, so all instances
 * share them. A handle is valid from init until release, and width, height and decode look it up.
 * Handles start at 1 and only increase, so 0 can mean failure and a released handle is never
 * handed out again.
 */
package com.ralrito.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * PNG frame decoder: init opens a file and gives a handle (0 on failure), decode writes its pixels
 * as straight (not premultiplied) RGBA bytes, the layout glTexImage2D(GL_RGBA, GL_UNSIGNED_BYTE)
 * reads.
 */
public class pngcodec {
    private static final AtomicLong s_nextHandle = new AtomicLong(1);
    private static final Map<Long, Bitmap> s_images = new ConcurrentHashMap<Long, Bitmap>();

    public long init(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Keeps colour channels unscaled by alpha, so decode can write straight RGBA.
        options.inPremultiplied = false;
        // A null or missing path gives null without calling the decoder.
        Bitmap bitmap = path == null || !new File(path).isFile() ? null : BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return 0;
        }
        long handle = s_nextHandle.getAndIncrement();
        s_images.put(handle, bitmap);
        return handle;
    }

    public int width(long handle) {
        Bitmap bitmap = s_images.get(handle);
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int height(long handle) {
        Bitmap bitmap = s_images.get(handle);
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    /**
     * Returns 0, or -1 for an unknown handle or a buffer under width * height * 4 bytes.
     */
    public int decode(long handle, ByteBuffer dst, int size, int flag) {
        Bitmap bitmap = s_images.get(handle);
        if (bitmap == null || dst == null) {
            return -1;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Both size and the buffer's capacity must hold 4 bytes a pixel. For example, 100x50 needs
        // 20000.
        if (size < w * h * 4 || dst.capacity() < w * h * 4) {
            return -1;
        }
        int[] argb = new int[w * h];
        // getPixels gives packed ARGB ints, row by row from the top.
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        // clear sets position to 0, so the pixels start at the buffer's beginning.
        dst.clear();
        for (int color : argb) {
            // Each ARGB int becomes R, G, B, A bytes. The byte cast keeps the low 8 bits, and >>>
            // 24 takes alpha. For example, 0x80FF0000 gives FF 00 00 80.
            dst.put((byte) (color >> 16));
            dst.put((byte) (color >> 8));
            dst.put((byte) color);
            dst.put((byte) (color >>> 24));
        }
        // flip leaves position 0 and the limit at the end of the pixels, ready for reading.
        dst.flip();
        return 0;
    }

    public void release(long handle) {
        Bitmap bitmap = s_images.remove(handle);
        if (bitmap != null) {
            // The handle is removed before recycle, so later calls with it find nothing and return
            // 0 or -1.
            bitmap.recycle();
        }
    }
}
