/*
 * Base player interface made of no-op defaults: every int or long method returns 0, getMediaInfo
 * returns null and the void methods do nothing. Subclasses such as AwesomePlayer override the
 * calls they support, so a caller holding this type gets these defaults for anything left
 * unimplemented. The methods cover setup (init, setDataSource, setDisplay or setSurface,
 * prepareAsync), transport control (start, pause, seekTo, stop, reset, release), frame and audio
 * capture, and audio effects.
 */
package com.ixnovia.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.interf.ControlInterf;

import java.nio.ByteBuffer;

public class AbstractPlayer {
	
	/**
	 * Returns 0 here, which AwesomePlayer's override uses to mean success, so this default reports
	 * success without setting anything up.
	 */
	public int init(ControlInterf listener, int i_nMediaStyle ,int i_nCoreStyle)
	{
		return 0;
	}
	
	public void updateParam(String strUrl)
	{
		
	}
	/**
	 * Does nothing here; opening a source needs a subclass override such as AwesomePlayer's.
	 */
	public void setDataSource(String strUrl, String attr, int i_nStartTime)
	{
		
	}
	
	public void prepareAsync()
	{
		
	}
	public int capture_sync_wait()
	{
		return 0;
	}
	public void setDisplay(SurfaceHolder holder, int pixelformat, int width, int height)
	{
		
	}
	public void setSurface(Surface surface, int pixelformat, int width, int height)
	{
		
	}
	public void start()
	{
		
	}
	public int getSoundIdx()
	{
		return 0;
	}
	public String getMediaInfo()
	{
		return null;
	}
	public void pause()
	{
		
	}
	public void io_proc(int i_nFlag)
	{
		
	}
	public int getDuration()
	{
		return 0;
	}
	/**
	 * Defaults to 0 here, while AwesomePlayer returns -1 when it cannot proceed, so 0 is not a
	 * reliable position across implementations.
	 */
	public int getCurrentPosition()
	{
		return 0;
	}
	public int ThumbNum()
	{
		return 0;
	}
	public void seekTo(int pos)
	{
		
	}
	public void seekToEx(int start, int end)
	{
		
	}
	public void stop()
	{
		
	}
	public void reset()
	{
		
	}
	public void release()
	{
		
	}
	public int getVideoWidth()
	{
		return 0;
	}
	public int getVideoHeight()
	{
		return 0;
	}
	public int ScreenShot(String url)
	{
		return 0;
	}	
	public int RecVideo(String url)
	{
		return 0;
	}
	/**
	 * The capture methods return 0 without reading or writing the given buffers.
	 */
	public int cap_pcm(ByteBuffer outputFrame, int i_nOffset, int i_nSize, long i_nTime, int i_nFlag)
	{
		return 0;
	}
	public int cap_aac(ByteBuffer outputFrame,  int i_nOffset, int i_nSize, long i_nTime, int i_nFlag)
	{
		return 0;
	}
	public int cap_yuv(byte[] data, int i_nWidht,  int i_nHeight, int i_nPitch, long pts)
	{
		return 0;
	}
	public int first_cap(int i_nStyle, long i_nCurTime)
	{
		return 0;
	}
	public int cap_rgb(ByteBuffer outputFrame,  int i_nOffset, int i_nPitch,long i_nTime, int i_nFlag)
	{
		return 0;
	}
	public int cap_h264(ByteBuffer outputFrame,  int i_nSize,long i_pts,long i_dts,  int i_nFlag)
	{
		return 0;
	}
	public int set_logo(ByteBuffer logo,  int i_nOffX, int i_nOffY, int i_nWidth, int i_nHeight)
	{
		return 0;
	}
	public int cap_eof()
	{
		return 0;
	}
	public int get_item_idx()
	{
		return 0;
	}
	
	public int setThirdPcm(ByteBuffer outputFrame, int i_nSize, long i_nTime, int i_nFlag)
	{
		return 0;
	}
	
	public int beginThirdAud(int i_nFlag, int i_nChannels, int i_nSampleRt, int i_nBitsPerSample)
	{
		return 0;
	}
	
	public int endThirdAud()
	{
		return 0;
	}
	
	public int beginKTV(String url, int flag, long i_nSysTime)
	{
		return 0;
	}
	
	public int endKTV()
	{
		return 0;
	}
	
	public int audSetFlag(int flag)
	{
		return 0;
	}
	
	public long audGetCurrent()
	{
		return 0;
	}
	public long audGetDur()
	{
		return 0;
	}
	
	public int audSetTone(float i_f32Tone)
	{
		return 0;
	}
	public int audSetScale(float i_front, float i_back)
	{
		return 0;
	}
	
	public long QueryVidPts()
	{
		return 0;
	}

}
