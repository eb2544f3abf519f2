package com.bralefen.video.httprequest;

import android.content.Context;

import com.qihoo.httprequest.BaseQihooRequest;

/**
 * A request to the app's server (BaseQihooRequest: /android/&lt;method&gt;, the common parameters, the
 * MD5-framed answer) that runs on the pool through executeOnPoolExecutor and hands its result to
 * the listener on the main thread; a cancelled request hands on nothing.
 */
public abstract class AsyncRequest extends BaseQihooRequest {

    protected Context mContext;

    private OnRecivedDataListener mListener;

    public AsyncRequest(Context context, String method) {
        super(method);
        mContext = context;
    }

    public void setOnRecivedDataListener(OnRecivedDataListener listener) {
        mListener = listener;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mListener != null && !isCancelled()) {
            mListener.OnRecivedData(this, result);
        }
    }

    public interface OnRecivedDataListener {
        void OnRecivedData(AsyncRequest request, Object data);
    }
}
