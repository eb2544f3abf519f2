package com.qihoo.qplayer.view;

import com.qihoo.qplayer.receiver.IUserCommandReceiver;

/**
 * A view that shows playback state and progress and sends the user's commands back to the
 * controller it is given.
 */
public interface IVideoControlView {
    void setUserCommandReceiver(IUserCommandReceiver receiver);

    void show();

    void hide();

    void setViewEnabled(boolean enabled);

    void showPreparing();

    void showPrepared();

    void showResume();

    void showReplayed();

    void updateBuffering(int percent);

    void updatePlayProgress(int playProgress, int bufferProgress);

    void setDuration(int duration);

    void show(int timeout);

    void showSuspend();

    void showError(Object errorType);

    void showComplete();

    void release();
}
