/*
 * Part of the stand-in for the app's servers (see StubServer): the user SDK's endpoint families
 * (accounts, device fingerprint, location, IP report and HTTP DNS) and the HTTPS listener on port
 * 443 of the same address for the hosts the user SDK reaches over HTTPS. Its certificate is in
 * stubs/data/https/stub.jks (made with keytool, names in its subjectAltName), which the test and
 * start runs trust through -Djavax.net.ssl.trustStore.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

class UserSdkEndpoints {
    private static final char[] PASSWORD = "stubpass".toCharArray();
    private static final Map<String, StubServer.Endpoint> HTTPS = new LinkedHashMap<>();
    private static final ThreadLocal<String> RAW_QUERY = new ThreadLocal<>();
    private static HttpsServer sServer;

    static synchronized void registerAll() {
        AccountEndpoints.register();
        FingerprintEndpoints.register();
        LocationEndpoints.register();
        IpEndpoints.register();
        startHttps();
    }

    /** Adds an endpoint that is served over HTTPS only. */
    static synchronized void registerHttps(String hostAndPath, StubServer.Endpoint endpoint) {
        HTTPS.put(hostAndPath, endpoint);
    }

    /** The undecoded query of the HTTPS request being served. */
    static String rawQuery() {
        return RAW_QUERY.get();
    }

    private static void startHttps() {
        if (sServer != null) {
            return;
        }
        try {
            KeyStore keys = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(new File(StubServer.dataDir(), "https/stub.jks"))) {
                keys.load(in, PASSWORD);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keyManagers.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.example"), 443), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", new HttpHandler() {
                public void handle(HttpExchange http) throws IOException {
                    dispatch(http);
                }
            });
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            sServer = server;
        } catch (BindException e) {
            sServer = null; // another class loader of this JVM serves it
        } catch (Exception e) {
            throw new IllegalStateException("stand-in HTTPS server cannot start", e);
        }
    }

    private static void dispatch(HttpExchange http) throws IOException {
        Exchange exchange = new Exchange(http);
        RAW_QUERY.set(http.getRequestURI().getRawQuery());
        try {
            StubServer.Endpoint endpoint = find(exchange.host() + exchange.path());
            (endpoint != null ? endpoint : StoredFiles.STATIC).handle(exchange);
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendText(500, String.valueOf(e));
        } finally {
            RAW_QUERY.remove();
            exchange.close();
        }
    }

    private static synchronized StubServer.Endpoint find(String key) {
        for (Map.Entry<String, StubServer.Endpoint> entry : HTTPS.entrySet()) {
            if (entry.getKey().equals(key) || entry.getKey().endsWith("/") && key.startsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }
}
