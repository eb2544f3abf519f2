/*
 * Part of the stand-in for the app's servers (see StubServer): serves stored files, by host and
 * path, from what clients uploaded (the store) and from the seed data (stubs/data/files).
 */
package stubserver;

import java.io.File;
import java.io.IOException;

class StoredFiles {
    static final StubServer.Endpoint STATIC = new StubServer.Endpoint() {
        public void handle(Exchange exchange) throws IOException {
            File file = find(exchange.host(), exchange.path());
            if (file == null) {
                exchange.sendText(404, "not found: " + exchange.host() + exchange.path());
                return;
            }
            String type = java.net.URLConnection.guessContentTypeFromName(file.getName());
            type = type != null ? type : "application/octet-stream";
            byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
            exchange.setResponseHeader("Accept-Ranges", "bytes");
            String range = exchange.header("Range");
            java.util.regex.Matcher bytes = java.util.regex.Pattern.compile("bytes=(\\d*)-(\\d*)")
                    .matcher(range == null ? "" : range.trim());
            if (!bytes.matches() || bytes.group(1).isEmpty() && bytes.group(2).isEmpty()) {
                exchange.send(200, type, data);
                return;
            }
            // one byte range, as the download engine asks for a file's segments: "a-b", "a-" or "-n"
            long from = bytes.group(1).isEmpty() ? data.length - Long.parseLong(bytes.group(2)) : Long.parseLong(bytes.group(1));
            long to = bytes.group(1).isEmpty() || bytes.group(2).isEmpty() ? data.length - 1 : Long.parseLong(bytes.group(2));
            from = Math.max(0, from);
            to = Math.min(to, data.length - 1);
            if (from > to) {
                exchange.setResponseHeader("Content-Range", "bytes */" + data.length);
                exchange.send(416, type, new byte[0]);
                return;
            }
            exchange.setResponseHeader("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            exchange.send(206, type, java.util.Arrays.copyOfRange(data, (int) from, (int) to + 1));
        }
    };

    /** The stored file an http URL points at, or null. */
    static File find(String url) {
        java.net.URI uri = java.net.URI.create(url);
        return uri.getHost() == null ? null : find(uri.getHost(), uri.getPath());
    }

    /** Keeps an upload in the store; it is then served at url(host, path). */
    static void save(String host, String path, byte[] data) throws IOException {
        File file = new File(new File(new File(StubServer.storeDir(), "files"), host), path);
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), data);
    }

    static String url(String host, String path) {
        return "http://" + host + path;
    }

    /** A version stamp of a file's content (CRC-32 in hex): it changes when the file does. */
    static String version(File file) throws IOException {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(java.nio.file.Files.readAllBytes(file.toPath()));
        return Long.toHexString(crc.getValue());
    }

    /**
     * Whether the file an item's URL points at is stored; if so the item gets that file's version
     * as "ct", the stamp the app keeps downloads under.
     */
    static boolean versioned(com.google.gson.JsonObject item, String url) throws IOException {
        File file = url.isEmpty() ? null : find(url);
        if (file != null) {
            item.addProperty("ct", version(file));
        }
        return file != null;
    }

    /** The stored file for a host and path: an upload first, then the seed data. */
    static File find(String host, String path) {
        File[] roots = {new File(StubServer.storeDir(), "files"), new File(StubServer.dataDir(), "files")};
        for (File root : roots) {
            File file = new File(new File(root, host), path);
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }
}
