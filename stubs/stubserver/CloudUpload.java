/*
 * Part of the stand-in for the app's servers (see StubServer): the cloud storage that the upload
 * SDK (LiveCloudUpload over LiveCloudHttp) sends a video file to, with the token of Uploads' sinit
 * in the Authorization header and multipart/form-data bodies. Object.upload takes the whole file
 * (part "file"); Object.request takes it in blocks by the field "stage": 2 opens (fsize, bnum) and
 * gives a "tid", 3 takes block "index" (0-based) of "tid" (part "file"), 5 joins the blocks of
 * "tid". The file is stored as the video's playurl. Answers are plain JSON {error, msg, data}
 * with HTTP 200, or 401 for a bad token and 400 for a bad request.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class CloudUpload {
    static final String HOST = "up.livecloud.example";

    /** Open block uploads by tid: the video id, the file size and the block count. */
    private static final Map<String, JsonObject> SESSIONS = new HashMap<>();

    static void register() {
        StubServer.register(HOST + "/Object.upload", new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws IOException {
                JsonObject video = Uploads.videoForToken(exchange.header("Authorization"));
                Exchange.Part file = exchange.part("file");
                if (video == null) {
                    answer(exchange, 401, "bad token", JsonNull.INSTANCE);
                } else if (file == null || file.data.length == 0) {
                    answer(exchange, 400, "no file part", JsonNull.INSTANCE);
                } else {
                    answer(exchange, 200, "ok", store(video, file.data));
                }
            }
        });
        StubServer.register(HOST + "/Object.request", new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws IOException {
                JsonObject video = Uploads.videoForToken(exchange.header("Authorization"));
                if (video == null) {
                    answer(exchange, 401, "bad token", JsonNull.INSTANCE);
                    return;
                }
                String stage = String.valueOf(exchange.param("stage"));
                if ("2".equals(stage)) {
                    open(exchange, video);
                    return;
                }
                JsonObject session;
                synchronized (SESSIONS) {
                    session = SESSIONS.get(String.valueOf(exchange.param("tid")));
                }
                if (session == null || !session.get("videoid").equals(video.get("videoid"))) {
                    answer(exchange, 400, "unknown tid", JsonNull.INSTANCE);
                } else if ("3".equals(stage)) {
                    block(exchange, session);
                } else if ("5".equals(stage)) {
                    commit(exchange, session, video);
                } else {
                    answer(exchange, 400, "unknown stage " + stage, JsonNull.INSTANCE);
                }
            }
        });
    }

    private static void open(Exchange exchange, JsonObject video) throws IOException {
        long size;
        try {
            size = Long.parseLong(exchange.param("fsize"));
        } catch (NumberFormatException e) {
            size = 0;
        }
        int blocks = exchange.intParam("bnum", 0);
        if (size <= 0 || blocks <= 0) {
            answer(exchange, 400, "fsize and bnum wanted", JsonNull.INSTANCE);
            return;
        }
        JsonObject session = new JsonObject();
        String tid = UUID.randomUUID().toString().replace("-", "");
        session.addProperty("tid", tid);
        session.add("videoid", video.get("videoid"));
        session.addProperty("fsize", size);
        session.addProperty("bnum", blocks);
        synchronized (SESSIONS) {
            SESSIONS.put(tid, session);
        }
        JsonObject data = new JsonObject();
        data.addProperty("tid", tid);
        answer(exchange, 200, "ok", data);
    }

    private static void block(Exchange exchange, JsonObject session) throws IOException {
        int index = exchange.intParam("index", -1);
        Exchange.Part file = exchange.part("file");
        if (index < 0 || index >= session.get("bnum").getAsInt() || file == null || file.data.length == 0) {
            answer(exchange, 400, "index and file part wanted", JsonNull.INSTANCE);
            return;
        }
        File block = blockFile(session, index);
        block.getParentFile().mkdirs();
        Files.write(block.toPath(), file.data);
        JsonObject data = new JsonObject();
        data.add("tid", session.get("tid"));
        data.addProperty("index", index);
        data.addProperty("size", file.data.length);
        answer(exchange, 200, "ok", data);
    }

    private static void commit(Exchange exchange, JsonObject session, JsonObject video) throws IOException {
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        for (int index = 0; index < session.get("bnum").getAsInt(); index++) {
            File block = blockFile(session, index);
            if (!block.isFile()) {
                answer(exchange, 400, "block " + index + " missing", JsonNull.INSTANCE);
                return;
            }
            whole.write(Files.readAllBytes(block.toPath()));
        }
        if (whole.size() != session.get("fsize").getAsLong()) {
            answer(exchange, 400, "blocks hold " + whole.size() + " bytes, not " + session.get("fsize"), JsonNull.INSTANCE);
            return;
        }
        synchronized (SESSIONS) {
            SESSIONS.remove(session.get("tid").getAsString());
        }
        for (int index = 0; index < session.get("bnum").getAsInt(); index++) {
            blockFile(session, index).delete();
        }
        blockFile(session, 0).getParentFile().delete();
        answer(exchange, 200, "ok", store(video, whole.toByteArray()));
    }

    private static File blockFile(JsonObject session, int index) {
        return new File(new File(new File(StubServer.storeDir(), "cloud"), session.get("tid").getAsString()), String.valueOf(index));
    }

    /** Keeps the video file and sets it as the video's playurl; answers {url, size}. */
    private static JsonObject store(JsonObject video, byte[] file) throws IOException {
        String videoid = video.get("videoid").getAsString();
        String path = "/video/" + videoid + ".mp4";
        StoredFiles.save(Uploads.VIDEO_HOST, path, file);
        synchronized (Records.class) { // the cover may be stored into the record meanwhile
            video = Records.load("videos", videoid);
            video.addProperty("playurl", StoredFiles.url(Uploads.VIDEO_HOST, path));
            Records.save("videos", videoid, video);
        }
        JsonObject data = new JsonObject();
        data.add("url", video.get("playurl"));
        data.addProperty("size", file.length);
        return data;
    }

    private static void answer(Exchange exchange, int status, String msg, JsonElement data) throws IOException {
        exchange.send(status, "application/json; charset=utf-8",
                Exchange.envelope(status == 200 ? 0 : status, msg, data).toString().getBytes(StandardCharsets.UTF_8));
    }
}
