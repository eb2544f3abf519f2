/*
 * Sends the same web-page message as the chat share, but to the moments scene. The listener is
 * stored in WXBaseActivity's static field first so that WeChat's answer reaches it.
 */
package com.qihoo.share.weixin;

import android.content.Context;

import com.qihoo.share.util.ShareUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * Shares to the WeChat moments (timeline). WeChat's answer comes back through WXEntryActivity.
 */
public class WXShareTimeLineAPI extends AbsWXShareAPI {

    public WXShareTimeLineAPI(Context context, String appID) {
        super(context, appID, SendMessageToWX.Req.WXSceneTimeline);
    }

    @Override
    protected void sendWebPage(String title, String url, String description, byte[] thumbData) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        msg.title = title;
        msg.description = description;
        msg.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag lets WeChat's reply be tied back to this request.
        req.transaction = ShareUtil.buildTransaction("webpage");
        req.message = msg;
        req.scene = mScene;
        // Static and shared, so only the most recent share's listener hears an answer.
        WXBaseActivity.callBackListener = mListener;
        mWXApi.sendReq(req);
    }

    @Override
    public boolean isSurpport() {
        // Moments sharing requires the installed WeChat app.
        return mWXApi.isWXAppInstalled();
    }
}
