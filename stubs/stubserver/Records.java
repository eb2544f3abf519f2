/*
 * Part of the stand-in for the app's servers (see StubServer): JSON records, seeded as arrays in
 * stubs/data/<name> and created by clients as target/stub-store/<kind>/<id>.json; and the paging
 * the list endpoints share.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

class Records {
    /** The objects of a seed array, e.g. seed("music/tracks.json"). */
    static List<JsonObject> seed(String name) throws IOException {
        byte[] data = Files.readAllBytes(new File(StubServer.dataDir(), name).toPath());
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonArray()) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    /** The records clients created of one kind, oldest file name first. */
    static synchronized List<JsonObject> stored(String kind) throws IOException {
        List<JsonObject> list = new ArrayList<>();
        File[] files = new File(StubServer.storeDir(), kind).listFiles();
        if (files != null) {
            java.util.Arrays.sort(files);
            for (File file : files) {
                list.add(JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                        .getAsJsonObject());
            }
        }
        return list;
    }

    /** A record clients created, or null. */
    static synchronized JsonObject load(String kind, String id) throws IOException {
        File file = new File(new File(StubServer.storeDir(), kind), id + ".json");
        if (id == null || !id.matches("[A-Za-z0-9_]+") || !file.isFile()) {
            return null;
        }
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    static synchronized void save(String kind, String id, JsonObject record) throws IOException {
        File dir = new File(StubServer.storeDir(), kind);
        dir.mkdirs();
        Files.write(new File(dir, id + ".json").toPath(), record.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** {"start": the next page's offset, "total": n, "list": [the items from start on, at most size]}. */
    static JsonObject page(List<JsonObject> items, int start, int size) {
        start = Math.max(0, Math.min(start, items.size()));
        int end = Math.min(items.size(), start + size);
        JsonArray list = new JsonArray();
        for (JsonObject item : items.subList(start, end)) {
            list.add(item);
        }
        JsonObject page = new JsonObject();
        page.addProperty("start", end);
        page.addProperty("total", items.size());
        page.add("list", list);
        return page;
    }

    static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
