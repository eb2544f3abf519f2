/*
 * Activity that WeChat opens to return the outcome of a login or share request, showing a dimmed
 * overlay with a spinner while it runs. onCreate and onNewIntent pass the intent to the WeChat
 * API, which then calls onResp. A login response goes to Config.mAuthlistener when one is set.
 * Otherwise the error code is mapped to a ShareResult and posted to the static callBackListener
 * that AbsWXShareAPI set before sending. Every path through onResp ends in finish(), which also
 * clears callBackListener.
 */
package com.qihoo.share.weixin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bralefen.usersdk.alimon.lib.asocial.auth.AuthListener;
import com.bralefen.usersdk.alimon.lib.asocial.auth.AuthManager;
import com.bralefen.usersdk.alimon.lib.asocial.constant.Config;
import com.qihoo.share.framework.OauthInfo;
import com.qihoo.share.framework.ShareCallBackListener;
import com.qihoo.share.framework.ShareResult;
import com.qihoo.share.framework.ShareSdk;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 描述：Oauth验证和分享结果的公共Activity
 *
 */
public class WXBaseActivity extends Activity implements IWXAPIEventHandler{

    /**
     * Written by AbsWXShareAPI just before each request and cleared in finish(), so it is used for
     * at most one delivered result.
     */
    public static ShareCallBackListener callBackListener = null;

    private IWXAPI mWXApi = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            RelativeLayout rl = new RelativeLayout(this);
            rl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Alpha 140 out of 255 gives a translucent black backdrop behind the centered spinner.
            rl.setBackgroundColor(Color.argb(140, 0, 0, 0));
            ProgressBar progressbar = new ProgressBar(this,null,android.R.attr.progressBarStyle);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            rl.addView(progressbar,params);
            setContentView(rl);
            // Uses the app ID stored statically by the last AbsWXShareAPI constructor, with
            // signature checking turned on.
            mWXApi = WXAPIFactory.createWXAPI(this, AbsWXShareAPI.mAppID,true);
            mWXApi.registerApp(AbsWXShareAPI.mAppID);
            mWXApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // setIntent keeps getIntent() in step with the newest delivery before it is handled.
            setIntent(intent);
            mWXApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onReq(BaseReq api) {

    }
    @Override
    public void onResp(BaseResp resp) {
        Log.e("WXBaseActivity", "resp.errCode:" + resp.errCode);
        Log.e("WXBaseActivity", "resp.errStr:" + resp.errStr);
        // A login that AuthManager started answers its own listener: the code is the token.
        AuthListener authListener = Config.mAuthlistener;
        if (resp instanceof SendAuth.Resp && authListener != null) {
            // Cleared before dispatch so each auth listener receives only one login response.
            Config.mAuthlistener = null;
            if (resp.errCode == 0) {
                // Success passes an empty first argument and the authorization code as the second.
                authListener.onSuccess("", ((SendAuth.Resp) resp).code, AuthManager.AuthChannel.WEIXIN);
            } else if (resp.errCode == -2) {
                authListener.onCancel();
            } else {
                authListener.onError(String.valueOf(resp.errCode), resp.errStr);
            }
            finish();
            // Returning here skips the share mapping below, so callBackListener gets nothing for
            // this login.
            return;
        }
       ShareResult result;
        // Zero maps to success (0), -2 to the cancel result (-1), and every other code to -2 with
        // a message; for example errCode -5 yields ShareResult(-2, "不支持").
        switch (resp.errCode) {
            case -4:
                result = new ShareResult(-2,"拒绝授权");
                break;
            case -1:
                result = new ShareResult(-2,"连接错误");
                break;
            case -5:
                result = new ShareResult(-2,"不支持");
                break;
            case 0:
                result = new ShareResult(0);
                break;
            case -2:
                result = new ShareResult(-1);
                break;
            default:
                result = new ShareResult(-2,"未知错误");
                break;
        }

        // Reached only when no auth listener was set; a non-empty code is attached to the share
        // result as OauthInfo.accessCode.
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp oAuthResp = (SendAuth.Resp) resp;
            String code = oAuthResp.code;
            Log.e("WXBaseActivity","code:"+code);
            if(!TextUtils.isEmpty(code)){
                OauthInfo info = new OauthInfo();
                info.accessCode = code;
                result.oauthInfo = info;
            }

        }
        // The listener must be read here before finish() sets the static field to null.
        ShareSdk.callbackInMainThread(this,callBackListener, result);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing here covers each exit path that calls finish(), including setup failures, so a
        // stale listener cannot receive a later response.
        callBackListener = null;
    }
}
