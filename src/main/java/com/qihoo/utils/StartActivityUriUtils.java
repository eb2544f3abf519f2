/*
 * Rewrites a Uri's host and scheme through process-wide lookup tables, then launches an activity
 * with the rewritten Uri as the Intent data. Callers first register mappings with addReplaceHost
 * and addReplaceScheme. The String overload of startActivityFormUri parses the text and hands off
 * to the Intent overload. That overload runs parse, sets the Intent data and starts the activity.
 * A failed launch shows a long toast and returns false. The static maps and mAppScheme are shared
 * by every caller, so mappings must be registered before the launches that depend on them.
 */
package com.qihoo.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;

/**
 * 启动Activity帮助类（此工具类专门处理Uri）
 */
public class StartActivityUriUtils {
    /**
     * app内部链接的scheme
     */
    public static String mAppScheme;
    /**
     * 将hostTag替换为replaceTag保存在map中
     */
    private static HashMap<String, String> mHostMap = new HashMap<String, String>();

    /**
     * Maps an original scheme, matched case-sensitively as HashMap keys are, to the scheme parse
     * substitutes.
     */
    private static HashMap<String, String> mSchemeMap = new HashMap<String, String>();

    /**
     * Registering the same hostTag again overwrites the earlier mapping. parse ignores mappings to
     * an empty string or to the same host.
     */
    public static void addReplaceHost(String hostTag, String replaceTag) {
        mHostMap.put(hostTag, replaceTag);
    }

    public static void addReplaceScheme(String schemeTag, String replaceTag) {
        mSchemeMap.put(schemeTag, replaceTag);
    }

    /**
     * 根据Uri启动一个页面
     */
    public static boolean startActivityFormUri(Context cxt, Intent it, Uri uri) {
        // A null argument returns false without a toast, unlike a launch failure.
        if (it == null || uri == null || cxt == null)
            return false;

        // Any exception from parsing or launching, such as no activity matching the Intent, ends
        // in a toast and false.
        try {
            Uri parsedUri = parse(cxt, uri);
            it.setData(parsedUri);
            cxt.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(cxt, "页面失效", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * 根据Uri启动一个页面
     */
    public static boolean startActivityFormUri(Context cxt, String uri) {
        if (uri == null || cxt == null)
            return false;

        try {
            // The Intent overload catches its own launch failures, so its result is returned as
            // is.
            return startActivityFormUri(cxt, new Intent(), Uri.parse(uri));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(cxt, "页面失效", Toast.LENGTH_LONG).show();
        }

        return false;
    }

    public static Uri appendUriParameter(Uri uri, String key, String value) {
        if (uri == null)
            return null;
        // Produces a new Uri and leaves the given one unchanged. An existing parameter with the
        // same key is kept, so the key can appear twice.
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter(key, value);
        return builder.build();
    }

    /**
     * 按已注册的映射替换Uri中的host和scheme
     */
    private static Uri parse(Context cxt, Uri uri) {
        // Any exception during rewriting falls back to the unmodified Uri.
        try {
            String urlStr = uri.toString();
            Log.i("StartActivityUriUtils", "parse before url: " + urlStr);
            if (TextUtils.isEmpty(urlStr)) {
                return uri;
            }

            String host = uri.getHost();
            String scheme = uri.getScheme();

            if (!TextUtils.isEmpty(host)) {
                String replaceHost = mHostMap.get(host);
                if (!TextUtils.isEmpty(replaceHost) && !host.equals(replaceHost)) {
                    int hostIndex = urlStr.indexOf(host, TextUtils.isEmpty(scheme) ? 0 : scheme.length());
                    if (hostIndex >= 0) {
                        urlStr = urlStr.substring(0, hostIndex) + replaceHost + urlStr.substring(hostIndex + host.length());
                    }
                }
            }

            if (!TextUtils.isEmpty(scheme)) {
                String replaceScheme = mSchemeMap.get(scheme);
                if (!TextUtils.isEmpty(replaceScheme) && !scheme.equals(replaceScheme)) {
                    if (urlStr.startsWith(scheme)) {
                        urlStr = replaceScheme + urlStr.substring(scheme.length());
                    }
                }
            }

            Log.i("StartActivityUriUtils", "parse end url: " + urlStr);
            return Uri.parse(urlStr);
        } catch (Exception e) {
            return uri;
        }
    }

}
