/*
 * Base for requests to an HTTPS service whose host comes from the subclass. The path is android/
 * plus the method name, and four common query parameters (ss, token, ver, ch) are added before a
 * gzip GET or a form POST is sent through BaseHttpRequest. parseTomatoJSONObject accepts a reply
 * only when the response code is OK and its leading 32 characters match the MD5 of the rest; only
 * then is the rest parsed as JSON. The executeData helpers copy the error and msg fields into
 * errno and msg and return the data field.
 */
package com.qihoo.httprequest;

import android.util.Log;

import com.qihoo.application.QihooApplication;
import com.qihoo.utils.AppInfoUtils;
import com.qihoo.utils.MD5Utils;
import com.qihoo.utils.ScreenUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseQihooRequest extends BaseHttpRequest {
    public int errno;
    public String msg;
    protected String method = null;

    public static final int ERR_OK = 0;

    /**
     * Cached across all instances: -1 means not yet computed, and the first getResolutionLevel
     * call fills it in.
     */
    private static int resolutionLevel = -1;

    public BaseQihooRequest(String method) {
        super(QihooApplication.getInstance().getHttpClient());
        this.method = method;
    }

    protected void setRequestPathName(String method) {
        this.method = method;
    }

    protected abstract String getAuthority();

    /**
     * Appends to the same builder each time it runs, and buildUrl with scheme, authority and path
     * keeps existing query parameters. Building the URL twice on one instance therefore puts every
     * common parameter in the query twice.
     */
    protected void appendCommonParameter() {
        appendGetParameter("ss", getResolutionLevel());
        appendGetParameter("token", getAppToken());
        appendGetParameter("ver", getAppVersionCode());
        appendGetParameter("ch", getAppChannel());
    }

    protected String getResolutionLevel() {
        if (resolutionLevel == -1) {
            resolutionLevel = ScreenUtils.getResolutionLevel();
        }
        return String.valueOf(resolutionLevel);
    }

    protected String getAppToken() {
        return AppInfoUtils.getTokenM2(QihooApplication.getAppContext());
    }

    protected String getAppVersionCode() {
        return String.valueOf(AppInfoUtils.getAppVersionCode(QihooApplication.getAppContext()));
    }

    protected String getAppChannel() {
        return AppInfoUtils.getAppChannel(QihooApplication.getAppContext());
    }

    protected void buildTomatoVideoUrl() {
        // The method name goes into the path here, so setRequestPathName only takes effect if it
        // is called before this.
        buildUrl("https", getAuthority(), "android/" + method);
        appendCommonParameter();
    }

    public String requestTomatoZipGetResult() {
        buildTomatoVideoUrl();
        return super.executeGetGZipResult();
    }

    public JSONArray requestGetDataJsonArray() {
        String result = requestTomatoZipGetResult();
        JSONObject jsonobject = parseTomatoJSONObject(result);
        JSONArray jsonArray = executeDataJsonArray(jsonobject);
        return jsonArray;
    }

    public JSONArray requestPostDataJsonArray() {
        buildTomatoVideoUrl();
        String result = executePostResult(null);
        JSONObject jsonobject = parseTomatoJSONObject(result);
        JSONArray jsonArray = executeDataJsonArray(jsonobject);
        return jsonArray;
    }

    protected JSONArray executeDataJsonArray(JSONObject jsonobject) {
        JSONArray jsonArray = null;
        if (jsonobject != null) {
            // optInt gives 0, equal to ERR_OK, when the error key is absent or not a number. When
            // jsonobject is null, errno and msg keep their earlier values.
            errno = jsonobject.optInt("error");
            msg = jsonobject.optString("msg");
            jsonArray = jsonobject.optJSONArray("data");
        }
        return jsonArray;
    }

    public JSONObject requestGetDataJsonObject() {
        String result = requestTomatoZipGetResult();
        JSONObject jsonobject = parseTomatoJSONObject(result);
        JSONObject data = executeDataJSONObject(jsonobject);
        return data;
    }

    public JSONObject requestGetJsonObject() {
        String result = requestTomatoZipGetResult();
        JSONObject jsonobject = parseTomatoJSONObject(result);
        return jsonobject;
    }

    public JSONObject requestPostDataJsonObject() {
        buildTomatoVideoUrl();
        String result = executePostResult(null);
        JSONObject jsonobject = parseTomatoJSONObject(result);
        JSONObject data = executeDataJSONObject(jsonobject);
        return data;
    }

    protected JSONObject executeDataJSONObject(JSONObject jsonobject) {
        JSONObject data = null;
        if (jsonobject != null) {
            errno = jsonobject.optInt("error");
            msg = jsonobject.optString("msg");
            data = jsonobject.optJSONObject("data");
        }
        return data;
    }

    protected JSONObject parseTomatoJSONObject(String result) {
        Log.d("Response", "Response: " + result);

        // Any failure recorded by the transport, such as a non-200 gzip GET, makes the result null
        // even when a body came back.
        if (getResponeCode() != HttpResponeCode.HTTPRESPONE_OK) {
            return null;
        }

        try {
            // the first 32 characters are the MD5 of the JSON payload that follows
            if (result != null && result.length() >= 32) {
                String tomatoValidCode = result.substring(0, 32);
                String tomatoRawData = result.substring(32);
                String tomatoEncrypedData = MD5Utils.encode(tomatoRawData);

                // For a 40-character reply, characters 0 to 31 are the check value and the last 8
                // are hashed. The payload is parsed only if the hash equals the check value
                // exactly, case included.
                return tomatoValidCode.equals(tomatoEncrypedData) ? new JSONObject(tomatoRawData) : null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            e.getLocalizedMessage();
            e.toString();
        }
        return null;
    }

}
