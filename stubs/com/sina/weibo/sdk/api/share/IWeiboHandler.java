/*
 * Stand-in for the Sina Weibo SDK's IWeiboHandler, which no registry serves.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    /**
     * Receives the answer to a Weibo share.
     */
    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
