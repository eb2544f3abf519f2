/*
 * Part of the stand-in for the app's servers (see StubServer): one request and its answer.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

public class Exchange {
    private final HttpExchange mHttp;
    private byte[] mBody;
    private Map<String, String> mParams;

    Exchange(HttpExchange http) {
        mHttp = http;
    }

    public String method() {
        return mHttp.getRequestMethod();
    }

    /** The Host header without its port. */
    public String host() {
        String host = mHttp.getRequestHeaders().getFirst("Host");
        if (host == null) {
            return "";
        }
        int colon = host.indexOf(':');
        return colon < 0 ? host : host.substring(0, colon);
    }

    public String path() {
        return mHttp.getRequestURI().getPath();
    }

    public String header(String name) {
        return mHttp.getRequestHeaders().getFirst(name);
    }

    public byte[] body() throws IOException {
        if (mBody == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = mHttp.getRequestBody();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            mBody = out.toByteArray();
        }
        return mBody;
    }

    /** Query and url-encoded form parameters; a form value wins over a query value. */
    public Map<String, String> params() throws IOException {
        if (mParams == null) {
            mParams = new LinkedHashMap<>();
            parse(mHttp.getRequestURI().getRawQuery(), mParams);
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body(), StandardCharsets.UTF_8), mParams);
            }
        }
        return mParams;
    }

    public String param(String name) throws IOException {
        return params().get(name);
    }

    public int intParam(String name, int defaultValue) throws IOException {
        try {
            return Integer.parseInt(param(name));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void send(int status, String contentType, byte[] data) throws IOException {
        mHttp.getResponseHeaders().set("Content-Type", contentType);
        mHttp.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = mHttp.getResponseBody();
        out.write(data);
        out.close();
    }

    public void sendText(int status, String text) throws IOException {
        send(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public void sendJson(String json) throws IOException {
        send(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** JSON after the 32-hex MD5 of that JSON, the framing the app's request classes check. */
    public void sendSignedJson(String json) throws IOException {
        sendJson(md5(json) + json);
    }

    public void close() {
        mHttp.close();
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parse(String query, Map<String, String> into) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }
}
