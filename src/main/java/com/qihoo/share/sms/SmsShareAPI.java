package com.qihoo.share.sms;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo.share.framework.BaseShareAPI;
import com.qihoo.share.framework.ShareParam;
import com.qihoo.share.framework.ShareResult;

/**
 * Shares by text message: the messaging app opens with the text, or else the web page's URL.
 * The share counts as done once the messaging app has opened.
 */
public class SmsShareAPI extends BaseShareAPI {

    @Override
    public void share(ShareParam param, Activity activity) {
        String body = TextUtils.isEmpty(param.getText()) ? param.getWebUrl() : param.getText();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", body);
        ShareResult result;
        try {
            activity.startActivity(intent);
            result = new ShareResult(0);
        } catch (Exception e) {
            result = new ShareResult(-2, e.getMessage());
        }
        if (mListener != null) {
            mListener.callback(result);
        }
    }

    @Override
    public boolean isSurpport() {
        return true;
    }
}
