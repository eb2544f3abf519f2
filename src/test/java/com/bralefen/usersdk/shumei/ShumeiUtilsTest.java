/*
 * Checks that ShumeiUtils gets a device id from StubServer's fingerprint endpoint and keeps it in
 * memory and in preferences, and that the server stored the profile it was sent under that id. The
 * id is awaited with the main looper running, until getSMID returns something other than null.
 */
package com.bralefen.usersdk.shumei;

import static com.bralefen.usersdk.UserSdkTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bralefen.base.BaseApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ShumeiUtilsTest {
    @Test
    public void theDeviceIdComesFromTheFingerprintServerAndIsKept() throws Exception {
        StubServer.start();
        final Context context = RuntimeEnvironment.getApplication();
        // Before reporting, the id is null.
        assertNull(ShumeiUtils.getSMID());
        ShumeiUtils.reportDeviceId(context);
        String deviceId = await(new Callable<String>() {
            public String call() {
                return ShumeiUtils.getSMID();
            }
        });
        assertTrue(deviceId.startsWith("SM"));
        // The same id is also kept in the shumei preferences file.
        assertEquals(deviceId, context.getSharedPreferences("shumei", Context.MODE_PRIVATE).getString("devceid", null));
        // The server writes each profile it receives to fingerprint/<id>.json, holding the
        // organization and package sent.
        File profile = new File(StubServer.storeDir(), "fingerprint/" + deviceId + ".json");
        JSONObject fingerprint = new JSONObject(new String(Files.readAllBytes(profile.toPath()), "UTF-8"));
        assertEquals(ShumeiUtils.ORGANIZATION, fingerprint.getString("organization"));
        assertEquals(context.getPackageName(), fingerprint.getString("package"));
    }
}
