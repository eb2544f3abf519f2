/*
 * Checks that BaseDownloadTask resumes a download from a partial temp file instead of starting
 * over. The helper makes an anonymous task with a given save path. Once prepared, the task adds
 * one URL served by StubServer and starts fetching, and the helper blocks until the status
 * settles. The test plants 100 marker bytes as the part file, so the finished file must keep them
 * and match the served file everywhere else.
 */
package com.qihoo.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bralefen.video.player.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.StubServer;

/** The download engine that fetches the player library (SoDownloadTask is one of its tasks). */
@RunWith(RobolectricTestRunner.class)
public class BaseDownloadTaskTest {
    private static final String URL = "http://tf.mediacdn.example/video/1001.mp4";
    private final File mDir = RuntimeEnvironment.getApplication().getFilesDir();

    @Before
    public void setUp() {
        StubServer.start();
    }

    /**
     * createSavePath names the target. downloadPrepared is where the URL list is filled, before
     * downloadFile starts the fetch.
     */
    private BaseDownloadTask download(final String savePath) throws InterruptedException {
        final BaseDownloadTask task = new BaseDownloadTask() {
            @Override
            protected String createSavePath() {
                return savePath;
            }

            @Override
            protected void downloadPrepared() {
                addDownloadUrl(URL);
                downloadFile();
            }
        };
        task.startDownload();
        // The wait stops on status 60 or 50, so a download that ends in 50 also ends the wait. The
        // assert below then tells the two apart.
        Wait.until("the download", () -> task.getDownloadStatus() == 60 || task.getDownloadStatus() == 50);
        return task;
    }

    @Test
    public void interruptedDownloadResumesFromThePartOnDisk() throws Exception {
        // The bytes StubServer serves for URL, read from its data directory.
        byte[] served = Files.readAllBytes(new File("stubs/data/files/tf.mediacdn.example/video/1001.mp4").toPath());
        String savePath = new File(mDir, "resumed.mp4").getPath();
        // what an interrupted run left: the first 100 bytes, marked so a fresh download would show
        byte[] part = new byte[100];
        Arrays.fill(part, (byte) 'X');
        // The partial data goes where the task looks for part 0: the save path followed by _0.tmp.
        Files.write(new File(savePath + "_0.tmp").toPath(), part);

        BaseDownloadTask task = download(savePath);

        assertEquals(60, task.getDownloadStatus());
        // The total size is the whole file, not just the remainder fetched after the 100 bytes.
        assertEquals(served.length, task.getTotalSize());
        // The expected file is the served file with its first 100 bytes replaced by 'X'. For
        // example, a 1000-byte file gives 100 X bytes followed by served bytes 100 to 999. A
        // restart from zero would leave no X.
        byte[] expected = served.clone();
        System.arraycopy(part, 0, expected, 0, part.length);
        assertArrayEquals(expected, Files.readAllBytes(new File(savePath).toPath()));
        // The temp part is removed once the file is complete.
        assertFalse(new File(savePath + "_0.tmp").exists());
    }
}
