/*
 * Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk), which no registry serves.
 * The link it makes answers as the WeChat app's presence on the device says: installed when the
 * package manager has the WeChat app's package (com.tencent.mm), not installed otherwise, and then
 * registering and sending fail. The WeChat app itself can't be had: a request sent while it is
 * installed gets the answer of a user who goes back without sending (errCode -2, cancelled), as
 * an intent to the app's <applicationId>.wxapi.WXEntryActivity. The WeChat app's answers reach
 * WXEntryActivity as intents; handleIntent reads one from the extras "errCode" and "errStr", with
 * "code" for the answer to a login.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req == null || !isWXAppInstalled()) {
                    return false;
                }
                String app = context.getPackageName();
                Intent answer = new Intent().setClassName(app, app + ".wxapi.WXEntryActivity");
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                answer.putExtra("errCode", -2);
                if (req instanceof SendAuth.Req) {
                    answer.putExtra("code", (String) null);
                }
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("errCode") || handler == null) {
                    return false;
                }
                BaseResp resp;
                if (intent.hasExtra("code")) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("code");
                    resp = auth;
                } else {
                    resp = new BaseResp();
                }
                resp.errCode = intent.getIntExtra("errCode", 0);
                resp.errStr = intent.getStringExtra("errStr");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
