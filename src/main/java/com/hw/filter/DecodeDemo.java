/*
 * Decodes the first video track of a fixed file on external storage with MediaCodec and renders
 * the frames to a given Surface. create opens a MediaExtractor on that path, selects the first
 * track whose MIME type starts with "video/", creates a decoder of that type, configures it with
 * the track format and the surface, starts it and caches its buffer arrays. decode needs create to
 * have run first; each call feeds at most one sample and drains at most one output buffer, without
 * waiting. tras_dec_info ignores its arguments, and release stops and frees the codec and the
 * extractor. When m_bIsWriteFile is set, the codec config buffers and every sample are also copied
 * to a dump file.
 */
package com.hw.filter;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Environment;
import android.view.Surface;

import com.ralrito.utils.LogDebug;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class DecodeDemo extends BaseDecoder
{

	private static final String TAG = "Decode_Demo_Test";
	// 从手机内存卡读取h264文件，然后交给MediaCodec去解码
	private MediaCodec m_codec = null;
	/**
	 * Buffer arrays fetched after start; decode indexes them with the indices the codec returns,
	 * and refetches the output array on INFO_OUTPUT_BUFFERS_CHANGED.
	 */
	private ByteBuffer[] m_InputBuffers = null;
	private ByteBuffer[] m_OutputBuffers = null;
	private MediaCodec.BufferInfo m_info = null;

	/**
	 * Wall-clock time in milliseconds of the last rendered frame, used only to log the gap between
	 * frames.
	 */
	private long m_last_avaiableTime = 0;

	// write dumping
	private boolean m_bIsWriteFile = false;
	private MediaExtractor extractor = null;
	private FileOutputStream m_outputStream = null;
	private String m_strFile = Environment.getExternalStorageDirectory()
			+ "/test.264";// 存放目录
	private String m_path = Environment.getExternalStorageDirectory()
			+ "/QT_20160720114518.mp4";
	private int mItemIdx = 0;

	/**
	 * Count of rendered frames, used only in log output.
	 */
	private int m_cnt = 0;
	/**
	 * Presentation time in microseconds of the last rendered frame; it stays 0 until a frame is
	 * rendered.
	 */
	private long m_pts = 0;

	public DecodeDemo(int i_nIdx) {
		mItemIdx = i_nIdx;
	}

	public int release()
	{
		return DestroyCodec();
	}

	/**
	 * A failure in stop is logged and ignored so that release is still attempted; m_codec is set
	 * to null only if release succeeds, and the method always returns 0.
	 */
	private int DestroyCodec() {
		LogDebug.i(TAG, "20150716 CodecEngineDetroy ENTER");
		if (m_codec!=null) {

			try {
				m_codec.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			
			LogDebug.i(TAG, "20150716 CodecEngineDetroy stop end");
			try {
				m_codec.release();
				m_codec = null;
				LogDebug.i(TAG, "20150716 release end");

			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		if (extractor != null) {
			extractor.release();
			extractor = null;
		}

		LogDebug.i(TAG, "20150716 CodecEngineDetroy end");
		return 0;
	}

	public int tras_dec_info(int i_nMine, int i_nWidth, int i_nHeight,
			int i_nExtraSize, int i_nSpsSize, int i_nPpsSize, int i_nFpsRatio){
		return 0;
	}
	
    /**
     * Returns 0 on success and -1 when the data source cannot be opened or no decoder can be
     * created for the track's MIME type.
     */
    public int create(Surface surface)
    {
    	int i_err = 0;
    	
    	if(m_bIsWriteFile){
    		try {
    			m_outputStream = new FileOutputStream(m_strFile);
    			LogDebug.d(TAG, "encoded output will be saved as " + m_strFile);
    		} catch (IOException ioe) {
    			LogDebug.w(TAG, "Unable to create debug output file " + m_strFile);
    			throw new RuntimeException(ioe);
    		}
    	}

		extractor = new MediaExtractor();
		// Set path on device
		if (extractor != null) {
			try {
				extractor.setDataSource(m_path);

			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
			
			// The loop breaks after the first video track, so any later tracks are never selected.
			for (int i = 0; i < extractor.getTrackCount(); i++) {
				MediaFormat formats = extractor.getTrackFormat(i);
				String mime = formats.getString(MediaFormat.KEY_MIME);
				
				if (mime.startsWith("video/")) {
					extractor.selectTrack(i);

					try {
						m_codec = MediaCodec.createDecoderByType(mime);
					} catch (IOException e) {
						e.printStackTrace();
						return -1;
					}

					int width = formats.getInteger(MediaFormat.KEY_WIDTH);
					int height = formats.getInteger(MediaFormat.KEY_HEIGHT);
					
					//extract codec data
					if(m_bIsWriteFile && m_outputStream != null){
						// csd-0 and csd-1 are the codec config buffers the extractor attaches to
						// the track format (for AVC, the SPS and PPS); they are written before any
						// sample, so the dump starts with them.
						ByteBuffer bytesps = formats.getByteBuffer("csd-0");
				    	ByteBuffer bytepps = formats.getByteBuffer("csd-1");
				    	
				    	if(bytesps != null && bytepps != null){
				    		byte[] datasps = new byte[bytesps.capacity()];
				    		bytesps.get(datasps);
				    		
				    		try {
				    			m_outputStream.write(datasps);
				    		} catch (IOException ioe) {
				    			LogDebug.w(TAG, "failed writing debug data to file");
				    			throw new RuntimeException(ioe);
				    		}
				    		
				    		byte[] datapps = new byte[bytepps.capacity()];
				    		bytepps.get(datapps);
				    		
				    		try {
				    			m_outputStream.write(datapps);
				    		} catch (IOException ioe) {
				    			LogDebug.w(TAG, "failed writing debug data to file");
				    			throw new RuntimeException(ioe);
				    		}
				    	}
					}

					LogDebug.i(TAG, "extract width: " + width + " height: "
							+ height + " formats: " + formats);

					// A null crypto argument and flags of 0 configure a plain decoder that renders
					// straight to the surface.
					m_codec.configure(formats, surface, null, 0);

					break;
				}
			}

			// Start decoding process
			m_codec.start();
			// These arrays must be fetched after start, because the codec creates its buffers when
			// it starts.
			m_InputBuffers = m_codec.getInputBuffers();
			m_OutputBuffers = m_codec.getOutputBuffers();
			// get buffer information
			m_info = new MediaCodec.BufferInfo();
			
			if(m_info == null){
				i_err = -1;
			}
		} else {

			i_err = -1;
		}
		
		return i_err;
    }

    public long get_pts(){
		return m_pts;
    }
    
	/**
	 * Return codes: 1 when input reaches end of stream or a rendered frame is past 18 s, 3 when no
	 * output is ready, 6 after a frame is rendered, and 0 after a buffers-changed or
	 * format-changed event.
	 */
	public int decode()
	{
		long t0 = System.currentTimeMillis();
		// A timeout of 0 makes the dequeue non-blocking, so a busy codec simply skips the input
		// step for this call.
		int inIndex = m_codec.dequeueInputBuffer(0);
		if (inIndex >= 0) {
			ByteBuffer buffer = m_InputBuffers[inIndex];
			int sampleSize = extractor.readSampleData(buffer, 0);
			// readSampleData returns a negative value once the track has no samples left; an empty
			// buffer flagged END_OF_STREAM is queued, and the call returns 1 without draining
			// output.
			if (sampleSize < 0) {
				LogDebug.d(TAG, "InputBuffer BUFFER_FLAG_END_OF_STREAM");
				m_codec.queueInputBuffer(inIndex, 0, 0, 0L,
						MediaCodec.BUFFER_FLAG_END_OF_STREAM);
				
				return 1;
			} else {
				if(m_bIsWriteFile && m_outputStream != null){
		    		byte[] data = new byte[sampleSize];
		    		buffer.get(data);
		    		try {
		    			m_outputStream.write(data);
		    		} catch (IOException ioe) {
		    			LogDebug.w(TAG, "failed writing debug data to file");
		    			throw new RuntimeException(ioe);
		    		}
		    	}
				
				// The extractor's sample time, in microseconds, becomes the buffer's presentation
				// time, and advance moves to the next sample for the following call.
				m_codec.queueInputBuffer(inIndex, 0, sampleSize,
						extractor.getSampleTime(), 0);
				extractor.advance();
			}
		}

		int outIndex = m_codec.dequeueOutputBuffer(m_info, 0);

		switch (outIndex) {
		case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
			m_OutputBuffers = m_codec.getOutputBuffers();
			break;

		case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
			LogDebug.i(
					TAG,
					"20160512 Time ------------ New format "
							+ m_codec.getOutputFormat());
			break;

		case MediaCodec.INFO_TRY_AGAIN_LATER:
			return 3;

		default:{
			ByteBuffer buffer = m_OutputBuffers[outIndex];

			long endTime = System.currentTimeMillis();

			LogDebug.i(TAG, "20160512test decode CurTime "
							+ endTime + " diff " + (endTime - t0) + " pts "
							+ m_info.presentationTimeUs + " from last diff "
							+ (endTime - m_last_avaiableTime) + " cnt " + m_cnt);

			m_cnt++;
			m_last_avaiableTime = endTime;

			// Passing true renders the buffer to the configured surface and returns it to the
			// codec.
			m_codec.releaseOutputBuffer(outIndex, true);

			m_pts = m_info.presentationTimeUs;
			
			// stop after 18 seconds of video
			if (m_info.presentationTimeUs > 18 * 1000 * 1000L) {
				return 1;
			}

			return 6;
		}
		}
		
		// Reached only after a buffers-changed or format-changed event, so the caller sees 0 and
		// calls again.
		return 0;
	}
}
