package com.torlato.dnscache.utils;

import com.qihoo.utils.GZipUtils;

import org.apache.http.HttpResponse;

import java.io.IOException;

public class GzipUtils {
    /**
     * The body of the answer as UTF-8 text, unzipped when it came gzipped; null without a body.
     */
    public static String getJsonStringFromGZIP(HttpResponse response) throws IOException {
        return GZipUtils.getJsonStringFromGZIPHttpResponse(response);
    }
}
