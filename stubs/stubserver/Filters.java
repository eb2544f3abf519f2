/*
 * Part of the stand-in for the app's servers (see StubServer): the colour filter list
 * (FilterListManger), the filters of stubs/data/emoticon/filters.json whose lookup image is in the
 * store, each with that image's version as "ct".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

class Filters {
    static void list(Exchange exchange) throws IOException {
        JsonArray data = new JsonArray();
        for (JsonObject filter : Records.seed("emoticon/filters.json")) {
            if (StoredFiles.versioned(filter, Records.string(filter, "url"))) {
                data.add(filter);
            }
        }
        exchange.sendResult(data);
    }
}
