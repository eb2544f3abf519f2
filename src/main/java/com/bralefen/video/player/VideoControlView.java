/*
 * Implements IVideoControlView with callbacks that all do nothing, so PlayerPresenter can subclass
 * it anonymously and override only the progress, prepared and complete callbacks it uses.
 */
package com.bralefen.video.player;

import com.qihoo.qplayer.receiver.IUserCommandReceiver;
import com.qihoo.qplayer.view.IVideoControlView;

/**
 * Keeps no state, so overriding methods need not call super.
 */
public class VideoControlView implements IVideoControlView{
    @Override
    public void setUserCommandReceiver(IUserCommandReceiver iUserCommandReceiver) {

    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void setViewEnabled(boolean b) {

    }

    @Override
    public void showPreparing() {

    }

    @Override
    public void showPrepared() {

    }

    @Override
    public void showResume() {

    }

    @Override
    public void showReplayed() {

    }

    @Override
    public void updateBuffering(int i) {

    }

    @Override
    public void updatePlayProgress(int i, int i1) {

    }

    @Override
    public void setDuration(int i) {

    }

    @Override
    public void show(int i) {

    }

    @Override
    public void showSuspend() {

    }

    @Override
    public void showError(Object o) {

    }

    @Override
    public void showComplete() {

    }

    @Override
    public void release() {

    }
}
