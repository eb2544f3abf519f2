/*
 * Part of the stand-in for the app's servers (see StubServer): the home feed. home/list gives the
 * videos of the store (the seed of stubs/data/feed/videos.json and the published uploads), newest
 * first; home/nearby those with a place, nearest to "latitude"/"longitude" first when they are
 * given. Both are paged by "start", ten a page, as {start: the next page's offset, total, list}
 * of items in HomeItemBean's shape: {id, base: {img, title, playcouts}, auther: {img, title,
 * region, isFollow}, comment: {title, uri: its comment list}, play: {playurl}, like: {title, islike}, share: {title}}.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class HomeFeed {
    static final int PAGE_SIZE = 10;

    static void register() {
        StubServer.register(Music.HOST + "/android/home/list", new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws IOException {
                sendPage(exchange, videos());
            }
        });
        StubServer.register(Music.HOST + "/android/home/nearby", new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws IOException {
                final double latitude = number(exchange.param("latitude"));
                final double longitude = number(exchange.param("longitude"));
                List<JsonObject> videos = new ArrayList<>();
                for (JsonObject video : videos()) {
                    if (number(Records.string(video, "latitude")) != 0 || number(Records.string(video, "longitude")) != 0) {
                        videos.add(video);
                    }
                }
                if (latitude != 0 || longitude != 0) {
                    Collections.sort(videos, new Comparator<JsonObject>() {
                        public int compare(JsonObject a, JsonObject b) {
                            return Double.compare(distance(a, latitude, longitude), distance(b, latitude, longitude));
                        }
                    });
                }
                sendPage(exchange, videos);
            }
        });
    }

    private static List<JsonObject> videos() throws IOException {
        List<JsonObject> videos = Uploads.publishedVideos();
        Collections.sort(videos, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong());
            }
        });
        return videos;
    }

    private static void sendPage(Exchange exchange, List<JsonObject> videos) throws IOException {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject video : videos) {
            items.add(item(video));
        }
        exchange.sendResult(Records.page(items, exchange.intParam("start", 0), PAGE_SIZE));
    }

    /** A video as HomeItemBean reads it; counts are strings, as the app shows them. */
    private static JsonObject item(JsonObject video) {
        JsonObject item = new JsonObject();
        item.add("id", video.get("videoid"));
        item.add("base", object("img", Records.string(video, "cover"), "title", Records.string(video, "name"),
                "playcouts", count(video, "plays")));
        JsonObject auther = object("img", Records.string(video, "avatar"), "title", Records.string(video, "author"),
                "region", Records.string(video, "city"));
        auther.addProperty("isFollow", 0);
        item.add("auther", auther);
        item.add("comment", object("title", count(video, "comments"), "uri",
                "http://" + Music.HOST + "/android/comment/list?videoid=" + Records.string(video, "videoid")));
        item.add("play", object("playurl", Records.string(video, "playurl")));
        JsonObject like = object("title", count(video, "likes"));
        like.addProperty("islike", 0);
        item.add("like", like);
        item.add("share", object("title", count(video, "shares")));
        return item;
    }

    private static String count(JsonObject video, String name) {
        return video.has(name) ? Records.string(video, name) : "0";
    }

    private static JsonObject object(String... namesAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            object.addProperty(namesAndValues[i], namesAndValues[i + 1]);
        }
        return object;
    }

    private static double number(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The great-circle distance in kilometres. */
    private static double distance(JsonObject video, double latitude, double longitude) {
        double lat1 = Math.toRadians(latitude);
        double lat2 = Math.toRadians(number(Records.string(video, "latitude")));
        double dLon = Math.toRadians(number(Records.string(video, "longitude")) - longitude);
        double cos = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return 6371 * Math.acos(Math.max(-1, Math.min(1, cos)));
    }
}
