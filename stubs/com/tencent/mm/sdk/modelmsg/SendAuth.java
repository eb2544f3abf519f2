/*
 * Stand-in for the old WeChat SDK's SendAuth (com.tencent.mm.sdk), which no registry serves: a
 * login through the WeChat app.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {
    /**
     * Asks WeChat for a login code; scope names what the code may read.
     */
    public static class Req extends BaseReq {
        public String scope;
    }

    /**
     * WeChat's answer to a login: the code to exchange for a token.
     */
    public static class Resp extends BaseResp {
        public String code;
    }
}
