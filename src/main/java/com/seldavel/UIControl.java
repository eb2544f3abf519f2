/*
 * Drives a media player, capture/transcode or audio-effect session through one PlayerControl and
 * gates every call on an integer state and a media-style mode fixed at creation. The required
 * order is create or create_ex while idle, setDataSource (idle to 1), prepareAsync, then start
 * once the control reports prepared. State changes after that arrive asynchronously through the
 * internal relay m_playCtrlisten, which updates the state before forwarding each event to the UI
 * listener registered with set_listen. Capture calls need media style 5, audio-effect calls style
 * 6, player queries style 0, and stop, reset and release return to idle.
 */
package com.seldavel;

import android.media.MediaPlayer;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.norratro.norraTroCtrl;
import com.norratro.audioPlayerQuery;
import com.ixnovia.player.PlayerControl;
import com.interf.ControlInterf;
import com.interf.MediaUIlisten;
import com.interf.audio_cap_interf;
import com.interf.pcm_cap_interf;
import com.ralrito.utils.LogDebug;

import java.nio.ByteBuffer;


public class UIControl {
	private static final String TAG = "UIPlayer";
    /**
     * Created lazily by create_ex and kept across stop and reset; only release drops it, so the
     * next create_ex builds a new one.
     */
    private PlayerControl	m_contrl = null;
	/**
	 * Receives forwarded events and is also asked directly by start whether playback may begin, so
	 * it must be set before start is called.
	 */
	private ControlInterf 	m_uictrlisten = null;
	// 0 idle, 1 data source set, 2 prepared, 3 started, 4 rendering, 5 error
	private	int 			m_state;
	/**
	 * Compared against 1 and 2 when prepared and at first start, and must equal the codec style
	 * passed to setDisplay or setSurface or those calls are ignored.
	 */
	private int 			m_nCodecStyle;
	/**
	 * Start time taken from setDataSource; consumed once by FirstStartProc for codec style 2, then
	 * cleared to 0.
	 */
	private int 			m_nRecordTime;
	/**
	 * Chooses which family of calls is allowed: 0 for player queries, 5 for capture, 6 for audio
	 * effects, 5 or 6 for capture_sync_wait, and 0, 1 or 7 for display targets.
	 */
	private int				m_nMediaStyle;
	/**
	 * Set true on construction and in every create_ex, so the first-start work in FirstStartProc
	 * runs once per session.
	 */
	private boolean			m_bIsFirstStart;
	/**
	 * Records the latest capture timestamp from cap_pcm, cap_aac and cap_h264; released with the
	 * controller and rebuilt by create_ex.
	 */
	private CapSyncTime		m_sync_time = null;
	/**
	 * Exists only between open_player_query and close_player_query.
	 */
	private audioPlayerQuery m_aud_query = null;
	/**
	 * Exists only between open_audio_cap and close_audio_cap; setMute and audSetEffect return -1
	 * while it is null.
	 */
	private norraTroCtrl	m_aud_cap = null;
	
	public UIControl() {
		m_contrl = null;
		m_uictrlisten = null;
		m_state = 0;
		m_nCodecStyle = 0;
		m_nRecordTime = 0;
		m_nMediaStyle = 0;
		m_bIsFirstStart = true;
		m_sync_time = new CapSyncTime();
	}
	
	public void set_listen(ControlInterf listen) {
		m_uictrlisten = listen;
	}
	
	/**
	 * Exposes the raw state number so callers can check progress without a setter.
	 */
	public int get_ctrl_state() {
		return get_state();
	}
	
	private void set_state(int i_state) {
		m_state = i_state;
	}
	
	private int get_state() {
		return m_state;
	}
	
	/**
	 * Returns 0 only when the state is at least prepared (2) and the media style is 5; otherwise
	 * it logs the reason and returns -1, which every cap_ method and set_logo passes back
	 * unchanged.
	 */
	private int pri_just_cap() {
		int i_err = 0;
		int curState = get_state();
		if (curState < 2) {
			i_err = -1;
			LogDebug.e(TAG, "cap state is < prepared curState: " + curState );
			return i_err;
		} else if (m_nMediaStyle != 5) {
			i_err = -1;
			LogDebug.e(TAG, "cap " +
					"m_nMediaStyle: is not captrans " + m_nMediaStyle );
			return i_err;
		}
		return i_err;
	}
	
	/**
	 * Like the other capture entry points, it forwards to the controller only after pri_just_cap
	 * passes and returns the controller's own result, negative on failure.
	 */
	public int cap_yuv(byte[] data, int i_nWidth, 
			int i_nHeight, int i_nPitch, long pts) {
		int i_err = pri_just_cap();
		if (i_err < 0) {
			return i_err;
		}
		
		i_err = m_contrl.cap_yuv(data, i_nWidth, i_nHeight, i_nPitch, pts);
		if (i_err < 0) {
			LogDebug.i(TAG,"ctrl cap_yuv fail");
			return i_err;
		}
		
		return i_err;
	}
	
	/**
	 * Returns whatever CapSyncTime last stored through the set_cap_time calls in the audio and
	 * h264 capture paths.
	 */
	public long get_gift_sync_time() {
		return m_sync_time.get_cap_time();
	}
	
	public int cap_pcm(ByteBuffer outputFrame, int i_nOffset, int i_nSize, long i_nTime, int i_nFlag) {
		int i_err = pri_just_cap();
		if (i_err < 0) {
			return i_err;
		}
		
		// The timestamp is stored before the controller call, so it is updated even when the
		// capture call itself then fails; audio paths pass 1 as the second argument and the h264
		// path passes 0.
		m_sync_time.set_cap_time(i_nTime, 1, i_nFlag);
		
		i_err = m_contrl.cap_pcm(outputFrame, i_nOffset, i_nSize, i_nTime, i_nFlag);
		if (i_err < 0) {
			LogDebug.i(TAG,"ctrl cap_aac fail");
			return i_err;
		}
		
		return i_err;
	}
	
	public int cap_aac(ByteBuffer outputFrame, int i_nOffset, int i_nSize, long i_nTime, int i_nFlag) {
		int i_err = pri_just_cap();
		if (i_err < 0) {
			return i_err;
		}
		
		m_sync_time.set_cap_time(i_nTime, 1, i_nFlag);
		
		i_err = m_contrl.cap_aac(outputFrame, i_nOffset, i_nSize, i_nTime, i_nFlag);
		if (i_err < 0) {
			LogDebug.i(TAG,"ctrl cap_aac fail");
			return i_err;
		}
		
		return i_err;
	}
	
	/**
	 * Unlike the audio and h264 paths, this one does not touch m_sync_time.
	 */
	public int cap_rgb(ByteBuffer outputFrame, int i_nOffset, int i_nPitch, long i_nTime, int i_nFlag) {
		int i_err = pri_just_cap();
		if (i_err < 0) {
			return i_err;
		}
		
		i_err = m_contrl.cap_rgb(outputFrame, i_nOffset, i_nPitch, i_nTime, i_nFlag);
		if (i_err < 0) {
			LogDebug.i(TAG,"ctrl cap_rgb fail");
			return i_err;
		}
		
		return i_err;
	}
	
	public int cap_h264(ByteBuffer outputFrame,
			int i_nSize, long i_pts, long i_dts, int i_nFlag) {
		int i_err = pri_just_cap();
		if (i_err < 0) {
			return i_err;
		}
		
		// Uses the presentation timestamp, not the decode timestamp, as the sync time.
		m_sync_time.set_cap_time(i_pts, 0, i_nFlag);
		
		i_err = m_contrl.cap_h264(outputFrame, i_nSize, i_pts, i_dts, i_nFlag);
		if (i_err < 0) {
			LogDebug.i(TAG,"ctrl cap_h264 fail");
			return i_err;
		}
		
		return i_err;
	}
	
	/**
	 * Gated by the capture check, so a logo can only be set on a prepared session in media style
	 * 5.
	 */
	public int set_logo(ByteBuffer logo, int i_nOffX, int i_nOffY, int i_nWidth, int i_nHeight){
		int i_err = pri_just_cap();
		if (i_err < 0) {
			return i_err;
		}
		LogDebug.i(TAG,"20161010 ctrl set logo");
		i_err = m_contrl.set_logo(logo, i_nOffX, i_nOffY, i_nWidth, i_nHeight);
		if (i_err < 0) {
			LogDebug.i(TAG,"ctrl cap_h264 fail");
			return i_err;
		}
		
		return i_err;
	}
	
	public int cap_eof() {
		int i_err = pri_just_cap();
		if (i_err < 0) {
			return i_err;
		}
		
		i_err = m_contrl.cap_eof();
		if (i_err < 0) {
			LogDebug.i(TAG,"ctrl cap_eof fail");
			return i_err;
		}
		
		return i_err;
	}
	
	/**
	 * Same checks as pri_just_cap, but it requires media style 0, the plain player mode.
	 */
	private int pri_just_player() {
		int i_err = 0;
		int curState = get_state();
		if (curState < 2) {
			i_err = -1;
			LogDebug.e(TAG, "player state is < prepared curState: " + curState );
			return i_err;
		} else if (m_nMediaStyle != 0) {
			i_err = -1;
			LogDebug.e(TAG, "audeffect " +
					"m_nMediaStyle: is not captrans " + m_nMediaStyle );
			return i_err;
		}
		return i_err;
	}
	
	/**
	 * Returns -1 instead of a timestamp when the session is not a prepared player.
	 */
	public long QueryVidPts() {
		if ( pri_just_player() < 0 ) {
			return -1;
		}
		return m_contrl.QueryVidPts();
	}
	
	/**
	 * Binds a new audioPlayerQuery to the controller's current item index and hands it both
	 * listeners before opening it with the given flag.
	 */
	public int open_player_query(
			int i_nFlag, 
			audio_cap_interf i_ui_interf, 
			pcm_cap_interf i_pcm_cap_interf)
	{
		int i_err = pri_just_player();
		if ( i_err < 0 ) {
			return i_err;
		}
	
		m_aud_query = new audioPlayerQuery();
		if (m_aud_query == null) {
			return -1;
		}
		
		m_aud_query.set_ui_listen(i_ui_interf);
		m_aud_query.set_pcm_listen(i_pcm_cap_interf);
		
		// The index is read from the live controller, which is why the prepared-player check must
		// run first.
		int nIdx = m_contrl.get_item_idx();
		i_err = m_aud_query.open(nIdx, i_nFlag);
		return i_err;
	}
	
	public void close_player_query() {
		if (m_aud_query != null) {
			m_aud_query.release();
			m_aud_query = null;
		}
	}
	
	/**
	 * Same checks as pri_just_cap, but it requires media style 6; every audio-effect and KTV
	 * method goes through it.
	 */
	private int pri_just_aud_effect() {
		int i_err = 0;
		int curState = get_state();
		if (curState < 2) {
			i_err = -1;
			LogDebug.e(TAG, "audeffect state is < prepared curState: " + curState );
			return i_err;
		} else if (m_nMediaStyle != 6) {
			i_err = -1;
			LogDebug.e(TAG, "audeffect " +
					"m_nMediaStyle: is not captrans " + m_nMediaStyle );
			return i_err;
		}
		return i_err;
	}
	
	/**
	 * Builds a fresh capture controller bound to the current item index, initialises it with the
	 * input and output channel and sample-rate settings, attaches the UI listener, then opens it.
	 */
	public int open_audio_cap
	(
		boolean i_bIsJavaCap,
		audio_cap_interf i_ui_interf,
		
		int i_bIsAdts,
        int i_nInChannels,
        int i_nInSampleRates,
        
        int i_nOutChannels,
        int i_nOutSampleRates,
        
        int framesPerBuffer 
	)
	{
		int i_err = pri_just_aud_effect();
		if ( i_err < 0 ) {
			return i_err;
		}
	
		// Any earlier capture is released first, so at most one capture controller exists at a
		// time.
		close_audio_cap();
		m_aud_cap = new norraTroCtrl();
		if (m_aud_cap == null) {
			return -1;
		}
		
		int nIdx = m_contrl.get_item_idx();
		i_err = m_aud_cap.init(nIdx, i_bIsJavaCap, i_bIsAdts, i_nInChannels, 
				i_nInSampleRates,
				i_nOutChannels, i_nOutSampleRates,
				framesPerBuffer);
		// On init failure the half-built capture is released and the field cleared, so a later
		// setMute reports -1.
		if (i_err < 0) {
			close_audio_cap();
			return i_err;
		}
		if (m_aud_cap == null) {
			return -1;
		}
		
		m_aud_cap.set_ui_listen(i_ui_interf);
		
		i_err = m_aud_cap.open();
		return i_err;
	}
	
	/**
	 * Goes to the capture controller, not PlayerControl, so it needs a prior successful
	 * open_audio_cap as well as the effect-mode check.
	 */
	public int setMute(boolean i_bIsMute) {
		int i_err = pri_just_aud_effect();
		if ( i_err < 0 ) {
			return i_err;
		}
	
		if (m_aud_cap == null) {
			return -1;
		}
		
		i_err = m_aud_cap.setMute(i_bIsMute);
		
		return i_err;
	}
	
	public void close_audio_cap() {
		if (m_aud_cap != null) {
			m_aud_cap.release();
			m_aud_cap = null;
		}
	}
	
	/**
	 * Feeds an external PCM frame to the controller; pairs with beginThirdAud and endThirdAud.
	 */
	public int setThirdPcm(ByteBuffer outputFrame, int i_nSize, long i_nTime, int i_nFlag) {
		int i_err = pri_just_aud_effect();
		if (i_err < 0) {
			return i_err;
		}
		
		i_err = m_contrl.setThirdPcm(outputFrame, i_nSize, i_nTime, i_nFlag);
		if (i_err < 0) {
			LogDebug.i(TAG,"ctrl beginKTV fail");
			return i_err;
		}
		
		return i_err;
	}
	
	public int beginThirdAud(int i_nFlag, int i_nChannels,
			int i_nSampleRt, int i_nBitsPerSample) {
		int i_err = pri_just_aud_effect();
		if (i_err < 0) {
			return i_err;
		}
		
		i_err = m_contrl.beginThirdAud(i_nFlag, i_nChannels, 
				i_nSampleRt, i_nBitsPerSample);
		if (i_err < 0) {
			LogDebug.i(TAG,"ctrl beginKTV fail");
			return i_err;
		}
		
		return i_err;
	}
	
	public int endThirdAud() {
		int i_err = pri_just_aud_effect();
		if (i_err < 0) {
			return i_err;
		}
		
		i_err = m_contrl.endThirdAud();
		if (i_err < 0) {
			LogDebug.i(TAG,"ctrl beginKTV fail");
			return i_err;
		}
		
		return i_err;
	}
	
	/**
	 * Passes the url, flag and system time to the controller unchanged and returns its result.
	 */
	public int beginKTV(String url, int flag, long i_nSysTime) {
		int i_err = pri_just_aud_effect();
		if (i_err < 0) {
			return i_err;
		}
		
		i_err = m_contrl.beginKTV(url, flag, i_nSysTime);
		if (i_err < 0) {
			LogDebug.i(TAG,"ctrl beginKTV fail");
			return i_err;
		}
		
		return i_err;
	}
	
	public int endKTV() {
		int i_err = pri_just_aud_effect();
		if (i_err < 0) {
			return i_err;
		}
		
		i_err = m_contrl.endKTV();
		if (i_err < 0) {
			LogDebug.i(TAG,"ctrl endKTV fail");
			return i_err;
		}
		
		return i_err;
	}
	
	public int audSetFlag(int flag) {
		int i_err = pri_just_aud_effect();
		if (i_err < 0) {
			return i_err;
		}
		
		i_err = m_contrl.audSetFlag(flag);
		if (i_err < 0) {
			LogDebug.i(TAG,"ctrl audSetFlag fail");
			return i_err;
		}
		
		return i_err;
	}
	
	/**
	 * Returns 0, not -1, when the effect-mode check fails, so 0 also means unavailable; audGetDur
	 * behaves the same way.
	 */
	public long audGetCurrent() {
		int i_err = pri_just_aud_effect();
		if (i_err < 0) {
			return 0;
		}
		
		long cur = m_contrl.audGetCurrent();
		if (i_err < 0) {
			LogDebug.i(TAG,"ctrl audGetCurrent fail");
			return 0;
		}
		
		return cur;
	}
	
	public long audGetDur() {
		int i_err = pri_just_aud_effect();
		if (i_err < 0) {
			return 0;
		}
		
		long dur = m_contrl.audGetDur();
		if (i_err < 0) {
			LogDebug.i(TAG,"ctrl audGetDur fail");
			return 0;
		}
		
		return dur;
	}
	
	public int audSetTone(float i_f32Tone) {
		int i_err = pri_just_aud_effect();
		if (i_err < 0) {
			return i_err;
		}
		
		i_err = m_contrl.audSetTone(i_f32Tone);
		if (i_err < 0) {
			LogDebug.i(TAG,"ctrl audSetTone fail");
			return i_err;
		}
		
		return i_err;
	}
	
	/**
	 * Applied to the capture controller; once the checks pass the method returns 0 whatever that
	 * call does.
	 */
	public int audSetEffect(int i_nEffect, float param) {
		int i_err = pri_just_aud_effect();
		if (i_err < 0) {
			return i_err;
		}
		
		if (m_aud_cap == null) {
			return -1;
		}
		
		m_aud_cap.audSetEffect(i_nEffect, param);
		
		return i_err;
	}
	
	public int audSetScale(float i_front, float i_back) {
		int i_err = pri_just_aud_effect();
		if (i_err < 0) {
			return i_err;
		}
		
		i_err = m_contrl.audSetScale(i_front, i_back);
		if (i_err < 0) {
			LogDebug.i(TAG,"ctrl audSetScale fail");
			return i_err;
		}
		
		return i_err;
	}
	
	/**
	 * Only allowed while idle; it stores the media and codec styles that gate later calls and
	 * registers m_playCtrlisten, so state changes happen here before events reach the UI. The
	 * state itself stays 0 until setDataSource.
	 */
	public int create_ex(MediaUIlisten i_listen, int i_nMediaStyle, int i_nCodecStyle) {
		LogDebug.i(TAG,"PlayerCreate");
		int i_err = 0;
		int curState = get_state();
		if (curState != 0) {
			i_err = -1;
			LogDebug.e(TAG, "PlayerCreate state is no idle! curState: " + curState);
			return i_err;
		}
		// An existing controller is reused, so calling create_ex again after stop or reset does
		// not allocate a new one.
		if (m_contrl == null) {
			m_contrl = new PlayerControl();
			LogDebug.i(TAG,"player control create!");
			if (m_contrl == null) {
				i_err = -1;
				LogDebug.i(TAG,"PlayerCreate end");
				return i_err;
			}
		}
		
		m_nMediaStyle = i_nMediaStyle;
		m_nCodecStyle = i_nCodecStyle;
		// Resetting the flag lets the next start repeat the first-start seek and state bump.
		m_bIsFirstStart = true;
		if (m_sync_time == null) {
			m_sync_time = new CapSyncTime();
		}
		// The returned error is logged but the configured styles are kept, so the caller must
		// decide whether to reset.
		i_err = m_contrl.PlayerCreate(
				i_listen, m_playCtrlisten, i_nMediaStyle, i_nCodecStyle);
		if (i_err < 0) {
			LogDebug.i(TAG,"ctrl create fail");
		}
		
		LogDebug.i(TAG,"PlayerCreate end");
		return i_err;
	}
	
	/**
	 * Shorthand for a plain player session, media style 0.
	 */
	public int create(MediaUIlisten i_listen, int i_nCodecStyle) {
		return create_ex(i_listen, 0, i_nCodecStyle);
	}
	
	/**
	 * Needs a prepared session; when skipped it only logs, as there is no return value.
	 */
	public void updateParam(String strUrl) {
		LogDebug.i(TAG,"setDataSource");
		if (m_contrl == null) {
			LogDebug.e(TAG,"setdatasource contrl null");
			return;
		} 
		int curState = get_state();
		if (curState < 2 ) {
			LogDebug.e(TAG, "upParam state is < prepared " + m_state);
			return;
		}
		m_contrl.updateParam(strUrl);
		LogDebug.i(TAG,"setDataSource end");
	}
	
	/**
	 * Requires idle; moves to state 1 and returns 0 without looking at the controller's own
	 * result.
	 */
	public int setDataSource(String strUrl, String strAttr, int i_nStartTime) {
		LogDebug.i(TAG,"setDataSource");
		if (m_contrl == null) {
			LogDebug.e(TAG,"setdatasource contrl null");
			return -1;
		}
		if (get_state() != 0 ) {
			LogDebug.e(TAG,"setDataSource state is no idle");
			return -1;
		}
		// Kept so FirstStartProc can seek to it later; with codec style 2, a start time of 5000 is
		// passed to seekTo on the first start and then cleared.
		m_nRecordTime = i_nStartTime;
		m_contrl.setDataSource(strUrl, strAttr, i_nStartTime);
		set_state(1);
		
		LogDebug.i(TAG,"setDataSource end");
		return 0;
	}
	
	/**
	 * Rejects only the idle state, so it may be called again from any later state.
	 */
	public void prepareAsync() {
		LogDebug.i(TAG,"prepareAsync");
		if (m_contrl == null) {
			LogDebug.e(TAG,"prepareAsync contrl null");
			return;
		}
		int curState = get_state();
		if (curState == 0) {
			LogDebug.e(TAG,"prepareAsync state is idle err");
			return;
		}
		m_contrl.prepareAsync();
		// Forces the state back to 1 so prepared-gated calls wait until onCtrlPrepared sets 2
		// again.
		set_state(1);
		LogDebug.i(TAG,"prepareAsync end");
		return;
	}
	
	/**
	 * Blocks or waits inside the controller only for capture (5) or audio-effect (6) sessions, and
	 * from any non-idle state.
	 */
	public int capture_sync_wait() {
		int i_err = 0;
		LogDebug.i(TAG,"capture_sync_wait");
		if (m_contrl == null) {
			i_err = -1;
			LogDebug.e(TAG,"prepareAsync contrl null");
			return i_err;
		}
		int curState = get_state();
		if (curState == 0) {
			i_err = -1;
			LogDebug.e(TAG,"prepareAsync state is idle err");
			return i_err;
		}
		// Both styles must differ for the call to be rejected; style 5 or 6 proceeds.
		if ( m_nMediaStyle != 5 && 
				m_nMediaStyle != 6 ) {
			i_err = -1;
			LogDebug.e(TAG, "capture_sync_wait fail m_nMediaStyle " + m_nMediaStyle );
			return i_err;
		}
		
		i_err = m_contrl.capture_sync_wait();
		
		LogDebug.i(TAG,"capture_sync_wait end i_err " + i_err);
		return i_err;
	}
	
	/**
	 * Attaches a display holder only for media styles 0, 1 or 7, only when the codec style matches
	 * the one given at create, and only once prepared; any failed check just logs.
	 */
	public void setDisplay(int i_nCodecStyle, SurfaceHolder holder, int pixelformat, int width, int height) {
		if (holder != null) {
			LogDebug.i(TAG,"setDisplay i_nCodecStyle " + i_nCodecStyle + " holder "+holder.hashCode());
		} else {
			LogDebug.i(TAG,"setDisplay i_nCodecStyle " + i_nCodecStyle + " holder null ");
		}
		if (m_contrl == null) {
			LogDebug.e(TAG,"setDisplay contrl null");
			return;
		} 
		if ( (m_nMediaStyle != 0 && 
				m_nMediaStyle != 1 &&
				m_nMediaStyle != 7)
			) {
			LogDebug.i(TAG, "m_nMediaStyle is not player or not edit or not trans asyncrender" 
			+ m_nMediaStyle);
			return;
		} else if (m_nCodecStyle != i_nCodecStyle) {
			LogDebug.i(TAG,"20150616 setDisplay m_nCodecStyle " 
					+ m_nCodecStyle +" != i_nCodecStyle " + i_nCodecStyle);
			return;
		}
		int curState = get_state();
		if (curState < 2 ) {
			LogDebug.e(TAG, "setDisplay state return " + m_state);
			return;
		}

		m_contrl.setDisplay(holder, pixelformat, width, height);
		LogDebug.i(TAG,"setDisplay end");
		return;
	}
	
	/**
	 * Same gating as setDisplay but hands a Surface to the controller.
	 */
	public void setSurface(int i_nCodecStyle, Surface surface, int pixelformat, int width, int height) {
		if (surface != null) {
			LogDebug.i(TAG,"setDisplay i_nCodecStyle " + i_nCodecStyle + " surface "+surface.hashCode());
		} else {
			LogDebug.i(TAG,"setDisplay i_nCodecStyle " + i_nCodecStyle + " surface null ");
		}
		if (m_contrl == null) {
			LogDebug.e(TAG,"setDisplay contrl null");
			return;
		} 
		if ( (m_nMediaStyle != 0 && 
				m_nMediaStyle != 1 &&
				m_nMediaStyle != 7)
			) {
			LogDebug.i(TAG, "m_nMediaStyle is not player or not edit " 
			+ m_nMediaStyle);
			return;
		} else if (m_nCodecStyle != i_nCodecStyle) {
			LogDebug.i(TAG,"20150616 setDisplay m_nCodecStyle " 
					+ m_nCodecStyle +" != i_nCodecStyle " + i_nCodecStyle);
			return;
		}
		int curState = get_state();
		if (curState < 2 ) {
			LogDebug.e(TAG, "setDisplay state return " + m_state);
			return;
		}

		m_contrl.setSurface(surface, pixelformat, width, height);
		LogDebug.i(TAG,"setDisplay end");
		return;
	}
	
	/**
	 * Returns -1 when the controller is missing or the session is not prepared.
	 */
	public int getSoundIdx() {
		int nSoundIdx = -1;
		if (m_contrl == null) {
			LogDebug.e(TAG,"getSoundIdx contrl null");
			return nSoundIdx;
		} 
		int curState = get_state();
		if (curState < 2 ) {
			LogDebug.e(TAG, "getSoundIdx state err " + m_state);
			return nSoundIdx;
		}
		nSoundIdx = m_contrl.getSoundIdx();
		return nSoundIdx;
	}
	
	public String getMediaInfo() {
		String str = null;
		if (m_contrl == null) {
			LogDebug.e(TAG,"getSoundIdx contrl null");
			return str;
		} 
		int curState = get_state();
		if (curState < 2 ) {
			LogDebug.e(TAG, "getSoundIdx state err " + m_state);
			return str;
		}
		str = m_contrl.getMediaInfo();
		return str;
	}
	
	/**
	 * Needs the rendering state (4 or above), and returns 0 rather than a negative code when
	 * skipped; RecVideo behaves the same way.
	 */
	public int ScreenShot(String url){
		int i_err = 0;
		if (m_contrl == null) {
			LogDebug.e(TAG,"ScreenShot contrl null");
			return i_err;
		} 
		int curState = get_state();
		if (curState < 4 ) {
			LogDebug.e(TAG, "ScreenShot state err " + m_state);
			return i_err;
		}
		i_err = m_contrl.ScreenShot(url);
		return i_err;
	}
	
	public int RecVideo(String url){
		int i_err = 0;
		if (m_contrl == null) {
			LogDebug.e(TAG,"RecVideo contrl null");
			return i_err;
		} 
		int curState = get_state();
		if (curState < 4 ) {
			LogDebug.e(TAG, "RecVideo state err " + m_state);
			return i_err;
		}
		i_err = m_contrl.RecVideo(url);
		return i_err;
	}
	
	/**
	 * Needs the controller and a prepared state, then asks the UI listener; only when it agrees is
	 * the controller started and the first-start work done.
	 */
	public void start() {
		LogDebug.i(TAG,"start");
		
		if (m_contrl == null) {
			LogDebug.e(TAG,"start contrl null");
			return;
		} 
		
		int curState = get_state();
		if ( curState < 2 ) {
			LogDebug.e(TAG, "start state err " + m_state);
			return;
		}
		
		// Called on the UI listener directly rather than through the relay, so a null listener is
		// not guarded here.
		boolean b_start = m_uictrlisten.onCtrlIsCanStart();
		if (!b_start) {
			LogDebug.e(TAG, "onCtrlIsCanStart false no start!");
			return;
		}
		
		
		m_contrl.start();
		// Runs after the controller starts, so the first-start seek is issued to a running player.
		FirstStartProc();
		
		LogDebug.i(TAG,"start end");
	}
	
	/**
	 * Does its work only once per create_ex, guarded by m_bIsFirstStart.
	 */
	private void FirstStartProc() {
		if (m_bIsFirstStart) {
			if (m_nCodecStyle == 2) {
				m_contrl.seekTo(m_nRecordTime);
				m_nRecordTime = 0;
			}
			// Only raises the state: if onCtrlPrepared already set 4 for codec style 2, it stays
			// 4; with codec style 1, state 2 becomes 3.
			if (get_state() < 3) {
				set_state(3);
			}
			m_bIsFirstStart = false;
		}
	}
	
	public void pause() {
		LogDebug.i(TAG,"pause");
		if (m_contrl == null) {
			LogDebug.e(TAG,"pause contrl null");
			return;
		}
		
		int curState = get_state();
		if ( curState < 2 ) {
			LogDebug.e(TAG, "pause state err " + m_state);
			return;
		}
		
		m_contrl.pause();
		LogDebug.i(TAG,"pause end");
	}
	
	public void io_proc( int i_nFlag) {
		LogDebug.i(TAG,"io proc");
		if (m_contrl == null) {
			LogDebug.e(TAG,"io proc contrl null");
			return;
		}
		
		int curState = get_state();
		if ( curState < 2 ) {
			LogDebug.e(TAG, "io proc state err " + m_state);
			return;
		}
		
		m_contrl.io_proc(i_nFlag);
		LogDebug.i(TAG,"io proc end");
	}
	
	/**
	 * getDuration needs only the prepared state, while position and seeking need rendering (4).
	 */
	public int getDuration() {
		int dur = -1;
		if (m_contrl == null) {
			return dur;
		}
		int curState = get_state();
		if ( curState < 2 ) {
			return dur;
		}
		dur = m_contrl.getDuration();
		return dur;
	}
	
	/**
	 * Returns -1 until rendering has started, because state 3 is below the check.
	 */
	public int getCurrentPosition() {
		int currentPos = -1;
		if (m_contrl == null) {
			return currentPos;
		}
		int curState = get_state();
		if ( curState < 4 ) {
			return currentPos;
		}
		currentPos = m_contrl.getCurrentPosition();
		return currentPos;
	}
	
	public int ThumbNum() {
		int nNum = 0;
		if (m_contrl == null) {
			return nNum;
		}
		int curState = get_state();
		if ( curState < 2 ) {
			return nNum;
		}
		nNum = m_contrl.ThumbNum();
		return nNum;
	}
	
	/**
	 * Ignored before rendering has started; seekToEx uses the same rule.
	 */
	public void seekTo(int pos) {
		LogDebug.i(TAG,"seekTo");
		if (m_contrl == null) {
			LogDebug.e(TAG,"seekTo contrl null");
			return;
		}
		
		int curState = get_state();
		if ( curState < 4 ) {
			LogDebug.e(TAG, "seekTo state err " + m_state);
			return;
		}
		
		m_contrl.seekTo(pos);
		LogDebug.i(TAG,"seekTo end");
	}
	
	public void seekToEx(int start, int end) {
		LogDebug.i(TAG,"seekToEx");
		if (m_contrl == null) {
			LogDebug.e(TAG,"seekToEx contrl null");
			return;
		}
		
		int curState = get_state();
		if ( curState < 4 ) {
			LogDebug.e(TAG, "seekTo state err " + m_state);
			return;
		}
		
		m_contrl.seekToEx(start, end);
		LogDebug.i(TAG,"seekToEx end");
	}
	
	public int getVideoWidth() {
		LogDebug.i(TAG,"getVideoWidth");
		int nWidth = 0;
		if (m_contrl == null) {
			LogDebug.e(TAG,"seekTo contrl null");
			return nWidth;
		}
		
		int curState = get_state();
		if ( curState < 2 ) {
			LogDebug.e(TAG, "seekTo state err " + m_state);
			return nWidth;
		}
		
		nWidth = m_contrl.getVideoWidth();
		
		return nWidth;
	}
	public int getVideoHeight() {
		LogDebug.i(TAG,"getVideoHeight");
		int nHeight = 0;
		if (m_contrl == null) {
			LogDebug.e(TAG,"seekTo contrl null");
			return nHeight;
		}
		
		int curState = get_state();
		if ( curState < 2 ) {
			LogDebug.e(TAG, "seekTo state err " + m_state);
			return nHeight;
		}
		
		nHeight = m_contrl.getVideoHeight();
		
		return nHeight;
	}
	
	/**
	 * Returns to idle only when a controller exists; the sync time and the first-start flag are
	 * left alone until the next reset or create_ex.
	 */
	public void stop() {
		LogDebug.i(TAG,"stop");
		if ( m_contrl != null ) {
			m_contrl.stop();
			set_state(0);
		}
		
		LogDebug.i(TAG,"stop end");
	}
	
	/**
	 * Also clears the stored capture sync time, so get_gift_sync_time starts fresh in the next
	 * session.
	 */
	public void reset() {
		LogDebug.i(TAG,"reset");
		if ( m_contrl != null ) {
			m_contrl.reset();
			LogDebug.i(TAG,"reset enter! set idle state");
			set_state(0);
		}
		if (m_sync_time != null) {
			m_sync_time.reset();
		}
		LogDebug.i(TAG,"reset end");
	}
	
	/**
	 * Drops the controller and the UI listener together when a controller exists, then releases
	 * the sync time, so a new session needs set_listen and create_ex again.
	 */
	public void release() {
		LogDebug.i(TAG,"release");
		if ( m_contrl != null ) {
			m_contrl.release();			
			set_state(0);
			m_uictrlisten = null;
			m_contrl = null;
		}
		if (m_sync_time != null) {
			m_sync_time.release();
			m_sync_time = null;
		}
		LogDebug.i(TAG,"release end");
	}
	
	
	
	/**
	 * Only acts while idle, asking the UI listener to open a player on the given holder.
	 */
	public void surfaceCreated(int i_nCodecStyle, SurfaceHolder holder) {
		int curState = get_state();
		if (curState != 0) {
			return;
		}
		if (m_uictrlisten != null) {
			m_uictrlisten.onCtrlPlayerOpen(holder);
		}
	}
	
	/**
	 * Internal listener given to PlayerControl at create; it updates the shared state first, then
	 * forwards to m_uictrlisten when one is set.
	 */
	private ControlInterf m_playCtrlisten = new ControlInterf() {
		
		// Always moves the state to 2 first, so prepared-gated calls become legal before the UI
		// hears the event.
		@Override
		public void onCtrlPrepared() {
			LogDebug.i(TAG,"20161010 set state prepared!");
			set_state(2);
			if (m_uictrlisten != null) {
				m_uictrlisten.onCtrlPrepared();
			}
			
			int nWidth = 0;
			int nHeight = 0;
			// Codec styles 1 and 2 report a 0 by 0 size at once; the real size may come later
			// through onCtrlVideoSizeChanged.
			if (m_nCodecStyle == 1 ||
				m_nCodecStyle == 2) {
				if (m_uictrlisten != null) {
					m_uictrlisten.onCtrlVideoSizeChanged(nWidth, nHeight);
				}
				if (m_nCodecStyle == 2) {
					set_state(4);
					
					if (m_uictrlisten != null) 
					{
						// Codec style 2 goes straight to rendering (4); below API 17, where
						// MediaPlayer does not define the rendering-start info, the UI is sent
						// that event here instead.
						if (Build.VERSION.SDK_INT < 17) {
							m_uictrlisten.onCtrlInfo(
							MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START,
										0);
						}
					}
				}
			}
		}
		
		@Override
		public void onCtrlCompletion() {
			if (m_uictrlisten != null) {
                m_uictrlisten.onCtrlCompletion();
            }
		}
		
		@Override
		public void onCtrlBufferingUpdate(int percent) {
			
			if (m_uictrlisten != null) {
				m_uictrlisten.onCtrlBufferingUpdate(percent);
			}
		}
		
		// With no UI listener the event is consumed (true) and the state is not moved to 4.
		@Override
		public boolean onCtrlInfo(int what, int extra) {
			if (m_uictrlisten == null) {
                return true;
            }
            
            // This is the normal path into state 4, which unlocks seeking, position queries,
            // ScreenShot and RecVideo.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            	set_state(4);
            }
            
            return m_uictrlisten.onCtrlInfo(what, extra);
		}
		
		// State 5 is set only when a UI listener exists; because 5 is numerically above 4, the
		// numeric guards still pass afterwards.
		@Override
		public boolean onCtrlError(int what, int extra) {
			if (m_uictrlisten == null) {
                return true;
            }
			set_state(5);
			return m_uictrlisten.onCtrlError(what, extra);
		}

		@Override
		public void onCtrlSeekComplete() {
			if (m_uictrlisten != null) {
				m_uictrlisten.onCtrlSeekComplete();
			}
		}
		
		@Override
		public void onCtrlVideoSizeChanged(int width, int height) {
			if (m_uictrlisten != null) {
				m_uictrlisten.onCtrlVideoSizeChanged(width, height);
			}
		}
		
		// Defaults to false without a UI listener, so the control does not start on its own.
		@Override
		public boolean onCtrlIsCanStart() {
			if (m_uictrlisten == null) {
				return false;
			}
			return m_uictrlisten.onCtrlIsCanStart();
		}

		@Override
		public void onCtrlPlayerOpen(SurfaceHolder i_holder) {
			if (m_uictrlisten != null) {
				m_uictrlisten.onCtrlPlayerOpen(i_holder);
			}
		}
		
		@Override
		public void onCtrlSubtileInfo(int i_nType, int i_nStreamIdx, int o_msgType, int o_nMsgErr) {
			if (m_uictrlisten != null) {
				m_uictrlisten.onCtrlSubtileInfo(i_nType, i_nStreamIdx, o_msgType, o_nMsgErr);
			}
		}
		
		@Override
		public void onCtrlMp4EditInfo(int i_nType, int i_nId, long wParam, long lParam) {
			if (m_uictrlisten != null) {
				m_uictrlisten.onCtrlMp4EditInfo(i_nType, i_nId, wParam, lParam);
			}
		}
	};
}
