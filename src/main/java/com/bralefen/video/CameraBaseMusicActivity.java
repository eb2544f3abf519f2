/*
 * Base screen for picking music: it stops playback on pause, releases the player held by
 * MusicControlManager on destroy, and sends the user back to a local video screen with the chosen
 * music path. A subclass sets mStartSource, which decides whether that return goes to
 * LocalVideoActivity or LocalVideoPreviewActivity, and uses the tip and loading type codes
 * declared here.
 */
package com.bralefen.video;

import android.content.Intent;

import com.bralefen.camera.activity.CameraBaseActivity;
import com.bralefen.utils.FileUtils;
import com.bralefen.video.manager.MusicControlManager;

public class CameraBaseMusicActivity extends CameraBaseActivity {
    /**
     * A subclass may overwrite this from the intent; a null or unknown value still returns to
     * LocalVideoActivity.
     */
    protected String mStartSource = INTENT_VALUE_START_FROM_LOCALVIDEO;
    public static final String INTENT_PARAM_START_FROM = "INTENT_PARAM_START_FROM";
    public static final String INTENT_VALUE_START_FROM_LOCALVIDEO = "INTENT_VALUE_START_FROM_LOCALVIDEO";
    public static final String INTENT_VALUE_START_FROM_LOCALVIDEO_PREVIEW =
            "INTENT_VALUE_START_FROM_LOCALVIDEO_PREVIEW";

    public static final String INTENT_VALUE_CALL_FROM = "value_call_from_CameraBaseMusicActivity";

    protected static final int TIP_TYPE_NONE = 0;
    protected static final int TIP_TYPE_NETWORK_ERROR = 1;
    protected static final int TIP_TYPE_NO_CONTENT = 2;

    protected static final int TYPE_LOADING_DOWNLOAD = 0;
    protected static final int TYPE_LOADING_NET_INFO = 1;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Playback is stopped whenever the screen leaves the foreground, so music does not keep
        // sounding behind the next screen.
        MusicControlManager.getInstance().stopAudio();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        MusicControlManager.getInstance().releasePlayer();

        super.onDestroy();
    }

    protected void jumpToPreview(String musicPath) {
        // A missing file makes this a no-op: no screen is opened and nothing is reported.
        if (FileUtils.exists(musicPath)) {
            Intent intent = getIntentBySource();
            // If the target is already in the task, CLEAR_TOP finishes the activities above it,
            // including this one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("key_mix_music_path", musicPath);
            intent.putExtra("key_call_from", INTENT_VALUE_CALL_FROM);
            startActivity(intent);
        }
    }

    protected void jumpToPreviewNoAudio() {

        Intent intent = getIntentBySource();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // An empty path is sent in place of a music file.
        intent.putExtra("key_mix_music_path", "");
        intent.putExtra("key_call_from", INTENT_VALUE_CALL_FROM);
        startActivity(intent);
    }

    private Intent getIntentBySource() {
        Intent intent = new Intent(this, LocalVideoActivity.class);
        if (INTENT_VALUE_START_FROM_LOCALVIDEO_PREVIEW.equalsIgnoreCase(mStartSource)) {
            intent = new Intent(this, LocalVideoPreviewActivity.class);
        } else if (INTENT_VALUE_START_FROM_LOCALVIDEO.equalsIgnoreCase(mStartSource)) {
            intent = new Intent(this, LocalVideoActivity.class);
        }

        return intent;
    }

}
