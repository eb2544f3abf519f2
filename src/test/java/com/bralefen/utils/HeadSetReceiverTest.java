/*
 * Checks that the headset receiver's static isHeadSet flag follows wired plug broadcasts and
 * Bluetooth headset broadcasts. The receiver is taken as a singleton for the application,
 * registered and initialised before any broadcast, and unregistered at the end. Wired events carry
 * a state extra of 1 or 0. The Bluetooth cases set the shadow adapter's headset profile state
 * first and send broadcasts with no extras, so the receiver has to read the adapter to change the
 * flag.
 */
package com.bralefen.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HeadSetReceiverTest {

    @Test
    public void followsPlugBluetoothAndBecomingNoisy() {
        Application app = RuntimeEnvironment.getApplication();
        HeadSetReceiver receiver = HeadSetReceiver.getInstance(app);
        receiver.registerReceiver();
        receiver.initHeadset();
        assertFalse(HeadSetReceiver.isHeadSet());

        send(new Intent(HeadSetReceiver.HEADSET_ACTION).putExtra("state", 1));
        assertTrue(HeadSetReceiver.isHeadSet());
        send(new Intent(HeadSetReceiver.HEADSET_ACTION).putExtra("state", 0));
        assertFalse(HeadSetReceiver.isHeadSet());

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Shadows.shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        send(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
        assertTrue(HeadSetReceiver.isHeadSet());
        Shadows.shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_DISCONNECTED);
        send(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertFalse(HeadSetReceiver.isHeadSet());

        receiver.unregisterReceiver();
    }

    private static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Delivery runs on the main looper, so idling it makes the receiver run before the
        // caller's next assertion.
        ShadowLooper.idleMainLooper();
    }
}
