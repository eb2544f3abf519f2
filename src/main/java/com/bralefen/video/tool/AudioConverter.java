/*
 * Runs a synchronous decode-and-encode pass with MediaCodec on the calling thread. MediaExtractor
 * reads compressed audio samples, a decoder turns them into PCM, and encoder() feeds each PCM
 * chunk to an AAC encoder whose output MediaMuxer writes. The muxer starts only when the encoder
 * reports its output format. The early failure checks and the end of the loop call release(),
 * which frees the codecs, extractor and muxer and resets the per-run fields. Codec, muxer and flag
 * state live in fields, so one instance handles one conversion at a time.
 */
package com.bralefen.video.tool;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes the audio track of a file to PCM and re-encodes it as AAC-LC at 96000 bit/s, with the
 * source's sample rate and channel count, into an MPEG-4 file.
 */
public class AudioConverter {

	private final String TAG = "AudioConverter";

	private MediaExtractor extractor;

	private MediaCodec mMediaCodecDecoder;

	private int audioTrackIndex;

	private MediaFormat audioFormat;

	private String audioMime;
	/**
	 * 当前时间戳
	 */
	private long presentationTimeUs=0;
	/**
	 * 录制时间
	 */
	private long duration=0;
	

	private MediaMuxer mMuxer;
	private boolean mMuxerStarted = false;
	/**
	 * Muxer track for the AAC output, assigned when the encoder reports its format.
	 */
	private int mTrackIndex;
	/**
	 * Set once the decoder has ended. It tells encoder() to flag its input as end of stream and to
	 * keep draining until the encoder ends too.
	 */
	private boolean mEncoderInputDone = false;

	private MediaCodec mMediaEncoder;
	private ByteBuffer[] encodeInputBuffers;

	private ByteBuffer[] encodeOutputBuffers;
	private MediaCodec.BufferInfo encodeBufferInfo;
	/**
	 * Each dequeue call waits up to 10000 microseconds (10 ms).
	 */
	final int TIMEOUT_USEC = 10000;


	/**
	 * duration is a limit in whole seconds after the first sample, and this parameter shadows the
	 * field of the same name.
	 */
	public void convert(String inputPath,String outputPath, long duration) {
		extractor = new MediaExtractor();
		try {
			extractor.setDataSource(inputPath);
		} catch (Exception e) {
			Log.e(TAG," 设置文件路径错误"+ e.getMessage());
		}
		// 读取头文件
		try {
			// When there are several audio tracks, the last one found is used, because each match
			// overwrites the previous one.
			for (int i = 0; i < extractor.getTrackCount(); i++) {
				MediaFormat format = extractor.getTrackFormat(i);
				String mime = format.getString(MediaFormat.KEY_MIME);
				if (mime.startsWith("audio")) {
					audioTrackIndex = i;
					audioFormat = format;
					audioMime = mime;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "文件信息读取出错：" + e.getMessage());
		}

		try {
			mMediaCodecDecoder = MediaCodec.createDecoderByType(audioMime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mMediaCodecDecoder == null) {
			Log.e(TAG, "创建解码器失败！");
			release();
			return;
		}
		mMediaCodecDecoder.configure(audioFormat, null, null, 0);
		mMediaCodecDecoder.start();
		
		try {
			mMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			mMuxerStarted = false;
		} catch (Exception e) {
			e.printStackTrace();
			release();
			return;
		}
		

		MediaFormat encodeFormat =null;
		try {
			// The PCM is fed as decoded, so the encoder takes the source's rate and channels.
			encodeFormat = MediaFormat.createAudioFormat(
			        MediaFormat.MIMETYPE_AUDIO_AAC,
			        audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE),
			        audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
			    encodeFormat.setInteger(MediaFormat.KEY_BIT_RATE, 96000 );
			    encodeFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			    // Sizes encoder input for chunks of up to 102400 bytes, since encoder() puts each
			    // decoded chunk into a single buffer.
			    encodeFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 100 * 1024);
			mMediaEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
			mMediaEncoder.configure(encodeFormat, null, null,
			        MediaCodec.CONFIGURE_FLAG_ENCODE);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(mMediaEncoder==null){
			Log.e(TAG,"create mediaEncode failed");
			release();
			return;
		}
		mMediaEncoder.start();
		encodeInputBuffers = mMediaEncoder.getInputBuffers();
		encodeOutputBuffers = mMediaEncoder.getOutputBuffers();
		encodeBufferInfo = new MediaCodec.BufferInfo();


		ByteBuffer[] codecInputBuffers = mMediaCodecDecoder.getInputBuffers();
		ByteBuffer[] codecOutputBuffers = mMediaCodecDecoder.getOutputBuffers();
		// After this call, readSampleData returns samples of this track only.
		extractor.selectTrack(audioTrackIndex);

		boolean sawInputEOS = false;
		boolean sawOutputEOS = false;

		// -1 means no sample has been read yet; the first sample's time becomes the origin for the
		// duration limit.
		long startTimeUs = -1;
		MediaCodec.BufferInfo dstBufferInfo = new MediaCodec.BufferInfo();
		while (!sawOutputEOS) {
			try {
				if (!sawInputEOS) {
					int inputBufIndex = mMediaCodecDecoder.dequeueInputBuffer(TIMEOUT_USEC);
					if (inputBufIndex >= 0) {
						ByteBuffer dstBuf = codecInputBuffers[inputBufIndex];
						int sampleSize = extractor.readSampleData(dstBuf, 0);
						if (sampleSize < 0) {
							Log.e(TAG, "saw input EOS. Stopping playback");
							sawInputEOS = true;
							sampleSize = 0;
						} else {
							presentationTimeUs = extractor.getSampleTime();
							if (startTimeUs == -1) {
								startTimeUs = presentationTimeUs;
							}
							// Whole seconds since the first sample, checked only on sync samples.
							// For example, with duration 5, a sync sample at 5.9 s gives sec 5 and
							// is kept, while one at 6.0 s gives 6 and ends the input.
							long sec = (presentationTimeUs - startTimeUs) / 1000000;
							if(extractor.getSampleFlags()==MediaExtractor.SAMPLE_FLAG_SYNC){
								if(sec>duration){
									sawInputEOS = true;
									sampleSize = 0;
								}
							}
						}
						// The end-of-stream buffer carries no data, and the extractor is not
						// advanced past it.
						mMediaCodecDecoder.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTimeUs, sawInputEOS?MediaCodec.BUFFER_FLAG_END_OF_STREAM:0);
						if (!sawInputEOS) {
							extractor.advance();
						}
					} else {
						Log.e(TAG, "inputBufIndex " + inputBufIndex);
					}
				}

				int res = mMediaCodecDecoder.dequeueOutputBuffer(dstBufferInfo, TIMEOUT_USEC);
				if (res >= 0) {
					int outputBufIndex = res;
					ByteBuffer buf = codecOutputBuffers[outputBufIndex];
					// Copies the decoded PCM out of the buffer before the buffer goes back to the
					// decoder.
					final byte[] chunk = new byte[dstBufferInfo.size];
					buf.get(chunk);
					buf.clear();
					// Empty outputs are skipped, because encoder() would queue them as empty
					// buffers without the end flag.
					if(chunk.length > 0){
						// The timestamp is the decoder output time.
						encoder(chunk,dstBufferInfo.presentationTimeUs);
					}
					mMediaCodecDecoder.releaseOutputBuffer(outputBufIndex, false);
					if ((dstBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						Log.e(TAG, "saw output EOS.");
						sawOutputEOS = true;
						mEncoderInputDone = true;
						// This empty chunk carries the end-of-stream flag, and encoder() keeps
						// draining until the encoder's own end of stream.
						encoder(new byte[0], dstBufferInfo.presentationTimeUs);
					}
				} else if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					// The buffer arrays must be fetched again when the codec replaces them.
					codecOutputBuffers = mMediaCodecDecoder.getOutputBuffers();
					Log.e(TAG, "output buffers have changed.");
				}
				else if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					MediaFormat oformat = mMediaCodecDecoder.getOutputFormat();
					Log.e(TAG, "output format has changed to " + oformat);
				} else {
					Log.e(TAG, "dequeueOutputBuffer returned " + res);
				}
			} catch (RuntimeException e) {
				Log.e(TAG, " error:" + e.getMessage());
				break;
			}
		}
		release();
	}


	 /**
	  * Queues one PCM chunk and drains encoder output to the muxer. While mEncoderInputDone is
	  * false, the loop ends right after the chunk is queued, having taken at most one output per
	  * pass. Once it is true, the loop keeps polling until an output carries end of stream.
	  */
	 private void encoder(byte[] data,long presentationTime){
		 boolean isqueue=false;
		 while (!isqueue || mEncoderInputDone){
			 // After the chunk is queued, -1 skips dequeuing input, so later passes only drain
			 // output.
			 int inputbufferIndex = isqueue ? -1 : mMediaEncoder.dequeueInputBuffer(TIMEOUT_USEC);
			 if(inputbufferIndex>=0){
				 final ByteBuffer buffers = encodeInputBuffers[inputbufferIndex];
				 buffers.clear();
				 buffers.limit(data.length);
				 buffers.put(data);
				mMediaEncoder.queueInputBuffer(inputbufferIndex,0,data.length,presentationTime,mEncoderInputDone?MediaCodec.BUFFER_FLAG_END_OF_STREAM:0);
				 isqueue=true;
			 }else if(!isqueue){
				 Log.e("wcb","encoder inputbuffer not available");
			 }
			 int encoderStatus = mMediaEncoder.dequeueOutputBuffer(encodeBufferInfo, TIMEOUT_USEC);
			 if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
			 } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				 encodeOutputBuffers = mMediaEncoder.getOutputBuffers();
			 } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				 // The muxer can take its single track and start only once; a second format cannot
				 // be added after start.
				 if (mMuxerStarted) {
					 throw new RuntimeException("format changed twice");
				 }
				 MediaFormat newFormat = mMediaEncoder.getOutputFormat();
				 Log.e(TAG, "encoder output format changed: " + newFormat);
				 mTrackIndex=mMuxer.addTrack(newFormat);
				 mMuxer.start();
				 mMuxerStarted = true;
 			} else if (encoderStatus < 0) {
				Log.e(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
			} else {
				ByteBuffer encodedData = encodeOutputBuffers[encoderStatus];
				if (encodedData == null) {
					throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
				}
				// Codec config data is not written as a sample, because the muxer takes it from
				// the format passed to addTrack.
				if ((encodeBufferInfo.flags&MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
					Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
					encodeBufferInfo.size = 0;
				}
				if (encodeBufferInfo.size != 0) {
					if (!mMuxerStarted) {
						throw new RuntimeException("muxer hasn't started");
					}
					// Narrows the buffer to the valid range reported in encodeBufferInfo before
					// writing.
					encodedData.position(encodeBufferInfo.offset);
					encodedData.limit(encodeBufferInfo.offset + encodeBufferInfo.size);
					mMuxer.writeSampleData(mTrackIndex, encodedData, encodeBufferInfo);
					Log.d(TAG, "sent " + encodeBufferInfo.size + " bytes to muxer, ts=" +encodeBufferInfo.presentationTimeUs);
				}
				mMediaEncoder.releaseOutputBuffer(encoderStatus, false);

				if ((encodeBufferInfo.flags&MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					Log.d(TAG, "end of stream reached");
					break;      // out of while
				}
			}

		 }
	 }

	private void release() {

		if (mMediaCodecDecoder != null) {
			mMediaCodecDecoder.stop();
			mMediaCodecDecoder.release();
			mMediaCodecDecoder = null;
		}
		if (extractor != null) {
			extractor.release();
			extractor = null;
		}
		if(mMuxer!=null){
			// Stopping finalizes the MPEG-4 file, and only a started muxer may be stopped.
			if(mMuxerStarted){
				mMuxer.stop();
			}
			mMuxer.release();
		}
		// Resets the end flag so that a later convert call on this instance starts with encoder
		// input open.
		mEncoderInputDone = false;
		if(mMediaEncoder!=null){
			mMediaEncoder.release();
		}
		duration=0;
		presentationTimeUs=0;
		duration=0;
	}
}
