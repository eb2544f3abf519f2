/*
 * Part of the stand-in for the app's servers (see StubServer): the scene/gift list
 * (SceneListManager), the gifts of stubs/data/emoticon/scenes.json whose effect zip
 * (property.property_android.pic) is in the store, each with that zip's version as "ct", paged by
 * "start" and "length". An effect zip holds "<filename>/config" (the engine's FaceuConfigBean) and
 * "<filename>/<imageName>/<imageName less a trailing _>_<frame>.png", a year gift also
 * "<filename>/music.mp3"; a preview zip (property_android.gif) "<zip name>/<frame>.png".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class Scenes {
    static void list(Exchange exchange) throws IOException {
        List<JsonObject> gifts = new ArrayList<>();
        for (JsonObject gift : Records.seed("emoticon/scenes.json")) {
            JsonObject android = gift.getAsJsonObject("property").getAsJsonObject("property_android");
            if (StoredFiles.versioned(gift, Records.string(android, "pic"))) {
                gifts.add(gift);
            }
        }
        int start = Math.max(0, exchange.intParam("start", 0));
        int length = exchange.intParam("length", gifts.size());
        JsonArray data = new JsonArray();
        for (int i = start; i < gifts.size() && i - start < length; i++) {
            data.add(gifts.get(i));
        }
        exchange.sendResult(data);
    }
}
