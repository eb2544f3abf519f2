/*
 * Builds a platform-specific share handler from an enum choice and delivers share results on the
 * UI thread. getShareAPI maps each API_NAME to its handler class, passing app keys that
 * getMetaData reads from the application's manifest meta-data. callbackInMainThread reports a
 * ShareResult back to a listener.
 */
package com.qihoo.share.framework;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.qihoo.share.qq.QQShareAPI;
import com.qihoo.share.qq.QQZoneShareAPI;
import com.qihoo.share.sms.SmsShareAPI;
import com.qihoo.share.util.ShareUtil;
import com.qihoo.share.weibo.WeiboShareAPI;
import com.qihoo.share.weixin.WXShareSessionAPI;
import com.qihoo.share.weixin.WXShareTimeLineAPI;

public class ShareSdk {

    public static BaseShareAPI getShareAPI(API_NAME name, Context context) {
        BaseShareAPI ret = null ;
        // A null name throws NullPointerException at the switch. A missing meta-data entry passes
        // null as the key to the handler constructor.
        switch (name) {
            case QQ:
                // Paired constants read the same key, so both handlers of one platform get the
                // same app ID.
                String appID = getMetaData(context, "QQ_AppKey") ;
                ret = new QQShareAPI(context, appID) ;
                break;
            case QQZone:
                appID = getMetaData(context, "QQ_AppKey") ;
                ret = new QQZoneShareAPI(context, appID) ;
                break;
            case WXSession:
                appID = getMetaData(context, "Weixin_AppKey") ;
                ret = new WXShareSessionAPI(context, appID) ;
                break;
            case WXTimeLine:
                appID = getMetaData(context, "Weixin_AppKey") ;
                ret = new WXShareTimeLineAPI(context, appID) ;
                break;
            case Weibo:
                appID = getMetaData(context, "Weibo_AppKey") ;
                String redirect_url = getMetaData(context, "Weibo_redirect_url") ;
                ret = new WeiboShareAPI(context, appID, redirect_url);
                break;
            case Sms:
                ret = new SmsShareAPI() ;
                break;
            default:
                break;
        }
        return ret;
    }

    public static void callbackInMainThread(Activity context,final ShareCallBackListener listener,final ShareResult errcode){
        // A null listener or activity drops the result silently.
        if(listener==null||context==null){
            return;
        }

        // On the main thread the listener runs before this method returns. Otherwise it is posted
        // to the activity's UI thread and runs later.
        if(ShareUtil.currentThreadIsMainThread()){
            listener.callback(errcode);
        }else{
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.callback(errcode);
                }
            });
        }
    }

    static String getMetaData(Context context, String name) {
        String metaValue = null ;
        try {
            PackageManager packageManager = context.getPackageManager() ;
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA) ;
            // The result is null when the bundle or key is absent or the lookup throws, and a
            // non-string value also yields null from getString.
            if ( applicationInfo != null && applicationInfo.metaData != null) {
                metaValue = applicationInfo.metaData.getString(name) ;
                Log.e("ShareSdk", name+metaValue) ;
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
        return metaValue ;
    }

    public enum API_NAME {
        QQ ,
        QQZone ,
        WXSession ,
        WXTimeLine ,
        Weibo ,
        Sms
    }
}
