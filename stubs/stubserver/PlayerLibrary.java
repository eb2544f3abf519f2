/*
 * Part of the stand-in for the app's servers (see StubServer): the player library lookup of
 * PlayerDownloadRequest (path /player/ on its host, method=player.download, so_ver, so_type),
 * answered with {data: {data: {url}}}, the URL of the stored zip
 * http://tf.mediacdn.example/videolib/<so_ver>/<so_type>.zip, which holds the library
 * libmediaplayer-armeabi<suffix>.so that LibUtils looks for.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;

class PlayerLibrary {
    static void register() {
        StubServer.register("/player/", new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws IOException {
                String version = String.valueOf(exchange.param("so_ver"));
                String type = String.valueOf(exchange.param("so_type"));
                if (!"player.download".equals(exchange.param("method"))) {
                    exchange.sendError(1, "unknown method " + exchange.param("method"));
                    return;
                }
                String path = "/videolib/" + version + "/" + type + ".zip";
                if (!version.matches("[\\w.-]+") || !type.matches("[\\w.-]+")
                        || StoredFiles.find(Uploads.VIDEO_HOST, path) == null) {
                    exchange.sendError(2, "no player library " + version + " for " + type);
                    return;
                }
                JsonObject url = new JsonObject();
                url.addProperty("url", StoredFiles.url(Uploads.VIDEO_HOST, path));
                JsonObject data = new JsonObject();
                data.add("data", url);
                exchange.sendResult(data);
            }
        });
    }
}
