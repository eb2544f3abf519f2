/*
 * Checks that BasePlayer, started with codec style 2 on a URL the Robolectric media player knows,
 * reports preparation and then completion to its listener. The shadow is given 3000 ms of media
 * and a 100 ms preparation delay. The test advances the main looper far enough to reach each event
 * in turn.
 */
package com.bralefen.effvideo.sdkbase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The engine's player under its UIControl: codec style 2 plays through the platform's
 * MediaPlayer, whose stand-in is Robolectric's (the device's decoder is told of the video).
 */
@RunWith(RobolectricTestRunner.class)
public class BasePlayerTest {
    /**
     * Listener callbacks append tags here, so their order can be compared as one string.
     */
    private String mEvent = "";

    @Test
    public void videoIsPreparedThroughTheEnginesPlayerControl() {
        String url = "http://tf.mediacdn.example/video/1001.mp4";
        // MediaInfo takes the duration, 3000 ms, and the preparation delay, 100 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 100));
        BasePlayer player = new BasePlayer();
        player.set_listen(new BasePlayer.player_listen() {
            public void onPlayerPrepared(int videoWidth, int videoHeight) {
                mEvent += "prepared;";
            }

            public void onPlayerComplete() {
                mEvent += "complete;";
            }

            public void onPlayerInfo(int what, int extra) {
            }

            public void onPlayerErr(int what, int extra) {
                mEvent += "error " + what + ";";
            }
        });
        assertEquals(0, player.init());
        assertEquals(0, player.begin(2, url, null, 0));

        // 200 ms passes the 100 ms preparation delay but not the 3000 ms of playback, so only
        // prepared has fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("prepared;", mEvent);
        assertEquals(3000, player.getDuration());
        // Another 3500 ms passes the end of the 3000 ms media, which adds complete after prepared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("prepared;complete;", mEvent);
    }
}
