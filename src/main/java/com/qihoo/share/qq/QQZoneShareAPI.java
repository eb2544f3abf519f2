/*
 * Qzone variant of the QQ share API. doShare launches QQTransparentActivity with the Qzone type,
 * passing the parameter as an extra and the listener through the activity's static field.
 */
package com.qihoo.share.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.share.framework.OauthParam;
import com.qihoo.share.framework.ShareParam;

public class QQZoneShareAPI extends QQBaseShareAPI {

	public QQZoneShareAPI(Context context, String appid) {
		super(context, appid);
	}

	@Override
	void doShare(Activity mContext, ShareParam param) {
		Intent intent=new Intent(mContext, QQTransparentActivity.class);
		intent.putExtra(QQTransparentActivity.EXTRA_TYPE,  QQTransparentActivity.TYPE_SHARE_ZONE);
		intent.putExtra(QQTransparentActivity.EXTRA_PARAM_NAME, param);
		QQTransparentActivity.callBackListener = mListener;
		mContext.startActivity(intent);
	}

	@Override
	public void requestOauth(OauthParam param,Activity activity) {

	}

}
