package com.qihoo.faceapi.util;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * One face found by the face SDK (QhFaceApi): its box and its landmarks, filled by the native
 * side.
 */
public class QhFaceInfo {
    public Rect faceRect;
    /** landmarks as x0, y0, x1, y1, ... */
    public float[] points;

    public PointF[] getPointsArray() {
        int count = points == null ? 0 : points.length / 2;
        PointF[] array = new PointF[count];
        for (int i = 0; i < count; i++) {
            array[i] = new PointF(points[i * 2], points[i * 2 + 1]);
        }
        return array;
    }
}
