package com.bralefen.record;

import android.graphics.Rect;

import com.qihoo.faceapi.QhFaceApi;
import com.qihoo.faceapi.util.QhFaceInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The test's stand-in for the face SDK's detector: every frame holds one face, in the middle of the
 * frame it is given.
 */
@Implements(QhFaceApi.class)
public class ShadowQhFaceApi {

    @Implementation
    protected static QhFaceInfo[] FaceDetectYUV(byte[] src, int width, int height, int rotate) {
        QhFaceInfo face = new QhFaceInfo();
        face.faceRect = new Rect(width / 4, height / 4, width * 3 / 4, height / 2);
        face.points = new float[190];
        for (int i = 0; i < 95; i++) {
            face.points[i * 2] = width / 4f + i % 10;
            face.points[i * 2 + 1] = height / 4f + i / 10;
        }
        return new QhFaceInfo[]{face};
    }
}
