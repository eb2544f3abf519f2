/*
 * Drives the recording screen under Robolectric with EGL14 shadowed, mostly through a RecordScreen
 * helper whose activity, controller, fragment and views the tests use. Input is clicks and
 * synthetic MotionEvents built by the touch helpers. Work that runs off the test thread is awaited
 * by polling with RecordScreen.waitFor, while screen.frame() or onPreviewFrame push frames.
 * Outcomes are read from intents the activity starts, the shared camera Parameters array, settings
 * reloaded with loadSettings, and files unpacked under the app directory's faceeff folder. Tests
 * that fetch lists or packs call StubServer.start() before building the screen, and one sets the
 * stub.data property for its own data and clears it in finally.
 */
package com.bralefen.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bralefen.GlobalFunctions;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.record.ShadowEGL14;
import com.bralefen.video.Preferences.SPSettings;
import com.bralefen.video.manager.MusicControlManager;
import com.qihoo.preference.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

import stubserver.StubServer;

/** The recording screen's jobs, each from the screen's start with the intent LocalVideoManager sends. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEGL14.class)
public class LocalVideoActivityTest {

    @Before
    public void device() {
        // Runs before every test; the failing-camera test then clears ShadowCamera's camera info
        // on top of it.
        RecordScreen.cameras();
    }

    /**
     * Single-pointer touch stamped with the current uptime; callers pass the down time so that a
     * DOWN and its UP belong to one gesture.
     */
    static void touch(View view, int action, float x, float y, long downTime) {
        touch(view, action, x, y, downTime, SystemClock.uptimeMillis());
    }

    /**
     * Dispatches straight to the view with meta state 0, so the view's own touch handling decides
     * what the gesture is; an explicit event time lets a fling space its events 10 ms apart.
     */
    static void touch(View view, int action, float x, float y, long downTime, long time) {
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x, y, 0));
    }

    /**
     * Polls with peek, which leaves the intent queued, then takes it with getNextStartedActivity,
     * so a later call returns the next started activity rather than this one.
     */
    static Intent started(final RecordScreen screen) throws Exception {
        final ShadowActivity shadow = shadowOf(screen.activity);
        RecordScreen.waitFor(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    /**
     * The shared settings object, not reloaded: tests that must check what was written call
     * loadSettings first.
     */
    static SPSettings settings() {
        return (SPSettings) PreferencesManager.getSettings();
    }

    /** Holds the record button for about ms milliseconds of the segment timer. */
    static void recordSegment(RecordScreen screen, long ms) throws Exception {
        View record = screen.view(R.id.btn_record);
        // Presses at (1, 1), inside the button, with the down time taken now.
        touch(record, MotionEvent.ACTION_DOWN, 1, 1, SystemClock.uptimeMillis());
        screen.frame();
        // The hold is timed on the wall clock and waited out by polling, so the segment lasts
        // about ms, not exactly; an ms of 0 releases almost at once.
        final long end = System.currentTimeMillis() + ms;
        RecordScreen.waitFor(() -> System.currentTimeMillis() > end);
        touch(record, MotionEvent.ACTION_UP, 1, 1, SystemClock.uptimeMillis());
        screen.frame();
    }

    @Test
    public void opensFrontCameraAndControls() throws Exception {
        RecordScreen screen = new RecordScreen();
        // Camera id 1 is the front camera, and its preview is expected at 1280 × 720.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(1280, screen.activity.getResolution().width);
        assertEquals(720, screen.activity.getResolution().height);
        assertEquals(View.VISIBLE, screen.view(R.id.btn_record).getVisibility());
    }

    @Test
    public void recordedSegmentsGoToThePreview() throws Exception {
        RecordScreen screen = new RecordScreen();
        recordSegment(screen, 400);
        // After one kept segment the delete-last button appears.
        assertEquals(View.VISIBLE, screen.view(R.id.deleteLastVideo).getVisibility());
        // a segment shorter than 200 ms is dropped
        recordSegment(screen, 0);
        recordSegment(screen, 400);
        // Two kept segments are merged, so the preview gets the high- and low-rate merge files
        // rather than a segment file.
        screen.view(R.id.confirmVideo).performClick();
        Intent preview = started(screen);
        assertEquals(LocalVideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview is opened as a video.
        assertEquals("type_video", preview.getStringExtra("key_type"));
        assertTrue(preview.getStringArrayListExtra("pathlist").get(0).contains("video/cache/highRateMergeFile"));
        assertTrue(preview.getStringArrayListExtra("pathlistLow").get(0).contains("video/cache/lowRateMergeFile"));
        int time = preview.getIntExtra("record_time", 0);
        // Two holds of about 400 ms give at least 800; the upper bound of 1400 leaves room for
        // timer and polling delay, and the dropped segment must not push past it.
        assertTrue(String.valueOf(time), time >= 800 && time < 1400);
        assertTrue(preview.getBooleanExtra("key_keep_light", false));
        // Read with a default of true, so the extra must be present and false.
        assertFalse(preview.getBooleanExtra("key_is_game", true));
    }

    @Test
    public void deletingTheLastSegmentLeavesOneForThePreview() throws Exception {
        RecordScreen screen = new RecordScreen();
        recordSegment(screen, 400);
        // The timeCount after the first segment is the reference that deleting the second must
        // restore exactly.
        final int first = screen.fragment().timeCount;
        recordSegment(screen, 400);
        screen.view(R.id.deleteLastVideo).performClick();
        assertEquals(first, screen.fragment().timeCount);
        screen.view(R.id.confirmVideo).performClick();
        Intent preview = started(screen);
        // one segment is handed on as it is
        String path = preview.getStringArrayListExtra("pathlist").get(0);
        assertTrue(path, path.matches(".*/video/cache/\\d+\\.mp4"));
        // With one segment left, record_time is that segment's own time.
        assertEquals(first, preview.getIntExtra("record_time", 0));
    }

    @Test
    public void touchShotTakesAPhotoForThePreview() throws Exception {
        RecordScreen screen = new RecordScreen();
        // Opens the settings panel, turns touch shot on, then taps the settings button again
        // before tapping the preview.
        screen.view(R.id.img_set).performClick();
        screen.view(R.id.lv_set_touch_shot).performClick();
        screen.view(R.id.img_set).performClick();
        View preview = screen.view(R.id.rl_frag);
        long down = SystemClock.uptimeMillis();
        // A tap at the preview's centre, which with touch shot on starts the preview screen for a
        // photo.
        touch(preview, MotionEvent.ACTION_DOWN, preview.getWidth() / 2f, preview.getHeight() / 2f, down);
        touch(preview, MotionEvent.ACTION_UP, preview.getWidth() / 2f, preview.getHeight() / 2f, down);
        Intent photo = started(screen);
        assertEquals("type_photo", photo.getStringExtra("key_type"));
        // The photo must be on disk and non-empty.
        assertTrue(new File(photo.getStringExtra("key_photo_path")).length() > 0);
    }

    @Test
    public void beautyPresetAndSliderAreSaved() throws Exception {
        RecordScreen screen = new RecordScreen();
        screen.view(R.id.img_beauty).performClick();
        // The beauty panel must be open before its preset and slider are used.
        assertEquals(View.VISIBLE, screen.view(R.id.beauty_layout).getVisibility());
        ((RadioButton) screen.view(R.id.rb_beauty_custom)).performClick();
        ((SeekBar) screen.view(R.id.seekbar_face)).setProgress(55);
        // Reloads from storage so the checks see what was saved, not only the object in memory.
        PreferencesManager.getInstance().loadSettings(screen.activity.getApplication(), SPSettings.class, null);
        // The custom preset is saved as group id 3, and the slider value 55 as
        // mControlSettingGroupFourFace.
        assertEquals(3, settings().mControlSettingGroupId);
        assertEquals(55, settings().mControlSettingGroupFourFace);
    }

    @Test
    public void flingChangesAndRemembersTheFilter() throws Exception {
        RecordScreen screen = new RecordScreen();
        // The filter panel is opened first, so the drag below is read as a filter change.
        screen.view(R.id.btn_filter).performClick();
        assertEquals(View.VISIBLE, screen.view(R.id.filter_view).getVisibility());
        View preview = screen.view(R.id.rl_frag);
        long down = SystemClock.uptimeMillis();
        // A leftward drag along y 600 from x 600 to 100, moving 500 px in 20 ms.
        touch(preview, MotionEvent.ACTION_DOWN, 600, 600, down, down);
        touch(preview, MotionEvent.ACTION_MOVE, 400, 600, down, down + 10);
        touch(preview, MotionEvent.ACTION_UP, 100, 600, down, down + 20);
        // the default (third) filter, then the next one
        String[] names = screen.activity.getResources().getStringArray(R.array.color_filter_names);
        // The third filter is index 2, so one step on gives the name at index 3 and the saved id
        // filter3.
        assertEquals(names[3], ((TextView) screen.view(R.id.scrollHint)).getText().toString());
        assertEquals("filter3", PreferenceManager.getString("last_filter_id"));
    }

    @Test
    public void stickerIsDownloadedUnpackedAndShown() throws Exception {
        // Started before the screen is built so it is up when the screen's first requests go out.
        StubServer.start();
        final RecordScreen screen = new RecordScreen();
        screen.view(R.id.btn_faceu).performClick();
        assertEquals(View.VISIBLE, screen.view(R.id.faceu_view).getVisibility());
        final RecyclerView grid = (RecyclerView) screen.view(R.id.faceu_view).findViewById(R.id.recycler_view);
        // Waits for the saved fu_l_p_s_k value, more than three laid-out children and a bound
        // holder at position 1; findViewHolderForAdapterPosition is null until that position is
        // laid out.
        RecordScreen.waitFor(() -> !PreferenceManager.getString("fu_l_p_s_k").isEmpty() && grid.getChildCount() > 3
                && grid.findViewHolderForAdapterPosition(1) != null);
        // Tapping the image of item 1 starts its download and unpacking.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img).performClick();
        // unpacked into faceeff/<id>_<ct>
        final File effects = new File(GlobalFunctions.GetAppDir(screen.activity) + "faceeff");
        RecordScreen.waitFor(() -> {
            for (String name : effects.list()) {
                // A match needs both the 30001_1_ prefix and a config file inside, not just the
                // folder.
                if (name.startsWith("30001_1_") && new File(effects, name + "/config").isFile()) {
                    return true;
                }
            }
            return false;
        });
        // with the sticker on (it is switched on through the GL thread) and no face in the
        // frames, the hint shows
        final byte[] noFace = new byte[1280 * 720 * 3 / 2];
        RecordScreen.waitFor(() -> {
            // Each poll draws a frame and feeds the buffer, so the GL-thread switch and the face
            // check both get a chance to run.
            screen.frame();
            screen.activity.onPreviewFrame(noFace, null);
            return screen.view(R.id.no_face).getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void sceneIsDownloadedAndPlayedUntilClosed() throws Exception {
        StubServer.start();
        final RecordScreen screen = new RecordScreen();
        screen.view(R.id.btn_present_gift).performClick();
        // The scene panel opens on the gift button.
        assertEquals(View.VISIBLE, screen.view(R.id.scene_view).getVisibility());
        final RecyclerView grid = (RecyclerView) screen.view(R.id.scene_view).findViewById(R.id.gift_list_view);
        // Waits for the saved p_k_g_l_v value and a bound holder at position 3.
        RecordScreen.waitFor(() -> !PreferenceManager.getString("p_k_g_l_v").isEmpty()
                && grid.findViewHolderForAdapterPosition(3) != null);
        // the festival gift (third): its effect and its music.mp3 are unpacked into faceeff/<filename><ct>
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The close button appearing marks that the scene has started.
        RecordScreen.waitFor(() -> screen.view(R.id.close_effect).getVisibility() == View.VISIBLE);
        File effects = new File(GlobalFunctions.GetAppDir(screen.activity) + "faceeff");
        boolean music = false;
        // Any folder starting with g120006 that holds music.mp3 is enough.
        for (String name : effects.list()) {
            music |= name.startsWith("g120006") && new File(effects, name + "/music.mp3").isFile();
        }
        assertTrue(music);
        screen.view(R.id.close_effect).performClick();
        // Closing hides the close button again.
        assertEquals(View.GONE, screen.view(R.id.close_effect).getVisibility());
    }

    @Test
    public void theGameEntranceSwitchComesFromTheServer() throws Exception {
        StubServer.start();
        // Forced off and synced first, so the wait below can only end if the screen's fetch sets
        // it.
        settings().isGameEnterConfig = false;
        settings().sync();
        new RecordScreen();
        // the stand-in's configuration has the entrance on
        RecordScreen.waitFor(() -> settings().isGameEnterConfig);
        // Reloading shows the value was written to storage, not only set in memory.
        PreferencesManager.getInstance().loadSettings(RuntimeEnvironment.getApplication(), SPSettings.class, null);
        assertTrue(settings().isGameEnterConfig);
    }

    @Test
    public void voiceGameOpensItsPackAndCloses() throws Exception {
        RecordScreen screen = new RecordScreen();
        // Starting the game shows its close button and hides the top settings row.
        screen.view(R.id.btn_game).performClick();
        assertEquals(View.VISIBLE, screen.view(R.id.close_game).getVisibility());
        assertEquals(View.INVISIBLE, screen.view(R.id.top_settings_layout).getVisibility());
        // The sound_game pack must already be unpacked, with its config, when the click returns.
        assertTrue(new File(GlobalFunctions.GetAppDir(screen.activity) + "faceeff/sound_game/config").isFile());
        screen.frame();
        screen.view(R.id.close_game).performClick();
        // Closing undoes both: the close button is hidden and the top settings row is shown again.
        assertEquals(View.GONE, screen.view(R.id.close_game).getVisibility());
        assertEquals(View.VISIBLE, screen.view(R.id.top_settings_layout).getVisibility());
    }

    @Test
    public void darkCornerSwitchIsSaved() throws Exception {
        RecordScreen screen = new RecordScreen();
        screen.view(R.id.img_set).performClick();
        // The settings panel must be open before its dark-corner row is tapped.
        assertEquals(View.VISIBLE, screen.view(R.id.setting_more_layout).getVisibility());
        screen.view(R.id.lv_set_dark_corner).performClick();
        // A frame is pushed before reloading the settings, after which mIsDarkCorner must read
        // true from storage.
        screen.frame();
        PreferencesManager.getInstance().loadSettings(screen.activity.getApplication(), SPSettings.class, null);
        assertTrue(settings().mIsDarkCorner);
    }

    @Test
    public void topBarFlashSwitchSizeSettingsAndClose() throws Exception {
        RecordScreen screen = new RecordScreen();
        screen.view(R.id.img_flash).performClick();
        // PARAMETERS[1] holds the front camera's parameters; one tap sets torch, a second turns
        // the flash off.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, RecordScreen.PARAMETERS[1].getFlashMode());
        screen.view(R.id.img_flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, RecordScreen.PARAMETERS[1].getFlashMode());

        screen.view(R.id.img_turnback).performClick();
        // Turning back opens camera 0.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        // 16:9, then 4:3
        screen.view(R.id.img_size).performClick();
        // One tap moves from 16:9 to 4:3, saved as 43 under current_size, with the static
        // VideoHeight set to 928.
        assertEquals(43, PreferenceManager.getInt("current_size", 0));
        assertEquals(928, LocalVideoActivity.VideoHeight);

        screen.view(R.id.img_set).performClick();
        screen.view(R.id.lv_set_setting).performClick();
        // The settings row in the panel starts CameraSettingActivity.
        assertEquals(CameraSettingActivity.class.getName(), started(screen).getComponent().getClassName());

        screen.view(R.id.img_close_activity).performClick();
        // The close button finishes the recording screen.
        assertTrue(screen.activity.isFinishing());
    }

    @Test
    public void pinchZoomsAndTapFocuses() throws Exception {
        RecordScreen screen = new RecordScreen();
        View preview = screen.view(R.id.rl_frag);
        long down = SystemClock.uptimeMillis();
        // Two pointers: the first keeps the default id 0, the second gets id 1.
        MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pointers[1].id = 1;
        // Each row is the two pointers' x at one step; the gap grows 100, 120, 220, 290, so the
        // pinch spreads.
        float[][] spans = {{100, 200}, {90, 210}, {40, 260}, {10, 300}};
        for (int i = 0; i < spans.length; i++) {
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = spans[i][0];
            coords[0].y = 200;
            coords[1].x = spans[i][1];
            coords[1].y = 200;
            // The first event adds the second pointer, ACTION_POINTER_DOWN with pointer index 1 in
            // the index bits; the rest are moves 20 ms apart.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            // The arguments after the coordinates are meta and button state 0, precision 1 on both
            // axes, and device, edge flags, source and flags all 0.
            preview.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, action, 2, pointers, coords,
                    0, 0, 1, 1, 0, 0, 0, 0));
        }
        // Spreading must leave a zoom above 0 on the front camera.
        assertTrue(RecordScreen.PARAMETERS[1].getZoom() > 0);

        // A separate tap 200 ms after the pinch began, held for 50 ms.
        touch(preview, MotionEvent.ACTION_DOWN, 160, 200, down + 200, down + 200);
        touch(preview, MotionEvent.ACTION_UP, 160, 200, down + 200, down + 250);
        // The tap focuses: auto focus mode, one focus area, and the focus image shown.
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, RecordScreen.PARAMETERS[1].getFocusMode());
        assertEquals(1, RecordScreen.PARAMETERS[1].getFocusAreas().size());
        assertEquals(View.VISIBLE, screen.view(R.id.image_view_duijiao).getVisibility());
    }

    @Test
    public void musicScreenIsOpenedAndItsTrackComesBack() throws Exception {
        RecordScreen screen = new RecordScreen();
        screen.view(R.id.btn_music).performClick();
        // The music button starts the music screen and tells it where it was started from.
        Intent music = started(screen);
        assertEquals(CameraMusicMainActivity.class.getName(), music.getComponent().getClassName());
        assertEquals("INTENT_VALUE_START_FROM_LOCALVIDEO", music.getStringExtra("INTENT_PARAM_START_FROM"));

        // the music screen picks a track and comes back to this (single top) screen
        MusicControlManager.getInstance().setCurrentSelectMusicInfo("7", "/music/7.mp3", "http://p1.imgcdn.example/cover/1001.png");
        Intent back = new Intent(screen.activity, LocalVideoActivity.class);
        back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        back.putExtra("key_call_from", "value_call_from_CameraBaseMusicActivity");
        back.putExtra("key_mix_music_path", "/music/7.mp3");
        // newIntent hands the return intent to the running activity, the way a single-top activity
        // receives it.
        screen.controller.newIntent(back);
        // Mixing in the chosen track starts an animation on the music button.
        assertNotNull(screen.view(R.id.btn_music).getAnimation());
    }

    @Test
    public void cameraThatFailsToOpenShowsThePermissionDialog() throws Exception {
        // Without camera info the camera cannot be opened.
        ShadowCamera.clearCameraInfo();
        android.app.Activity home = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The screen is started through LocalVideoManager so that it gets the intent real use
        // sends, taken from home's shadow.
        com.bralefen.video.manager.LocalVideoManager.setStartLocalVideoActivity(home, "video_tag", null);
        final LocalVideoActivity activity = org.robolectric.Robolectric.buildActivity(LocalVideoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Waits for a dialog that is showing, not only created.
        RecordScreen.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_allow).performClick();
        // Allow starts the system settings screen, whose action is android.settings.SETTINGS.
        assertEquals("android.settings.SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void delayedRecordingCountsDownThenRecords() throws Exception {
        final RecordScreen screen = new RecordScreen();
        screen.view(R.id.img_delay_record).performClick();
        // Delay mode hides rl_main while counting down.
        assertTrue(screen.fragment().isDelaying);
        assertEquals(View.GONE, screen.view(R.id.rl_main).getVisibility());
        // The record button turning selected marks the end of the countdown and the start of
        // recording.
        RecordScreen.waitFor(() -> screen.view(R.id.btn_record).isSelected());
        assertEquals(View.VISIBLE, screen.view(R.id.rl_main).getVisibility());
        // The countdown image is gone once recording starts.
        assertEquals(View.GONE, screen.view(R.id.iv_delayedsecond).getVisibility());
    }

    @Test
    @Config(shadows = {ShadowEGL14.class, com.bralefen.record.ShadowQhFaceApi.class})
    public void faceTrackerMarksFacesThenFadesThem() throws Exception {
        final RecordScreen screen = new RecordScreen();
        final android.view.ViewGroup markers = (android.view.ViewGroup) screen.view(R.id.face_tracker);
        // One blank frame and one drawn frame are enough to place a single marker.
        screen.activity.onPreviewFrame(new byte[1280 * 720 * 3 / 2], null);
        screen.frame();
        RecordScreen.waitFor(() -> markers.getChildCount() == 1 && marker(markers) == R.drawable.face_tracker);
        // faces held for more than a second: the markers fade out
        final long end = System.currentTimeMillis() + 1100;
        RecordScreen.waitFor(() -> System.currentTimeMillis() > end);
        // Another frame after the wait brings the fade-out marker.
        screen.activity.onPreviewFrame(new byte[1280 * 720 * 3 / 2], null);
        screen.frame();
        RecordScreen.waitFor(() -> markers.getChildCount() == 1 && marker(markers) == R.drawable.face_tracker_finish);
    }

    /**
     * Returns the resource id the first child's background drawable was created from; callers
     * check for exactly one child first, so getChildAt(0) is not null.
     */
    static int marker(android.view.ViewGroup markers) {
        return shadowOf(markers.getChildAt(0).getBackground()).getCreatedFromResId();
    }

    @Test
    public void faceEffectScenePlaysOnTheFaceTrackerToItsEnd() throws Exception {
        StubServer.start();
        // the stand-in server lists one scene, a face effect (property_android.faceu 1)
        java.nio.file.Path data = java.nio.file.Files.createTempDirectory("scenes");
        String zip = "files/static.giftcdn.example/live/gifteffect/g1069.zip";
        java.nio.file.Files.createDirectories(data.resolve(zip).getParent());
        java.nio.file.Files.copy(new File(StubServer.dataDir(), zip).toPath(), data.resolve(zip));
        java.nio.file.Files.createDirectories(data.resolve("emoticon"));
        java.nio.file.Files.write(data.resolve("emoticon/scenes.json"), ("[{\"giftid\":\"1069\",\"giftname\":\"Hearts\","
                + "\"filename\":\"g1069\",\"property\":{\"property_android\":{\"faceu\":1,"
                + "\"pic\":\"http://static.giftcdn.example/live/gifteffect/g1069.zip\"}}}]").getBytes("UTF-8"));
        // Set for this test only and cleared in finally, so later tests see the default data.
        System.setProperty("stub.data", data.toString());
        try {
            final RecordScreen screen = new RecordScreen();
            screen.view(R.id.btn_present_gift).performClick();
            final RecyclerView grid = (RecyclerView) screen.view(R.id.scene_view).findViewById(R.id.gift_list_view);
            RecordScreen.waitFor(() -> !PreferenceManager.getString("p_k_g_l_v").isEmpty()
                    && grid.findViewHolderForAdapterPosition(1) != null);
            final View scene = grid.findViewHolderForAdapterPosition(1).itemView;
            scene.performClick();
            // The item turns selected as soon as it is clicked.
            assertTrue(scene.isSelected());
            // played on the face tracker (on fallback points, as no face is found) to its last frame,
            // when it gives the face back and its scene is deselected
            RecordScreen.waitFor(() -> {
                screen.activity.onPreviewFrame(new byte[1280 * 720 * 3 / 2], null);
                screen.frame();
                RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(1);
                // A null holder keeps the wait going.
                return holder != null && !holder.itemView.isSelected();
            });
            boolean unpacked = false;
            File effects = new File(GlobalFunctions.GetAppDir(screen.activity) + "faceeff");
            // The scene's pack must also be unpacked into a g1069 folder with a config file.
            for (String name : effects.list()) {
                unpacked |= name.startsWith("g1069") && new File(effects, name + "/config").isFile();
            }
            assertTrue(unpacked);
        } finally {
            System.clearProperty("stub.data");
        }
    }
}
