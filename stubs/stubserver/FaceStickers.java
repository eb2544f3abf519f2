/*
 * Part of the stand-in for the app's servers (see StubServer): the face sticker list
 * (FaceuListManager), the stickers of stubs/data/emoticon/faceu.json whose zip is in the store,
 * each with its zip's version as "ct". A zip holds "<id>/config" (the engine's FaceuConfigBean)
 * and "<id>/<imageName>/<imageName><frame>.png".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

class FaceStickers {
    static void list(Exchange exchange) throws IOException {
        JsonArray data = new JsonArray();
        for (JsonObject sticker : Records.seed("emoticon/faceu.json")) {
            if (StoredFiles.versioned(sticker, Records.string(sticker, "url"))) {
                data.add(sticker);
            }
        }
        exchange.sendResult(data);
    }
}
