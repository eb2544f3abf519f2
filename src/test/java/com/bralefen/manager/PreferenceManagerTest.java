/*
 * Checks that PreferenceManager values are tied to BaseApplication.processName, and that UserUtils
 * makes one guest id and then keeps returning it.
 */
package com.bralefen.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralefen.base.BaseApplication;
import com.bralefen.user.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceManagerTest {

    @Test
    public void storesOnlyInTheAppsOwnProcess() {
        PreferenceManager.setInt("shared_test_int", 7);
        assertEquals(7, PreferenceManager.getInt("shared_test_int", 0));

        String mainProcess = BaseApplication.processName;
        // Under a ":push" process name, reads see the default 0 and the write of 9 leaves the main
        // process's 7 in place.
        BaseApplication.processName = mainProcess + ":push";
        try {
            assertEquals(0, PreferenceManager.getInt("shared_test_int", 0));
            PreferenceManager.setInt("shared_test_int", 9);
        } finally {
            BaseApplication.processName = mainProcess;
        }
        assertEquals(7, PreferenceManager.getInt("shared_test_int", 0));
    }

    @Test
    public void guestIdIsMadeOnceAndKept() {
        String uid = UserUtils.getYoukeUid();
        // The id is 18 digits, and a second call returns the same value.
        assertTrue(uid, uid.matches("\\d{18}"));
        assertEquals(uid, UserUtils.getYoukeUid());
    }
}
