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
            exchange.send(200, type != null ? type : "application/octet-stream",
                    java.nio.file.Files.readAllBytes(file.toPath()));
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
