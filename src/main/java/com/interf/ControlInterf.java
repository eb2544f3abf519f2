/*
 * Callbacks that a player or capture control raises to its UI as playback and editing progress;
 * the boolean ones return the UI's answer to the control.
 */
package com.interf;

import android.view.SurfaceHolder;

/**
 * Events of a player or capture control, passed up to its UI.
 */
public interface ControlInterf {
    void onCtrlPrepared();

    void onCtrlCompletion();

    void onCtrlBufferingUpdate(int percent);

    boolean onCtrlInfo(int what, int extra);

    boolean onCtrlError(int what, int extra);

    void onCtrlSeekComplete();

    void onCtrlVideoSizeChanged(int width, int height);

    boolean onCtrlIsCanStart();

    void onCtrlPlayerOpen(SurfaceHolder holder);

    void onCtrlSubtileInfo(int type, int streamIdx, int msgType, int msgErr);

    void onCtrlMp4EditInfo(int type, int id, long wParam, long lParam);
}
