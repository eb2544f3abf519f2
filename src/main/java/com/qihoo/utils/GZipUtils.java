/*
 * Reads an Apache HttpClient response body fully into a string, and a failed read or a corrupt
 * gzip stream throws IOException to the caller.
 */
package com.qihoo.utils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class GZipUtils {

    /**
     * The body of a response as UTF-8 text, unpacked when the server sent it gzipped; null when
     * it has none.
     */
    public static String getJsonStringFromGZIPHttpResponse(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            return null;
        }
        InputStream in = entity.getContent();
        try {
            Header encoding = response.getFirstHeader("Content-Encoding");
            // Lower-casing and contains() make the check case-insensitive and also match values
            // such as x-gzip.
            if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 8 KB chunks until the stream ends.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Always decodes as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // Closing the outer stream also closes the entity's stream when it is gzip-wrapped.
            in.close();
        }
    }
}
