/*
 * Part of the stand-in for the app's servers (see StubServer): one request and its answer.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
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
import java.util.zip.GZIPOutputStream;

public class Exchange {
    private final HttpExchange mHttp;
    private byte[] mBody;
    private Map<String, String> mParams;
    private Map<String, Part> mParts;

    /** One part of a multipart/form-data body. */
    public static class Part {
        public final String name;
        public final String filename;
        public final byte[] data;

        Part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }
    }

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

    /**
     * Query, url-encoded form and multipart text parameters (parts without a file name); a body
     * value wins over a query value.
     */
    public Map<String, String> params() throws IOException {
        if (mParams == null) {
            mParams = new LinkedHashMap<>();
            parse(mHttp.getRequestURI().getRawQuery(), mParams);
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body(), StandardCharsets.UTF_8), mParams);
            }
            for (Part part : parts().values()) {
                if (part.filename == null) {
                    mParams.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                }
            }
        }
        return mParams;
    }

    /** The parts of a multipart/form-data body by name; empty for any other body. */
    public Map<String, Part> parts() throws IOException {
        if (mParts == null) {
            mParts = new LinkedHashMap<>();
            String type = header("Content-Type");
            int at = type == null || !type.startsWith("multipart/form-data") ? -1 : type.indexOf("boundary=");
            if (at >= 0) {
                byte[] delimiter = ("\r\n--" + type.substring(at + 9).split(";")[0].replace("\"", "").trim())
                        .getBytes(StandardCharsets.ISO_8859_1);
                // a leading CRLF lets the first delimiter match like the others
                byte[] body = concat("\r\n".getBytes(StandardCharsets.ISO_8859_1), body());
                int start = indexOf(body, delimiter, 0);
                while (start >= 0) {
                    int headersStart = start + delimiter.length + 2; // past "\r\n" or "--"
                    int end = indexOf(body, delimiter, headersStart);
                    int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                    if (end < 0 || headersEnd < 0 || headersEnd > end) {
                        break;
                    }
                    String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                    String name = attribute(headers, "name");
                    if (name != null) {
                        byte[] data = java.util.Arrays.copyOfRange(body, headersEnd + 4, end);
                        mParts.put(name, new Part(name, attribute(headers, "filename"), data));
                    }
                    start = end;
                }
            }
        }
        return mParts;
    }

    public Part part(String name) throws IOException {
        return parts().get(name);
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

    public void setResponseHeader(String name, String value) {
        mHttp.getResponseHeaders().set(name, value);
    }

    /** Sends the answer; JSON and text are gzipped when the request accepts gzip. */
    public void send(int status, String contentType, byte[] data) throws IOException {
        mHttp.getResponseHeaders().set("Content-Type", contentType);
        String accept = header("Accept-Encoding");
        if (accept != null && accept.contains("gzip") && data.length > 0
                && (contentType.startsWith("application/json") || contentType.startsWith("text/"))) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(zipped);
            gzip.write(data);
            gzip.close();
            data = zipped.toByteArray();
            mHttp.getResponseHeaders().set("Content-Encoding", "gzip");
        }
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

    /** The app's answer envelope {"error":0,"msg":"ok","data":…}, MD5-framed. */
    public void sendResult(JsonElement data) throws IOException {
        sendSignedJson(envelope(0, "ok", data).toString());
    }

    /** The envelope with an error code and no data, MD5-framed. */
    public void sendError(int error, String msg) throws IOException {
        sendSignedJson(envelope(error, msg, JsonNull.INSTANCE).toString());
    }

    public static JsonObject envelope(int error, String msg, JsonElement data) {
        JsonObject json = new JsonObject();
        json.addProperty("error", error);
        json.addProperty("msg", msg);
        json.add("data", data);
        return json;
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

    private static String attribute(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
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
