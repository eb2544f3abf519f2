/*
 * Uploads files through LiveCloudUpload to the storage host that StubServer serves and checks what
 * its OnUploadListener hears. A token is first fetched from the sinit endpoint for the file's
 * size. Heard records progress, block indices and the outcome, and a latch released by onSuccess
 * or onFailed lets the test wait. One test uploads three blocks' worth of random data and reads it
 * back from the returned URL. The other uses a token the host refuses.
 */
package com.qihoo.livecloud.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qihoo.livecloud.upload.utils.UploadError;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The cloud-storage client against the stand-in storage host. */
public class LiveCloudUploadTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** What the listener heard. */
    static class Heard implements OnUploadListener {
        /**
         * A count of 1, so whichever of success or failure comes first releases await.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Synchronized because block callbacks may come from parallel uploads. The set is sorted
         * so it compares equal to 0, 1, 2 whatever the arrival order.
         */
        final Set<Integer> blocks = Collections.synchronizedSet(new TreeSet<Integer>());
        volatile long progress;
        volatile String url;
        volatile UploadError error;

        public void onSuccess(String url) {
            this.url = url;
            done.countDown();
        }

        public void onProgress(long total, long current) {
            // Keeps only the latest current value, which after success should equal the file size.
            progress = current;
        }

        public void onBlockProgress(int index, int length) {
            blocks.add(index);
        }

        public void onFailed(UploadError error) {
            this.error = error;
            done.countDown();
        }

        void await() throws InterruptedException {
            // Fails the test if neither outcome arrives within 60 seconds.
            assertTrue(done.await(60, TimeUnit.SECONDS));
        }
    }

    /** A token from the upload init (sinit) of the app's server, for a file of that size. */
    private static String token(long size) throws Exception {
        // POSTs the file name and size as a form. The upload init answers with the token for a
        // file of that size.
        HttpURLConnection c = (HttpURLConnection) new URL("http://video.example/android/work/sinit").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("name=test.mp4&fsize=" + size).getBytes("UTF-8"));
        }
        String answer = new String(read(c.getInputStream()), "UTF-8");
        // The first 32 characters of the answer are skipped before the JSON is parsed, and the
        // token is read at data.token.
        return new JSONObject(answer.substring(32)).getJSONObject("data").getString("token");
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies until read returns -1 at the end of the stream, then closes the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void largeFileGoesInParallelBlocksAndIsStoredWhole() throws Exception {
        // Two full blocks plus 1000 bytes, seeded with 7 so the data is the same on every run.
        byte[] data = new byte[2 * LiveCloudUpload.BLOCK_SIZE + 1000];
        new Random(7).nextBytes(data);
        File file = File.createTempFile("upload", ".mp4");
        Files.write(file.toPath(), data);
        // getParallel gives 3 for this size, one per block including the 1000-byte tail. A file of
        // exactly one block gives 0.
        assertEquals(3, LiveCloudUpload.getParallel(data.length));
        assertEquals(0, LiveCloudUpload.getParallel(LiveCloudUpload.BLOCK_SIZE));

        Heard heard = new Heard();
        // The token is requested for the exact number of bytes that will be uploaded.
        LiveCloudUpload.uploadFile(file, token(data.length), new LiveCloudUploadConfig(), heard);
        heard.await();

        assertNull(heard.error);
        // Each block index from 0 to 2 was reported at least once.
        assertEquals(new TreeSet<Integer>(java.util.Arrays.asList(0, 1, 2)), heard.blocks);
        assertEquals(data.length, heard.progress);
        // The object stored at the success URL is the random data, byte for byte.
        assertArrayEquals(data, read(new URL(heard.url).openStream()));
    }

    @Test
    public void refusedTokenFails() throws Exception {
        File file = File.createTempFile("upload", ".mp4");
        // Three bytes, well under one block.
        Files.write(file.toPath(), new byte[] {1, 2, 3});

        Heard heard = new Heard();
        LiveCloudUpload.uploadFile(file, "no-such-token", new LiveCloudUploadConfig(), heard);
        heard.await();

        // the host answers 401; in fixed-length streaming mode the JDK's connection gives its
        // status but no body, so LiveCloudHttp reports -605
        assertNull(heard.url);
        // A failure must be reported, but its code is not compared.
        assertNotNull(heard.error);
    }
}
