/*
 * Sets up a hardware H.264 encoder that takes frames through a Surface, drains what it produces
 * and appends the raw stream to a file on external storage. The caller runs init() first, draws
 * frames into getInputSurface() and calls encode() again and again to pull out finished buffers.
 * It then calls set_eof() and finally release() to stop the codec and close the file. The output
 * stream and path are static, so every instance shares one file. The SPS/PPS from the
 * format-change event go in first, followed by each frame's bytes.
 */
package com.hw.filter;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;

import com.interf.video_cap_interf;
import com.ralrito.utils.LogDebug;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class EncodeDemo extends BaseEncoder {
	private static final String TAG = "EncodeProc";

	/**
	 * These sizes and rates are never reassigned in this class, so every encoder runs at 1280x720,
	 * 2 Mbps and 30 fps whatever is passed to tras_enc_param.
	 */
	private int m_nWidth = 1280;
	private int m_nHeight = 720;
	private int m_nBitRate = 2000000; // 2Mbps
	private int m_nFrameRate = 30; // 30fps
	/**
	 * KEY_I_FRAME_INTERVAL is in seconds, so at 30 fps this asks for a key frame about every 60
	 * frames.
	 */
	private int m_nKeyInterval = 2; // 2seconds

	/**
	 * Count of frames written and the wall-clock time of the last write; both only feed the timing
	 * log in encode().
	 */
	private int m_cnt = 0;
	private long m_last_avaiableTime = 0;

	private MediaCodec.BufferInfo mBufferInfo; // allocated in init()
	private MediaCodec mEncoder;
	private MediaFormat mEncodedFormat;
	private Surface mInputSurface;

	private int mItemIdx = 0;

	public EncodeDemo(int i_nIdx) {
		mItemIdx = i_nIdx;
	}

	@Override
	public int init() {
		MediaFormat format = null;

		do {
			format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, m_nWidth, m_nHeight);

			if (format == null) {
				return -1;
			}

			// COLOR_FormatSurface is required because input arrives through createInputSurface()
			// rather than queued byte buffers.
			format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
			format.setInteger(MediaFormat.KEY_BIT_RATE, m_nBitRate);
			format.setInteger(MediaFormat.KEY_FRAME_RATE, m_nFrameRate);
			format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, m_nKeyInterval);
			LogDebug.d(TAG, "format: " + format);

			try {
				mBufferInfo = new MediaCodec.BufferInfo();
				if (null == mBufferInfo) {
					return -1;
				}

				mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
				if (null == mEncoder) {
					return -1;
				}

				// The surface argument is null because this is an encoder. createInputSurface()
				// must come after configure() and before start(), which is the order used here.
				mEncoder.configure(format,
					null /* surface */,
					null /* crypto */,
					MediaCodec.CONFIGURE_FLAG_ENCODE);

				// Get the Surface we will use as input.
				mInputSurface = mEncoder.createInputSurface();

				if (null == mInputSurface) {
					return -1;
				}

				mEncoder.start();
			} catch (IllegalStateException ex) {
				ex.printStackTrace();
				return -1;
			} catch (IOException ex) {
				ex.printStackTrace();
				return -1;
			}
		} while (false);

		// Returns 0 on success. Every failure path returns -1.
		return 0;
	}

	@Override
	public Surface getInputSurface() {
		return mInputSurface;
	}

	/**
	 * Shared by all instances; new FileOutputStream(path) truncates an existing file, so each
	 * fresh open starts it over.
	 */
	private static String m_strFile = Environment
		.getExternalStorageDirectory()
		+ "/avc.264";
	private static FileOutputStream m_outputStream = null;

	/**
	 * Copies the whole backing array of SPS then PPS, so a 20-byte SPS and 8-byte PPS give 28
	 * bytes with PPS at offset 20. The rewind lets the caller's get() read from the start.
	 */
	private int combine_extradata(ByteBuffer sps, ByteBuffer pps,
								  ByteBuffer extra)
	{
		int i_err = 0;

		extra.put(sps.array());
		extra.put(pps.array());
		extra.position(0);

		return i_err;
	}


	@Override
	public void start_record() {

	}

	@Override
	public int set_eof() {
		if (mEncoder != null) {
			mEncoder.signalEndOfInputStream();
		}
		return 0;
	}

	@Override
	public int encode() {
		do {
			long t0 = System.currentTimeMillis();
			// Output buffers are fetched as an array and indexed by the status dequeueOutputBuffer
			// returns.
			ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();

			while (true) {
				// A timeout of 0 makes this non-blocking; the loop drains everything ready and
				// leaves on INFO_TRY_AGAIN_LATER.
				int encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, 0);
				if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
					break;

				} else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					encoderOutputBuffers = mEncoder.getOutputBuffers();

				} else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					mEncodedFormat = mEncoder.getOutputFormat();

					// The file is opened lazily here or on the first frame, whichever comes first.
					if (null == m_outputStream) {
						try {
							m_outputStream = new FileOutputStream(m_strFile);
						}
						catch (FileNotFoundException e) {
							e.printStackTrace();


						}
					}

					if (m_outputStream != null)
					{

						ByteBuffer byteExtra = null;
						ByteBuffer bytesps = null;
						ByteBuffer bytepps = null;

						bytesps = mEncodedFormat.getByteBuffer("csd-0");
						bytepps = mEncodedFormat.getByteBuffer("csd-1");

						if (bytesps != null && bytepps != null)
						{
							// Sized as the sum of both capacities, which combine_extradata fills
							// exactly when each array length equals its capacity.
							byteExtra = ByteBuffer.allocateDirect(bytesps.capacity() + bytepps.capacity());

							if (byteExtra == null)
							{
								return -1;
							}

							if (combine_extradata(bytesps, bytepps, byteExtra) < 0) {
								return -1;
							}

							if (byteExtra != null)
							{
								byte[] extra = new byte[byteExtra.capacity()];
								byteExtra.get(extra);
								
								try {
									m_outputStream.write(extra);
								} catch (IOException ioe) {
									LogDebug.w(TAG, "failed writing debug data to file");
									throw new RuntimeException(ioe);
								}
							}
						}
					}

					Log.d(TAG, "encoder output format changed: " + mEncodedFormat);
				} else if (encoderStatus < 0) {
					Log.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " +
						encoderStatus);
					// let's ignore it
				} else {
					ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
					if (encodedData == null) {
						throw new RuntimeException("encoderOutputBuffer " + encoderStatus +
							" was null");
					}

					// Zeroing size skips the write below while still letting the buffer be
					// released.
					if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
						// The codec config data was already written when we got
						// the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
						LogDebug.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
						mBufferInfo.size = 0;
					}

					if (mBufferInfo.size != 0) {
						// adjust the ByteBuffer values to match BufferInfo
						encodedData.position(mBufferInfo.offset);
						encodedData.limit(mBufferInfo.offset + mBufferInfo.size);

						if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
							LogDebug.i(TAG, "20160512test key frame");
						}

						try
						{
							if (null == m_outputStream)
							{
								m_outputStream = new FileOutputStream(m_strFile);
							}

							if (m_outputStream != null)
							{
								final byte[] bytes = new byte[mBufferInfo.size];

								encodedData.get(bytes);
								try
								{
									m_outputStream.write(bytes);
								}
								catch (IOException ioe)
								{
									throw new RuntimeException(ioe);
								}
							}

						}
						catch (IOException ioe) {
							throw new RuntimeException(ioe);
						}

						long endTime = System.currentTimeMillis();

						LogDebug.i(TAG, "20160512test enc CurTime " + endTime + " size "
							+ mBufferInfo.size + " bytes to muxer, ts= "
							+ mBufferInfo.presentationTimeUs + " from last diff "
							+ (endTime - m_last_avaiableTime) + " enctime "
							+ (endTime - t0) + " cnt " + m_cnt);
						m_cnt++;
						m_last_avaiableTime = endTime;
					}

					// Every dequeued index must go back to the codec, zero-size ones included, or
					// it runs out of output buffers.
					mEncoder.releaseOutputBuffer(encoderStatus, false);

					// Returns 1 at end of stream; returns 3 once no more output is ready.
					if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						LogDebug.w(TAG, "reached end of stream unexpectedly");
						return 1;
					}
				}
			}
		} while (false);

		// no output available right now
		return 3;
	}

	@Override
	public int release() {

		LogDebug.i(TAG, "20150716 CodecEngineDetroy ENTER");

		do {
			// The codec is stopped before it is released. The input surface is released only
			// inside this branch, after the codec.
			if (mEncoder != null) {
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
					mInputSurface.release();
					mInputSurface = null;
				}
			}

		} while (false);

		// Closing the shared stream and nulling it means the next encode() reopens the path and
		// truncates the file.
		if (m_outputStream != null) {
			try {
				m_outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			m_outputStream = null;
		}

		LogDebug.i(TAG, "20150716 CodecEngineDetroy end");
		return 0;
	}

	@Override
	public int tras_enc_param(int i_nWidth, int i_nHeight, int i_nBitRate,
		int i_nFrameRate, int i_nKeyInterval) {
		// Returns 0 and leaves the fixed encoder settings unchanged.
		return 0;
	}

	@Override
	public void set_listen(video_cap_interf i_interf) {

	}

	@Override
	public int adjust_bitrate(int targetBitrate) {

		// Returns 0 without changing the codec's bitrate.
		return 0;
	}

	@Override
	public ByteBuffer get_vid_extra() {

		// Always returns null; the SPS/PPS extra data is only written to the file.
		return null;
	}

	@Override
	public int get_width() {
		return m_nWidth;
	}

	@Override
	public int get_height() {
		return m_nHeight;
	}
}
