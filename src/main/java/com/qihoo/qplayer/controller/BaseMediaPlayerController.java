/*
 * Subclass that fills in every abstract hook of AbsMediaPlayerController. Both constructors hand
 * their views to the parent, which builds the player and registers the listeners that call these
 * hooks.
 */
package com.qihoo.qplayer.controller;

import com.qihoo.qplayer.QMediaPlayer;
import com.qihoo.qplayer.utils.QihooLog;
import com.qihoo.qplayer.view.IVideoControlView;
import com.qihoo.qplayer.view.QihooSurfaceView;

import java.util.List;

/**
 * Default controller: it starts playback as soon as preparation finishes and passes buffering,
 * progress and completion to every control view. Seek, error and info events are ignored.
 */
public class BaseMediaPlayerController extends AbsMediaPlayerController {

	private String CLASS_NAME = "BaseMediaPlayerController";

	@Override
	protected void prepared() {
		QihooLog.debug(CLASS_NAME, "prepared", "begin...........");

		int duration = 0;
		// 缓冲完成准备播放
		showPrepared();

		// 开始播放
		start();
		// getDuration returns 0 when the player is null, so views may receive 0.
		duration = getDuration();

		QihooLog.debug(CLASS_NAME, "prepared", "duration = " + duration);

		if (mControlViewList != null && mControlViewList.size() > 0)
			for (IVideoControlView vc : mControlViewList)
				vc.setDuration(duration);

		QihooLog.debug(CLASS_NAME, "prepared", "end...........");
	}

	@Override
	protected void buffering(int buffering) {

		if (mControlViewList != null && mControlViewList.size() > 0)
			for (IVideoControlView vc : mControlViewList)
				vc.updateBuffering(buffering);
	}

	@Override
	protected void seekComplete() {

	}

	@Override
	protected void positionChange(int currentPosition, int bufferredPosition) {

		// Positions are passed to each view exactly as the player reported them.
		if (mControlViewList != null && mControlViewList.size() > 0)
			for (IVideoControlView vc : mControlViewList)
				vc.updatePlayProgress(currentPosition, bufferredPosition);
	}

	@Override
	protected void error(QMediaPlayer mp, int what, Object extra) {

	}

	@Override
	protected void info(Object xstmInfo) {

	}

	@Override
	protected void completion() {
		// Goes through the parent's showComplete, which skips a null or empty view list.
		showComplete();
	}

	public BaseMediaPlayerController(IVideoControlView controlView,
			QihooSurfaceView surfaceView) {
		super(controlView, surfaceView);
	}

	public BaseMediaPlayerController(
			List<? extends IVideoControlView> controlViewList,
			QihooSurfaceView surfaceView) {
		super(controlViewList, surfaceView);
	}
}
