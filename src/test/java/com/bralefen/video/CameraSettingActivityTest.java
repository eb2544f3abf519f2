/*
 * Opens the settings screen and checks the starting state of the mute and watermark switches by
 * the drawable resource each image was created from. It then taps both and checks that the images
 * flip and the saved settings follow. The flags are read twice, from the settings object in memory
 * and again after loadSettings reloads SPSettings, so a change that reached only memory would fail
 * the second pair. Closing must finish the activity with setting_exit_out as its exit animation.
 */
package com.bralefen.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.env.AppEnv;
import com.bralefen.video.Preferences.SPSettings;
import com.qihoo.preference.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the settings screen as the record screen's settings row opens it. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingActivityTest {

    @Test
    public void switchesShowToggleAndSaveTheSettingsAndCloseAnimates() {
        Application app = RuntimeEnvironment.getApplication();
        CameraSettingActivity activity = Robolectric.buildActivity(CameraSettingActivity.class,
                new Intent(app, CameraSettingActivity.class)).setup().get();
        ImageView mute = (ImageView) activity.findViewById(R.id.setting_switch_mute);
        ImageView waterMark = (ImageView) activity.findViewById(R.id.setting_switch_watermark);
        // With nothing saved yet, mute starts off and watermark on.
        assertEquals(R.drawable.setting_btn_switch_off, shadowOf(mute.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.setting_btn_switch_on, shadowOf(waterMark.getDrawable()).getCreatedFromResId());
        assertEquals("1.0", AppEnv.getVersionName());
        // The version label must show the same 1.0 that AppEnv reports.
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.version_code)).getText().toString());

        // One tap on each switch flips it: mute on, watermark off.
        mute.performClick();
        waterMark.performClick();
        assertEquals(R.drawable.setting_btn_switch_on, shadowOf(mute.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.setting_btn_switch_off, shadowOf(waterMark.getDrawable()).getCreatedFromResId());
        // the record screen reads both flags this way, at once and after the next start's load
        SPSettings settings = (SPSettings) PreferencesManager.getSettings();
        assertTrue(settings.isMute);
        assertFalse(settings.isWaterMark);
        PreferencesManager.getInstance().loadSettings(app, SPSettings.class, null);
        settings = (SPSettings) PreferencesManager.getSettings();
        assertTrue(settings.isMute);
        assertFalse(settings.isWaterMark);

        // The title's close button finishes the screen; the pending exit transition is read from
        // the shadow activity.
        activity.findViewById(R.id.setting_title_close).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.setting_exit_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }
}
