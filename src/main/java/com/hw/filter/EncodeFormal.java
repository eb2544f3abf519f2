/*
 * Drives an Android hardware H.264 encoder that takes frames from an input surface and hands the
 * encoded stream either to a registered video_cap_interf listener or to the native
 * SetTrasInputInfo call. Callers set parameters with tras_enc_param, call init to create and start
 * the codec, draw into getInputSurface, and call encode repeatedly to drain output. When the codec
 * reports its output format, write_header builds the SPS/PPS extradata, and pri_write sends it
 * once before any media. Forwarding waits for start_record and then for the first key frame, and
 * key frames go to the listener with the extradata prepended. set_eof and release end the session.
 */
package com.hw.filter;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Surface;

import com.interf.video_cap_interf;
import com.ralrito.utils.LogDebug;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

@SuppressLint ("NewApi")
public class EncodeFormal extends BaseEncoder
{
	private final static String TAG = "EncodeProc";
	private Surface mInputSurface;
	private MediaCodec mEncoder;
	private MediaFormat mEncodedFormat;
	private MediaCodec.BufferInfo mBufferInfo;

	private int nEncWidth = 360;
	private int nEncHeight = 640;
	private int nEncBitsRate = 1000000;
	private int nEncFrameRate = 30;
	private int nEncKeyVal = 2;

	private video_cap_interf m_listen = null;

	private int m_cnt = 0;
	private long m_last_avaiableTime = 0;
	// Holds csd-0 followed by csd-1 from the encoder's output format, which for AVC are the SPS
	// and PPS; rebuilt on each output format change.
	private ByteBuffer m_byteExtra = null;
	// Set by write_header; until then get_vid_extra returns null even if the encoder exists.
	private boolean m_bIsReadyExtra = false;
	private int mItemIdx = 0;

	// Until start_record sets this, pri_write drops every buffer, including the extradata.
	private boolean m_bIsStartRecord = false;  //是否开始推流

	// Ensures the extradata goes out only once per encoder instance, before the first media
	// buffer.
	private boolean m_bIsWriteExtra = false;  //是否已写入extra
	// Becomes true on the first buffer that is not a plain non-key frame; later non-key frames
	// then pass through.
	private boolean m_bIsWaitKey = false;  //是否已等到视频I帧

	private static boolean m_bIsTest = false;
	private static FileOutputStream m_outputStream = null;
	private static String m_strFile = Environment.getExternalStorageDirectory() + "/avc.264";

	// Buffer and byte count that the listener receives for the current frame, filled in by
	// key_copy_extra.
	private ByteBuffer m_buf_data = null;
	private int m_buf_size = 0;

	// Reusable direct buffer plus a staging array of the same size, grown only when a key frame
	// with extradata needs more than nMaxSize bytes.
	class BUF_INFO {
		ByteBuffer buf;
		byte[] tmp;
		int nMaxSize;
	};

	private BUF_INFO m_buf_info = null;

	public EncodeFormal(int i_nIdx)
	{
		mItemIdx = i_nIdx;
	}


	public int get_width()
	{
		return this.nEncWidth;
	}


	public int get_height()
	{
		return this.nEncHeight;
	}

	  
	public void set_listen(video_cap_interf i_interf)
	{
		this.m_listen = i_interf;
	}

	  
	// Returns the shared extradata buffer itself, positioned at zero, so callers reading it move
	// the position that key_copy_extra and pri_write_extradata also use.
	public ByteBuffer get_vid_extra()
	{
		if ((mEncoder == null) || (!m_bIsReadyExtra)) {
			return null;
		}
		return m_byteExtra;
	}


	// Changes the bitrate of a running encoder; Bundle-based setParameters needs API 19, so older
	// devices and an uninitialised encoder get -1.
	public int adjust_bitrate(int targetBitrate)
	{
		int i_err = 0;
		if (Build.VERSION.SDK_INT < 19)
		{
			i_err = -1;
			LogDebug.e(TAG, "api not support adjust bitrate sdk " + Build.VERSION.SDK_INT);
			return i_err;  
		}
		if (mEncoder == null)
		{
			i_err = -1;
			LogDebug.e(TAG, "adjust bitrate fail encoder null");
			return i_err;
		}
		LogDebug.i(TAG, "adjust bitrate encoder targetBitrate " + targetBitrate);

		Bundle param = new Bundle();
		param.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, targetBitrate);
		mEncoder.setParameters(param);
		return i_err;
	}

	public void start_record()
	{
		this.m_bIsStartRecord = true;
		LogDebug.i(TAG, "test2016 start_record=====");
	}

	// Only stores the values; they take effect at the next init, and init rejects any of them that
	// is zero or negative.
	public int tras_enc_param(int i_nWidth, int i_nHeight, int i_nBitRate, int i_nFrameRate, int i_nKeyInterval)
	{
		this.nEncWidth = i_nWidth;
		this.nEncHeight = i_nHeight;
		this.nEncBitsRate = i_nBitRate;
		this.nEncFrameRate = i_nFrameRate;
		this.nEncKeyVal = i_nKeyInterval;
		return 0;
	}
	
	// Returns 0 on success and -1 on an old API level, bad parameters or a codec failure; API 18
	// is required because createInputSurface was added there.
	public int init()
	{
		int i_err = 0;

		if (Build.VERSION.SDK_INT < 18)
		{
			i_err = -1;
			LogDebug.e(TAG, "api not support mediacodec encode sdk " + Build.VERSION.SDK_INT);
			return i_err;
		}

		if ((nEncWidth <= 0) ||(nEncHeight <= 0) ||(nEncBitsRate <= 0) || (nEncFrameRate <= 0) || (nEncKeyVal <= 0)) {
			LogDebug.i(TAG, "encode init param err");
			i_err = -1;
			return i_err;
		}

		try {
			MediaFormat format = MediaFormat.createVideoFormat("video/avc", this.nEncWidth, this.nEncHeight);

			if (format == null) {
				i_err = -1;
				return i_err;
			}

			// Surface color format means frames arrive through the input surface, not through
			// input buffers.
			format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

			format.setInteger(MediaFormat.KEY_BIT_RATE, this.nEncBitsRate);

			format.setInteger(MediaFormat.KEY_FRAME_RATE, this.nEncFrameRate);

			// KEY_I_FRAME_INTERVAL is in seconds, so the default 2 asks for a key frame every two
			// seconds.
			format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, this.nEncKeyVal);

			// KEY_BITRATE_MODE exists only from API 21, so older devices keep the codec's default
			// rate control.
			if (Build.VERSION.SDK_INT >= 21)
			{
				format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
			}

			LogDebug.d(TAG, "format: " + format);

			mBufferInfo = new MediaCodec.BufferInfo();
			if (mBufferInfo == null)
			{
				i_err = -1;
				return i_err;
			}

			mEncoder = MediaCodec.createEncoderByType("video/avc");
			if (mEncoder == null) {
				i_err = -1;
				return i_err;
			}

			mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

			// createInputSurface must be called after configure and before start, which is why it
			// sits between them.
			mInputSurface = mEncoder.createInputSurface();
			if (mInputSurface == null) {
				i_err = -1;
				return i_err;
			}

			mEncoder.start();
		} catch (IllegalStateException e) {
			i_err = -1;
			e.printStackTrace();
		}
		catch (IOException e) {
			i_err = -1;
			e.printStackTrace();
		}
		return i_err;
	}


	public Surface getInputSurface()
	{
		return mInputSurface;
	}


	// After this the codec finishes pending frames and emits a buffer with
	// BUFFER_FLAG_END_OF_STREAM, which makes proc return 1.
	public int set_eof()
	{
		int i_err = 0;

		try {
			if (mEncoder != null) {
				mEncoder.signalEndOfInputStream();
			}
		} catch (IllegalStateException e) {
			i_err = -1;
			e.printStackTrace();
		}
		return i_err;
	}
  
	// Copies the SPS bytes then the PPS bytes back to back into extra and rewinds it so readers
	// start at the SPS.
	private int combine_extradata(ByteBuffer sps, ByteBuffer pps, ByteBuffer extra)
	{
		int i_err = 0;
		extra.put(sps.array());
		extra.put(pps.array());
		extra.rewind();
		
		return i_err;
	}

	// Called from proc on INFO_OUTPUT_FORMAT_CHANGED; returns -1 if either csd buffer is absent,
	// otherwise replaces m_byteExtra with a direct buffer sized to the sum of both capacities.
	private int write_header()
	{
		int i_err = 0;
		ByteBuffer sps = mEncodedFormat.getByteBuffer("csd-0");
		if (sps == null) {
			i_err = -1;
		    return i_err;
		}
		
		ByteBuffer pps = mEncodedFormat.getByteBuffer("csd-1");
		if (pps == null) {
			i_err = -1;
			return i_err;
		}
		
		if (m_byteExtra != null)
		{
			m_byteExtra = null;
		}
		
		m_byteExtra = ByteBuffer.allocateDirect(sps.capacity() + pps.capacity());
		if (m_byteExtra == null) {
			i_err = -1;
			return i_err;
		}
		
		
		i_err = combine_extradata(sps, pps, m_byteExtra);
		if (i_err < 0) {
			i_err = -1;
			return i_err;
		}

		LogDebug.i(TAG, "write extra");
		m_bIsReadyExtra = true;
	    return i_err;
	}
  

	  // Debug path active only when the static m_bIsTest is set: opens the shared output file once
	  // and appends the SPS and PPS bytes.
	  private void test_debug_write_header()
	  {
	    if (this.m_bIsTest) {
	      if (this.m_outputStream == null)
	        try {
	          this.m_outputStream = new FileOutputStream(this.m_strFile);
	        }
	        catch (FileNotFoundException e)
	        {
	          e.printStackTrace();
	        }
	     
	      if (this.m_outputStream != null)
	      {
	        ByteBuffer sps = this.mEncodedFormat.getByteBuffer("csd-0");
	        ByteBuffer pps = this.mEncodedFormat.getByteBuffer("csd-1");

	        if ((sps == null) || (pps == null)) {
	          return;
	        }

	        byte[] bytesps = new byte[sps.capacity()];
	        sps.get(bytesps);
	        try {
	          this.m_outputStream.write(bytesps);
	        } catch (IOException ioe) {
	          throw new RuntimeException(ioe);
	        }

	        byte[] bytepps = new byte[pps.capacity()];
	        pps.get(bytepps);
	        try {
	          this.m_outputStream.write(bytepps);
	        }
	        catch (IOException e)
	        {
	          return;
	        }
	      }
	    }
	  }
  
  
	// Debug path active only when m_bIsTest is set: appends mBufferInfo.size bytes read from the
	// current position of encodedData to the shared file.
	private void test_debug_write_mdat(ByteBuffer encodedData)
	{
		if (this.m_bIsTest) {
			try {
				if (this.m_outputStream == null)
					this.m_outputStream = new FileOutputStream(this.m_strFile);
			} catch (IOException ioe) {
				throw new RuntimeException(ioe);
			}
			if (this.m_outputStream != null) {
				byte[] data = new byte[this.mBufferInfo.size];
				encodedData.get(data);
				try {
					this.m_outputStream.write(data);
				} catch (IOException ioe) {
					throw new RuntimeException(ioe);
				}
			}
		}
	}
  
   
    // Returns 3 to make pri_write drop a buffer while still waiting for a key frame. The flags use
    // this class's bits, 0x8 for media data and 0x10 for key frames. Flags 0x8 alone is dropped,
    // 0x18 ends the wait, and the flags-0 header call from proc also ends it.
    private int wait_key_frame(int flags)
    {
    	int i_err = 0;
    	
    	if (!this.m_bIsWaitKey)
    	{
    		LogDebug.i(TAG, "test2016 wait_key_frame flags " + flags);
    		if (((flags & 0x8) != 0) && ((flags & 0x10) == 0))
    		{
    			LogDebug.i(TAG, "test2016 wait this is not key frame wait ===");
    			i_err = 3;
    			return i_err;
    		}
    		else
    		{
    			this.m_bIsWaitKey = true;
    			LogDebug.i(TAG, "test2016 wait the key frame enter!!! begin extradata and mdat");
    		}
    	}
		return i_err;
    }
  
    // Sends extradata once with flags 1 and zero timestamps, to the listener if set, otherwise to
    // the native side. Returns -1 when no extradata exists yet.
    private int pri_write_extradata()
    {
    	int i_err = 0;
    	
    	if (this.m_byteExtra == null) {
    		i_err = -1;
    		return i_err;
    	}
    	
    	if (!this.m_bIsWriteExtra)
    	{
    		LogDebug.i(TAG, "test2016 write extradata size " + m_byteExtra.capacity());

      		if (m_listen != null) {
    			this.m_listen.onCapEs(m_byteExtra, m_byteExtra.capacity(), 0, 0, 1);
    		} else {
    			i_err = SetTrasInputInfo(1, m_byteExtra, m_byteExtra.capacity(), 0, 0);
    			if (i_err < 0){
    				return i_err;
    			} 
    		}
    		this.m_bIsWriteExtra = true;
    	}
    	
    	return i_err;
    }
    
    // For non-key frames the encoder's buffer is passed through unchanged. For key frames,
    // extradata and frame bytes are concatenated into m_buf_info. For example, 30 bytes of
    // extradata and a 2000-byte frame give 2030 bytes, which exceeds the initial 1024 and forces a
    // reallocation to exactly 2030.
    private int key_copy_extra(ByteBuffer encodedData, int i_nSize, int flags) {
    	int i_err = 0;
    	if (m_buf_info == null) {
    		m_buf_info = new BUF_INFO();
    		
    		m_buf_info.nMaxSize = 1024;
    		m_buf_info.buf = ByteBuffer.allocateDirect(m_buf_info.nMaxSize);
    		m_buf_info.tmp = new byte[m_buf_info.nMaxSize];
    		LogDebug.i(TAG, "malloc buf info " + m_buf_info.nMaxSize);
    	}

    	if ((flags & 0x10) == 0) {
    		this.m_buf_data = encodedData;
    		this.m_buf_size = i_nSize;
    		LogDebug.i(TAG, "not key frame, not copy");
    	} else {
    		int nExtraSize = m_byteExtra.capacity();
    		int nTotalSize = i_nSize + nExtraSize;
    		if (nTotalSize > m_buf_info.nMaxSize) {
        		m_buf_info.buf = null;
        		m_buf_info.tmp = null;
        		LogDebug.i(TAG, "realloc buf info old size " + m_buf_info.nMaxSize + " new size " + nTotalSize);
        		m_buf_info.nMaxSize = nTotalSize;
        		m_buf_info.buf = ByteBuffer.allocateDirect(m_buf_info.nMaxSize);
        		m_buf_info.tmp = new byte[m_buf_info.nMaxSize];
        	}

    		// The copy goes through the byte array because all three buffers are direct; the
    		// rewinds afterwards reset positions so the same buffers can be read again.
    		m_byteExtra.get(m_buf_info.tmp, 0, nExtraSize);
    		encodedData.get(m_buf_info.tmp, nExtraSize, i_nSize);
    		m_buf_info.buf.put(m_buf_info.tmp, 0, nTotalSize);

    		m_byteExtra.rewind();
    		encodedData.rewind();
    		m_buf_info.buf.rewind();

    		this.m_buf_data = m_buf_info.buf;
    		this.m_buf_size = nTotalSize;
    	}

		return i_err;
	}

    // Returns 0 when a buffer is dropped before recording starts, 3 while waiting for a key frame,
    // and a negative value on a send failure. A call without bit 0x8, as from the format-change
    // branch of proc, only triggers the extradata send.
    private int pri_write(ByteBuffer encodedData, long pts, long dts, int flags) {
    	int i_err = 0;

    	if (!this.m_bIsStartRecord) {
    		LogDebug.i(TAG, "test2016 wait startRecord drop!");
    		return i_err;
    	}
    	
    	i_err = wait_key_frame(flags);
    	if (i_err == 3) {	
    		return i_err;
    	}
    	
    	i_err = pri_write_extradata();
    	if (i_err < 0) {	
    		return i_err;
    	}
    	
    	if ((flags & 0x8) == 0) {
    		LogDebug.i(TAG, "test2016 only h.264 extradata, next enter");
    		return i_err;
    	}  
    	
    	LogDebug.i(TAG, "test2016 write mdat pts " + pts + " size " + mBufferInfo.size);

    	// key frames are handed to the listener with the extradata prepended
    	key_copy_extra(encodedData, mBufferInfo.size, flags);

    	if (m_listen != null) {
    		this.m_listen.onCapEs(this.m_buf_data, this.m_buf_size, pts, pts, flags);
    	} else {
    		// The native path receives the encoder's buffer and size, not the concatenated copy
    		// built above.
    		i_err = SetTrasInputInfo(flags, encodedData, mBufferInfo.size, pts, pts);
    		if (i_err < 0){	
        		return i_err;
        	}
    	}
    	
    	return i_err;
    }
   
	// Drains every ready output buffer without blocking, because the dequeue timeout is 0. Returns
	// 3 once nothing is left, 1 at end of stream, and -1 on a codec or send error. A result of 3
	// from pri_write is not negative, so the loop keeps draining.
	private int proc() {
		int i_err = 0;

		long nTimeBegin = System.currentTimeMillis();
		// The array form of output buffers must be refetched on INFO_OUTPUT_BUFFERS_CHANGED, or
		// indexes would point into stale buffers.
		ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();
		while (true) {
			int encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, 0);
			if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
				i_err = 3;
				break;
			}
			
			if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				encoderOutputBuffers = mEncoder.getOutputBuffers();
				continue;
			}
			
			if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				mEncodedFormat = mEncoder.getOutputFormat();
				LogDebug.i(TAG, "test2016 output format changed: " + mEncodedFormat);
				i_err = write_header();
				if (i_err < 0) {
				   break;
				}
				
				i_err = pri_write(null, 0, 0, 0);
				if (i_err < 0){
					break;
				}
				
				test_debug_write_header();
			}
			else if (encoderStatus < 0)
			{
				i_err = -1;
				break;
			}
			else
			{
				ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
				if (encodedData == null)
				{
					i_err = -1;
					break;
				}
				
				// BUFFER_FLAG_CODEC_CONFIG (0x2) buffers repeat SPS/PPS already taken from the
				// output format, so their size is zeroed to skip forwarding while still releasing
				// them.
				if ((mBufferInfo.flags & 0x2) != 0) { 
					LogDebug.e(TAG, "test2016 ignoring BUFFER_FLAG_CODEC_CONFIG");
					mBufferInfo.size = 0;
				}
				
				if (mBufferInfo.size != 0) {
					// Narrowing position and limit to offset and size makes consumers see only
					// this frame's bytes.
					encodedData.position(mBufferInfo.offset);
					encodedData.limit(mBufferInfo.offset + mBufferInfo.size);

					int flags = 0;
					// Every real frame gets 0x8, and BUFFER_FLAG_KEY_FRAME (0x1) adds 0x10, so a
					// key frame carries 0x18.
					flags = flags | 0x8;
					if ((mBufferInfo.flags & 0x1) != 0) {
						flags = flags | 0x10;
					}
					
					// Converts microseconds to milliseconds by truncation, for example 33366 us
					// becomes 33 ms; pts is also used as dts.
					long pts = mBufferInfo.presentationTimeUs / 1000;
					
					i_err = pri_write(encodedData, pts, pts, flags);
					if (i_err < 0) {	
						mEncoder.releaseOutputBuffer(encoderStatus, false);
						break;
					}
					test_debug_write_mdat(encodedData);
				}
				// Each dequeued index must be released back to the codec, or it runs out of output
				// buffers.
				mEncoder.releaseOutputBuffer(encoderStatus, false);
				
				// BUFFER_FLAG_END_OF_STREAM (0x4) follows set_eof.
				if ((mBufferInfo.flags & 0x4) != 0) {
				    LogDebug.w(TAG, "test2016 encode end of stream");
				    i_err = 1;
				    break;
				}
			}
		}
		return i_err;
	}

	// Wraps proc so an IllegalStateException from a codec in the wrong state becomes -1 instead of
	// propagating.
	public int encode()
	{
		int i_err = 0;

		try {
			i_err = proc();
		} catch (IllegalStateException e) {
			i_err = -1;
			e.printStackTrace();
		}
		
		return i_err;
	}
	
	// stop and release are guarded separately so a failing stop does not prevent release. The
	// surface is freed after the codec, and release always returns 0.
	public int release() {
		int i_err = 0;

		LogDebug.i(TAG, "20150716 CodecEngineDetroy ENTER");
		if (mEncoder != null)
		{
			try {
				mEncoder.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			
			LogDebug.i(TAG, "20150716 CodecEngineDetroy stop end");

			try {
				mEncoder.release();
				mEncoder = null;
				LogDebug.i(TAG, "20150716 release end");
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

			if (mInputSurface != null) {
				LogDebug.i(TAG, "mInputSurface hash " + mInputSurface.hashCode());
				mInputSurface.release();
				mInputSurface = null;
			}

			if (m_byteExtra != null)
			{
				m_byteExtra = null;
			}
		}
		
		mBufferInfo = null;
		LogDebug.i(TAG, "20150716 CodecEngineDetroy end");

		return i_err;
	}
	
    // Native receiver used when no listener is set; a negative return aborts the current write.
    private native int SetTrasInputInfo(int i_nFlags, ByteBuffer encodedData, int i_nSize, long pts, long dts);
}
