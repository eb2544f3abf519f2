/*
 * Sends tracker payloads as one HTTP POST each and returns the raw body of the answer. init must
 * return true before send is used, because send opens the URL that init stored.
 */
package com.sm.upload;

import com.sm.tracker.SmConf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts each payload as JSON to the params' server URL.
 */
public class HttpTransport implements Transport {
    private String url;

    @Override
    public boolean init(SmConf conf) {
        // A missing configuration, params or URL leaves url null, and init returns false.
        url = conf == null || conf.getParams() == null ? null : conf.getParams().getServerUrl();
        return url != null;
    }

    /**
     * The answer's body; a status other than 200 throws.
     */
    @Override
    public byte[] send(byte[] data, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading each give up after 15 seconds, which reaches the caller as an
            // IOException from send.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Caller headers are applied after the default Content-Type, so a caller's header with
            // the same name replaces it.
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            OutputStream out = connection.getOutputStream();
            out.write(data);
            out.close();
            // Any status other than 200, including other 2xx codes, throws without reading the
            // body.
            if (connection.getResponseCode() != 200) {
                throw new IOException("fingerprint server answered " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toByteArray();
        } finally {
            // disconnect runs on every path, whether send succeeded or threw.
            connection.disconnect();
        }
    }
}
