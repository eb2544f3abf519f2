/*
 * Verifies a response body whose first 32 characters are an MD5 of the rest, then delivers the
 * rest or an HttpError to an AbsCameraHttpListener on the main thread. The superclass gets a null
 * listener, so results reach callers only through mCameraListener.
 */
package com.bralefen.network.Request;

import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.qihoo.utils.MD5Utils;

import okhttp3.Response;

public class BaseCameraRequest extends HttpRequest {

    AbsCameraHttpListener mCameraListener;

    public BaseCameraRequest(int method, String url,AbsCameraHttpListener listener) {
        super(method, url,null);
        mCameraListener = listener;
    }

    @Override
    public void onResponse(Response response) {
        super.onResponse(response);
        try {

            // the body starts with a 32-char MD5 of the rest of the payload
            String data = response.body().string();
            // A body shorter than 32 characters throws here and lands in the catch below with code
            // 1, the same code a checksum mismatch gets.
            final String md5 = data.substring(0, 32);
            final String realData = data.substring(32);
            if (md5.equals(MD5Utils.encode(realData))) {
                postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mCameraListener != null) {
                            mCameraListener.onResponse(realData);
                        }
                    }
                });
            } else {
                postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mCameraListener != null) {
                            mCameraListener.onFailure(new HttpError("", 1));
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    if (mCameraListener != null) {
                        mCameraListener.onFailure(new HttpError("", 1));
                    }
                }
            });
        }
    }

    @Override
    public void onFailure(HttpError e) {
        super.onFailure(e);
        // Transport failures use code 0, unlike the code 1 used for bad bodies, and the listener
        // is called directly here rather than posted to the main thread.
        if (mCameraListener != null) {
            mCameraListener.onFailure(new HttpError("", 0));
        }
    }
}
