/*
 * Base controller that joins a DynamicLoadMediaPlayer, a QihooSurfaceView and a list of control
 * views. Construction builds the player and a SurfaceManager, registers player listeners that
 * forward each event to an abstract hook, and makes each control view send its user commands here.
 * Each playDataSource overload resets the player, stores a VideoDataSource and calls openVideo,
 * which proceeds only once a surface exists. Otherwise the surface-created callback calls
 * openVideo again while the player is Idle. Subclasses decide how to react to the prepared,
 * buffering, progress, seek, error, info and completion events.
 */
package com.qihoo.qplayer.controller;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qihoo.qplayer.DynamicLoadMediaPlayer;
import com.qihoo.qplayer.QMediaPlayer;
import com.qihoo.qplayer.bean.IDrmInfo;
import com.qihoo.qplayer.bean.IMediaPlayerConfig;
import com.qihoo.qplayer.bean.IVideoDataSource;
import com.qihoo.qplayer.bean.Segment;
import com.qihoo.qplayer.bean.VideoDataSource;
import com.qihoo.qplayer.receiver.IControlViewCommandReceiver;
import com.qihoo.qplayer.receiver.IMediaPlayerCommandReceiver;
import com.qihoo.qplayer.receiver.ISurfaceCommandReceiver;
import com.qihoo.qplayer.receiver.ISurfaceHolderCallBackReceiver;
import com.qihoo.qplayer.receiver.IUserCommandReceiver;
import com.qihoo.qplayer.utils.QihooLog;
import com.qihoo.qplayer.view.IVideoControlView;
import com.qihoo.qplayer.view.QihooSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbsMediaPlayerController implements
		IMediaPlayerCommandReceiver, IUserCommandReceiver,
		IControlViewCommandReceiver, ISurfaceCommandReceiver {

	private static final String CLASS_NAME = "AbsMediaPlayerController";

	/**
	 * Shared with subclasses; it may be null or empty, which every loop over it checks first.
	 */
	protected List<? extends IVideoControlView> mControlViewList;
	protected QihooSurfaceView mSurfaceView;
	protected Context mContext;
	/**
	 * Set by each playDataSource overload and cleared by reset; openVideo does nothing while it is
	 * null.
	 */
	private IVideoDataSource mVideoDataSource;
	protected DynamicLoadMediaPlayer mMediaPlayer;
	protected IMediaPlayerConfig mConfig;
	/**
	 * Set true by the surface-created callback and false by surface-destroyed and by reset. After
	 * a reset, openVideo proceeds only once a surface-created callback sets it again.
	 */
	protected boolean mIsSurfaceOK;
	protected SurfaceManager mSurfaceManager;

	public AbsMediaPlayerController(
			List<? extends IVideoControlView> controlViewList,
			QihooSurfaceView surfaceView) {
		QihooLog.debug(CLASS_NAME, "constructor", "................");
		this.init(controlViewList, surfaceView);
	}

	public AbsMediaPlayerController(IVideoControlView controlView,
			QihooSurfaceView surfaceView) {
		QihooLog.debug(CLASS_NAME, "constructor", "................");
		List<IVideoControlView> list = new ArrayList<IVideoControlView>(1);
		list.add(controlView);
		this.init(list, surfaceView);
	}

	/**
	 * surfaceView must not be null because its context is read first. The player must exist before
	 * SurfaceManager receives it and before listeners are attached. surfaceHolderReceiver is an
	 * instance field initialiser, so it is already set when the constructor reaches this method.
	 */
	private void init(List<? extends IVideoControlView> controlViewList,
			QihooSurfaceView surfaceView) {
		QihooLog.debug(CLASS_NAME, "init", "begin.......");
		mControlViewList = controlViewList;
		this.mSurfaceView = surfaceView;
		// The application context is kept and later used to send the music pause broadcast in
		// openVideo.
		this.mContext = surfaceView.getContext().getApplicationContext();
		mMediaPlayer = new DynamicLoadMediaPlayer(mContext);
		mSurfaceManager = new SurfaceManager(surfaceView, mMediaPlayer);
		mSurfaceManager.setSurfaceHolderListener(surfaceHolderReceiver);
		mSurfaceManager.setSurfaceCommandReceiver(this);
		initMediaPlayer();
		initControlView();
		QihooLog.debug(CLASS_NAME, "init", "end.......");
	}

	/**
	 * Each listener forwards to the matching abstract hook, dropping the QMediaPlayer argument
	 * except in onError, so subclasses react to events without handling the listener types.
	 */
	private void initMediaPlayer() {
		QihooLog.debug(CLASS_NAME, "initMediaPlayer", "begin...........");

		mMediaPlayer
				.setOnPositionChangeListener(new QMediaPlayer.OnPositionChangeListener() {

					@Override
					public void onPlayPositionChanged(QMediaPlayer mp,
							int currentPosition, int bufferredPosition) {
						positionChange(currentPosition, bufferredPosition);
					}
				});

		mMediaPlayer.setOnInfoListener(new QMediaPlayer.OnInfoListener() {

			@Override
			public void onInfo(QMediaPlayer mp, Object xstmInfo) {

				info(xstmInfo);

			}
		});

		mMediaPlayer.setOnPreparedListener(new QMediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(QMediaPlayer mp) {

				prepared();

			}
		});

		mMediaPlayer
				.setOnSeekCompleteListener(new QMediaPlayer.OnSeekCompleteListener() {

					@Override
					public void onSeekComplete(QMediaPlayer mp) {

						seekComplete();

					}
				});

		mMediaPlayer
				.setOnBufferingUpdateListener(new QMediaPlayer.OnBufferingUpdateListener() {

					@Override
					public void onBufferingUpdate(QMediaPlayer mp,
							int percentBuffer) {

						buffering(percentBuffer);

					}
				});

		mMediaPlayer.setOnErrorListener(new QMediaPlayer.OnErrorListener() {

			@Override
			public void onError(QMediaPlayer mp, int what, Object extra) {

				error(mp, what, extra);

			}
		});

		mMediaPlayer
				.setOnCompletionListener(new QMediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(QMediaPlayer mp) {

						completion();

					}
				});

		QihooLog.debug(CLASS_NAME, "initMediaPlayer", "end............");

	}

	/**
	 * Each view gets this controller as its user-command receiver, which is how commands from the
	 * views reach this class.
	 */
	public void initControlView() {
		QihooLog.debug(CLASS_NAME, "initControlView", "begin ................");

		if (mControlViewList != null && mControlViewList.size() > 0)
			for (IVideoControlView vc : mControlViewList)
				vc.setUserCommandReceiver(this);

		QihooLog.debug(CLASS_NAME, "initControlView", "end ................");
	}

	@Override
	public void setMediaPlayerConfig(IMediaPlayerConfig config) {

		QihooLog.debug(CLASS_NAME, "setMediaPlayerConfig", "begin................");

		// Only stored here; it takes effect at the next openVideo through setConfig.
		this.mConfig = config;

		QihooLog.debug(CLASS_NAME, "setMediaPlayerConfig", "end................");
	}

	@Override
	public void playDataSource(String path) throws IllegalArgumentException {
		QihooLog.debug(CLASS_NAME, "playDataSource", "begin...........");

		// Every overload runs reset, then stores the source, then calls openVideo; reset comes
		// first because it clears mVideoDataSource. This overload passes no headers.
		reset();
		mVideoDataSource = new VideoDataSource(path, null);
		openVideo();

		QihooLog.debug(CLASS_NAME, "playDataSource", "end...........");
	}

	@Override
	public void playDataSource(IDrmInfo drmInfo)
			throws IllegalArgumentException {
		QihooLog.debug(CLASS_NAME, "playDataSource", "begin...........");

		reset();
		mVideoDataSource = new VideoDataSource(drmInfo);
		openVideo();

		QihooLog.debug(CLASS_NAME, "playDataSource", "end...........");
	}

	@Override
	public void playDataSource(Segment[] segments)
			throws IllegalArgumentException {
		QihooLog.debug(CLASS_NAME, "playDataSource", "begin...........");

		reset();
		// Overloads without an offset start at segment 0, and those without headers pass null.
		mVideoDataSource = new VideoDataSource(segments, 0, null);
		openVideo();

		QihooLog.debug(CLASS_NAME, "playDataSource", "end...........");
	}

	@Override
	public void playDataSource(Segment[] segments, int offset)
			throws IllegalArgumentException {
		QihooLog.debug(CLASS_NAME, "playDataSource", "begin...........");

		reset();
		// The offset is passed on unchecked to VideoDataSource and then to the player.
		mVideoDataSource = new VideoDataSource(segments, offset, null);
		openVideo();

		QihooLog.debug(CLASS_NAME, "playDataSource", "end...........");
	}

	@Override
	public void playDataSource(Segment[] segments,
			Map<String, String> headers) throws IllegalArgumentException {
		QihooLog.debug(CLASS_NAME, "playDataSource", "begin...........");

		reset();
		mVideoDataSource = new VideoDataSource(segments, 0, headers);
		openVideo();

		QihooLog.debug(CLASS_NAME, "playDataSource", "end...........");
	}

	@Override
	public void playDataSource(Segment[] segments,
			Map<String, String> headers, int offset)
			throws IllegalArgumentException {
		QihooLog.debug(CLASS_NAME, "playDataSource", "begin...........");

		reset();
		mVideoDataSource = new VideoDataSource(segments, offset, headers);
		openVideo();

		QihooLog.debug(CLASS_NAME, "playDataSource", "end...........");
	}

	/**
	 * Public and called again from onSurfaceCreated. It can throw IllegalArgumentException from
	 * setDataSource when the stored source has no DRM info, no non-empty path and no segments.
	 */
	public void openVideo() throws IllegalArgumentException {
		QihooLog.debug(CLASS_NAME, "openVideo", "begin...........");

		QihooLog.debug(CLASS_NAME, "openVideo", "mIsSurfaceOK = "
				+ mIsSurfaceOK + ", mVideoDataSource = " + mVideoDataSource);

		// Needs both a live surface and a stored source; if either is missing the call returns
		// quietly, and a later surface-created callback may open it.
		if (!mIsSurfaceOK || mVideoDataSource == null) {
			QihooLog.debug(CLASS_NAME, "openVideo",
					"Does not meet the conditions of play ! ");
			return;
		}
		
		// Sends the stock music service command broadcast with command pause each time a source is
		// opened, before the data source is set.
		Intent musicServiceCommandIntent = new Intent( "com.android.music.musicservicecommand");
		musicServiceCommandIntent.putExtra("command", "pause");
		mContext.sendBroadcast(musicServiceCommandIntent);

		// 设置mediaPlayer 的数据源
		setDataSource(mVideoDataSource);

		// 更新播放器内核的配置信息
		setConfig();

		// 准备异步播放
		prepareAsync();

		QihooLog.debug(CLASS_NAME, "openVideo", "end...........");
	}

	private void reset() {
		QihooLog.debug(CLASS_NAME, "reset", "begin...........");
		// 清空数据
		mVideoDataSource = null;
		mIsSurfaceOK = false;

		mMediaPlayer.reset();
		mSurfaceView.setVisibility(View.GONE);
		mSurfaceView.resetVideoDimension();
		mSurfaceView.setVisibility(View.VISIBLE);

		QihooLog.debug(CLASS_NAME, "reset", "end...........");
	}

	/**
	 * Picks one source kind by priority: DRM info first, then a non-empty path, then a segment
	 * array. A source holding both a path and segments would play the path, and an empty path
	 * string falls through to the segments check.
	 */
	private void setDataSource(IVideoDataSource videoDataSource)
			throws IllegalArgumentException {
		QihooLog.debug(CLASS_NAME, "setDataSource", "begin ................");
		if (videoDataSource == null) {
			throw new IllegalArgumentException();
		}
		if (videoDataSource.getDrmInfo() != null) {
			IDrmInfo drmInfo = videoDataSource.getDrmInfo();
			mMediaPlayer.setDataSource(drmInfo);
		} else if (videoDataSource.getPath() != null
				&& videoDataSource.getPath().length() > 0) {
			String path = videoDataSource.getPath();
			Map<String, String> headerMap = videoDataSource.getHeader();
			mMediaPlayer.setDataSource(path, headerMap);
		} else if (videoDataSource.getSegments() != null) {
			Segment[] segments = videoDataSource.getSegments();
			int segmentsOffset = videoDataSource.getSegmentsOffset();
			Map<String, String> headerMap = videoDataSource.getHeader();
			mMediaPlayer.setDataSource(segments, segmentsOffset, headerMap);
		} else {
			QihooLog.error(CLASS_NAME, "setDataSource",
					"Dont't have effective video path! ");
			throw new IllegalArgumentException();
		}

		QihooLog.debug(CLASS_NAME, "setDataSource", "end ................");
	}

	/**
	 * Hard decoding is only switched on here, never off. With no config, or when enableHardDecode
	 * returns false, the player's current setting is left unchanged.
	 */
	private void setConfig() {
		QihooLog.debug(CLASS_NAME, "setConfig", "begin...........");

		// 更新硬解配置
		boolean isHardDecode = false;
		if (mConfig != null)
			isHardDecode = mConfig.enableHardDecode();

		if (isHardDecode)
			mMediaPlayer.enableHardDecode(isHardDecode);

		QihooLog.debug(CLASS_NAME, "setConfig", "end...........");
	}

	/**
	 * Preparation finishes later; the prepared listener set in initMediaPlayer then calls
	 * prepared().
	 */
	private void prepareAsync() throws IllegalStateException {
		QihooLog.debug(CLASS_NAME, "prepareAsync", "begin...........");
		mMediaPlayer.prepareAsync();
		QihooLog.debug(CLASS_NAME, "prepareAsync", "end...........");
	}

	@Override
	public void start() throws IllegalStateException {
		QihooLog.debug(CLASS_NAME, "start", "begin...........");

		// Ignored while no surface exists, so a start before onSurfaceCreated has no effect.
		if (mIsSurfaceOK) {
			QihooLog.debug(CLASS_NAME, "start", "will call mediaPlayer start. ");
			mMediaPlayer.start();
		}

		QihooLog.debug(CLASS_NAME, "start", "end...........");
	}

	@Override
	public void pause() throws IllegalStateException {
		QihooLog.debug(CLASS_NAME, "pause", "begin...........");

		// Unlike start, pause and stop go straight to the player with no surface check.
		mMediaPlayer.pause();

		QihooLog.debug(CLASS_NAME, "pause", "end...........");

	}

	@Override
	public void stop() throws IllegalStateException {
		QihooLog.debug(CLASS_NAME, "stop", "begin...........");

		mMediaPlayer.stop();

		QihooLog.debug(CLASS_NAME, "stop", "end...........");
	}

	@Override
	public void seekTo(int msec) throws IllegalStateException {
		QihooLog.debug(CLASS_NAME, "seekTo", "begin...........");
		QihooLog.debug(CLASS_NAME, "seekTo", "msec = " + msec);
		// msec is passed on unchanged; the end of the seek is reported through seekComplete().
		mMediaPlayer.seekTo(msec);
		QihooLog.debug(CLASS_NAME, "seekTo", "end...........");
	}

	@Override
	public void resume() {
		QihooLog.debug(CLASS_NAME, "resume", "begin...........");

		// Only shows the surface view and the views' resumed state; the player itself is not
		// started here.
		mSurfaceView.setVisibility(View.VISIBLE);
		if (mControlViewList != null && mControlViewList.size() > 0)
			for (IVideoControlView vc : mControlViewList) {
				vc.showResume();
			}

		QihooLog.debug(CLASS_NAME, "resume", "end...........");
	}

	@Override
	public void suspend() {
		QihooLog.debug(CLASS_NAME, "suspend", "begin...........");

		// Hides the surface view and updates the views; the player is not paused here.
		mSurfaceView.setVisibility(View.GONE);

		if (mControlViewList != null && mControlViewList.size() > 0)
			for (IVideoControlView vc : mControlViewList) {
				vc.showSuspend();
			}
		QihooLog.debug(CLASS_NAME, "suspend", "end...........");
	}

	@Override
	public void release() {
		QihooLog.debug(CLASS_NAME, "release", "begin...........");
		// The player is stopped before it is released, then each control view is released.
		mMediaPlayer.stop();
		mMediaPlayer.release();

		if (mControlViewList != null && mControlViewList.size() > 0)
			for (IVideoControlView vc : mControlViewList)
				vc.release();

		QihooLog.debug(CLASS_NAME, "release", "end...........");
	}

	@Override
	public int getDuration() {
		QihooLog.debug(CLASS_NAME, "getDuration", "begin............");
		// Stays 0 when mMediaPlayer is null; otherwise it is whatever the player reports.
		int duration = 0;
		if (mMediaPlayer != null) {
			QihooLog.debug(CLASS_NAME, "getDuration",
					" mMediaPlayer isn't null............");
			duration = mMediaPlayer.getDuration();
		} else
			QihooLog.warn(CLASS_NAME, "getDuration",
					" mMediaPlayer is null............");

		QihooLog.debug(CLASS_NAME, "getDuration", "end............");
		return duration;
	}

	@Override
	public boolean isHardDecoding() {
		return mMediaPlayer.isHardDecoding();
	}

	// Begin------------ISurfaceHolderCallBackReceiver
	private ISurfaceHolderCallBackReceiver surfaceHolderReceiver = new ISurfaceHolderCallBackReceiver() {

		@Override
		public void onSurfaceCreated() {
			// Opens the stored source only while the player is Idle, so a surface recreated during
			// playback does not reopen the video. Failures are logged rather than thrown into the
			// surface callback.
			mIsSurfaceOK = true;
			if (mMediaPlayer != null
					&& mMediaPlayer.getState() == QMediaPlayer.States.Idle)
				try {
					openVideo();
				} catch (Exception e) {
					QihooLog.error(CLASS_NAME, "onSurfaceCreated", e);
				}
		}

		@Override
		public void onSurfaceChanged() {
		}

		@Override
		public void onSurfaceDestroyed() {
			// Only clears the flag; the player keeps its state, and start is ignored until a new
			// surface is created.
			mIsSurfaceOK = false;
		}
	};

	// End------------ISurfaceHolderCallBackReceiver

	@Override
	public void showPreparing() {
		QihooLog.debug(CLASS_NAME, "showPrepareing", "begin............");

		// Each view shows its preparing state and is disabled until showPrepared enables it again.
		if (mControlViewList != null && mControlViewList.size() > 0)
			for (IVideoControlView vc : mControlViewList) {
				vc.showPreparing();
				vc.setViewEnabled(false);
			}

		QihooLog.debug(CLASS_NAME, "showPrepareing", "end............");
	}

	@Override
	public void showPrepared() {
		QihooLog.debug(CLASS_NAME, "showPrepared", "begin............");

		// Re-enables every view that showPreparing disabled.
		if (mControlViewList != null && mControlViewList.size() > 0)
			for (IVideoControlView vc : mControlViewList) {
				vc.showPrepared();
				vc.setViewEnabled(true);
			}

		QihooLog.debug(CLASS_NAME, "showPrepared", "end.............");
	}

	@Override
	public void showError(Object errorType) {
		QihooLog.debug(CLASS_NAME, "showError", "begin............");

		// errorType is passed to each view unchanged.
		if (mControlViewList != null && mControlViewList.size() > 0)
			for (IVideoControlView vc : mControlViewList)
				vc.showError(errorType);

		QihooLog.debug(CLASS_NAME, "showError", "end.............");

	}

	@Override
	public void showComplete() {
		QihooLog.debug(CLASS_NAME, "showComplete", "begin............");

		if (mControlViewList != null && mControlViewList.size() > 0)
			for (IVideoControlView vc : mControlViewList)
				vc.showComplete();

		QihooLog.debug(CLASS_NAME, "showComplete", "end.............");

	}

	// 以下是抽象方法
	protected abstract void prepared();

	/**
	 * Called from onBufferingUpdate with its percent value.
	 */
	protected abstract void buffering(int buffering);

	/**
	 * Called from onPlayPositionChanged with the current and buffered positions exactly as the
	 * player reports them.
	 */
	protected abstract void positionChange(int currentPosition,
			int bufferredPosition);

	protected abstract void seekComplete();

	/**
	 * Receives the player together with its what code and extra object, all unchanged.
	 */
	protected abstract void error(QMediaPlayer mp, int what, Object extra);

	protected abstract void info(Object xstmInfo);

	/**
	 * Called from the player's completion listener.
	 */
	protected abstract void completion();
}
