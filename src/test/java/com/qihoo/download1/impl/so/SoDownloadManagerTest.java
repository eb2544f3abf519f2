/*
 * Tests the singleton SoDownloadManager, which fetches and unpacks the player library, and the
 * signature check PlayerDownloadRequest applies to the address answer. setUp starts StubServer and
 * registers a listener that stores the task passed to success or failure, so a test can wait until
 * either field is set. Because the manager is a singleton, the listener set in setUp is the one in
 * force in each test.
 */
package com.qihoo.download1.impl.so;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bralefen.video.player.Wait;
import com.qihoo.download.AbsDownloadTask;
import com.qihoo.download1.http.PlayerDownloadRequest;
import com.qihoo.qplayer.utils.LibUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubserver.Exchange;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SoDownloadManagerTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Set by whichever callback ends the download. Both fields stay null until then.
     */
    private AbsDownloadTask mDone;
    private AbsDownloadTask mFailed;

    @Before
    public void setUp() {
        StubServer.start();
        SoDownloadManager.getInstance().setListener(new SoDownloadManager.IDowloadSoListener() {
            public void onDownloadSucess(AbsDownloadTask task) {
                mDone = task;
            }

            public void onDownloadFailed(AbsDownloadTask task) {
                mFailed = task;
            }

            public void onDownloadSizeChanged(AbsDownloadTask task) {
            }
        });
    }

    @Test
    public void downloadsAndUnzipsThePlayerLibraryInPlaceOfOldVersions() throws Exception {
        // An installed 4.6.0 library, older than the 4.6.12 checked below. needDownloadSo still
        // answers true while it is present.
        File old = mContext.getDir("videolib_4.6.0", Context.MODE_PRIVATE);
        assertTrue(new File(old, "libmediaplayer-armeabi.so").createNewFile());
        assertTrue(SoDownloadManager.getInstance().needDownloadSo(mContext));

        SoDownloadManager.getInstance().downloadSo(mContext);
        Wait.until("the library", () -> mDone != null || mFailed != null);

        assertNotNull(mDone);
        assertEquals(60, mDone.getDownloadStatus());
        // The 4.6.12 directory holds exactly one file, named for one of the ARM variants the regex
        // allows: armeabi, armeabi-v7a or armeabi-v7a-neon.
        String[] libs = new File(LibUtils.getVideoLibPath(mContext, "4.6.12")).list();
        assertEquals(1, libs.length);
        assertTrue(libs[0], libs[0].matches("libmediaplayer-armeabi(-v7a(-neon)?)?\\.so"));
        assertFalse("the zip is dropped once unpacked", new File(mDone.getSavePath()).exists());
        assertFalse("an older version is deleted", old.exists());
    }

    @Test
    public void libraryAddressIsTakenOnlyFromAnAnswerThatMatchesItsSignature() throws Exception {
        // The library URL sits at data.data.url, and the request is expected to return the inner
        // data object.
        final String json = "{\"error\":0,\"msg\":\"ok\",\"data\":{\"data\":{\"url\":\"http://tf.mediacdn.example/lib.zip\"}}}";
        StubServer.register("/test/player-download/signed", new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws java.io.IOException {
                // An answer signed by sendSignedJson, which the request must accept.
                exchange.sendSignedJson(json);
            }
        });
        StubServer.register("/test/player-download/altered", new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws java.io.IOException {
                // The MD5 of the original JSON, followed by a body whose URL has been changed, so
                // the prefix no longer matches the body.
                exchange.sendJson(Exchange.md5(json) + json.replace("lib.zip", "other.zip"));
            }
        });

        JSONObject signed = new PlayerDownloadRequest().requestGetDataJsonObject("http://api.example/test/player-download/signed");
        assertEquals("http://tf.mediacdn.example/lib.zip", signed.optString("url"));
        // A mismatched answer gives null rather than the altered URL.
        assertNull(new PlayerDownloadRequest().requestGetDataJsonObject("http://api.example/test/player-download/altered"));
    }
}
