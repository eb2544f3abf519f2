/*
 * Checks a three-URL BaseDownloadTask that runs with two download threads while part 1 already
 * exists on disk. Each URL's result is a file named from the save path plus "_" and its index. The
 * test waits through MainLooper.until for the task to finish or fail, then compares each part
 * file.
 */
package com.qihoo.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bralefen.testing.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** A download of several parts, two at a time, that keeps the parts an earlier run finished. */
@RunWith(RobolectricTestRunner.class)
public class MultiPartDownloadTest {
    /**
     * The index in this array is the suffix of that part's file, so the order matters.
     */
    private static final String[] PARTS = {"1001.mp4", "1002.mp4", "1003.mp4"};

    private static byte[] served(String part) throws Exception {
        return Files.readAllBytes(new File("stubs/data/files/tf.mediacdn.example/video/" + part).toPath());
    }

    @Test
    public void downloadsThePartsLeftAndKeepsTheFinishedOne() throws Exception {
        StubServer.start();
        final String savePath = new File(RuntimeEnvironment.getApplication().getFilesDir(), "parts.mp4").getPath();
        byte[] earlier = "finished by an earlier run".getBytes("UTF-8");
        // Part 1 is planted with content unlike anything the server returns, so a re-download
        // would overwrite it and fail the assert below.
        Files.write(new File(savePath + "_1").toPath(), earlier);

        final BaseDownloadTask task = new BaseDownloadTask() {
            @Override
            protected String createSavePath() {
                return savePath;
            }

            @Override
            protected void downloadPrepared() {
                for (String part : PARTS) {
                    addDownloadUrl("http://tf.mediacdn.example/video/" + part);
                }
                downloadFile();
            }
        };
        task.setDownloadThreadCount(2);
        task.startDownload();
        // Polls for either outcome, so a failed download also ends the wait.
        MainLooper.until(new Callable<Boolean>() {
            public Boolean call() {
                return task.isDownloaded() || task.isDownloadFailed();
            }
        });

        // The test requires status 60, the same status the single-part test requires.
        assertEquals(60, task.getDownloadStatus());
        assertArrayEquals(served(PARTS[0]), Files.readAllBytes(new File(savePath + "_0").toPath()));
        // Part 1 is untouched: it still holds the earlier run's bytes.
        assertArrayEquals(earlier, Files.readAllBytes(new File(savePath + "_1").toPath()));
        assertArrayEquals(served(PARTS[2]), Files.readAllBytes(new File(savePath + "_2").toPath()));
        // Part 2's temp file is gone once that part has finished.
        assertFalse(new File(savePath + "_2.tmp").exists());
    }
}
