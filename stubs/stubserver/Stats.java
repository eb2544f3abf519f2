/*
 * Part of the stand-in for the app's servers (see StubServer): the statistics pixels
 * (DataStatsAgent's report.gif, UploadHelper's pixel.gif). Each hit is recorded as a JSON line
 * {time, path, params} in target/stub-store/stats/<pixel name>.log and answered with the stored
 * pixel image.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

class Stats {
    static void register() {
        StubServer.Endpoint pixel = new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws IOException {
                JsonObject hit = new JsonObject();
                hit.addProperty("time", System.currentTimeMillis());
                hit.addProperty("path", exchange.path());
                JsonObject params = new JsonObject();
                for (Map.Entry<String, String> param : exchange.params().entrySet()) {
                    params.addProperty(param.getKey(), param.getValue());
                }
                hit.add("params", params);
                File dir = new File(StubServer.storeDir(), "stats");
                dir.mkdirs();
                synchronized (Stats.class) {
                    OutputStream log = new FileOutputStream(new File(dir, exchange.path().substring(1) + ".log"), true);
                    log.write((hit + "\n").getBytes(StandardCharsets.UTF_8));
                    log.close();
                }
                StoredFiles.STATIC.handle(exchange);
            }
        };
        StubServer.register("stats.example/report.gif", pixel);
        StubServer.register("stats.example/pixel.gif", pixel);
    }
}
