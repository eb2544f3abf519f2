/*
 * Stand-in for the app's own servers (feed, effect lists, music, upload, stats and the rest),
 * which can't be had here. A small HTTP server on port 80 of this machine: the code's host names
 * reach it through the hosts file given to the JVM (-Djdk.net.hosts.file, stubs/hosts), and it
 * binds to the address that file gives for api.example. It answers each endpoint from a store:
 * the seed data under stubs/data and what clients upload, kept under target/stub-store.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    /** Answers one endpoint. */
    public interface Endpoint {
        void handle(Exchange exchange) throws IOException;
    }

    private static final Map<String, Endpoint> ENDPOINTS = new LinkedHashMap<>();
    private static HttpServer sServer;

    /**
     * Adds an endpoint for a path, on one host ("api.example/android/emoticon/catlist") or on any
     * host ("/report.gif"). A path ending in "/" takes every path below it.
     */
    public static synchronized void register(String hostAndPath, Endpoint endpoint) {
        ENDPOINTS.put(hostAndPath, endpoint);
    }

    /** Starts the server once per JVM; a server already bound to the address is taken as this one. */
    public static synchronized void start() {
        if (sServer != null) {
            return;
        }
        Endpoints.registerAll();
        try {
            InetAddress address = InetAddress.getByName("api.example");
            HttpServer server = HttpServer.create(new InetSocketAddress(address, 80), 50);
            server.createContext("/", new HttpHandler() {
                public void handle(HttpExchange http) throws IOException {
                    dispatch(new Exchange(http));
                }
            });
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            sServer = server;
        } catch (BindException e) {
            sServer = null; // another class loader of this JVM (or an earlier run) serves it
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot start", e);
        }
    }

    /** The folder of seed data that ships with the stand-in. */
    public static File dataDir() {
        return new File(System.getProperty("stub.data", "stubs/data"));
    }

    /** The folder where what clients upload is kept. */
    public static File storeDir() {
        File dir = new File(System.getProperty("stub.store", "target/stub-store"));
        dir.mkdirs();
        return dir;
    }

    private static void dispatch(Exchange exchange) throws IOException {
        try {
            Endpoint endpoint = find(exchange.host() + exchange.path());
            if (endpoint == null) {
                endpoint = find(exchange.path());
            }
            if (endpoint == null) {
                endpoint = StoredFiles.STATIC;
            }
            endpoint.handle(exchange);
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendText(500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private static synchronized Endpoint find(String key) {
        Endpoint endpoint = ENDPOINTS.get(key);
        if (endpoint != null) {
            return endpoint;
        }
        for (Map.Entry<String, Endpoint> entry : ENDPOINTS.entrySet()) {
            if (entry.getKey().endsWith("/") && key.startsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }
}
