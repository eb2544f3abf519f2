package com.interf;

/**
 * Events of the play/edit switcher, each with the codec style it comes from.
 */
public interface TransFormInterf {
    void onCtrlProcSurface(int codecStyle);

    void onCtrlPrepared(int codecStyle);

    void onCtrlLayOut(int codecStyle, int width, int height);

    void onCtrlError(int what, int extra);

    void onCtrlVideoSizeChanged(int codecStyle, int width, int height);

    boolean onCtrlIsCanStart(int codecStyle);

    void onCtrlMp4EditInfo(int type, int id, long wParam, long lParam);
}
