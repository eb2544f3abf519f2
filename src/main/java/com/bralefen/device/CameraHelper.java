package com.bralefen.device;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Opens cameras by id or by facing and answers questions about them. Ids are those of
 * android.hardware.Camera; a failed open gives null.
 */
public class CameraHelper {

    public Camera openCamera(int id) {
        try {
            return Camera.open(id);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Camera openFrontCamera() {
        int id = getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
        return id < 0 ? null : openCamera(id);
    }

    public Camera openBackCamera() {
        int id = getCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
        return id < 0 ? null : openCamera(id);
    }

    public boolean isFrontCamera(int id) {
        Camera.CameraInfo info = getCameraInfo(id);
        return info != null && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * The clockwise rotation that shows this camera's preview upright on the current display; the
     * front camera's is mirrored.
     */
    public static int getCameraDisplayOrientation(Context context, int id) {
        Camera.CameraInfo info = getCameraInfo(id);
        if (info == null) {
            return 0;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * The id of the first camera with this facing (0 back, 1 front), or -1.
     */
    public static int getCameraId(int facing) {
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo info = getCameraInfo(i);
            if (info != null && info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    public static boolean hasFrontCamera() {
        return getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT) >= 0;
    }

    private static Camera.CameraInfo getCameraInfo(int id) {
        if (id < 0 || id >= Camera.getNumberOfCameras()) {
            return null;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        return info;
    }
}
