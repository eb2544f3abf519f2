/*
 * Part of the stand-in for the app's servers (see StubServer): the emoticon catalogue. One path
 * serves three lists by the "cat" parameter: face stickers (1, the default; FaceStickers), filters
 * (2; Filters) and scenes/gifts (3; Scenes). The filter host serves filters only.
 */
package stubserver;

import java.io.IOException;

class EmoticonCatlist {
    static void register() {
        StubServer.register("api.example/android/emoticon/catlist", new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws IOException {
                String cat = exchange.param("cat");
                if (cat == null || "1".equals(cat)) {
                    FaceStickers.list(exchange);
                } else if ("2".equals(cat)) {
                    Filters.list(exchange);
                } else if ("3".equals(cat)) {
                    Scenes.list(exchange);
                } else {
                    exchange.sendError(1, "unknown cat " + cat);
                }
            }
        });
        StubServer.register("v.filters.example/android/emoticon/catlist", new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws IOException {
                Filters.list(exchange);
            }
        });
    }
}
