/*
 * Part of the stand-in for the app's servers (see StubServer): the feedback upload
 * (HttpConstant.FEEDBACK.Feedback, posted by CameraFeedBackActivity). Each feedback is recorded as
 * a JSON line {time, params} in target/stub-store/feedback/upload.log; the answer is the envelope
 * {"error":0,...}, or an error when no content was sent.
 */
package stubserver;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

class Feedback {
    static void register() {
        StubServer.register("care.feedback.example/care/upload", new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws IOException {
                String content = exchange.param("content");
                if (content == null || content.trim().isEmpty()) {
                    exchange.send(400, "application/json; charset=utf-8", Exchange.envelope(1, "no content",
                            JsonNull.INSTANCE).toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("time", System.currentTimeMillis());
                JsonObject params = new JsonObject();
                for (Map.Entry<String, String> param : exchange.params().entrySet()) {
                    params.addProperty(param.getKey(), param.getValue());
                }
                entry.add("params", params);
                File dir = new File(StubServer.storeDir(), "feedback");
                dir.mkdirs();
                synchronized (Feedback.class) {
                    OutputStream log = new FileOutputStream(new File(dir, "upload.log"), true);
                    log.write((entry + "\n").getBytes(StandardCharsets.UTF_8));
                    log.close();
                }
                exchange.sendJson(Exchange.envelope(0, "ok", JsonNull.INSTANCE).toString());
            }
        });
    }
}
