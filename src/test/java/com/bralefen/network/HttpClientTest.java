/*
 * Sends requests through HttpClient.addRequest to a StubServer started once for the class, and
 * waits for each answer by running the main looper until a listener field is set. The endpoints
 * registered in server() echo the request back, send a payload whose MD5 prefix does not match,
 * send a server error, or send truncated JSON; the CDN downloads are served from files under the
 * stub server's data folders. Result, send and download turn each request into a listener whose
 * fields the tests assert on: parsed data, error type and message, calling thread, progress and
 * the written file.
 */
package com.bralefen.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.bralefen.camera.listener.HttpDownloadListener;
import com.bralefen.network.Request.BaseCameraRequest;
import com.bralefen.network.Request.BaseHttpDataListener;
import com.bralefen.network.Request.BaseHttpListDataListener;
import com.bralefen.network.Request.DownloadFileRequest;
import com.bralefen.testing.MainLooper;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.Exchange;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /**
     * Parse target for the echo endpoint: the HTTP method and the parameters the server received.
     */
    public static class Echo {
        public String method;
        public Map<String, String> params;
    }

    /**
     * Parse target for each item of the sticker list.
     */
    public static class Sticker {
        public String id;
        public String title;
    }

    /** What a listener got: the parsed data, or the error. */
    static class Result extends BaseHttpDataListener {
        /**
         * Returned to the client through getParseClass; it is null in the failure tests, which
         * read only the error.
         */
        final Class parseClass;
        Object data;
        HttpError error;
        /**
         * Set together with data, true when onDataReturn ran on the main looper's thread.
         */
        boolean onMain;

        Result(Class parseClass) {
            this.parseClass = parseClass;
        }

        @Override
        public Class getParseClass() {
            return parseClass;
        }

        @Override
        public void onDataReturn(Object data, String json) {
            this.data = data;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onFailure(HttpError error) {
            this.error = error;
        }

        /**
         * Runs the main looper until data or error is set, so the client's queued callbacks get
         * delivered while the test waits here.
         */
        void await() throws Exception {
            MainLooper.until(new Callable<Boolean>() {
                public Boolean call() {
                    return data != null || error != null;
                }
            });
        }
    }

    @BeforeClass
    public static void server() {
        StubServer.start();
        // Answers through sendResult with the request method and every parameter, from the query
        // and the body alike, so tests can see what was sent.
        StubServer.register("api.example/test/echo", new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws IOException {
                JsonObject echo = new JsonObject();
                echo.addProperty("method", exchange.method());
                JsonObject params = new JsonObject();
                for (Map.Entry<String, String> p : exchange.params().entrySet()) {
                    params.addProperty(p.getKey(), p.getValue());
                }
                echo.add("params", params);
                exchange.sendResult(echo);
            }
        });
        StubServer.register("api.example/test/unsigned", new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws IOException {
                // The prefix is the MD5 of "{}" while the body that follows is different, so the
                // check fails and the client reports error type 1.
                exchange.sendJson(Exchange.md5("{}") + "{\"error\":0,\"data\":{}}");
            }
        });
        StubServer.register("api.example/test/refused", new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws IOException {
                // Server error code 4103 reaches onFailure as the error type.
                exchange.sendError(4103, "exists");
            }
        });
        StubServer.register("api.example/test/garbled", new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws IOException {
                // Signed correctly but cut off inside the array, so the signature check passes and
                // parsing fails.
                exchange.sendSignedJson("{\"error\":0,\"data\":[1,");
            }
        });
    }

    /**
     * params is read in groups of three, kind, name and value: kind "get" adds a GET parameter and
     * any other kind a security POST parameter. A length that is not a multiple of 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Result send(int method, String url, Class parseClass, String... params) throws Exception {
        Result result = new Result(parseClass);
        BaseCameraRequest request = new BaseCameraRequest(method, url, result);
        for (int i = 0; i < params.length; i += 3) {
            if (params[i].equals("get")) {
                request.addGetParameter(params[i + 1], params[i + 2]);
            } else {
                request.addSecurityPostParameter(params[i + 1], params[i + 2]);
            }
        }
        HttpClient.addRequest(request);
        result.await();
        return result;
    }

    @Test
    public void getAndPostSendTheirParametersAndParseTheVerifiedData() throws Exception {
        // Method 0 sends GET; the start parameter comes back as the string "20".
        Result get = send(0, "http://api.example/test/echo", Echo.class, "get", "start", "20");
        assertTrue(get.onMain);
        assertEquals("GET", ((Echo) get.data).method);
        assertEquals("20", ((Echo) get.data).params.get("start"));

        // Method 1 sends POST; the videoid from the URL's query and the posted platform both reach
        // the server as parameters.
        Result post = send(1, "http://api.example/test/echo?videoid=0", Echo.class, "post", "platform", "1");
        assertEquals("POST", ((Echo) post.data).method);
        assertEquals("0", ((Echo) post.data).params.get("videoid"));
        assertEquals("1", ((Echo) post.data).params.get("platform"));
    }

    @Test
    public void listRequestParsesEachItem() throws Exception {
        // A one-slot array lets the anonymous listener store its result, which is either the list
        // or the HttpError.
        final Object[] got = new Object[1];
        BaseCameraRequest request = new BaseCameraRequest(0, "http://api.example/android/emoticon/catlist",
                new BaseHttpListDataListener() {
                    public Class getParseClass() {
                        return Sticker.class;
                    }

                    public void onDataReturn(Object data, String json) {
                        got[0] = data;
                    }

                    public void onFailure(HttpError error) {
                        got[0] = error;
                    }
                });
        request.addPostParameter("cat", "1");
        HttpClient.addRequest(request);
        MainLooper.until(new Callable<Boolean>() {
            public Boolean call() {
                return got[0] != null;
            }
        });
        List<?> list = (List<?>) got[0];
        // The list listener gets a List with one Sticker per item, and the first has id "30001_1".
        assertEquals("30001_1", ((Sticker) list.get(0)).id);
    }

    @Test
    public void failuresCarryTheirCodes() throws Exception {
        // the MD5 prefix does not match the payload
        assertEquals(1, send(0, "http://api.example/test/unsigned", null).error.getErrorType());
        // the server's error code
        assertEquals(4103, send(0, "http://api.example/test/refused", null).error.getErrorType());
        // verified, but no JSON
        Result garbled = send(0, "http://api.example/test/garbled", null);
        // The data stays null when parsing fails, and the message is the client's parse-error
        // text.
        assertNull(garbled.data);
        assertEquals("数据解析错误", garbled.error.getMessage());
        // no answer at all
        assertEquals(0, send(0, "http://unknown-host.invalid/x", null).error.getErrorType());
    }

    @Test
    public void downloadWritesTheFileAndReportsProgress() throws Exception {
        final File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/share.png");
        // Holds only the last progress callback's loaded and total.
        final long[] progress = new long[2];
        final Object[] done = new Object[1];
        HttpDownloadListener<File> listener = new HttpDownloadListener<File>() {
            public void onProgressChanged(long loaded, long total) {
                progress[0] = loaded;
                progress[1] = total;
            }

            public void onResponse(File file) {
                done[0] = file;
            }

            public void onFailure(HttpError error) {
                done[0] = error;
            }
        };
        HttpClient.addRequest(download("http://cdn.example/share_default.png", target, listener));
        MainLooper.until(new Callable<Boolean>() {
            public Boolean call() {
                return done[0] != null;
            }
        });
        // Size of the stored copy the stub serves; the file length, the final loaded and the total
        // must all equal it.
        long size = new File(StubServer.dataDir(), "files/cdn.example/share_default.png").length();
        assertEquals(target, done[0]);
        assertEquals(size, target.length());
        assertEquals(size, progress[0]);
        assertEquals(size, progress[1]);

        // Cleared so the wait below sees only the second request's result.
        done[0] = null;
        HttpClient.addRequest(download("http://cdn.example/missing.png", target, listener));
        MainLooper.until(new Callable<Boolean>() {
            public Boolean call() {
                return done[0] != null;
            }
        });
        // A missing file fails with error type 3.
        assertEquals(3, ((HttpError) done[0]).getErrorType());
    }

    @Test
    public void emptyFileDownloadsToAnEmptyFile() throws Exception {
        // a stored file of no bytes is answered with Content-Length 0 and still ends in onResponse
        File stored = new File(StubServer.storeDir(), "files/cdn.example/empty.bin");
        stored.getParentFile().mkdirs();
        // Zero bytes are stored, so the answer carries Content-Length 0.
        Files.write(stored.toPath(), new byte[0]);
        final File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/empty.bin");
        final Object[] done = new Object[1];
        HttpClient.addRequest(download("http://cdn.example/empty.bin", target, new HttpDownloadListener<File>() {
            public void onProgressChanged(long loaded, long total) {
            }

            public void onResponse(File file) {
                done[0] = file;
            }

            public void onFailure(HttpError error) {
                done[0] = error;
            }
        }));
        MainLooper.until(new Callable<Boolean>() {
            public Boolean call() {
                return done[0] != null;
            }
        });
        // onResponse gets the target file, and its length is 0.
        assertEquals(target, done[0]);
        assertEquals(0, target.length());
    }

    /**
     * Wraps a DownloadFileRequest that writes to target; its own progress hook does nothing, so
     * progress reaches the test only through listener.onProgressChanged.
     */
    private static DownloadFileRequest download(String url, final File target, HttpDownloadListener<File> listener) {
        return new DownloadFileRequest(url, listener) {
            public File getFile() {
                return target;
            }

            public void onDownloadProgress(long progress, long contentLength, boolean done) {
            }
        };
    }
}
