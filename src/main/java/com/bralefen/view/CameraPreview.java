/*
 * A SurfaceView that opens and releases its camera with its surface. Its preview and picture
 * sizes, and its facing, are stored first and applied by openCamera, which sets display
 * orientation, the sizes the camera supports, and starts the preview on this view's holder.
 * mCamera is the shared state: it is null whenever no camera is open, and every method that uses
 * it checks that first.
 */
package com.bralefen.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bralefen.device.CameraHelper;

import java.util.List;

/**
 * A SurfaceView showing one camera's preview. The camera opens when the surface is created and is
 * released when it is destroyed; setCameraId chooses the facing (Camera.CameraInfo.CAMERA_FACING_*).
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera mCamera;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mPictureWidth;
    private int mPictureHeight;
    private int mOrientation;
    /**
     * Lets swichCamera reopen at once only while a surface exists; otherwise surfaceCreated opens
     * the new facing later.
     */
    private boolean mSurfaceReady = false;

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * The sizes take effect at the next openCamera, and only for a pair the camera lists exactly;
     * otherwise the camera keeps its own size.
     */
    public void setCameraCondfig(int previewWidth, int previewHeight, int pictureWidth, int pictureHeight) {
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
        mPictureWidth = pictureWidth;
        mPictureHeight = pictureHeight;
    }

    public void setCameraId(int facing) {
        mFacing = facing;
    }

    public boolean hasFrontCamera() {
        return CameraHelper.hasFrontCamera();
    }

    public Camera getCamera() {
        return mCamera;
    }

    /** The display orientation the preview is shown with, in degrees. */
    public int getCameraOrientation() {
        return mOrientation;
    }

    public boolean isFrontCamera() {
        return mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public void swichCamera() {
        // Without a front camera, switching does nothing and the back camera stays open.
        if (!hasFrontCamera()) {
            return;
        }
        // The open camera is released before the facing changes.
        releaseCamera();
        mFacing = isFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (mSurfaceReady) {
            openCamera();
        }
    }

    public void turnOnFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnOffFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // A camera with no flash returns a null list, and an unlisted mode is ignored, so neither
        // call fails.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
        }
    }

    private void openCamera() {
        int id = CameraHelper.getCameraId(mFacing);
        // A negative id means no camera has this facing; mCamera then stays null and getCamera
        // returns null.
        mCamera = id < 0 ? null : new CameraHelper().openCamera(id);
        if (mCamera == null) {
            return;
        }
        try {
            mOrientation = CameraHelper.getCameraDisplayOrientation(getContext(), id);
            mCamera.setDisplayOrientation(mOrientation);
            Camera.Parameters parameters = mCamera.getParameters();
            if (contains(parameters.getSupportedPreviewSizes(), mPreviewWidth, mPreviewHeight)) {
                parameters.setPreviewSize(mPreviewWidth, mPreviewHeight);
            }
            if (contains(parameters.getSupportedPictureSizes(), mPictureWidth, mPictureHeight)) {
                parameters.setPictureSize(mPictureWidth, mPictureHeight);
            }
            mCamera.setParameters(parameters);
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
        }
    }

    private static boolean contains(List<Camera.Size> sizes, int width, int height) {
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (size.width == width && size.height == height) {
                    return true;
                }
            }
        }
        return false;
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The preview is stopped before release so the camera is not freed while it is still
            // drawing to the surface.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        openCamera();
    }

    /**
     * A resize of the surface leaves the camera with the preview size chosen in openCamera.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first, so a switch made after this point does not open a camera with no surface.
        mSurfaceReady = false;
        releaseCamera();
    }
}
