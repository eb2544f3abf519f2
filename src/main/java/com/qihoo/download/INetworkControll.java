package com.qihoo.download;

/**
 * Says whether the current network allows downloading; a download retries only while it does.
 */
public interface INetworkControll {
    boolean canDownload();
}
