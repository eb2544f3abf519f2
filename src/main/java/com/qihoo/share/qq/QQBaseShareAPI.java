/*
 * Holds the shared setup for the QQ share APIs. The constructor creates a Tencent instance and
 * publishes the app id in a static field that QQTransparentActivity reads, so an API object must
 * exist before that activity starts. share records the caller, then hands off to the subclass's
 * doShare.
 */
package com.qihoo.share.qq;

import android.app.Activity;
import android.content.Context;

import com.qihoo.share.framework.BaseShareAPI;
import com.qihoo.share.framework.ShareParam;
import com.tencent.tauth.Tencent;

import java.lang.ref.WeakReference;

public  abstract  class  QQBaseShareAPI extends BaseShareAPI {
    protected Tencent mQQApi;
    public static String QQ_APPID = null;

    protected WeakReference<Activity> mContextRef;


    public QQBaseShareAPI(Context context,String appid){
        mQQApi = Tencent.createInstance(appid,context);
        QQ_APPID = appid;
    }

    @Override
    public void share(ShareParam param, Activity activity) {
        // The reference is weak, so holding this API object does not keep the calling activity
        // alive.
        mContextRef = new WeakReference<Activity>(activity);
        doShare(activity,param);
        return;
    }

    @Override
    public boolean isSurpport() {
        return true;
    }

    abstract void doShare( Activity mContext, ShareParam param);
}
