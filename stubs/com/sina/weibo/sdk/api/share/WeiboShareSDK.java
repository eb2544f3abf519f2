/*
 * Stand-in for the Sina Weibo SDK's WeiboShareSDK, which no registry serves. Neither the Weibo
 * app nor its web page can be reached here, so a share answers as cancelled by the user: the
 * answer comes back to the sending activity as a new intent (extras "errCode", "errMsg"), as
 * Weibo's answers do, and handleWeiboResponse reads it from there.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {
    static final String EXTRA_ERR_CODE = "errCode";
    static final String EXTRA_ERR_MSG = "errMsg";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE) || handler == null) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
                handler.onResponse(response);
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener) {
                Intent answer = new Intent(activity, activity.getClass());
                answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                answer.putExtra(EXTRA_ERR_CODE, 1);
                activity.startActivity(answer);
                return true;
            }
        };
    }
}
