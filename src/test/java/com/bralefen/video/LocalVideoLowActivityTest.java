/*
 * Checks the weak-device path: with ShadowBuild's model set, LocalVideoManager must class the
 * device as low performance and start LocalVideoLowActivity, which is then built from that started
 * intent. Its SurfaceView has no real surface here, so each registered SurfaceHolder callback is
 * told by hand that the surface was created. The main looper is then run one second ahead before
 * the control fragment is looked up in rl_main_low. Record and beauty taps must show refusal
 * messages, record through a dialog's text view and beauty as a toast, while the flash still sets
 * torch mode on the front camera.
 */
package com.bralefen.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.bralefen.video.fragment.LocalVideoControlFragment;
import com.bralefen.video.manager.LocalVideoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoLowActivityTest {

    @Test
    public void weakDeviceScreenAnswersEachTapAsItsCodeSays() throws Exception {
        RecordScreen.cameras();
        ShadowBuild.setModel("MX4");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LocalVideoManager.isLowPerformanceDevice(home));
        LocalVideoManager.setStartLowVideoActivity(home, "video_tag", null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LocalVideoLowActivity.class.getName(), intent.getComponent().getClassName());
        LocalVideoLowActivity activity = Robolectric.buildActivity(LocalVideoLowActivity.class, intent).setup().get();
        SurfaceView preview = (SurfaceView) activity.findViewById(R.id.camera_preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // the controls come a second later
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        LocalVideoControlFragment controls = (LocalVideoControlFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.rl_main_low);

        controls.getView().findViewById(R.id.btn_record).performClick();
        TextView toast = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text);
        // Record shows its message in a dialog rather than a toast, so the text is read from the
        // dialog's view.
        assertEquals("您的机型暂不支持此功能", toast.getText().toString());

        controls.getView().findViewById(R.id.img_beauty).performClick();
        assertEquals("您的机型暂不支持", ShadowToast.getTextOfLatestToast());

        // the front camera's preview takes the flash
        controls.getView().findViewById(R.id.img_flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, RecordScreen.PARAMETERS[1].getFlashMode());
    }
}
