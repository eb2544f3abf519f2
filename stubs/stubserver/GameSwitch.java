/*
 * Part of the stand-in for the app's servers (see StubServer): the common configuration that
 * LocalVideoControlFragment reads the game entrance switch from (data.isOpenGameEntrance, 1 = on),
 * kept in stubs/data/config/configer.json.
 */
package stubserver;

import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

class GameSwitch {
    static void register() {
        StubServer.register("v.app.example/android/common/configer", new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws IOException {
                byte[] config = Files.readAllBytes(new File(StubServer.dataDir(), "config/configer.json").toPath());
                exchange.sendResult(JsonParser.parseString(new String(config, StandardCharsets.UTF_8)));
            }
        });
    }
}
