/*
 * Part of the stand-in for the app's servers (see StubServer): the xstm resolver the player asks
 * for an address of the form http://xstm.player.example/<videoid>. It answers, unframed, the
 * stream description of that video of the feed, {site, ref, currqua: {hd: its play address}};
 * an unknown video gets 404.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;

class XstmResolver {
    static final String HOST = "xstm.player.example";

    static void register() {
        StubServer.register(HOST + "/", new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws IOException {
                String videoid = exchange.path().substring(1);
                for (JsonObject video : Uploads.publishedVideos()) {
                    if (Records.string(video, "videoid").equals(videoid)) {
                        JsonObject quality = new JsonObject();
                        quality.addProperty("hd", Records.string(video, "playurl"));
                        JsonObject xstm = new JsonObject();
                        xstm.addProperty("site", "stub");
                        xstm.addProperty("ref", "http://" + HOST + "/" + videoid);
                        xstm.add("currqua", quality);
                        exchange.sendJson(xstm.toString());
                        return;
                    }
                }
                exchange.sendText(404, "no video " + videoid);
            }
        });
    }
}
