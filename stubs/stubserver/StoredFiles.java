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
