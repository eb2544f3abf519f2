/*
 * Part of the stand-in for the app's servers (see StubServer): upload and publish (UploadHelper).
 * sinit (name, fsize, fsign, dtype, parallel, isgame) opens a video record
 * (target/stub-store/videos/<videoid>.json) and answers {token, videoid, id, share: {title,
 * webUrl (the video's file, with a query), desc, imageUrl}}; CloudUpload takes the video file with the token. upload (videoid, id,
 * cover: a base64 JPEG, width, height) stores the cover and answers {cover}. cb (videoid, id,
 * latitude, longitude, province, city, width, height, duration) publishes the video once its file
 * is in (error 2 before) for HomeFeed to list, and answers {videoid, url}.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

class Uploads {
    static final String COVER_HOST = "p1.imgcdn.example";
    static final String VIDEO_HOST = "tf.mediacdn.example";
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register() {
        StubServer.register("video.example/android/work/sinit", new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws IOException {
                String name = exchange.param("name");
                long size;
                try {
                    size = Long.parseLong(exchange.param("fsize"));
                } catch (NumberFormatException e) {
                    size = 0;
                }
                if (name == null || name.isEmpty() || size <= 0) {
                    exchange.sendError(1, "name and fsize wanted");
                    return;
                }
                JsonObject video = new JsonObject();
                video.addProperty("id", randomHex(8));
                video.addProperty("token", randomHex(16));
                video.addProperty("name", name);
                video.addProperty("fsize", size);
                for (String field : new String[] {"fsign", "dtype", "parallel", "isgame"}) {
                    video.addProperty(field, exchange.param(field));
                }
                video.addProperty("time", System.currentTimeMillis());
                video.addProperty("published", false);
                String videoid;
                synchronized (Records.class) {
                    videoid = nextVideoId();
                    video.addProperty("videoid", videoid);
                    Records.save("videos", videoid, video);
                }

                JsonObject share = new JsonObject();
                share.addProperty("title", name);
                // ShareWidget appends "&from=<channel>" to it
                share.addProperty("webUrl", StoredFiles.url(VIDEO_HOST, "/video/" + videoid + ".mp4") + "?videoid=" + videoid);
                share.addProperty("desc", "");
                share.addProperty("imageUrl", StoredFiles.url(COVER_HOST, "/cover/" + videoid + ".jpg"));
                JsonObject data = new JsonObject();
                for (String field : new String[] {"token", "videoid", "id"}) {
                    data.add(field, video.get(field));
                }
                data.add("share", share);
                exchange.sendResult(data);
            }
        });
        // the cover: a base64 JPEG
        StubServer.register("video.example/android/work/upload", new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws IOException {
                synchronized (Records.class) { // read, change and write the record under one lock
                    JsonObject video = video(exchange);
                    if (video == null) {
                        exchange.sendError(1, "unknown video");
                        return;
                    }
                    byte[] cover;
                    try {
                        cover = java.util.Base64.getMimeDecoder()
                                .decode(String.valueOf(exchange.param("cover")).replace('-', '+').replace('_', '/'));
                    } catch (IllegalArgumentException e) {
                        cover = new byte[0];
                    }
                    if (cover.length == 0) {
                        exchange.sendError(2, "no cover");
                        return;
                    }
                    String path = "/cover/" + video.get("videoid").getAsString() + ".jpg";
                    StoredFiles.save(COVER_HOST, path, cover);
                    video.addProperty("cover", StoredFiles.url(COVER_HOST, path));
                    video.addProperty("width", exchange.param("width"));
                    video.addProperty("height", exchange.param("height"));
                    Records.save("videos", video.get("videoid").getAsString(), video);
                    JsonObject data = new JsonObject();
                    data.add("cover", video.get("cover"));
                    exchange.sendResult(data);
                }
            }
        });
        // publishing, with the place (when given) and the video's size and duration
        StubServer.register("video.example/android/work/cb", new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws IOException {
                synchronized (Records.class) { // read, change and write the record under one lock
                    JsonObject video = video(exchange);
                    if (video == null) {
                        exchange.sendError(1, "unknown video");
                        return;
                    }
                    if (!video.has("playurl")) {
                        exchange.sendError(2, "the video file is not uploaded");
                        return;
                    }
                    for (String field : new String[] {"latitude", "longitude", "province", "city", "width", "height", "duration"}) {
                        String value = exchange.param(field);
                        if (value != null) {
                            video.addProperty(field, value);
                        }
                    }
                    video.addProperty("published", true);
                    video.addProperty("time", System.currentTimeMillis());
                    Records.save("videos", video.get("videoid").getAsString(), video);
                    JsonObject data = new JsonObject();
                    data.add("videoid", video.get("videoid"));
                    data.add("url", video.get("playurl"));
                    exchange.sendResult(data);
                }
            }
        });
    }

    /** The video record named by "videoid" whose "id" matches too, or null. */
    private static JsonObject video(Exchange exchange) throws IOException {
        JsonObject video = Records.load("videos", exchange.param("videoid"));
        return video != null && Records.string(video, "id").equals(exchange.param("id")) ? video : null;
    }

    /** The video record an upload token belongs to, or null. */
    static JsonObject videoForToken(String token) throws IOException {
        for (JsonObject video : Records.stored("videos")) {
            if (token != null && token.equals(Records.string(video, "token"))) {
                return video;
            }
        }
        return null;
    }

    /** The seed videos and the published ones. */
    static List<JsonObject> publishedVideos() throws IOException {
        List<JsonObject> videos = new ArrayList<>(Records.seed("feed/videos.json"));
        for (JsonObject video : Records.stored("videos")) {
            if (video.has("published") && video.get("published").getAsBoolean()) {
                videos.add(video);
            }
        }
        return videos;
    }

    /** The next free video id; the caller holds the Records lock until it saves the record. */
    private static String nextVideoId() throws IOException {
        long max = 0;
        List<JsonObject> videos = new ArrayList<>(Records.seed("feed/videos.json"));
        videos.addAll(Records.stored("videos"));
        for (JsonObject video : videos) {
            max = Math.max(max, Long.parseLong(Records.string(video, "videoid")));
        }
        return String.valueOf(max + 1);
    }

    private static String randomHex(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        StringBuilder hex = new StringBuilder();
        for (byte b : random) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
