/*
 * Static front for HttpClientNative that adds default data to each request before dispatch. It
 * appends the query string from HttpUtils.getExtra to the URL and adds default headers: a token
 * Cookie and a User-Agent. retryRequestSync passes the request to HttpClientNative as-is, with no
 * extras or headers added.
 */
package com.bralefen.usersdk.network;

import android.text.TextUtils;

import com.bralefen.usersdk.user.UserUtils;
import com.bralefen.usersdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class HttpClient {
    /**
     * Created eagerly; every request method is static, so getInstance only hands back this object.
     */
    private static HttpClient sInstance = new HttpClient();
    public static HttpClient getInstance() {
        return sInstance;
    }

    public static HttpTask addRequest(HttpRequest request) {
        return HttpClientNative.addRequest(addDefaultInfo(request));
    }

    /**
     * With mergeExtends false, the URL is left unchanged but the default headers are still added.
     */
    public static HttpTask addRequest(HttpRequest request, boolean mergeExtends) {
        return HttpClientNative.addRequest(addDefaultInfo(request, mergeExtends));
    }

    public static HttpResponse addRequestSync(HttpRequest request) {
        return HttpClientNative.addRequestSync(addDefaultInfo(request));
    }

    public static HttpResponse retryRequestSync(HttpRequest request) {
        return HttpClientNative.addRequestSync(request);
    }

    private static HttpRequest addDefaultInfo(HttpRequest request) {
        // A null request is passed on to HttpClientNative as null.
        if (request == null)
            return null;

        addDefaultExtends(request);
        addDefaultHeader(request);
        return request;
    }

    private static HttpRequest addDefaultInfo(HttpRequest request, boolean mergeExtends) {
        if (request == null)
            return null;

        if (mergeExtends) {
            addDefaultExtends(request);
        }
        addDefaultHeader(request);
        return request;
    }

    private static void addDefaultExtends(HttpRequest request) {
        String url = request.getUrl();
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("?")) {
                url = url + "?";
            }
            if (!url.endsWith("&") && !url.endsWith("?")) {
                url = url + "&";
            }
            String extra = HttpUtils.getExtra();
            if (extra.indexOf("?") == 0) {
                extra = extra.substring(1);
            }
            request.setUrl(url + extra);
        }
    }

    private static void addDefaultHeader(HttpRequest request) {
        HashMap<String, String> defHeader = getDefaultHttpHeader();
        if (defHeader == null || defHeader.isEmpty())
            return;
        // Entries with an empty key are skipped.
        for (Map.Entry entry : defHeader.entrySet()) {
            String key = (String) entry.getKey();
            if (!TextUtils.isEmpty(key)) {
                String value = (String) entry.getValue();
                request.addHeader(key, value);
            }
        }
    }

    /**
     * Builds a new map on each call. Cookie is added only when a user token exists; User-Agent is
     * always added.
     */
    public static HashMap<String, String> getDefaultHttpHeader() {
        HashMap headerList = new HashMap();
        if (!TextUtils.isEmpty(UserUtils.getUserToken())) {
            String value = "token=" + UserUtils.getUserToken();
            headerList.put("Cookie", value);
        }

        headerList.put("User-Agent", Utils.getUserAgent());
        return headerList;
    }
}
