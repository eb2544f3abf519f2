package com.bralefen.usersdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Waiting for the user SDK's answers, which arrive on its network thread and on the main looper.
 */
public class UserSdkTests {
    /**
     * Runs the main looper until the condition gives a value other than null (10 s at most).
     */
    public static <T> T await(Callable<T> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer in 10 s");
    }
}
