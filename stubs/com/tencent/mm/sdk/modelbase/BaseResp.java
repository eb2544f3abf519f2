/*
 * Stand-in for the old WeChat SDK's BaseResp (com.tencent.mm.sdk), which no registry serves: the
 * WeChat app's answer to a request, errCode 0 done, -2 cancelled, -4 denied, -1 or -5 failed.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
}
