package com.interf;

/**
 * Steps of a media control's life (create, process, pause, done).
 */
public interface MediaUIlisten {
    void MediaCreateEndProc(int err);

    void MediaProcBeginProc(int err);

    void MediaProcEndProc(int err);

    void MediaPauseBeginProc(int err);

    void MediaPauseEndProc(int err);

    void MediaDoneEndProc(int err);
}
