/*
 * Part of the stand-in for the app's servers (see StubServer): the comments of a video, which the
 * player fetches from its page's comment address. comment/list (videoid) answers the comments of
 * stubs/data/comments/comments.json made on that video, oldest first, as a list of
 * {img, createline, nickname, title}.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class Comments {
    static void register() {
        StubServer.register(Music.HOST + "/android/comment/list", new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws IOException {
                String videoid = exchange.param("videoid");
                List<JsonObject> comments = new ArrayList<>();
                for (JsonObject comment : Records.seed("comments/comments.json")) {
                    if (Records.string(comment, "videoid").equals(videoid)) {
                        comments.add(comment);
                    }
                }
                Collections.sort(comments, new Comparator<JsonObject>() {
                    public int compare(JsonObject a, JsonObject b) {
                        return Long.compare(a.get("createline").getAsLong(), b.get("createline").getAsLong());
                    }
                });
                JsonArray list = new JsonArray();
                for (JsonObject comment : comments) {
                    JsonObject item = comment.deepCopy();
                    item.remove("videoid");
                    list.add(item);
                }
                exchange.sendResult(list);
            }
        });
    }
}
