/*
 * Reads the whole response body as a String and delivers it, or an HttpError, to the HttpListener
 * on the main thread through postOnMain. Error code 1 means a missing or unsuccessful response,
 * and code 2 means the body could not be read.
 */
package com.bralefen.network.Request;

import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.HttpRequest;

import java.io.IOException;

import okhttp3.Response;

public class StringRequest extends HttpRequest<String> {

    public StringRequest(String url, HttpListener listener) {
        this(0, url, listener);
    }

    public StringRequest(int method, String url, HttpListener listener) {
        super(method, url, listener);
    }

    @Override
    public void onResponse(Response response) {
        // With no listener the response is dropped without reading the body.
        if (mListener == null) {
            return;
        }
        if (response == null) {
            onFailure(new HttpError("", 1));
        } else if (!response.isSuccessful()) {
            onFailure(new HttpError("", 1));
        } else {
            String txtResp = parseString(response);
            if (txtResp == null) {
                onFailure(new HttpError("", 2));
            } else {
                // This resolves to the String overload below, not a recursive call; subclasses can
                // override that overload to change the text before delivery.
                onResponse(txtResp);
            }
        }
    }

    protected String parseString(Response response) {
        String result = null;
        if (response != null) {
            try {
                // An IOException leaves result null, which onResponse turns into code 2.
                result = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    protected void onResponse(final String text) {
        postOnMain(new Runnable() {
            @Override
            public void run() {
                mListener.onResponse(text);
            }
        });
    }

    @Override
    public void onFailure(final HttpError e) {
        if(mListener != null){
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    mListener.onFailure(e);
                }
            });
        }
    }


}
