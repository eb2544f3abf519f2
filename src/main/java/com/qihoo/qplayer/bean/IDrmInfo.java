package com.qihoo.qplayer.bean;

/**
 * A source that may need a content key: the player asks the DRM service for the key of vid and
 * drmType when needDrm() holds, and plays getData() as its xstm description.
 */
public interface IDrmInfo {
    boolean needDrm();

    String getVid();

    String getDrmType();

    String getData();
}
