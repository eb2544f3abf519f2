/*
 * A controller's command set: one of the playDataSource overloads picks the source (a path, DRM
 * info, or segments, optionally with headers and an offset). The transport commands and release
 * follow, and getDuration and isHardDecoding read the player's state back.
 */
package com.qihoo.qplayer.receiver;

import com.qihoo.qplayer.bean.IDrmInfo;
import com.qihoo.qplayer.bean.IMediaPlayerConfig;
import com.qihoo.qplayer.bean.Segment;

import java.util.Map;

/**
 * Commands an app gives a player controller.
 */
public interface IMediaPlayerCommandReceiver {
    void setMediaPlayerConfig(IMediaPlayerConfig config);

    void playDataSource(String path);

    void playDataSource(IDrmInfo drmInfo);

    void playDataSource(Segment[] segments);

    void playDataSource(Segment[] segments, int offset);

    void playDataSource(Segment[] segments, Map<String, String> headers);

    void playDataSource(Segment[] segments, Map<String, String> headers, int offset);

    void start();

    void pause();

    void stop();

    void seekTo(int msec);

    void release();

    int getDuration();

    boolean isHardDecoding();
}
