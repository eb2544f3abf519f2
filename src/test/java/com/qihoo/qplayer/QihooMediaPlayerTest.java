/*
 * Drives QihooMediaPlayer's resolution of xstm addresses against the resolver that StubServer
 * serves. The prepare helper registers info and error listeners that store the last info object
 * and error code in fields, sets the address and calls prepareAsync. Each test then waits until
 * one of those fields changes. A resolved description arrives as info in the form of a JSON
 * string. An address the resolver cannot answer ends in a request error and the Error state.
 */
package com.qihoo.qplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bralefen.video.player.Wait;
import com.qihoo.xstmcrack.XstmInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** An xstm address is resolved to its stream description before the native player prepares it. */
@RunWith(RobolectricTestRunner.class)
public class QihooMediaPlayerTest {
    private Object mInfo;
    /**
     * 0 means no error has been reported yet, which the waits rely on.
     */
    private int mError;

    @Before
    public void setUp() {
        StubServer.start();
    }

    private QihooMediaPlayer prepare(String path) {
        // The null second argument is cast to Object to select that constructor.
        QihooMediaPlayer player = new QihooMediaPlayer(RuntimeEnvironment.getApplication(), (Object) null);
        player.setOnInfoListener(new QMediaPlayer.OnInfoListener() {
            public void onInfo(QMediaPlayer mp, Object info) {
                mInfo = info;
            }
        });
        player.setOnErrorListener(new QMediaPlayer.OnErrorListener() {
            public void onError(QMediaPlayer mp, int what, Object extra) {
                mError = what;
            }
        });
        player.setDataSource(path);
        // prepareAsync is what starts resolving the address set just before it.
        player.prepareAsync();
        return player;
    }

    @Test
    public void xstmAddressIsResolvedBeforePreparing() throws Exception {
        prepare("http://xstm.player.example/1003");
        // Waits for either outcome, so a failed resolve also ends the wait. The cast below needs
        // info to be a String.
        Wait.until("the resolver", () -> mInfo != null || mError != 0);

        JSONObject xstm = new JSONObject((String) mInfo);
        // The description's current quality names the video 1003 file as its hd stream.
        assertEquals("http://tf.mediacdn.example/video/1003.mp4", xstm.getJSONObject("currqua").getString("hd"));
    }

    @Test
    public void unresolvableAddressEndsInARequestError() throws Exception {
        QihooMediaPlayer player = prepare("http://xstm.player.example/9999");
        Wait.until("the resolver", () -> mError != 0);

        // The error code alone is not enough: the player must also be left in the Error state.
        assertEquals(QMediaPlayer.ErrorCode.ERROR_REQUEST_FAILED, mError);
        assertEquals(QMediaPlayer.States.Error, player.getState());
    }

    @Test
    public void answerWithAnEmptyQualityListIsHandedOnWithNoCurrentQuality() throws Exception {
        // "currqua":{} names no quality: the answer still reaches the player, parsed without one
        final String answer = "{\"site\":\"stub\",\"ref\":\"http://xstm.player.example/noquality\",\"currqua\":{}}";
        // A resolver answer registered only for this address, with an empty currqua object.
        StubServer.register("xstm.player.example/noquality", exchange -> exchange.sendJson(answer));
        prepare("http://xstm.player.example/noquality");
        Wait.until("the resolver", () -> mInfo != null || mError != 0);

        assertEquals(answer, mInfo);
        // XstmInfo parses the same answer into a null currentQuality without throwing.
        assertNull(XstmInfo.generateXstmInfo(answer).currentQuality);
    }
}
