/*
 * Checks OneApp's startup under Robolectric. The @Config swaps in CacheBeforeStart, which deletes
 * the copied asset folders and places a file in video/cache before OneApp.onCreate runs. The test
 * can then see that startup copies the assets again, removes the cache directory and records the
 * process name. Because the copy runs on a background pool, the test polls for its last output. It
 * then round-trips two settings through SPSettings.sync and loadSettings.
 */
package com.bralefen.video.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bralefen.GlobalFunctions;
import com.bralefen.base.BaseApplication;
import com.bralefen.utils.FileUtils;
import com.bralefen.video.Preferences.SPSettings;
import com.qihoo.preference.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = OneAppStartTest.CacheBeforeStart.class)
public class OneAppStartTest {

    /** OneApp, with a file left in video/cache by an earlier run, and no copies yet, before it starts. */
    public static class CacheBeforeStart extends OneApp {
        /**
         * Robolectric creates the application before the test method runs, so this setup is in
         * place before startup begins.
         */
        @Override
        public void onCreate() {
            // earlier tests of this JVM may have left the copies in place
            FileUtils.deleteFile(GlobalFunctions.GetAppDir(this) + "darkConerAll");
            FileUtils.deleteFile(GlobalFunctions.GetAppDir(this) + "video/logo2");
            File cache = new File(GlobalFunctions.GetAppDir(this) + "video/cache/old.mp4");
            cache.getParentFile().mkdirs();
            try {
                // createNewFile must actually create old.mp4, so the cache directory holds a file
                // that startup has to remove.
                assertTrue(cache.createNewFile());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // super.onCreate runs last, so startup sees the deleted copies and the new cache file.
            super.onCreate();
        }
    }

    @Test
    public void startCopiesAssetsEmptiesCacheAndLoadsSettings() throws Exception {
        OneApp app = (OneApp) RuntimeEnvironment.getApplication();
        assertSame(app, OneApp.getInstance());
        String dir = GlobalFunctions.GetAppDir(BaseApplication.getContext());
        // the copy runs on the AsyncTask pool; the dark-corner image is its last step
        File darkCorner = new File(dir + "darkConerAll/darkCornerDefault/image.png");
        // Polls up to 100 times at 100 ms intervals, about ten seconds in all, until the image has
        // content.
        for (int i = 0; i < 100 && darkCorner.length() == 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(darkCorner.length() > 0);
        assertTrue(new File(dir + "video/logo2/logo_40.png").length() > 0);
        assertTrue(new File(dir + "faceeff").isDirectory());
        // The whole cache directory is gone, not only the planted file.
        assertFalse(new File(dir + "video/cache").exists());
        assertEquals(app.getPackageName(), BaseApplication.processName);

        SPSettings settings = (SPSettings) PreferencesManager.getSettings();
        assertTrue(settings.isWaterMark);
        settings.isWaterMark = false;
        settings.mControlSettingGroupId = 3;
        settings.sync();
        // Reloading reads the synced values back, so the two changed fields must survive the round
        // trip.
        PreferencesManager.getInstance().loadSettings(app, SPSettings.class, null);
        SPSettings reloaded = (SPSettings) PreferencesManager.getSettings();
        assertFalse(reloaded.isWaterMark);
        assertEquals(3, reloaded.mControlSettingGroupId);
    }
}
