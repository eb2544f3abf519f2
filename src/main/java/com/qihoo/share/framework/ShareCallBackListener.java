/*
 * Receives a channel's single ShareResult from a share or a login.
 */
package com.qihoo.share.framework;

public interface ShareCallBackListener {
    void callback(ShareResult result);
}
