/*
 * Turns an HTTP answer into a JSON object and routes it to a JsonRequestListener through
 * postOnMain. A non-2xx status, a body that is not a JSON object, or a nonzero errno each become
 * onFailure; anything else becomes onResponse. Failures without an answer, passed in by
 * HttpClientNative, take the same path. The listener called is the one in place when the answer is
 * handled.
 */
package com.bralefen.usersdk.network.Request;

import com.bralefen.usersdk.network.HttpError;
import com.bralefen.usersdk.network.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Response;

/**
 * A request whose answer is handed on as JSON: the envelope {errno, errmsg, data, ...}.
 */
public class JsonRequest extends HttpRequest {
    private JsonRequestListener mListener;

    public JsonRequest(int method, String url, JsonRequestListener listener) {
        super(method, url);
        mListener = listener;
    }

    public void setJsonListener(JsonRequestListener listener) {
        mListener = listener;
    }

    @Override
    protected void onResponse(Response response) throws IOException {
        // isSuccessful holds only for codes 200 to 299. Other codes fail with errno -1, no message
        // and no JSON.
        if (!response.isSuccessful()) {
            fail(new HttpError("HTTP " + response.code(), HttpError.TYPE_HTTP), -1, null, null);
            return;
        }
        final JSONObject json;
        try {
            // The whole body is read into memory. An IOException while reading goes back to
            // HttpClientNative, which reports it as a network failure.
            json = new JSONObject(response.body().string());
        } catch (JSONException e) {
            fail(new HttpError(e.getMessage(), HttpError.TYPE_PARSE), -1, e.getMessage(), null);
            return;
        }
        // A missing errno reads as 0 and counts as success.
        int errno = json.optInt("errno");
        if (errno != 0) {
            String errmsg = json.optString("errmsg");
            fail(new HttpError(errmsg, HttpError.TYPE_SERVER), errno, errmsg, json);
            return;
        }
        final JsonRequestListener listener = mListener;
        if (listener != null) {
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.onResponse(json);
                }
            });
        }
    }

    @Override
    protected void onFailure(HttpError error) {
        fail(error, -1, error.getMessage(), null);
    }

    private void fail(final HttpError error, final int errno, final String errmsg, final JSONObject json) {
        final JsonRequestListener listener = mListener;
        if (listener != null) {
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(error, errno, errmsg, json);
                }
            });
        }
    }
}
