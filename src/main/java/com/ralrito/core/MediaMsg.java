/*
 * Opens a video file with MediaMetadataRetriever to save one frame as a JPEG or to report its
 * duration as JSON. Each call makes its own retriever and releases it in finally, so calls share
 * no state. Failures come back as -1 or null rather than as exceptions.
 */
package com.ralrito.core;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * A video file's facts and pictures, read through the platform's MediaMetadataRetriever.
 */
public class MediaMsg {
    /**
     * Writes the frame at timeMs, scaled to width x height, as a JPEG to jpgPath. 0, or -1.
     */
    public int GetOnlyThumb(String videoPath, String jpgPath, int width, int height, int timeMs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // getFrameAtTime takes microseconds, hence the times 1000L, whose long type keeps a
            // large timeMs from overflowing int. By default it returns a sync frame near that
            // time, not exactly at it.
            Bitmap frame = retriever.getFrameAtTime(timeMs * 1000L);
            if (frame == null) {
                return -1;
            }
            // A zero or negative width or height keeps the frame's own size.
            if (width > 0 && height > 0) {
                frame = Bitmap.createScaledBitmap(frame, width, height, true);
            }
            FileOutputStream out = new FileOutputStream(jpgPath);
            try {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                // Closing in finally keeps the file open for no longer than the write, even when
                // compress throws.
                out.close();
            }
            return 0;
        } catch (RuntimeException | IOException e) {
            // A bad path makes setDataSource throw IllegalArgumentException, a RuntimeException,
            // which ends up here as -1.
            e.printStackTrace();
            return -1;
        } finally {
            release(retriever);
        }
    }

    /**
     * JSON {"format":{"duration":"<seconds>"}}, or null when the file can't be read.
     */
    public String GetOnlyInfo(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration key counts as 0 and gives "0.000". A non-numeric one throws
            // NumberFormatException, which is returned as null below.
            long ms = duration == null ? 0 : Long.parseLong(duration);
            // Locale.US keeps the decimal separator a dot. For example, 12345 ms becomes "12.345".
            return String.format(Locale.US, "{\"format\":{\"duration\":\"%.3f\"}}", ms / 1000.0);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            release(retriever);
        }
    }

    /**
     * Swallows failures of release, so cleanup never replaces the result the caller's try block
     * returned.
     */
    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }
}
