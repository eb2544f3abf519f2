/*
 * Wraps a MediaCodec AAC-LC encoder whose settings and data come through a caller-supplied
 * audio_recrod_cb. init creates the codec and configures it from the callback's bit rate, channel
 * count, sample rate and buffer size. start launches the codec and an audioEncThread that is given
 * the codec and the callback, and release tears both down. The calls are meant in the order init,
 * start, release, with the thread stopped before the codec it was given.
 */
package com.norratro;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.ralrito.utils.LogDebug;

import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class audioenc {
	private final static String TAG = "audioenc";
	private MediaCodec 				mMediaCodec = null;
	private audio_recrod_cb     	m_record_cb = null;
	private audioEncThread			m_thread = null;
	public audioenc(){
		
	}
		
	/**
	 * Returns -1 when the callback is null, the encoder cannot be created, or configure rejects
	 * the format; otherwise returns 0.
	 */
	public int init(audio_recrod_cb i_recordcb){
		int i_err = 0;
		
		m_record_cb = i_recordcb;
		if (m_record_cb == null){
			i_err = -1;
		}else {
			try {
				 mMediaCodec = MediaCodec.createEncoderByType("audio/mp4a-latm");
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
			if (mMediaCodec == null) {
				i_err = -1;
			}else{
				try {
					//init audio encode
					MediaFormat format = new MediaFormat();  
					format.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");  
					format.setInteger(MediaFormat.KEY_BIT_RATE, m_record_cb.getBitRate());  
					format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, m_record_cb.getChannel());
					format.setInteger(MediaFormat.KEY_SAMPLE_RATE, m_record_cb.getSampleRate());
					format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);  
					format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE,(m_record_cb.getBufferSize()));
					mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			    
				} catch (IllegalArgumentException e) {
					LogDebug.i(TAG, "codec configure fail");
					e.printStackTrace();
					i_err = -1;
				}
				
			}
		}
        
		return i_err;
	}
     

	public int start(){
		int i_err = 0;
		try {
			mMediaCodec.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return -1;
		}
		m_thread = new audioEncThread(mMediaCodec, m_record_cb);
		if (m_thread != null) {
			m_thread.start();
			// Polls every 1 ms until the thread reports it has started, so start returns only once
			// encoding is running; an interrupt ends the wait early.
			while(m_thread.isStart() == false){
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		} else {
			i_err = -1;
		}
		
		return i_err;
	}
	
	public int release(){
		if (m_thread != null) {
			// The thread is interrupted, told to quit and then joined, so it has finished before
			// the codec it holds is stopped and released.
			m_thread.interrupt();
			m_thread.setQuit();
			try {
				m_thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			m_thread = null;
		}
		if (mMediaCodec !=null){
			try
			{
				mMediaCodec.stop();
				LogDebug.i(TAG,"stop end");
			}
			catch (IllegalStateException e) 
			{
				e.printStackTrace();
			}
			
			// Stop and release are guarded separately, so the codec is still released when stop
			// throws.
			try
			{
				mMediaCodec.release();
				mMediaCodec = null; 
				LogDebug.i(TAG,"release end");
			}
			catch (IllegalStateException e) 
			{
				e.printStackTrace();
			}
		}
		return 0;
	}

	public interface audio_recrod_cb{
		int 	getChannel();
		int 	getBitRate();
		int 	getSampleRate();
		int		getBufferSize();
		int 	setErr(int i_err);
		boolean is_silence();
		int     getAudioData(ByteBuffer buf,int i_nMaxSize);
		long    getAudTime();
		int     cap_aac(ByteBuffer i_buf,int i_nOffset,int i_nSize, long i_nTime ,int i_nFlag);
	}
	
}
