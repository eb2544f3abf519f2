/*
 * Base for WeChat sharing targets that turns a ShareParam into a SendMessageToWX request for one
 * fixed scene and hands it to the WeChat app. share() picks sendText, the subclass's sendWebPage
 * or sendImageLocal by message type. Each sender stores the current listener in
 * WXBaseActivity.callBackListener before sendReq, because WeChat's answer comes back later through
 * that activity and not to this object. The app ID is kept in a static field that WXBaseActivity
 * reads to build its own API handle.
 */
package com.qihoo.share.weixin;

import android.app.Activity;
import android.content.Context;

import com.qihoo.share.framework.BaseShareAPI;
import com.qihoo.share.framework.ShareParam;
import com.qihoo.share.framework.ShareResult;
import com.qihoo.share.framework.ShareSdk;
import com.qihoo.share.util.ShareUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public abstract class AbsWXShareAPI extends BaseShareAPI{

    IWXAPI     mWXApi = null;
    int        mScene;
    /**
     * Static and overwritten by every constructor, so it holds the ID of the most recently built
     * instance, which is the one WXBaseActivity will register with.
     */
    static String     mAppID;

    AbsWXShareAPI(Context context, String appID, int scene){
        mWXApi = WXAPIFactory.createWXAPI(context, appID);
        mWXApi.registerApp(appID);
        this.mScene = scene;
        mAppID = appID;
    }

    /**
     * Same setup as the other constructor, except checkSignature is forwarded to the factory.
     */
    AbsWXShareAPI(Context context, String appID,boolean checkSignature, int scene){
        mWXApi = WXAPIFactory.createWXAPI(context, appID,checkSignature);
        mWXApi.registerApp(appID);
        this.mScene = scene;
        mAppID = appID;
    }

    @Override
    public void share(ShareParam param, Activity context) {
        // When isSurpport() is false nothing is sent, and the listener, if one is set, gets a -2
        // result on the main thread.
        if(isSurpport()){
            // 1: text, 2: web page, 3: image
            switch (param.getMessageType()){
                case 1:
                    sendText(param.getText(),param.getDescription());
                    break;
                case 2:
                    sendWebPage( param.getTitle(),param.getWebUrl(),param.getDescription(),param.getThumbData());
                    break;
                case 3:
                    sendImageLocal(param.getImageData(),param.getThumbData());
                    break;
                // Any other message type is ignored silently: no request is sent and no callback
                // fires.
                default:
            }

        }else{
            if(mListener != null) {
                ShareResult ret = new ShareResult(-2, "应用未安装");
                ShareSdk.callbackInMainThread(context, mListener, ret);
            }
        }
    }


    protected void sendText(String text,String description){
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = description;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareUtil.buildTransaction("text");
        req.message = msg;
        req.scene = mScene;
        // Set before sendReq so the listener is already in place when WXBaseActivity receives the
        // response; a later share overwrites it.
        WXBaseActivity.callBackListener = mListener;
        mWXApi.sendReq(req);
    }

    protected abstract void sendWebPage(String title,String url,String description,byte[] data);

    protected void sendImageLocal(byte[] data,byte[] thumbData){
        WXImageObject imgObj = new WXImageObject(data);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareUtil.buildTransaction("img");
        req.message = msg;
        req.scene = mScene;
        WXBaseActivity.callBackListener = mListener;
        mWXApi.sendReq(req);
    }
}
