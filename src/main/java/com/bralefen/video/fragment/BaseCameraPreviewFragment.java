/*
 * Contract for a camera preview screen: flash on/off and availability, recording completion,
 * re-selecting a path, live-control and local-video state listeners, and closing a dialog.
 */
package com.bralefen.video.fragment;

import com.bralefen.live.LiveControlListener;

public interface BaseCameraPreviewFragment {
	void flashOpen(boolean isOpen);
	void flashEnable(boolean isEnable);
    boolean checkFaceUGift();
    void recordComplete();
    void setSelectedAgain(String path, boolean isClear);
    void setLiveControlListener(LiveControlListener listener);
    void setOnStateListener(LocalVideoControlFragment.OnStateListener listener);
    void setHardLiveActivity(boolean isTrue);
    boolean closeDialog();
}
