/*
 * Checks PreferenceManager's typed setters and getters against the app's default preferences file,
 * where numbers are stored as strings. It also checks the per-file timestamps and the behaviour in
 * a process other than the main one. Values are written through the static methods, then read back
 * both through them and straight from SharedPreferences.
 */
package com.bralefen.usersdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bralefen.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PreferenceManagerTest {
    @Test
    public void numbersAreKeptAsTextInTheAppsPreferencesAndTimestampsInFiles() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.setInt("lives", 12);
        PreferenceManager.setLong("exp", 1L << 40);
        PreferenceManager.setBoolean("haspass", true);
        PreferenceManager.setString("nickname", "abc");
        assertEquals(12, PreferenceManager.getInt("lives", 0));
        assertEquals(1L << 40, PreferenceManager.getLong("exp", 0));
        assertTrue(PreferenceManager.getBoolean("haspass", false));
        // A stored value that doesn't parse as an int gives back the default, 7, rather than
        // throwing.
        assertEquals(7, PreferenceManager.getInt("nickname", 7));
        // The default preferences file is named after the package plus _preferences, and the int
        // 12 sits there as the string "12".
        assertEquals("12", context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE).getString("lives", null));
        PreferenceManager.clearItem("lives");
        assertEquals(0, PreferenceManager.getInt("lives", 0));

        PreferenceManager.setFileTimestamp("list", 1700000000000L);
        assertEquals(1700000000000L, PreferenceManager.getFileTimestamp("list"));
        // A file name that was never set gives 0.
        assertEquals(0, PreferenceManager.getFileTimestamp("none"));

        // another process of the app reads defaults and writes nothing
        BaseApplication.processName = context.getPackageName() + ":push";
        PreferenceManager.setBoolean("haspass", false);
        assertFalse(PreferenceManager.getBoolean("haspass", false));
        // processName is a static shared by every test in this JVM, so it must be set back; the
        // main process then still sees the true written earlier.
        BaseApplication.processName = context.getPackageName();
        assertTrue(PreferenceManager.getBoolean("haspass", false));
    }
}
