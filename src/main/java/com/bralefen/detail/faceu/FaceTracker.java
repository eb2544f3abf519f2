/*
 * Holds an array of face rectangles, which stays null until assigned.
 */
package com.bralefen.detail.faceu;

import android.graphics.Rect;

public class FaceTracker {
    public Rect[] mFaceRects = null;
}
