package com.qihoo.xstmcrack.httpservices;

import android.content.Context;

/**
 * A request run on the pool; its result reaches the listener on the main thread.
 */
public abstract class XstmAsyncRequest extends XstmParallelAsyncTask<Object, Object, Object> {

	protected Context mContext;

	private OnXstmRecivedDataListener mListener;

	public XstmAsyncRequest(Context context) {
		mContext = context;
	}

	public void setOnXstmRecivedDataListener(OnXstmRecivedDataListener listener) {
		mListener = listener;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (mListener != null) {
			mListener.OnRecivedData(this, result);
		}
	}

	public interface OnXstmRecivedDataListener {
		void OnRecivedData(XstmAsyncRequest request, Object data);
	}
}
