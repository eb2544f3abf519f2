/*
 * Wraps a single player core chosen by PlayerFactory and forwards playback, capture, audio and
 * query calls to it. Each method checks whether a core exists; when none does, it does nothing or
 * returns a fixed default, so calls made before PlayerCreate or after release are harmless. The
 * core reports events to the private m_ctrlistener rather than to the caller. That relay records
 * when the core is prepared and passes every event on to the listener given to PlayerCreate.
 * PlayerCreate must run first, and release drops the core and both listeners, so PlayerCreate is
 * needed again before reuse.
 */
package com.ixnovia.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.interf.ControlInterf;
import com.interf.MediaUIlisten;
import com.ralrito.utils.LogDebug;

import java.nio.ByteBuffer;

public class PlayerControl  {

	private final static String TAG = "PlayerCtrl";

	/**
	 * Set only by PlayerCreate and cleared only by release; every other method tests it for null
	 * before use.
	 */
	private AbstractPlayer m_player = null;
	private MediaUIlisten m_listener = null;
	/**
	 * Set true only by onCtrlPrepared; stop, reset, release and the constructor clear it, but
	 * PlayerCreate leaves it unchanged.
	 */
	private boolean m_bIsPrepared = false;
	private ControlInterf m_playlistener = null;

    	/**
    	 * This relay is what the core receives in init, so the prepared flag is updated before the
    	 * caller's listener hears of it. With no listener attached, onCtrlInfo and onCtrlError
    	 * answer true and onCtrlIsCanStart answers false; the void events are dropped.
    	 */
    	private ControlInterf m_ctrlistener = new ControlInterf() {
		
		@Override
		public void onCtrlPrepared() {
			m_bIsPrepared = true;
			if(m_playlistener != null) {
				m_playlistener.onCtrlPrepared();
			}
		}
		
		@Override
		public void onCtrlCompletion() {
			if(m_playlistener != null) {
				m_playlistener.onCtrlCompletion();
			}
		}
		
		@Override
		public void onCtrlBufferingUpdate(int nPercent) {
			if(m_playlistener != null) {
				m_playlistener.onCtrlBufferingUpdate(nPercent);
			}
		}
		
		@Override
		public boolean onCtrlInfo(int what, int extra) {
			if(m_playlistener == null) {
				return true;
			}
			return m_playlistener.onCtrlInfo(what, extra);	
		}
		
		@Override
		public boolean onCtrlError(int what, int extra) {
			if(m_playlistener == null) {
				return true;
			}
			return m_playlistener.onCtrlError(what, extra);
		}
		
		@Override
		public void onCtrlSeekComplete() {
			if(m_playlistener != null) {
				m_playlistener.onCtrlSeekComplete();
			}
		}
		
		@Override
		public void onCtrlVideoSizeChanged(int width, int height) {
			if(m_playlistener != null) {
				m_playlistener.onCtrlVideoSizeChanged(width, height);
			}
		}

		@Override
		public boolean onCtrlIsCanStart() {
			if(m_playlistener == null) {
				return false;
			}
			return m_playlistener.onCtrlIsCanStart();	
		}

		@Override
		public void onCtrlPlayerOpen(SurfaceHolder i_holder) {
			if(m_playlistener != null) {
				m_playlistener.onCtrlPlayerOpen(i_holder);
			}
		}		

		@Override
		public void onCtrlSubtileInfo(int  i_nType,int  i_nStreamIdx,int o_msgType, int o_nMsgErr) {
			if(m_playlistener != null) {
				m_playlistener.onCtrlSubtileInfo(i_nType, i_nStreamIdx, o_msgType, o_nMsgErr);
			}
		}

		@Override
		public void onCtrlMp4EditInfo(int i_nType,int i_nId,long wParam,long  lParam) {
			if(m_playlistener != null) {
				m_playlistener.onCtrlMp4EditInfo(i_nType, i_nId, wParam, lParam);
			}		
		}
	};

	public PlayerControl() {
		m_bIsPrepared = false;
	}

	/**
	 * Returns -1 if i_playlistener is null or the factory yields no core, and otherwise returns
	 * the core's init result. Note that i_nCodecStyle, not i_nMediaStyle, selects the core type.
	 */
	public int PlayerCreate(MediaUIlisten i_listen, ControlInterf i_playlistener, int i_nMediaStyle, int i_nCodecStyle) {
		int i_err = 0;
		// Clearing the old core first means an early break leaves this wrapper inert, so later
		// calls return their defaults instead of reaching a stale core.
		m_player = null;
		// The do/while(false) block lets each failure break straight to the single return; the
		// same pattern recurs in every method below.
		do
		{
			if(i_playlistener == null) {
				i_err = -1;
				LogDebug.e(TAG, "listen null");
				break;
			}
			m_player = PlayerFactory.get_player_core(i_nCodecStyle);
			if(m_player == null) {
				i_err = -1;
				LogDebug.e(TAG, "get_player_core fail");				
				break;
			}
			m_playlistener = i_playlistener;
			m_listener = i_listen;
			// A nonzero init result does not undo the assignment above, so the core stays in place
			// and later calls still reach it.
			i_err = m_player.init(m_ctrlistener, i_nMediaStyle, i_nCodecStyle);
			if(m_listener != null) {
				// The UI listener is optional and is told the init result whether it succeeded or
				// not.
				m_listener.MediaCreateEndProc(i_err);
			}
			if(i_err != 0) {
				LogDebug.i(TAG, "init i_err " + i_err);
			}
		}while(false);
		return i_err;
	}

	public void setDataSource(String strUrl, String strAttr, int i_nStartTime) {
		do
		{
			if(m_player == null) {
				break;
			}
			m_player.setDataSource(strUrl, strAttr, i_nStartTime);
		}while(false);	
		return;
	}

	public void updateParam(String strUrl) {
		do
		{
			if(m_player == null) {
				break;
			}
			m_player.updateParam(strUrl);			
		}while(false);
		return;
	}

	/**
	 * The capture methods here and below return -1 when there is no core and otherwise pass the
	 * core's result through unchanged.
	 */
	public int cap_pcm(ByteBuffer outputFrame,int i_nOffset,int i_nSize,long   i_nTime,int  i_nFlag) {
		int i_err = -1;
		do
		{
			if(m_player == null) {
				break;
			}
			i_err = m_player.cap_pcm(outputFrame, i_nOffset, i_nSize, i_nTime, i_nFlag);
		}while(false);
		return i_err;
	}

	public int cap_aac(ByteBuffer outputFrame,int i_nOffset,int i_nSize,long   i_nTime,int  i_nFlag) {
		int i_err = -1;
		do
		{
			if(m_player == null) {
				break;
			}
			i_err = m_player.cap_aac(outputFrame, i_nOffset, i_nSize, i_nTime, i_nFlag);
		}while(false);
		return i_err;
	}

    	public int cap_rgb(ByteBuffer outputFrame,int i_nOffset,int i_nPitch,long i_nTime,int i_nFlag) {
		int i_err = -1;
		do
		{
			if(m_player == null) {
				break;
			}
			i_err = m_player.cap_rgb(outputFrame, i_nOffset, i_nPitch, i_nTime, i_nFlag);
		}while(false);
		return i_err;
	}
	public int cap_h264(ByteBuffer outputFrame,int i_nSize,long pts,long dts,int i_nFlag) {
		int i_err = -1;
		do
		{
			if(m_player == null) {
				break;
			}
			i_err = m_player.cap_h264(outputFrame, i_nSize, pts, dts, i_nFlag);
		}while(false);
		return i_err;
	}
	public int set_logo(ByteBuffer logo,int i_nOffX, int i_nOffY,int i_nWidth,int i_nHeight){
		int i_err = -1;
		do
		{
			if(m_player == null) {
				break;
			}
			LogDebug.i(TAG, "20161010 player set logo");
			i_err = m_player.set_logo(logo, i_nOffX, i_nOffY, i_nWidth, i_nHeight);
		}while(false);
		return i_err;		

	}
	public int cap_eof() {
		int i_err = -1;
		do
		{
			if(m_player == null) {
				break;
			}
			i_err = m_player.cap_eof();
		}while(false);
		return i_err;
	}

	public int first_cap(int i_nStyle,long i_nCurTime) {
		int i_err = -1;
		do
		{
			if(m_player == null) {
				break;
			}
			i_err = m_player.first_cap(i_nStyle, i_nCurTime);
		}while(false);
		return i_err;
	}

	public int cap_yuv(byte []data,int i_nWidth,int i_nHeight,int i_nPitch,long pts) {
		int i_err = -1;
		do
		{
			if(m_player == null) {
				break;
			}
			i_err = m_player.cap_yuv(data, i_nWidth, i_nHeight, i_nPitch, pts);
		}while(false);
		return i_err;
	}

	public int ScreenShot(String url) {
		int i_err = -1;
		do
		{
			if(m_player == null) {
				break;
			}
			i_err = m_player.ScreenShot(url);
		}while(false);
		return i_err;
	}

	public int RecVideo(String url) {
		int i_err = -1;
		do
		{
			if(m_player == null) {
				break;
			}
			i_err = m_player.RecVideo(url);
		}while(false);
		return i_err;
	}

	public void prepareAsync() {
		do
		{
			if(m_player == null) {
				break;
			}
			m_player.prepareAsync();
		}while(false);
	}

	public int capture_sync_wait() {
		int i_err = -1;
		do
		{
			if(m_player == null) {
				break;
			}
			i_err = m_player.capture_sync_wait();
		}while(false);
		return i_err;
	}

	/**
	 * The log runs even when no core exists, so it reports only what was requested, not what was
	 * applied.
	 */
	public void setDisplay(SurfaceHolder holder,int pixelformat,int width,int height) {
		do
		{
			if(m_player != null) {
				m_player.setDisplay(holder,pixelformat,width,height);
			}
		}while(false);

		if(holder == null) {
			LogDebug.i(TAG, "ctrl setDisplay null");
		}
		else {
			LogDebug.i(TAG, "ctrl setDisplay width: "+width + " height: " + height);
		}
	}

	public void setSurface(Surface surface,int pixelformat,int width,int height) {
		do
		{
			if(m_player != null) {
				m_player.setSurface(surface,pixelformat,width,height);
			}
		}while(false);

		// Shares the setDisplay log text, so the log alone does not show which of the two methods
		// was called.
		if(surface == null) {
			LogDebug.i(TAG, "ctrl setDisplay null");
		}
		else {
			LogDebug.i(TAG, "ctrl setDisplay width: "+width + " height: " + height);
		}
	}

	/**
	 * The UI listener is told before and after the core's start, always with code 0. The
	 * bracketing happens only when a core exists.
	 */
	public void start() {
		do
		{
			if(m_player == null) {
				break;
			}
			if(m_listener != null) {
				m_listener.MediaProcBeginProc(0);
			}
			m_player.start();

			if(m_listener != null) {
				m_listener.MediaProcEndProc(0);
			}
		}while(false);
	}

	/**
	 * Mirrors start, using the pause begin and end notifications around the core's pause.
	 */
	public void pause() {
		do
		{
			if(m_player == null) {
				break;
			}
			if(m_listener != null) {
				m_listener.MediaPauseBeginProc(0);
			}			
			m_player.pause();

			if(m_listener != null) {
				m_listener.MediaPauseEndProc(0);
			}
		}while(false);
	}

	public void io_proc(int i_nFlag) {
		do
		{
			if(m_player == null) {
				break;
			}
			m_player.io_proc(i_nFlag);
		}while(false);			
	}

	/**
	 * With no core, the defaults are 0 for duration, position, thumbnail count and video size, -1
	 * for sound index, item index and video pts, and null for media info.
	 */
	public int getDuration() {
		int dur = 0;
		do
		{
			if(m_player == null) {
				break;
			}
			dur = m_player.getDuration();
		}while(false);
		return dur;
	}

	public int getSoundIdx() {
		int nSoundIdx = -1;
		do
		{
			if(m_player == null) {
				break;
			}
			nSoundIdx = m_player.getSoundIdx();
		}while(false);
		return nSoundIdx;
	}

	public String getMediaInfo(){
		do
		{
			if(m_player == null) {
				break;
			}
			// Returning from inside the loop skips the null fallback below, so that fallback is
			// reached only when there is no core.
			return m_player.getMediaInfo();			
		}while(false);
		return null;
	}

	public int getCurrentPosition() {
		int currentPos = 0;
		do
		{
			if(m_player == null) {
				break;
			}
			currentPos = m_player.getCurrentPosition();
		}while(false);
		return currentPos;
	}

	public int ThumbNum() {
		int nNum = 0;
		do
		{
			if(m_player == null) {
				break;
			}
			nNum = m_player.ThumbNum();
		}while(false);	
		return nNum;
	}

	public void seekTo(int pos) {
		do
		{
			if(m_player == null) {
				break;
			}
			m_player.seekTo(pos);
		}while(false);
	}

	public void seekToEx(int start,int end) {
		do
		{
			if(m_player == null) {
				break;
			}
			m_player.seekToEx(start, end);
		}while(false);
	}

	public int getVideoWidth() {
		int nWidth = 0;
		do
		{
			if(m_player == null) {
				break;
			}
			nWidth = m_player.getVideoWidth();
		}while(false);	
		return nWidth;
	}

	public int getVideoHeight() {
		int nHeight = 0;
		do
		{
			if(m_player == null) {
				break;
			}
			nHeight = m_player.getVideoHeight();
		}while(false);	
		return nHeight;
	}

	/**
	 * The prepared flag is cleared even when there is no core, so isPrepared reads false until the
	 * core next reports preparation.
	 */
	public void stop() {
		m_bIsPrepared = false;
		do
		{
			if(m_player == null) {
				break;
			}
			m_player.stop();
		}while(false);
	}

	public void reset() {
		m_bIsPrepared = false;
		do
		{
			if(m_player == null) {
				break;
			}
			m_player.reset();
		}while(false);
	}

	/**
	 * The listeners are dropped only when a core exists. Afterwards no further relay events reach
	 * the old listeners, and every method returns its default until PlayerCreate runs again.
	 */
	public void release() {
		m_bIsPrepared = false;
		do
		{
			if(m_player == null) {
				break;
			}
			m_player.release();
			m_listener = null;
			m_playlistener = null;
			m_player = null;
		}while(false);
	}

	public int get_item_idx() {
		int item = -1;
		do
		{
			if(m_player == null) {
				break;
			}
			item = m_player.get_item_idx();
		}while(false);
		return item;
	}

	/**
	 * The third-party audio calls return -1 without a core, like the capture methods.
	 */
	public int  setThirdPcm(ByteBuffer outputFrame,int i_nSize,long i_nTime,int i_nFlag) {
		int i_err = -1;
		do
		{
			if(m_player == null) {
				break;
			}
			i_err = m_player.setThirdPcm(outputFrame, i_nSize, i_nTime, i_nFlag);
		}while(false);
		return i_err;
	}

	public int beginThirdAud(int i_nFlag,int i_nChannels,int i_nSampleRt,int i_nBitsPerSample) {
		int i_err = -1;
		do
		{
			if(m_player == null) {
				break;
			}
			i_err = m_player.beginThirdAud(i_nFlag, i_nChannels, i_nSampleRt, i_nBitsPerSample);
		}while(false);
		return i_err;
	}

	public int endThirdAud() {
		int i_err = -1;
		do
		{
			if(m_player == null) {
				break;
			}
			i_err = m_player.endThirdAud();
		}while(false);
		return i_err;
	}

   	/**
   	 * The KTV and audSetFlag calls return -1 without a core.
   	 */
   	public int beginKTV(String  url,int flag,long  i_nSysTime) {
		int i_err = -1;
		do
		{
			if(m_player == null) {
				break;
			}
			i_err = m_player.beginKTV(url, flag, i_nSysTime);
		}while(false);	
		return i_err;
	}

	public int endKTV() {
		int i_err = -1;
		do
		{
			if(m_player == null) {
				break;
			}
			i_err = m_player.endKTV();
		}while(false);	
		return i_err;
	}

	public int audSetFlag(int flag) {
		int i_err = -1;
		do
		{
			if(m_player == null) {
				break;
			}
			i_err = m_player.audSetFlag(flag);
		}while(false);	
		return i_err;
	}	

	/**
	 * Both audio time queries return 0 when there is no core.
	 */
	public long  audGetCurrent() {
		long  cur = 0;
		do
		{
			if(m_player == null) {
				break;
			}
			cur = m_player.audGetCurrent();
		}while(false);
		return cur;
	}

	public long  audGetDur() {
		long dur = 0;
		do
		{
			if(m_player == null) {
				break;
			}
			dur = m_player.audGetDur();
		}while(false);
		return dur;
	}

	/**
	 * Unlike most setters, this one and audSetScale default to 0, so a call with no core is
	 * indistinguishable from a success code of 0.
	 */
	public int audSetTone(float i_f32Tone) {
		int i_err = 0;
		do
		{
			if(m_player == null) {
				break;
			}
			i_err = m_player.audSetTone(i_f32Tone);
		}while(false);		
		return i_err;
	}

	public int audSetScale(float i_front,float i_back) {
		int i_err = 0;
		do
		{
			if(m_player == null) {
				break;
			}
			i_err = m_player.audSetScale(i_front, i_back);			
		}while(false);
		return i_err;
	}
	
	// Get Current Video Pts
	public long  QueryVidPts() {
		long  pts = -1;
		do
		{
			if(m_player == null) {
				break;
			}
			pts = m_player.QueryVidPts();
		}while(false);
		return pts;
	}

	/**
	 * The flag is set only by the core's prepared callback arriving through m_ctrlistener, not by
	 * prepareAsync itself, so this reads false until that callback runs.
	 */
	public boolean isPrepared() {
	    return m_bIsPrepared;
	}
}
