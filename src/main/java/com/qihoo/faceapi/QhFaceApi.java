/*
 * Java bridge to a native face library that is loaded once when the class initialises. It exposes
 * detector setup and teardown, face detection and feature extraction on bitmaps or YUV frames,
 * feature comparison, and a mask step that works on a caller's bitmap. The public wrappers mostly
 * forward to private native methods. Some wrappers first convert the input, such as turning an
 * NV21 frame into a bitmap or flattening point objects into a float array.
 */
package com.qihoo.faceapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.Surface;

import com.qihoo.faceapi.util.QhFaceInfo;
import com.qihoo.faceapi.util.QhUtils;

public class QhFaceApi {
    public final static int FACE_UP = 0;
    public final static int FACE_RIGHT = 1;
    public final static int FACE_DOWN = 2;
    public final static int FACE_LEFT = 3;

    public final static int RESIZE_320 = 0;
    public final static int RESIZE_640 = 1;
    public final static int RESIZE_1280 = 2;

    private static native int FaceDetectInit(String szModelDir, int nMinFaceSize);
    private static native void FaceDetectDestroy();

    private static native int SetMaskList(int maskType, int maskHuman, int useQihoo);

    private static native int GetFaceMask(Bitmap bmp, String szCatePath, String szProcessPath, float[] points, int threadNum, int pos, int temp);
    private static native void FaceMaskDestroy();

    public static boolean bUseAlignment = true;

    static {
        // If the library cannot be loaded, class initialisation fails and none of the methods here
        // can be used.
        System.loadLibrary("qhfacesdk");
    }

    /* 功能：人脸检测器初始化
     * 参数 szModelPath：模型文件所在路径
     */
    public static int qhFaceDetectInit(String szModelPath, int nMinFaceSize)
    {
        int res = FaceDetectInit(szModelPath, nMinFaceSize);
        return res;
    }

    /* 功能：人脸检测器释放资源
     * 参数 无
     * 返回：无
     */
    public static void qhFaceDetectDestroy()
    {
        FaceDetectDestroy();
    }

    public static float[][] FaceRecogYUV(byte[] data, int imageWidth, int imageHeight,
                                         int mode, int sizeOfArray, float[][] ptsArray, Context context) {
        // The frame is first converted from NV21 to an RGBA bitmap. It then goes to the bitmap
        // recogniser with flag 0 and the caller's mode in the orientation slot, while sizeOfArray
        // and ptsArray pass through as given.
        Bitmap bitmap = QhUtils.NV21ToRGBABitmap(data, imageWidth, imageHeight, context);
        float[][] features = FaceRecogBitmap2(bitmap, 0, mode, sizeOfArray, ptsArray);
        return features;
    }

    public static int qhFaceMaskInit(int maskType, int maskHuman, boolean bUesQihoo)
    {
        // The native side takes an int, so the flag is sent as 1 for true and 0 for false.
        return SetMaskList(maskType, maskHuman, bUesQihoo ? 1 : 0);
    }

    public static Bitmap qhGetFaceMaskBitmap(String szCatePath, String szProcessPath, PointF[] ptsArray,int threadNum, int temp, Bitmap inputBmp)
    {
        // An empty point array or a missing bitmap gives null without reaching native code. A null
        // array is not checked and would throw here.
        if (ptsArray.length <= 0)
            return null;

        if (inputBmp == null)
            return null;

        // Points are flattened as x,y pairs, so the array is twice the point count: (1,2) and
        // (3,4) become [1,2,3,4].
        float []pts = new float[ptsArray.length * 2];

        for (int i = 0; i < ptsArray.length; i++) {
            pts[i * 2] = ptsArray[i].x;
            pts[i * 2 + 1] = ptsArray[i].y;
        }

        GetFaceMask(inputBmp, szCatePath, szProcessPath, pts, ptsArray.length, threadNum, temp);
        // The same Bitmap object that was passed in is returned, not a copy.
        return inputBmp;
    }

    public static void qhFaceMaskDestroy()
    {
        FaceMaskDestroy();
    }

    public native static float[] FaceRecogBitmap(Bitmap bmpInput, int flag, int orientation);
    public native static float[][] FaceRecogBitmap2(Bitmap bmpInput, int flag, int orientation, int sizeOfArray, float[][] ptsArray);

    public native static QhFaceInfo[] FaceDetectBitmap(Bitmap bmpInput, int cameraIndex, int nRotate);
    public native static QhFaceInfo[] FaceDetectYUV(byte[] src, int width, int height, int nRotate);

    public native static void SetLogable(boolean is);

    //recongnize
    public native static boolean FaceRecogVerify(float[] feature1, float[] feature2);

    private static native String FaceDetect(byte[] RGBData, int width, int height, int nRotate);
    private static native int FaceMakeUp(Surface surface, byte[] YUVData, int emotion, int verticalInverse, int horizontalInverse, int beautifyLEvel, int strongFace);
}
