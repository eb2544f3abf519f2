/*
 * Starts QQTransparentActivity for either a QQ share or a QQ login, passing the request type and
 * the parcelable parameter as intent extras.
 */
package com.qihoo.share.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.share.framework.OauthParam;
import com.qihoo.share.framework.ShareParam;

public class QQShareAPI extends QQBaseShareAPI {

	public QQShareAPI(Context context, String appid) {
		super(context, appid);
	}

	@Override
	void doShare(Activity mContext, ShareParam param) {
		Intent intent=new Intent(mContext, QQTransparentActivity.class);
		intent.putExtra(QQTransparentActivity.EXTRA_TYPE, QQTransparentActivity.TYPE_SHARE_QQ);
		intent.putExtra(QQTransparentActivity.EXTRA_PARAM_NAME, param);
		// The activity is created by the system from the intent, so the listener is handed over
		// through a static field. It has to be set before startActivity, and the activity clears
		// it when it finishes.
		QQTransparentActivity.callBackListener = mListener;
		mContext.startActivity(intent);
	}

	@Override
	public void requestOauth(OauthParam param,Activity activity) {
		Intent intent=new Intent(activity, QQTransparentActivity.class);
		intent.putExtra(QQTransparentActivity.EXTRA_TYPE, QQTransparentActivity.TYPE_OAUTH_QQ);
		intent.putExtra(QQTransparentActivity.EXTRA_PARAM_NAME, param);
		QQTransparentActivity.callBackListener = mListener;
		activity.startActivity(intent);
	}

}
