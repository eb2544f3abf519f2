package com.bralefen.usersdk.alimon.lib.asocial.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;

/**
 * Shares a link to another app and reports the outcome to the share's listener. QZone goes
 * through the QQ SDK, whose answer comes back through the host's onActivityResult
 * (onActivityResultDataForQQOrQzone); Weibo's answer comes back as a new intent
 * (handleWeiboResponse, then onResponeForWB).
 */
public class ShareManager {
    public enum ShareChannel {
        QZONE
    }

    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static ShareManager sInstance;

    private Context mContext;
    private WeakReference<Activity> mActivity;
    private ShareListener mListener;
    private ShareChannel mChannel;

    private final IUiListener mQQListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            ShareListener listener = mListener;
            mListener = null;
            if (listener != null) {
                listener.onSuccess(o, mChannel);
            }
        }

        @Override
        public void onError(UiError uiError) {
            ShareListener listener = mListener;
            mListener = null;
            if (listener != null) {
                listener.onError(String.valueOf(uiError.errorCode), uiError.errorMessage);
            }
        }

        @Override
        public void onCancel() {
            ShareListener listener = mListener;
            mListener = null;
            if (listener != null) {
                listener.onCancel();
            }
        }
    };

    /**
     * The one manager, now working for the given context (the activity that shares).
     */
    public static synchronized ShareManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ShareManager();
        }
        sInstance.mContext = context.getApplicationContext();
        sInstance.mActivity = context instanceof Activity
                ? new WeakReference<Activity>((Activity) context) : null;
        return sInstance;
    }

    /**
     * Shares a link with title, description and image; localImage says imgUrl is a file on the
     * device rather than a web address. The context must be an activity.
     */
    public void share(String url, String title, String desc, String imgUrl, ShareChannel channel,
                      ShareListener listener, boolean localImage) {
        mListener = listener;
        mChannel = channel;
        if (channel == ShareChannel.QZONE) {
            Bundle params = new Bundle();
            params.putString("title", title);
            params.putString("summary", desc);
            params.putString("targetUrl", url);
            params.putString(localImage ? "imageLocalUrl" : "imageUrl", imgUrl);
            Activity activity = mActivity != null ? mActivity.get() : null;
            Tencent.createInstance(QQ_APP_ID, mContext).shareToQzone(activity, params, mQQListener);
        }
    }

    public void onActivityResultDataForQQOrQzone(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, mQQListener);
    }

    /**
     * Hands a Weibo share answer that arrived as an intent (extras errCode, errMsg) to the
     * handler; false when the intent carries none.
     */
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        if (intent == null || handler == null || !intent.hasExtra("errCode")) {
            return false;
        }
        BaseResponse response = new BaseResponse();
        response.errCode = intent.getIntExtra("errCode", 0);
        response.errMsg = intent.getStringExtra("errMsg");
        handler.onResponse(response);
        return true;
    }

    /**
     * errCode 0 is a share done, 1 a share cancelled, any other a failure.
     */
    public void onResponeForWB(BaseResponse response) {
        ShareListener listener = mListener;
        if (listener == null || response == null) {
            return;
        }
        mListener = null;
        if (response.errCode == 0) {
            listener.onSuccess(response, mChannel);
        } else if (response.errCode == 1) {
            listener.onCancel();
        } else {
            listener.onError(String.valueOf(response.errCode), response.errMsg);
        }
    }
}
