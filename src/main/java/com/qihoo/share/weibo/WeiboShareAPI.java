package com.qihoo.share.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.qihoo.share.framework.BaseShareAPI;
import com.qihoo.share.framework.OauthParam;
import com.qihoo.share.framework.ShareParam;

/**
 * The Weibo channel. Share and login run in WeiboBaseActivity ("type" type_share or type_oauth,
 * the param under "ShareParam"), which reads the app key and redirect URL kept here and reports
 * to the listener handed over in its static field. Weibo takes a share without its app too (on
 * the web), so the channel is always supported.
 */
public class WeiboShareAPI extends BaseShareAPI {
    public static String mAppKey;
    public static String RedirectUrl;

    public WeiboShareAPI(Context context, String appKey, String redirectUrl) {
        mAppKey = appKey;
        RedirectUrl = redirectUrl;
    }

    @Override
    public void share(ShareParam param, Activity activity) {
        start(activity, "type_share", param);
    }

    @Override
    public void requestOauth(OauthParam param, Activity activity) {
        start(activity, "type_oauth", param);
    }

    @Override
    public boolean isSurpport() {
        return true;
    }

    private void start(Activity activity, String type, Parcelable param) {
        Intent intent = new Intent(activity, WeiboBaseActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("ShareParam", param);
        WeiboBaseActivity.callBackListener = mListener;
        activity.startActivity(intent);
    }
}
