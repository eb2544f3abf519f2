package com.qihoo.qplayer.bean;

import java.util.Map;

/**
 * What a controller plays: DRM info, a path, or segments, with the request headers.
 */
public interface IVideoDataSource {
    IDrmInfo getDrmInfo();

    String getPath();

    Segment[] getSegments();

    int getSegmentsOffset();

    Map<String, String> getHeader();
}
