package com.qihoo.qplayer.bean;

/**
 * Duration and container format of a video, as the native player reports them.
 */
public class VideoInfo {
    public final int duration;
    public final String fileformat;

    public VideoInfo(int duration, String fileformat) {
        this.duration = duration;
        this.fileformat = fileformat;
    }
}
