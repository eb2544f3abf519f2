/*
 * Checks how VideoCacheManager answers a request. A remote address is answered first with itself
 * while a download into the cache starts, and later with the path of the finished copy. A local
 * file path is answered with itself, and a blank address gets no answer. request clears mResult,
 * asks the singleton and pumps the main looper through Wait.until until the listener sets mResult.
 * A request that never answers therefore fails once the wait runs out.
 */
package com.bralefen.video.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralefen.video.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoCacheManagerTest {
    private String mResult;

    @Before
    public void setUp() {
        StubServer.start();
    }

    private String request(String uri) throws InterruptedException {
        mResult = null;
        VideoCacheManager.getInstance().request(uri, new VideoCacheManager.OnHitListener() {
            public void onResult(String path) {
                mResult = path;
            }
        });
        Wait.until("the answer for " + uri, () -> mResult != null);
        return mResult;
    }

    @Test
    public void remoteVideoPlaysFromTheNetworkThenFromItsCachedCopy() throws Exception {
        String uri = "http://tf.mediacdn.example/video/1002.mp4";
        // These are the bytes the server sends for this address, read from the file it serves, so
        // they can be compared with the cached copy.
        byte[] served = Files.readAllBytes(new File("stubs/data/files/tf.mediacdn.example/video/1002.mp4").toPath());

        assertEquals("a miss plays the address", uri, request(uri));
        // the miss starts the download into the cache; a later request hits the finished copy
        String cached = null;
        // The address is requested again until the answer differs from it, which means the copy is
        // finished. The loop gives up after 100 tries with 50 ms sleeps between them.
        for (int i = 0; i < 100 && uri.equals(cached = request(uri)); i++) {
            Thread.sleep(50);
        }
        // The cached file is named by the MD5 of the address, and its bytes equal the served file
        // exactly.
        assertEquals(Utils.MD5Encode(uri), new File(cached).getName());
        assertArrayEquals(served, Files.readAllBytes(new File(cached).toPath()));
    }

    @Test
    public void localFilePlaysInPlaceAndBlankAddressGetsNoAnswer() throws Exception {
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "local.mp4");
        assertTrue(local.createNewFile());
        assertEquals(local.getAbsolutePath(), request(local.getAbsolutePath()));

        mResult = null;
        VideoCacheManager.getInstance().request(" ", new VideoCacheManager.OnHitListener() {
            public void onResult(String path) {
                mResult = path;
            }
        });
        // With no answer to wait for, the test sleeps 300 ms for background work, drains the main
        // looper once in case a result was posted, and expects none.
        Thread.sleep(300);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(mResult);
    }
}
