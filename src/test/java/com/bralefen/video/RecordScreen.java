package com.bralefen.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.View;

import com.bralefen.record.Wait;
import com.bralefen.video.fragment.LocalVideoControlFragment;
import com.bralefen.video.manager.LocalVideoManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.util.concurrent.Callable;

/**
 * The recording screen as the app opens it (the intent LocalVideoManager sends), on a device with
 * a back (0) and a front (1) camera that preview at 1280x720 and have a torch and zoom; its
 * TextureView's surface comes up as on a device, so the GL thread runs (over ShadowEGL14).
 */
public class RecordScreen {
    public final ActivityController<LocalVideoActivity> controller;
    public final LocalVideoActivity activity;

    /** The cameras' parameters, as the app sets them (back, front). */
    public static final Camera.Parameters[] PARAMETERS = new Camera.Parameters[2];

    public static void cameras() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
        Camera camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).addSupportedPreviewSize(1280, 720);
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        shadowOf(parameters).setMaxNumFocusAreas(1);
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "60");
        parameters.set("zoom", "0");
        PARAMETERS[id] = parameters;
        camera.release();
    }

    public RecordScreen() throws Exception {
        // the home screen starts it on a device that is not a weak one
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        if (LocalVideoManager.isLowPerformanceDevice(home)) {
            throw new AssertionError("a weak device");
        }
        LocalVideoManager.setStartLocalVideoActivity(home, "video_tag", "label");
        Intent intent = shadowOf(home).getNextStartedActivity();
        controller = Robolectric.buildActivity(LocalVideoActivity.class, intent).setup();
        activity = controller.get();
        activity.getOpenGlView().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return activity.mCameraPreviewWidth == 1280 && fragment() != null && fragment().getView() != null;
            }
        });
        frame();
    }

    public LocalVideoControlFragment fragment() {
        return (LocalVideoControlFragment) activity.getSupportFragmentManager().findFragmentById(R.id.rl_main);
    }

    public View view(int id) {
        return fragment().getView().findViewById(id);
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        Wait.until(condition);
    }

    /** One frame on the GL side: the queued GL work runs, then the frame is drawn. */
    public void frame() {
        activity.getOpenGlView().drawFrame();
    }
}
