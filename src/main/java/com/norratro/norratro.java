/*
 * Captures microphone audio as 44100 Hz mono 16-bit PCM through AudioRecord and feeds it, via the
 * m_audio_cb callback, to an audioenc AAC encoder. Whatever the encoder reports through cap_aac
 * and setErr goes to a CaptureInterf listener, and PCM goes to an optional audio_pcm_cb. init must
 * run first to size the buffer and create the recorder; open then starts the time control, the
 * encoder and recording; reset and release both stop everything. The callback substitutes zeroed
 * frames during a silence window or after a read failure.
 */
package com.norratro;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.interf.CaptureInterf;
import com.ralrito.utils.LogDebug;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class norratro {
	private static final String TAG = "norratro";
	private final static int s_nSampleRate = 44100;
	private final static int s_nBitRate = 54780;
	private static int s_nChannel = 1;
	private final static int s_nChannelStyle = AudioFormat.CHANNEL_IN_MONO;
	/**
	 * 23 ms is one 1024-sample AAC frame at 44100 Hz, rounded down: 1024*1000/44100 ≈ 23.2.
	 */
	private final static int s_nFrameOff = 23;
	private final static int s_time_cnt = 100;
	private int m_bufferSize = 0;
	private AudioRecord mAudioRecord = null;
	private long m_startTime = 0;
	private audioenc m_audioEnc = null;
	private boolean m_bAuthorityFlag = false;
	private CaptureInterf   m_capListen = null;
	private boolean m_bIsSilence = false;
	private long m_nSilenceTime = 0;
	private long m_nSilenceStartTime = 0;
	private long m_nSilenceEndTime = 0;
	private audTimeCtrl m_timectrl = null;
	private audio_pcm_cb m_pcm_listen = null;
	private boolean m_bIsReadErr = false;
	private audioenc.audio_recrod_cb  m_audio_cb = new audioenc.audio_recrod_cb() {
		private boolean m_bStatFirst = false;
		private long    m_err_aac_idx = 0;
		private long    m_err_start_time = 0;
		public int getChannel() {
			return s_nChannel;
		}
		
		public int getBitRate() {
			return s_nBitRate;
		}
		
		public int getSampleRate() {
			return s_nSampleRate;
		}

		@Override
		public int setErr(int i_err) {
			m_capListen.onErr(1, i_err);
			return 0;
		}
		
		public int getBufferSize() {
			return m_bufferSize;
		}

		@Override
		public long getAudTime() {
			return m_timectrl.read();
		}
				
		@Override
		public int cap_aac(ByteBuffer outputFrame, int i_nOffset,
				int i_nSize, long i_nTime, int i_nFlag) {
			m_capListen.onCapAAC(outputFrame, i_nOffset, i_nSize, i_nTime, i_nFlag);
			return 0;
		}

		@Override
		public boolean is_silence() {
			return m_bIsSilence;
		}

		public int getAudioData(ByteBuffer buf, int i_nMaxSize) {
			// One frame is 1024 samples of 2 bytes per channel, so 1024*1*2 = 2048 bytes in mono.
			int a_nPcmSize = 1024*getChannel()*2;
			int a_ret = a_nPcmSize;
			long a_nTime = 0;
			if (m_bIsSilence == true){
				// silence period is over
				if (m_nSilenceStartTime > m_nSilenceEndTime){
					return 1;
				}else{
					a_nTime = System.currentTimeMillis();
					for (int i = 0; i < a_nPcmSize; i++)
					{
						buf.put((byte)(0));
					}
					((Buffer) buf).clear();
					m_nSilenceStartTime += s_nFrameOff;
					a_nTime = m_nSilenceStartTime;
				}
					
			}else {
				if (m_bIsReadErr){
					// after a read failure feed zeroed frames paced to the AAC frame rate
					a_ret = a_nPcmSize;
					for (int i = 0; i < a_nPcmSize; i++)
					{
						buf.put((byte)(0));
					}
					((Buffer) buf).clear();
					
					// Gives the media time of frame idx in ms; sleeping the gap to wall time keeps
					// zero frames at the real frame rate. For example, idx 10 gives
					// 10*1024*1000/44100 = 232 ms, so at 200 ms elapsed the call sleeps 32 ms.
					long aacTime =m_err_aac_idx*1024*1000/s_nSampleRate;
	                long sysTimems= System.currentTimeMillis()-m_err_start_time;
	                
	                long sleepTime = aacTime-sysTimems;
	                m_err_aac_idx++;
					LogDebug.i(TAG, "20161109t aacTime "+aacTime  + " sysTime elapse "+ sysTimems  + " sleep "+sleepTime);
	                if (sleepTime>0)
	                {
	                    try {
	                        Thread.sleep(sleepTime);
	                    } catch (InterruptedException e) {
	                        e.printStackTrace();
	                    }
	                }
				}else{
					// When the recorder never initialized, the read is treated as failed, so the
					// error path below takes over.
					if (m_bAuthorityFlag == true){
						a_ret = -1;
					}else{
						a_ret = mAudioRecord.read(buf, a_nPcmSize);
					}
					
					// A failed read is reported once through onErr and starts the paced zero-frame
					// mode at frame index 1; this call still returns a full zeroed frame.
					if (a_ret < 0){
						m_bIsReadErr = true;
						m_capListen.onErr(1, -1);
						m_err_start_time = System.currentTimeMillis();
						m_err_aac_idx = 1;
						LogDebug.e(TAG, " read fail ret " + a_ret);
						a_ret = a_nPcmSize;
						for (int i = 0; i < a_nPcmSize; i++)
						{
							buf.put((byte)(0));
						}
						((Buffer) buf).clear();
					}
				}

				// Live frames are stamped one frame length (23 ms) before now.
				a_nTime = System.currentTimeMillis() - s_nFrameOff;
			}
			
			m_timectrl.write(a_nTime);
			if (m_pcm_listen !=null){
				m_pcm_listen.onCapPCM(buf, 0, a_nPcmSize, a_nTime, 0);
			}
			return a_ret;
		}
		
	};
	public norratro(){
		// s_nChannel is static, so each new instance resets it for all instances.
		s_nChannel = 1;
	}
	
	public void setListen(CaptureInterf i_capinterf){
		m_capListen =  i_capinterf;
	}
	
	private void pri_stop(){
		// The encoder is released before the recorder, since its thread was given the callback
		// that reads mAudioRecord.
		if (m_audioEnc != null){
			m_audioEnc.release();
			m_audioEnc = null;
		}
		
		if (mAudioRecord != null ){
			// stop is skipped when the recorder never initialized, because recording was never
			// started.
			if (m_bAuthorityFlag == false){
				try {
					mAudioRecord.stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}

			LogDebug.i(TAG, "release");
			mAudioRecord.release();
			mAudioRecord = null;
		}
		
		if (m_timectrl != null){
			m_timectrl.release();
			m_timectrl = null;
		}
	}
	
	public void reset(){
		pri_stop();
	}
	
	public void release(){
		pri_stop();
	}
	
	public void set_pcm_listen( audio_pcm_cb i_pcm_listen ){
		m_pcm_listen = i_pcm_listen;
	}
	// enable silent capture for the given duration in ms
	public void set_silence( boolean i_bIsSilence, long i_nSilenceTime ){
		m_bIsSilence = i_bIsSilence;
		if (m_bIsSilence == true){
			m_nSilenceTime = i_nSilenceTime;
			m_nSilenceStartTime = System.currentTimeMillis()-s_nFrameOff;
			m_nSilenceEndTime   = m_nSilenceStartTime + i_nSilenceTime;
		}
	}
	
	
	public int init(){
		int i_err = 0;
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			i_err = -1;
			LogDebug.e(TAG, "version is low not support aac encode " + Build.VERSION.SDK_INT);
		}else {
		//init audio record
			int a_bufferSize = AudioRecord.getMinBufferSize( s_nSampleRate, s_nChannelStyle, AudioFormat.ENCODING_PCM_16BIT);
			// The recorder buffer is twice the reported minimum; the same value is handed to the
			// encoder as its maximum input size.
			m_bufferSize = a_bufferSize<<1;
			
			if (a_bufferSize < 0) {
				i_err = -1;
			}else{
				try {
					mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
							s_nSampleRate, s_nChannelStyle,
							AudioFormat.ENCODING_PCM_16BIT, m_bufferSize);
					if (mAudioRecord == null) {
						LogDebug.e(TAG, "AudioRecord failed");
						i_err = -1;
					}else{
						m_bAuthorityFlag = false;
						int a_nGetState = mAudioRecord.getState();
						// An uninitialized recorder does not fail init; it only sets
						// m_bAuthorityFlag, which sends later reads into the zero-frame path.
						if (a_nGetState != AudioRecord.STATE_INITIALIZED){
							LogDebug.e(TAG, "record no authority");
							m_bAuthorityFlag = true;
						}
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					i_err = -1;
				}
				
			}

		}
		return i_err;
	}

	public interface audio_pcm_cb {

		int onCapPCM(ByteBuffer i_buf, int i_nOffset, int i_nSize, long i_nTime,
				int i_nFlag);

	}
	

	public int open() {

		int i_err = 0;
		m_bIsReadErr = false;
		
		m_timectrl = new audTimeCtrl();
		if (m_timectrl == null) {
			i_err = -1;
			LogDebug.e(TAG, "new audTimeCtrl fail");
		} else {
			i_err = m_timectrl.init(s_time_cnt);
			if (i_err >= 0) {
				m_audioEnc = new audioenc();
				if (m_audioEnc == null) {
					i_err = -1;
				} else {
					i_err = m_audioEnc.init(m_audio_cb);
					if (i_err >= 0) {
						m_startTime = System.currentTimeMillis();
						try {
							// Without an initialized recorder, recording is not started, but the
							// encoder still starts and receives zero frames.
							if (m_bAuthorityFlag == false){
								LogDebug.i(TAG, "audiorecord audio startRecoding begin "+m_startTime);
									mAudioRecord.startRecording();
									long curTime=System.currentTimeMillis();
                                    LogDebug.i(TAG,"audiorecord audio end timediff "+(curTime-m_startTime)+" curTime "+curTime);
							}
						} catch (IllegalStateException e) {
							e.printStackTrace();
							return -1;
						}
						LogDebug.i(TAG, "the record time diff " + (System.currentTimeMillis() - m_startTime));
						i_err = m_audioEnc.start();
					}
				}
			}
		}
		return i_err;
	}
	
	
}
