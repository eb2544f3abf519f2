/*
 * Part of the stand-in for the app's servers (see StubServer): the device fingerprint server
 * (fp.fengkongcloud.com/v2/device/profile). It takes a device profile (JSON), keeps it under the
 * store's fingerprint/ folder and answers with the device's id: the same id for the same
 * organization, Android id, brand and model.
 */
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

class FingerprintEndpoints {
    static void register() {
        StubServer.register("fp.fengkongcloud.com/v2/device/profile", new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws IOException {
                try {
                    String body = new String(exchange.body(), StandardCharsets.UTF_8);
                    JSONObject profile = new JSONObject(body);
                    String deviceId = "SM" + Exchange.md5(profile.optString("organization") + "|"
                            + profile.optString("androidId") + "|" + profile.optString("brand") + "|"
                            + profile.optString("model"));
                    File dir = new File(StubServer.storeDir(), "fingerprint");
                    dir.mkdirs();
                    Files.write(new File(dir, deviceId + ".json").toPath(), body.getBytes(StandardCharsets.UTF_8));
                    exchange.sendJson(new JSONObject().put("code", 1100).put("message", "success")
                            .put("deviceId", deviceId).toString());
                } catch (JSONException e) {
                    exchange.sendJson("{\"code\":1902,\"message\":\"invalid profile\"}");
                }
            }
        });
    }
}
