/*
 * Part of the stand-in for the app's servers (see StubServer): the location service of the
 * location SDK (https://api.maps.example/local). It checks the URL's signature (sig = MD5 of the
 * URL, "&t=" and t), reads the cells and Wi-Fi access points of the request (gzip or plain form
 * body) and answers with the place of stubs/data/location/places.json that shares the most of
 * them, with its address when ad=1.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

class LocationEndpoints {
    private static final String[] ADDRESS = {"province", "city", "district", "street", "street_number", "adcode", "address"};

    static void register() {
        UserSdkEndpoints.registerHttps("api.maps.example/local", new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws IOException {
                try {
                    exchange.sendJson(locate(exchange).toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    private static JSONObject locate(Exchange exchange) throws IOException, JSONException {
        Map<String, String> query = fields(UserSdkEndpoints.rawQuery());
        String signed = "https://" + exchange.host() + exchange.path() + "&t=" + query.get("t");
        if (!Exchange.md5(signed).equals(query.get("sig"))) {
            return new JSONObject().put("code", 10001).put("status", "0").put("msg", "bad signature");
        }
        byte[] body = exchange.body();
        if ("gzip".equalsIgnoreCase(exchange.header("Content-Encoding"))) {
            body = gunzip(body);
        }
        Map<String, String> request = fields(new String(body, StandardCharsets.UTF_8));
        Set<String> wifi = ids(request.get("wf"), 1);
        wifi.addAll(ids(request.get("wm"), 1));
        Set<String> cells = new HashSet<>();
        if (request.get("bt") != null) {
            for (String cell : request.get("bt").split("\\+")) {
                cells.addAll(ids(cell, cell.split(",").length >= 8 ? 5 : 4));
            }
        }
        JSONArray places = new JSONArray(new String(Files.readAllBytes(
                new File(StubServer.dataDir(), "location/places.json").toPath()), StandardCharsets.UTF_8));
        JSONObject best = null;
        int bestWifi = 0;
        int bestCells = 0;
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            int wifiMatches = 0;
            int cellMatches = 0;
            JSONArray hotspots = place.getJSONArray("hotspots");
            for (int j = 0; j < hotspots.length(); j++) {
                wifiMatches += wifi.contains(hotspots.getString(j)) ? 1 : 0;
                cellMatches += cells.contains(hotspots.getString(j)) ? 1 : 0;
            }
            if (wifiMatches + cellMatches > bestWifi + bestCells) {
                best = place;
                bestWifi = wifiMatches;
                bestCells = cellMatches;
            }
        }
        if (best == null) {
            return new JSONObject().put("status", "0").put("msg", "no location");
        }
        JSONObject result = new JSONObject()
                .put("type", bestWifi > 0 && bestCells > 0 ? 0 : bestWifi > 0 ? 2 : 1)
                .put("location", new JSONArray().put(best.getDouble("lat")).put(best.getDouble("lng")))
                .put("radius", best.getDouble("radius"))
                .put("coor_type", "GCJ02");
        if ("1".equals(request.get("ad"))) {
            for (String key : ADDRESS) {
                result.put(key, best.optString(key));
            }
        }
        return new JSONObject().put("status", "1").put("result", result);
    }

    /** The ids of "+"-separated entries: each entry's first parts (of its ","-separated ones). */
    private static Set<String> ids(String entries, int parts) {
        Set<String> ids = new HashSet<>();
        if (entries != null) {
            for (String entry : entries.split("\\+")) {
                String[] split = entry.split(",");
                StringBuilder id = new StringBuilder();
                for (int i = 0; i < parts && i < split.length; i++) {
                    id.append(i == 0 ? "" : ",").append(split[i]);
                }
                ids.add(id.toString());
            }
        }
        return ids;
    }

    private static Map<String, String> fields(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return fields;
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
