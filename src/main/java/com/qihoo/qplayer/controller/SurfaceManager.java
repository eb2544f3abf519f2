/*
 * Couples a surface view's holder lifecycle to the media player, so the player only draws into a
 * surface whose size equals the video size. The constructor registers mCallback on the holder and
 * mVideoSizeChangedListener on the player; after that, these two callbacks are the only paths that
 * change the shared size and holder fields. When the surface is destroyed, playback is paused and
 * the display detached, and mNeedRestart makes the next matching surfaceChanged start playback
 * again through the command receiver. The command receiver is used without a null check, so it
 * needs to be set before those lifecycle events arrive.
 */
package com.qihoo.qplayer.controller;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;

import com.qihoo.qplayer.QMediaPlayer;
import com.qihoo.qplayer.receiver.ISurfaceCommandReceiver;
import com.qihoo.qplayer.receiver.ISurfaceHolderCallBackReceiver;
import com.qihoo.qplayer.utils.LibUtils;
import com.qihoo.qplayer.utils.QihooLog;
import com.qihoo.qplayer.view.QihooSurfaceView;

public class SurfaceManager {
	protected static final String CLASS_NAME = "SurfaceManager";
	
	private ISurfaceCommandReceiver mReceiver;
	private ISurfaceHolderCallBackReceiver mListener;
	
    private QihooSurfaceView mSurfaceView;
    private QMediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Set when the surface is destroyed while the library is loaded, and cleared by the first
     * surfaceChanged that reattaches the display, so at most one restart follows each destroy.
     */
    private boolean mNeedRestart=false;
    /**
     * Zeroed on destroy so a stale surface size can never match the video size and reattach a
     * display that is gone.
     */
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    
    public SurfaceManager(QihooSurfaceView surfaceView, QMediaPlayer mediaPlayer){
    	mSurfaceView = surfaceView;
    	mMediaPlayer = mediaPlayer;
    	// Format and callback are installed before the surface exists, so surfaceCreated is
    	// guaranteed to reach mCallback.
    	mSurfaceView.getHolder().setFormat(PixelFormat.RGB_565);
        mSurfaceView.getHolder().addCallback(mCallback);
        mSurfaceView.setFocusable(true);
        mSurfaceView.setFocusableInTouchMode(true);
        mMediaPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
    }

	SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			QihooLog.debug(CLASS_NAME, "mCallback", "surfaceCreated.....");
			mSurfaceHolder = holder;
			// When a surface is recreated and either video dimension is already known, the holder
			// is resized at once, so the surfaceChanged that follows can report a matching size.
			if(mVideoWidth!=0 || mVideoHeight!=0){
				QihooLog.debug(CLASS_NAME, "mCallback", "surfaceCreated, will call setFixedSize");
				mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
			}
			if (null != mListener) {
				mListener.onSurfaceCreated();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			QihooLog.debug(CLASS_NAME, "mCallback", "surfaceChanged.....");
			QihooLog.debug(CLASS_NAME, "mCallback", "surfaceChanged, format = "+format);
			mSurfaceWidth = width;
			mSurfaceHeight = height;
			QihooLog.debug(CLASS_NAME, "mCallback", "mSurfaceWidth="+mSurfaceWidth+", mSurfaceHeight="+mSurfaceHeight);
			QihooLog.debug(CLASS_NAME, "mCallback", "mVideoWidth="+mVideoWidth+", mVideoHeight="+mVideoHeight);
			if(mVideoWidth != 0 && mVideoHeight != 0){
			    // The display is attached only on an exact match: with a 640x360 video, a 1280x720
			    // surface is skipped until setFixedSize resizes it and a later 640x360
			    // surfaceChanged arrives.
			    boolean isValidState = (mVideoWidth == mSurfaceWidth && mVideoHeight == mSurfaceHeight);
			    if (LibUtils.isLibraryLoaded() && isValidState) {
			    	QihooLog.debug(CLASS_NAME, "mCallback", "surfaceChanged, will call setDisplay!");
					mMediaPlayer.setDisplay(holder);
					if(mNeedRestart){
						mNeedRestart=false;
						try {
							// Restart is limited to Paused or Prepared; any other state just
							// consumes the flag.
							if (mMediaPlayer.getState() == QMediaPlayer.States.Paused || mMediaPlayer.getState() == QMediaPlayer.States.Prepared) {
								QihooLog.debug(CLASS_NAME, "mCallback", "surfaceChanged, will call mediaPlayer start!");
								mReceiver.start();
							}
						} catch (IllegalStateException e) {
							QihooLog.error(CLASS_NAME, "mCallback", e);
						}
			        }
				}
			    // The listener hears about changes only once the video size is known, whether or
			    // not the display was attached.
			    if (null != mListener) {
			    	mListener.onSurfaceChanged();
			    }
			}else{
				QihooLog.debug(CLASS_NAME, "mCallback", "mVideoWidth or mVideoHeight is 0 !");
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			QihooLog.debug(CLASS_NAME, "mCallback", "surfaceDestroyed......");
			mSurfaceWidth = 0;
			mSurfaceHeight = 0;
			mSurfaceHolder = null;
			// The player is paused before its display is detached, and only when it was Started,
			// so a paused or stopped player is left as it is.
			if (LibUtils.isLibraryLoaded()) {
				mNeedRestart = true;
				if (mMediaPlayer.getState() == QMediaPlayer.States.Started) {
					QihooLog.debug(CLASS_NAME, "mCallback", "surfaceDestroyed, will call mediaPlayer pause!");
					mReceiver.pause();
				}
				QihooLog.debug(CLASS_NAME, "mCallback", "surfaceDestroyed, will call C detachDisplay!");
				mMediaPlayer.detachDisplay();
			}
			if (null != mListener) {
				mListener.onSurfaceDestroyed();
			}
		}
	};

	QMediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener = new QMediaPlayer.OnVideoSizeChangedListener() {

		@Override
		public void onVideoSizeChanged(QMediaPlayer mp, int width, int height) {
			QihooLog.debug(CLASS_NAME, "onVideoSizeChanged", "......");
			mVideoWidth = width;
			mVideoHeight = height;
			// A zero size from the callback falls back to the player's own getters.
			if (mVideoWidth == 0 || mVideoHeight == 0) {
				mVideoWidth = mp.getVideoWidth();
				mVideoHeight = mp.getVideoHeight();
			}
			QihooLog.debug(CLASS_NAME, "onVideoSizeChanged", "Video size: "+mVideoWidth+"/"+mVideoHeight);
			// Covers the case where the surface already has the video size before this event
			// arrives, in which case no further surfaceChanged would come to attach the display.
			boolean isValidSize = (mSurfaceWidth==mVideoWidth && mSurfaceHeight==mVideoHeight);
			if (isValidSize) {
				QihooLog.debug(CLASS_NAME, "onVideoSizeChanged", "will call setDisplay ! ");
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
			if((mVideoWidth != 0) && (mVideoHeight != 0)){
			        mSurfaceView.setVideoDimension(mVideoWidth, mVideoHeight);
			}
			
			// setFixedSize asks the surface to take the video size, and the resulting
			// surfaceChanged then attaches the display.
			if (mVideoWidth != 0 && mVideoHeight != 0 && mSurfaceHolder != null) {
				QihooLog.debug(CLASS_NAME, "onVideoSizeChanged", "will call setFixedSize.");
				mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
			} else if (mSurfaceHolder == null) {
				QihooLog.debug(CLASS_NAME, "onVideoSizeChanged", "mSurfaceHolder is null");
			} else {
				QihooLog.debug(CLASS_NAME, "onVideoSizeChanged", "mVideoWidth or mVideoHeight is 0.");
			}
		}
	};
	
	public void setSurfaceHolderListener(ISurfaceHolderCallBackReceiver listener){
		mListener = listener;
	}
	
	public void setSurfaceCommandReceiver(ISurfaceCommandReceiver receiver) {
		mReceiver = receiver;
	}
}
