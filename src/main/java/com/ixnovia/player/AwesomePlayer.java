/*
 * Wraps an Android MediaPlayer behind the AbstractPlayer calls, forwarding each MediaPlayer
 * callback to a ControlInterf listener and tracking prepared, error and complete flags in a
 * MediaState. The expected order is init, setDataSource, setDisplay or setSurface, prepareAsync,
 * then start once onPrepared has set the prepared flag. Transport calls are skipped silently
 * before that point or after an error. Errors found in setDataSource are posted to a main-looper
 * handler, which reports them through the same path as MediaPlayer's own onError. Capture,
 * audio-effect and KTV calls return 0 and do nothing.
 */
package com.ixnovia.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.interf.ControlInterf;
import com.ralrito.utils.LogDebug;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AwesomePlayer extends AbstractPlayer implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnVideoSizeChangedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener {
	private final static String TAG = "player";
	private final static int PLAYER_ERROR = 100;

	private EventHandler mEventHandler = null;

	private ControlInterf m_ctrlistener = null;
	private MediaState m_playstate = null;

	private MediaPlayer m_player = null;

	/**
	 * The listener stays null until init accepts one. init must run before prepareAsync,
	 * setDisplay or setSurface, because those read m_playstate without a null check.
	 */
	AwesomePlayer() {
		m_ctrlistener = null;
	}

	private class EventHandler extends Handler {
		private AwesomePlayer mPlayer;

		public EventHandler(AwesomePlayer mp, Looper looper) {
			super(looper);
			mPlayer = mp;
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages arriving while mEventHandler is null are logged and dropped.
			if (mPlayer.mEventHandler == null) {
				LogDebug.w(TAG, " handler null return");
				return;
			}

			switch (msg.what) {
			case PLAYER_ERROR:
				// arg1 holds the code passed to send_err (-1 in every shown call); send_err does
				// not set arg2.
				LogDebug.e(TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");
				AwesomePlayer.this.onErrProc(msg.arg1, msg.arg2);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Accepts only media style 0 and core style 2 with a non-null listener. Any other combination
	 * returns -1 and sets the error flag, which makes prepareAsync, setDisplay, setSurface and
	 * is_can_proc refuse to act. Each call replaces m_playstate with a fresh one.
	 */
	public int init(ControlInterf listener, int i_nMediaStyle,
			int i_nCoreStyle) {
		int i_err = 0;
		Looper looper;

		if ((looper = Looper.getMainLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
			m_playstate = new MediaState();
			if (m_playstate == null) {
				i_err = -1;
				LogDebug.e(TAG, "m_playstate fail");
			} else {
				if (i_nMediaStyle != 0) {
					i_err = -1;
					LogDebug.e(TAG, "media style fail" + i_nMediaStyle);
				} else if (i_nCoreStyle != 2) {
					i_err = -1;
					LogDebug.e(TAG, "CoreStyle fail" + i_nCoreStyle);
				} else if (listener == null) {
					i_err = -1;
					LogDebug.e(TAG, "i_ctrlisten null");
				} else {
					m_ctrlistener = listener;
				}
			}
		} else {
			mEventHandler = null;
			i_err = -1;
		}

		if ((i_err != 0) && (m_playstate != null)) {
			m_playstate.stx_set_err(true);
		}

		return i_err;
	}

	/**
	 * Reuses an existing m_player, so switching sources needs reset first; otherwise MediaPlayer
	 * throws IllegalStateException, which is caught and reported through send_err. attr and
	 * i_nStartTime are not used.
	 */
	public void setDataSource(String strUrl, String attr, int i_nStartTime) {
		int i_err = 0;
		do {
			if (m_player == null) {
				m_player = new MediaPlayer();
				if (m_player == null) {
					LogDebug.e(TAG, "Player Core Constructor fail");
					i_err = -1;
					break;
				}
			}

			// The error listener is set before setDataSource, but the others come after it, so an
			// exception in setDataSource leaves them unregistered.
			try {
				m_player.setOnErrorListener(AwesomePlayer.this);
				m_player.setDataSource(strUrl);
				m_player.setOnPreparedListener(AwesomePlayer.this);
				m_player.setOnCompletionListener(AwesomePlayer.this);
				m_player.setOnBufferingUpdateListener(AwesomePlayer.this);
				m_player.setOnInfoListener(AwesomePlayer.this);
				m_player.setOnSeekCompleteListener(AwesomePlayer.this);
				m_player.setOnVideoSizeChangedListener(AwesomePlayer.this);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				i_err = -1;
			} catch (SecurityException e) {
				e.printStackTrace();
				i_err = -1;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				i_err = -1;
			} catch (IOException e) {
				e.printStackTrace();
				i_err = -1;
			}
		} while (false);

		if (i_err != 0) {
			// Posted through the handler rather than called directly, so onCtrlError runs later on
			// the main thread.
			send_err(-1);
		}
	}

	public int capture_sync_wait() {
		return 0;
	}

	/**
	 * Only starts preparation; completion arrives in onPrepared. When the error flag is set or
	 * there is no player, the failure is only logged and nothing reaches the listener.
	 */
	public void prepareAsync() {
		int i_err = 0;
		if (m_playstate.stx_is_err()) {
			LogDebug.e(TAG, "prepare err");
		} else {
			if (m_player == null) {
				LogDebug.e(TAG, "m_player null");
			} else {
				m_player.prepareAsync();
			}
		}

		if (i_err != 0) {
			send_err(-1);
		}
		return;
	}

	public int getSoundIdx() {
		return 0;
	}

	public String getMediaInfo() {
		return null;
	}

	public void updateParam(String strUrl) {
	}

	public int ScreenShot(String url) {
		return 0;
	}

	public int RecVideo(String url) {
		return 0;
	}

	public int cap_pcm(ByteBuffer outputFrame, int i_nOffset, int i_nSize,
			long i_nTime, int i_nFlag) {
		return 0;
	}

	public int cap_aac(ByteBuffer outputFrame, int i_nOffset, int i_nSize,
			long i_nTime, int i_nFlag) {
		return 0;
	}

	public int cap_yuv(byte[] data, int i_nWidth, int i_nHeight, int i_nPitch,
			long pts) {
		return 0;
	}

	public int first_cap(int i_nStyle, long i_nCurTime) {
		return 0;
	}

	public int cap_rgb(ByteBuffer outputFrame, int i_nOffset, int i_nPitch,
			long i_nTime, int i_nFlag) {
		return 0;
	}

	public int cap_h264(ByteBuffer outputFrame, int i_nSize, long i_pts,
			long i_dts, int i_nFlag) {
		return 0;
	}

	public int set_logo(ByteBuffer logo, int i_nOffX, int i_nOffY,
			int i_nWidth, int i_nHeight) {
		return 0;
	}

	public int cap_eof() {
		return 0;
	}

	public int get_item_idx() {
		return 0;
	}

	public int setThirdPcm(ByteBuffer outputFrame, int i_nSize, long i_nTime,
			int i_nFlag) {
		return 0;
	}

	public int beginThirdAud(int i_nFlag, int i_nChannels, int i_nSampleRt,
			int i_nBitsPerSample) {
		return 0;
	}

	public int endThirdAud() {
		return 0;
	}

	public int beginKTV(String url, int flag, long i_nSysTime) {
		return 0;
	}

	public int endKTV() {
		return 0;
	}

	public int audSetFlag(int flag) {
		return 0;
	}

	public long audGetCurrent() {
		return 0;
	}

	public long audGetDur() {
		return 0;
	}

	public int audSetTone(float i_f32Tone) {
		return 0;
	}

	public int audSetScale(float i_front, float i_back) {
		return 0;
	}

	public long QueryVidPts() {
		return 0;
	}

	/**
	 * pixelformat, width and height are ignored. Only the error flag and a missing player block
	 * this call; the prepared state is not required.
	 */
	public void setDisplay(SurfaceHolder holder, int pixelformat, int width,
			int height) {
		if (m_playstate.stx_is_err()) {
			LogDebug.e(TAG, "prepare err");
		} else {
			if (m_player == null) {
				LogDebug.e(TAG, "m_player null");
			} else {
				if(holder == null)
				{
					LogDebug.i(TAG, "awesome setDisplay null");
				}
				else
				{
					LogDebug.i(TAG, "awesome setDisplay holder "+holder.hashCode());
				}
				m_player.setDisplay(holder);
			}
		}

	}

	public void setSurface(Surface surface, int pixelformat, int width,
			int height) {
		if (m_playstate.stx_is_err()) {
			LogDebug.e(TAG, "prepare err");
		} else {
			if (m_player == null) {
				LogDebug.e(TAG, "m_player null");
			} else {
				if(surface == null)
				{
					LogDebug.i(TAG, "awesome setSurface null");
				}
				else
				{
					LogDebug.i(TAG, "awesome setDisplay holder "+surface.hashCode());
				}
				m_player.setSurface(surface);
			}
		}

	}

	/**
	 * Ignored without a log entry or error until onPrepared has run, so calling start right after
	 * prepareAsync normally has no effect.
	 */
	public void start() {
		if (is_can_proc()) {
			LogDebug.i(TAG, "start");
			m_player.start();
		}
	}

	public void pause() {
		if (is_can_proc()) {
			LogDebug.i(TAG, "pause");
			m_player.pause();
		}
	}

	public int getDuration() {
		// Returns -1 when there is no player, it is unprepared or it has failed; getVideoWidth and
		// getVideoHeight return 0 instead.
		return !is_can_proc() ? -1 : m_player.getDuration();
	}

	public int getCurrentPosition() {
		return !is_can_proc() ? -1 : m_player.getCurrentPosition();
	}

	public int ThumbNum() {
		return 0;
	}

	public void seekTo(int pos) {
		if (is_can_proc()) {
			m_player.seekTo(pos);
		}
	}

	public void seekToEx(int start, int end) {

	}

	public void io_proc(int i_nFlag) {
	}

	public int getVideoWidth() {
		return !is_can_proc() ? 0 : m_player.getVideoWidth();
	}

	public int getVideoHeight() {
		return !is_can_proc() ? 0 : m_player.getVideoHeight();
	}

	/**
	 * stop, reset and release clear every flag, including prepared. is_can_proc then stays false
	 * until onPrepared fires again.
	 */
	public void stop() {
		if (m_playstate != null) {
			m_playstate.reset_state();
		}

		if (m_player != null) {
			m_player.stop();
		}
	}

	public void reset() {
		if (m_playstate != null) {
			m_playstate.reset_state();
		}

		if (m_player != null) {
			m_player.reset();
		}
	}

	/**
	 * The listener is cleared only when a player exists. A later setDataSource creates a new
	 * MediaPlayer.
	 */
	public void release() {
		if (m_playstate != null) {
			m_playstate.reset_state();
		}

		if (m_player != null) {
			m_player.release();
			m_ctrlistener = null;
			m_player = null;
		}
	}

	/**
	 * The checks run in order: no player (not logged), then not prepared, then error.
	 */
	private boolean is_can_proc() {
		boolean bIsCanProc = true;
		if (m_player == null) {
			bIsCanProc = false;
		} else if (!m_playstate.stx_is_prepare()) {
			bIsCanProc = false;
			LogDebug.e(TAG, "Player is can proc player no prepare, false");
		} else if (m_playstate.stx_is_err()) {
			bIsCanProc = false;
			LogDebug.e(TAG, "have err, false");
		}

		return bIsCanProc;
	}

	/**
	 * The prepared flag is set before the listener is notified, so the listener can call start
	 * from inside onCtrlPrepared.
	 */
	public void onPrepared(MediaPlayer mp) {
		if (m_playstate != null) {
			m_playstate.stx_set_prepare(true);
		}

		if (m_ctrlistener != null) {
			m_ctrlistener.onCtrlPrepared();
		}

	}

	/**
	 * is_can_proc does not consult the completion flag, so start and seekTo still work after
	 * completion.
	 */
	public void onCompletion(MediaPlayer mp) {
		if (m_playstate != null) {
			m_playstate.stx_set_complete(true);
		}

		if (m_ctrlistener != null) {
			m_ctrlistener.onCtrlCompletion();
		}

	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (m_ctrlistener != null) {
			m_ctrlistener.onCtrlBufferingUpdate(percent);
		}

	}

	/**
	 * Returns the listener's answer, or false when no listener is set.
	 */
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		boolean bRet = false;

		if (m_ctrlistener != null) {
			bRet = m_ctrlistener.onCtrlInfo(what, extra);
		}

		return bRet;
	}

	/**
	 * The error flag is set before the listener runs. The listener's result becomes the onError
	 * return value, where false makes MediaPlayer go on to call onCompletion.
	 */
	private boolean onErrProc(int what, int extra) {

		if (m_playstate != null) {
			m_playstate.stx_set_err(true);
		}

		boolean bRet = false;

		if (m_ctrlistener != null) {
			bRet = m_ctrlistener.onCtrlError(what, extra);
		}

		return bRet;
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		return onErrProc(what, extra);
	}

	public void onSeekComplete(MediaPlayer mp) {
		if (m_ctrlistener != null) {
			m_ctrlistener.onCtrlSeekComplete();
		}
	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (m_ctrlistener != null) {
			m_ctrlistener.onCtrlVideoSizeChanged(width, height);
		}

	}

	/**
	 * The error flag is set at once, so later calls are refused even before the posted message is
	 * handled.
	 */
	private void send_err(int i_err) {
		if (m_playstate != null) {
			m_playstate.stx_set_err(true);
		}

		if (mEventHandler != null) {
			Message msg = mEventHandler.obtainMessage();
			msg.what = PLAYER_ERROR;
			msg.arg1 = i_err;
			mEventHandler.sendMessage(msg);
		}
	}

}
