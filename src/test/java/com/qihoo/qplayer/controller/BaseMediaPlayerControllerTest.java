/*
 * Checks that BaseMediaPlayerController's completion() reaches the showComplete of the
 * VideoControlView it was built with.
 */
package com.qihoo.qplayer.controller;

import static org.junit.Assert.assertTrue;

import com.bralefen.video.player.VideoControlView;
import com.qihoo.qplayer.view.QihooSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseMediaPlayerControllerTest {
    /**
     * Set only by showComplete, so true proves the call got through.
     */
    private boolean mCompleted;

    /** The end of a video reaches the control views, which is where the player loops it. */
    @Test
    public void completionReachesTheControlViews() {
        // Only showComplete is overridden. The surface view is required by the constructor but is
        // not checked.
        BaseMediaPlayerController controller = new BaseMediaPlayerController(new VideoControlView() {
            @Override
            public void showComplete() {
                mCompleted = true;
            }
        }, new QihooSurfaceView(RuntimeEnvironment.getApplication()));

        controller.completion();

        assertTrue(mCompleted);
    }
}
