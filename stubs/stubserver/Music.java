/*
 * Part of the stand-in for the app's servers (see StubServer): the music lists
 * (MusicControlManager). Tracks (stubs/data/music/tracks.json) are listed only when their audio
 * file is in the store; each list is paged by "start", ten a page, as {start: the next page's
 * offset, total, list: [{musicid, title, author, duration, playurl, img}]}.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class Music {
    static final String HOST = "v.videoapp.example";
    static final int PAGE_SIZE = 10;

    static void register() {
        // the hottest tracks first
        StubServer.register(HOST + "/android/music/hotlist", new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws IOException {
                List<JsonObject> tracks = tracks();
                Collections.sort(tracks, new Comparator<JsonObject>() {
                    public int compare(JsonObject a, JsonObject b) {
                        return Integer.compare(b.get("hot").getAsInt(), a.get("hot").getAsInt());
                    }
                });
                sendPage(exchange, tracks);
            }
        });
        // the categories, each with the catlist URI of its tracks ("...?id=<id>")
        StubServer.register(HOST + "/android/music/category", new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws IOException {
                JsonArray list = new JsonArray();
                for (JsonObject category : Records.seed("music/categories.json")) {
                    category.addProperty("uri", StoredFiles.url(HOST, "/android/music/catlist?id=")
                            + Records.string(category, "id"));
                    list.add(category);
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                exchange.sendResult(data);
            }
        });
        // the tracks of category "id"
        StubServer.register(HOST + "/android/music/catlist", new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws IOException {
                String id = exchange.param("id");
                List<JsonObject> tracks = new ArrayList<>();
                for (JsonObject track : tracks()) {
                    for (JsonElement category : track.getAsJsonArray("cate")) {
                        if (category.getAsString().equals(id)) {
                            tracks.add(track);
                        }
                    }
                }
                sendPage(exchange, tracks);
            }
        });
        // the tracks whose title or author holds the keyword "kw", in any case
        StubServer.register(HOST + "/android/search/musiclist", new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws IOException {
                String keyword = exchange.param("kw");
                keyword = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
                List<JsonObject> tracks = new ArrayList<>();
                for (JsonObject track : tracks()) {
                    String text = (Records.string(track, "title") + "\n" + Records.string(track, "author"))
                            .toLowerCase(Locale.ROOT);
                    if (!keyword.isEmpty() && text.contains(keyword)) {
                        tracks.add(track);
                    }
                }
                sendPage(exchange, tracks);
            }
        });
    }

    private static List<JsonObject> tracks() throws IOException {
        List<JsonObject> tracks = new ArrayList<>();
        for (JsonObject track : Records.seed("music/tracks.json")) {
            if (StoredFiles.find(Records.string(track, "playurl")) != null) {
                tracks.add(track);
            }
        }
        return tracks;
    }

    private static void sendPage(Exchange exchange, List<JsonObject> tracks) throws IOException {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject track : tracks) {
            JsonObject item = new JsonObject();
            for (String field : new String[] {"musicid", "title", "author", "duration", "playurl", "img"}) {
                item.add(field, track.get(field));
            }
            items.add(item);
        }
        exchange.sendResult(Records.page(items, exchange.intParam("start", 0), PAGE_SIZE));
    }
}
