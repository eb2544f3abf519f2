/*
 * Exercises the gift effect downloader. Each gift points at a zip in the stub server's store, and
 * loadPng must unpack it into a folder under the app's faceeff directory or fail with a typed
 * HttpError. load() builds an iOS PNG-effect gift, installs the result as the singleton's common
 * listener, starts the download and waits for success or fail. zip() writes one entry of 500 small
 * JSON chunks, enough that truncating the file leaves the entry's data incomplete.
 */
package com.bralefen.detail.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralefen.GlobalFunctions;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.network.HttpError;
import com.bralefen.record.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SceneVideoManagerTest {
    /**
     * The stub server serves a URL's host and path from this directory, which matches the pic URL
     * that load() builds.
     */
    private static final String HOST_DIR = "files/static.giftcdn.example/test/";

    static class Result implements SceneVideoManager.OnDownloadPngListener {
        String folder;
        HttpError error;
        boolean done;

        public void downloadStart(GiftBean giftBean) {
        }

        public void onProgressChanged(GiftBean giftBean, int progress) {
        }

        public void success(GiftBean giftBean, String file) {
            folder = file;
            done = true;
        }

        public void fail(GiftBean giftBean, HttpError error) {
            this.error = error;
            done = true;
        }
    }

    static Result load(String name) throws Exception {
        return load(name, name);
    }

    /**
     * name sets the id, the display name and the zip URL; filename can differ, which the tests use
     * for the empty-filename case.
     */
    static Result load(String name, String filename) throws Exception {
        GiftBean gift = new GiftBean();
        gift.giftid = name;
        gift.giftname = name;
        gift.filename = filename;
        // ct is "1", so a successful unpack lands in faceeff/<name>1/, as the second test asserts
        // for "kept".
        gift.ct = "1";
        gift.property = new GiftBean.Property();
        gift.property.property_ios = new GiftBean.PlatformProperty();
        gift.property.property_ios.effectPngGift = 1;
        gift.property.property_ios.pic = "http://static.giftcdn.example/test/" + name + ".zip";
        final Result result = new Result();
        // The listener lives on the singleton, so each load replaces the one before; loads here
        // run one at a time.
        SceneVideoManager.getInstance().setCommonDownloadPngListener(result);
        SceneVideoManager.getInstance().loadPng(gift);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return result.done;
            }
        });
        return result;
    }

    static void zip(File file, String entry) throws Exception {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        zip.putNextEntry(new ZipEntry(entry));
        for (int i = 0; i < 500; i++) {
            zip.write(("{\"frame\":" + i + "}").getBytes("UTF-8"));
        }
        zip.close();
    }

    @Test
    public void missingBrokenAndMisnamedZipsFailWithTheirErrors() throws Exception {
        StubServer.start();
        File dir = new File(StubServer.storeDir(), HOST_DIR);
        dir.mkdirs();
        // The entry's folder is "other", not "misnamed", so the archive holds the wrong folder
        // name for this gift.
        zip(new File(dir, "misnamed.zip"), "other/config");
        // a zip cut short in its entry's data
        File whole = new File(dir, "whole.zip");
        zip(whole, "broken/config");
        byte[] data = Files.readAllBytes(whole.toPath());
        // Keeps the first half of the whole archive's bytes, so the entry's data is cut short.
        Files.write(new File(dir, "broken.zip").toPath(), java.util.Arrays.copyOf(data, data.length / 2));
        String effects = GlobalFunctions.GetAppDir(BaseApplication.getContext()) + "faceeff/";

        Result missing = load("missing");
        assertNull(missing.folder);
        // A zip the server does not have yields error type 3 and no folder.
        assertEquals(3, missing.error.getErrorType());

        Result broken = load("broken");
        assertEquals(4, broken.error.getErrorType());
        // The failed unpack must leave no partial folder behind.
        assertFalse(new File(effects + "broken1").exists());

        // the archive's folder must be named after the gift's filename
        Result misnamed = load("misnamed");
        assertEquals(5, misnamed.error.getErrorType());
        assertFalse(new File(effects + "misnamed1").exists());
    }

    @Test
    public void giftWithAnEmptyFilenameFailsAndLeavesTheOtherGiftsInPlace() throws Exception {
        StubServer.start();
        File dir = new File(StubServer.storeDir(), HOST_DIR);
        dir.mkdirs();
        zip(new File(dir, "kept.zip"), "kept/config");
        zip(new File(dir, "unnamed.zip"), "unnamed/config");
        String effects = GlobalFunctions.GetAppDir(BaseApplication.getContext()) + "faceeff/";
        // The successful load reports its folder with a trailing slash.
        assertEquals(effects + "kept1/", load("kept").folder);

        // a gift with no filename is refused before unpacking, and the shared folder stays
        Result unnamed = load("unnamed", "");
        assertTrue(new File(effects + "kept1/config").exists());
        assertEquals(4, unnamed.error.getErrorType());
    }
}
