/*
 * Starts UploadHelper.uploadVideo on small files made in a temporary folder and checks which
 * failure type its callback reports at each step that can fail. failureOf stores the type from
 * onUploadFailed, or -1 on success, in a one-element array and runs the main looper until that
 * value is no longer 0. A failure type of 0 would therefore never end the wait. video writes a
 * file of zero bytes of the given size and can register a frame for it with Robolectric's media
 * metadata retriever.
 */
package com.bralefen.video.helper;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.bralefen.network.bean.UploadPicBean;
import com.bralefen.network.bean.UploadTokenInfo;
import com.bralefen.testing.MainLooper;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Each step of an upload that fails ends it with its own failure type. */
@RunWith(RobolectricTestRunner.class)
public class UploadHelperFailuresTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** Uploads the file; deleteOnToken removes it once the server gave the upload token. */
    private int failureOf(final File video, final boolean deleteOnToken) throws Exception {
        // A one-element array lets the anonymous callback write the result; 0 means no answer yet.
        final int[] failed = {0};
        UploadHelper helper = new UploadHelper();
        helper.setOnUploadListener(new UploadHelper.UploadCallback() {
            public void onUploadTokenGet(UploadTokenInfo info, byte[] big, byte[] small) {
                // Deleting the file as soon as the token arrives means every step after the token
                // works on a file that is gone.
                if (deleteOnToken) {
                    video.delete();
                }
            }

            public void onUploadStart() {
            }

            public void onUploadPictureSuccess(UploadPicBean bean) {
            }

            public void onProgresschange(int progress) {
            }

            public void onUploadSuccess() {
                failed[0] = -1;
            }

            public void onUploadFailed(int type) {
                failed[0] = type;
            }
        });
        helper.uploadVideo(video.getPath());
        MainLooper.until(new Callable<Boolean>() {
            public Boolean call() {
                return failed[0] != 0;
            }
        });
        return failed[0];
    }

    private File video(String name, int size, boolean withFrame) throws Exception {
        File video = new File(dir.getRoot(), name);
        Files.write(video.toPath(), new byte[size]);
        // Without a registered frame, the retriever has no thumbnail to give for this path.
        if (withFrame) {
            ShadowMediaMetadataRetriever.addFrame(video.getPath(), 5, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        }
        return video;
    }

    @Test
    public void failureTypes() throws Exception {
        // A 100-byte file with no frame fails at the thumbnail step, before any token is
        // requested.
        assertEquals(UploadHelper.ERROR_THUMBNAIL_FAILED, failureOf(video("noframe.mp4", 100, false), false));
        // the server refuses to open an upload of an empty file
        assertEquals(UploadHelper.ERROR_INIT_FAILED, failureOf(video("empty.mp4", 0, true), false));
        // A 100-byte file with a frame gets past the thumbnail and init steps. Because it is
        // deleted when the token arrives, it fails in the upload itself.
        assertEquals(UploadHelper.ERROR_UPLOAD_FAILED, failureOf(video("gone.mp4", 100, true), true));
    }
}
