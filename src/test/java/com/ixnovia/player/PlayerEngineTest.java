/*
 * Checks how PlayerEngine passes playback-state notifications to its ControlInterf listener. Each
 * test starts from an engine that was initialised with a recording listener, given a data source
 * and asked to prepareAsync. The test then calls the engine's m_Listener directly, as the native
 * side would. Robolectric's main looper is idled before the log is read, so callbacks posted there
 * have run.
 */
package com.ixnovia.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;

import com.interf.ControlInterf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine's events, as the record screen's audio capture waits for them (UIControl's
 * capture_sync_wait). The native engine is a no-op here, so its callbacks are made as it would
 * make them, through the listener the engine registers.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerEngineTest {
    /**
     * Holds the listener callbacks as "name;" entries. Only prepared and error write to it, so an
     * empty log means neither callback arrived.
     */
    private final StringBuilder mEvents = new StringBuilder();
    private PlayerEngine mEngine;

    @Before
    public void setUp() {
        mEngine = new PlayerEngine();
        // init must return 0. Every other callback is a no-op, and the boolean ones answer true.
        assertEquals(0, mEngine.init(new ControlInterf() {
            public void onCtrlPrepared() {
                mEvents.append("prepared;");
            }

            public void onCtrlCompletion() {
            }

            public void onCtrlBufferingUpdate(int percent) {
            }

            public boolean onCtrlInfo(int what, int extra) {
                return true;
            }

            public boolean onCtrlError(int what, int extra) {
                mEvents.append("error ").append(what).append(";");
                return true;
            }

            public void onCtrlSeekComplete() {
            }

            public void onCtrlVideoSizeChanged(int width, int height) {
            }

            public boolean onCtrlIsCanStart() {
                return true;
            }

            public void onCtrlPlayerOpen(SurfaceHolder holder) {
            }

            public void onCtrlSubtileInfo(int type, int streamIdx, int msgType, int msgErr) {
            }

            public void onCtrlMp4EditInfo(int type, int id, long wParam, long lParam) {
            }
        }, 0, 0));
        // The data source is set before prepareAsync, so each test begins after a prepare has been
        // requested.
        mEngine.setDataSource("audioeffect", "", 0);
        mEngine.prepareAsync();
    }

    @Test
    public void preparedReachesTheListenerOnceWhenTheCallerWaitsForIt() {
        // The test expects state 2 with extra 0 to come out as a single onCtrlPrepared.
        mEngine.m_Listener.NotifyPlayState(2, 0);
        // The wait is called before the looper is idled and must return 0. The log must still show
        // exactly one prepared afterwards, so waiting must not cause a second delivery.
        assertEquals(0, mEngine.capture_sync_wait());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("prepared;", mEvents.toString());
    }

    @Test
    public void anErrorReportedAfterReleaseIsDropped() {
        mEngine.release();
        // After release, this state 7 notification with extra -5 must not reach onCtrlError or any
        // logged callback.
        mEngine.m_Listener.NotifyPlayState(7, -5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", mEvents.toString());
    }
}
