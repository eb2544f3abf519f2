/*
 * Builds a GET URL with an Android Uri.Builder, fetches the response body over HttpURLConnection,
 * and accepts the body only if it carries a valid prefix. Callers either pass a base URL or call
 * initBuildUrl, add query parameters, then call request(). request() joins the body lines into one
 * string and hands it to verifyResult. verifyResult keeps the text after the first 32 characters
 * only when those 32 characters equal Utils.MD5Encode of that remainder, and returns null
 * otherwise.
 */
package com.calladex.net;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bralefen.utils.LogUtils;
import com.bralefen.video.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * http请求基类
 */
public class HttpRequest {
    /**
     * The one builder that every method edits; each getUrl call builds a fresh Uri from its
     * current state.
     */
    protected Uri.Builder mBuilder;

    /**
     * A null url starts from an empty builder, so initBuildUrl must supply scheme, authority and
     * path before request.
     */
    public HttpRequest(String url) {
        if (url != null) {
            mBuilder = Uri.parse(url).buildUpon();
        } else {
            mBuilder = new Uri.Builder();
        }
    }

    /**
     * Skips empty keys or values and keeps the first value for a key: once the key is present,
     * getQueryParameter is non-null and later values for it are ignored.
     */
    public void appendGetParameter(String k, String v) {
        if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
            if (mBuilder.build().getQueryParameter(k) == null) {
                mBuilder.appendQueryParameter(k, v);//自动对参数值部分编码
            }
        }
    }

    /**
     * Replaces scheme, authority and path but keeps query parameters already appended.
     */
    public void initBuildUrl(String scheme, String authority, String path) {
        mBuilder.scheme(scheme);
        mBuilder.authority(authority);
        mBuilder.path(path);
    }

    public String getUrl() {
        return mBuilder.build().toString();
    }

    /**
     * Lines are joined without separators, so line breaks are not part of the checked text. Any
     * exception is printed and swallowed, and whatever body was read (often empty) still goes to
     * verifyResult, which returns null for fewer than 32 characters.
     */
    public String request() {
        StringBuilder sb = new StringBuilder();
        HttpURLConnection conn = null;//指定连接类型
        try {
            Log.i("wlc", "【DRM】this.getUrl():" + this.getUrl());
            URL url = new URL(this.getUrl());//在这里传入url
            conn = (HttpURLConnection) url.openConnection();
            if (conn != null) {
                conn.setRequestMethod("GET");
                // 设置允许输入
                conn.setDoInput(true);
                //开启超时判断
                conn.setConnectTimeout(60 * 1000);//请求的超时设置
                conn.setReadTimeout(60 * 1000);
            }
            conn.connect();//连接网络
            int responeCode = conn.getResponseCode();
            if (responeCode == 200) {
                InputStream inputstream = conn.getInputStream();//流通此服务器
                BufferedReader bf = new BufferedReader(new InputStreamReader(inputstream));
                try {
                    String line;
                    while ((line = bf.readLine()) != null) {//一行一行的读出
                        sb.append(line);
                    }
                } finally {
                    bf.close();
                    inputstream.close();
                }
            }else{
                // Caught by the catch below, so a non-200 status ends with an empty body instead
                // of propagating.
                throw new IllegalStateException("http request failed ,response Code :" + responeCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return verifyResult(sb.toString());
    }

    /**
     * Example: a 40-character body has characters 0 to 31 compared, case-sensitively, with
     * Utils.MD5Encode of the last 8. On a match those 8 characters are returned; otherwise the
     * result is null.
     */
    protected String verifyResult(String result) {
        Log.i("wlc", "===result key length:" + (result == null ? 0 : result.length()));
        try {
            String res = null;
            if (result != null && result.length() >= 32) {
                LogUtils.d("DRMRequest", "MD5:" + result.substring(0, 32));
                LogUtils.d("DRMRequest", "result MD5:" + Utils.MD5Encode(result.substring(32)));
                if ((result.substring(0, 32)).equals(Utils.MD5Encode(result.substring(32)))) {
                    res = result.substring(32);
                    LogUtils.d("DRMRequest", "结果验证通过！");
                }
            }
            return res;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
