/*
 * Decodes the first video track of a media file with a MediaCodec decoder that renders to a
 * caller-supplied Surface, and can also copy the compressed stream to a file on external storage.
 * CodecCreate opens that file, sets up a MediaExtractor, writes the track's codec-specific data to
 * the file, then configures and starts the codec and launches MediaCodecThread. The thread moves
 * samples from the extractor into codec input buffers, appending each one to the file, and
 * releases decoded buffers to the Surface until end of stream or a stop request. CodecEngineDetroy
 * raises the stop flag and waits for the thread to report its exit through m_ThreadStop. Only
 * after that does it close the file and release the extractor and codec, which both threads share.
 */
package com.seldavel;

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
public class hwTest {

	private final static String TAG               = "CodecEngine";

	/**
	 * Created in CodecCreate, read by the decode thread, and released in DestroyCodec only after
	 * that thread has exited.
	 */
	private MediaExtractor extractor;
	private MediaCodec m_codec                    = null;

	/**
	 * Both arrays are fetched once after start(); m_OutputBuffers is refetched by the decode
	 * thread whenever the codec reports INFO_OUTPUT_BUFFERS_CHANGED.
	 */
	private ByteBuffer[] m_InputBuffers           = null;
	private ByteBuffer[] m_OutputBuffers          = null;
	private MediaCodec.BufferInfo m_info          = null;

	/**
	 * When true, CodecCreate opens m_strFile and the dump gets the csd-0 and csd-1 bytes followed
	 * by every sample fed to the decoder.
	 */
	private boolean m_bIsWriteFile                = true;
	/**
	 * Stop request, set by waitTestEnd and checked at the top of each decode-loop pass; volatile
	 * so the other thread sees the write.
	 */
	private volatile boolean m_IsThreadStop       = false;
	/**
	 * True whenever no decode thread is running: CodecCreate clears it just before starting the
	 * thread, and the thread sets it again on exit.
	 */
	private volatile boolean m_ThreadStop         = true;
	private boolean m_bIsFirstFrame               = true;
	private FileOutputStream m_outputStream       = null;
	/**
	 * Built once when the object is constructed; FileOutputStream truncates, so each CodecCreate
	 * overwrites the previous dump.
	 */
	private String m_strFile                      = Environment.getExternalStorageDirectory() + "/test.264";

	//wait for the decode thread to finish
	private void waitTestEnd()
	{
		// Requests the stop and then polls every 15 ms. If a decode thread was started, this
		// returns only after its run() has set m_ThreadStop on its way out.
		m_IsThreadStop = true;
		while(m_ThreadStop != true)
		{
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				// An interrupt is only logged and polling goes on, so the wait cannot be cut short
				// by interrupting the caller.
				e.printStackTrace();
			}
		}

		LogDebug.i(TAG, "wait thread end!===");
	}

	/**
	 * Stops the decode thread first so that no dequeue or queue call can run against a codec or
	 * extractor being released; each resource is nulled so a second call skips it.
	 */
	private int DestroyCodec()
	{
		waitTestEnd();

		LogDebug.i(TAG, "20150716 CodecEngineDetroy ENTER");

		if(m_outputStream != null)
		{
			try {
				m_outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			m_outputStream = null;
		}

		if(extractor != null)
		{
			extractor.release();
			extractor = null;
		}

		if(m_codec != null)
		{
			try {
				// A failed stop() is only logged so that release() is still attempted.
				m_codec.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

			LogDebug.i(TAG, "20150716 CodecEngineDetroy stop end");
			try {
				// m_codec is cleared only when release() succeeds.
				m_codec.release();
				m_codec = null;
				LogDebug.i(TAG, "20150716 release end");
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

		}

		LogDebug.i(TAG, "20150716 CodecEngineDetroy end");
		return 0;
	}

	//release handware decoder
	public int CodecEngineDetroy()
	{
		DestroyCodec();
		return 0;
	}

	/**
	 * Returns the same MIME string whatever the argument.
	 */
	private String stx_get_mine(int i_nMine)
	{
		return "video/avc";
	}

	//creat hardware decoder
	public int CodecCreate(String path, Surface surface)
	{
		int i_err = 0;

		if(m_bIsWriteFile)
		{
			try {
				m_outputStream = new FileOutputStream(m_strFile);
				LogDebug.d(TAG, "encoded output will be saved as " + m_strFile);
			} catch (IOException ioe) {
				LogDebug.w(TAG, "Unable to create debug output file " + m_strFile);
				throw new RuntimeException(ioe);
			}
		}

		extractor = new MediaExtractor();

		try
		{
			extractor.setDataSource(path);
		}
		catch(IOException e)
		{
			i_err = -1;
			e.printStackTrace();
			return i_err;
		}

		// Tracks are scanned in order and the first one whose MIME starts with "video/" is used;
		// the break stops the scan there.
		for (int i = 0; i < extractor.getTrackCount(); i++)
		{
            MediaFormat formats = extractor.getTrackFormat(i);
            String mime = formats.getString(MediaFormat.KEY_MIME);

            if (mime.startsWith("video/"))
            {
                // Selecting the track makes readSampleData return samples from this track only.
                extractor.selectTrack(i);

                try
                {
                	m_codec = MediaCodec.createDecoderByType(mime);
                }
                catch(IOException e)
                {
        			e.printStackTrace();
        			return -1;
                }

                int width  = formats.getInteger(MediaFormat.KEY_WIDTH);
                int height = formats.getInteger(MediaFormat.KEY_HEIGHT);

                if(m_bIsWriteFile == true && m_outputStream != null)
                {
                	// For AVC, csd-0 and csd-1 hold the SPS and PPS; they are written ahead of any
                	// sample, and only when both are present.
                	ByteBuffer bytesps = formats.getByteBuffer("csd-0");
                	ByteBuffer bytepps = formats.getByteBuffer("csd-1");

    				if(bytesps != null && bytepps != null)
    				{
	        			byte[] datasps = new byte[bytesps.capacity()];
	        			// duplicate() reads the whole capacity without moving the position of the
	        			// format's own buffer.
	        			bytesps.duplicate().get(datasps);

	        			try {
	        				m_outputStream.write(datasps);
	        			} catch (IOException ioe) {
	        				LogDebug.w(TAG, "failed writing debug data to file");
	        				throw new RuntimeException(ioe);
	        			}

	        			byte[] datapps = new byte[bytepps.capacity()];
	        			bytepps.duplicate().get(datapps);

	        			try {
	        				m_outputStream.write(datapps);
	        			} catch (IOException ioe) {
	        				LogDebug.w(TAG, "failed writing debug data to file");
	        				throw new RuntimeException(ioe);
	        			}
    				}
                }

                LogDebug.i(TAG, "extract width: " + width + " height: " + height + " formats: " + formats);
                // Passing the Surface makes releaseOutputBuffer(index, true) render frames there;
                // null crypto and flags 0 configure a decoder.
                m_codec.configure(formats, surface, null, 0);

            	break;
            }
        }

		// no video track found
		if(m_codec == null)
		{
			return -1;
		}

		// The buffer arrays are only valid after start(), so they are fetched afterwards.
		m_codec.start();

        m_InputBuffers  = m_codec.getInputBuffers();
        m_OutputBuffers = m_codec.getOutputBuffers();

        // Cleared before start() so that a waitTestEnd call made from now on blocks until this
        // thread sets it again.
        m_ThreadStop = false;
        MediaCodecThread mMediaPlayer = new MediaCodecThread();
        mMediaPlayer.start();

        return i_err;
	}

	//hard ware decoder
    public class MediaCodecThread extends Thread {

        /**
         * Stays false until the first frame is rendered; until then the loop never sleeps.
         */
        boolean m_isStartRender = false;
        boolean m_isFirst       = true;
        boolean m_isSleep       = false;
        int     m_inCnt         = 0;
        int     m_outCnt        = 0;

        @Override
		public void run()
		{
			int outIndex                    = -1;
			MediaCodec.BufferInfo info      = new MediaCodec.BufferInfo();
            long start                      = System.currentTimeMillis();
            // Set once the end-of-stream input buffer is queued; from then on the loop only drains
            // output.
            boolean isEOS                   = false;

			while (!Thread.interrupted())
			{

				if(m_IsThreadStop)
				{
					break;
				}

				m_isSleep = false;

				if(!isEOS)
				{
					// Timeout is 10 microseconds; a negative index means no input buffer is free
					// in this pass.
					int inIndex = m_codec.dequeueInputBuffer(10);

					if(inIndex >= 0)
					{
						ByteBuffer buffer = m_InputBuffers[inIndex];
						// A negative size means the extractor has no more samples.
						int sampleSize    = extractor.readSampleData(buffer, 0);

						LogDebug.d(TAG, "20160308 extractor readSampleData sampleSize " + sampleSize + " buffer capabilitey " + buffer.capacity() + " inputCnt " + m_inCnt++);

						if(sampleSize < 0)
						{
							LogDebug.d(TAG, "InputBuffer BUFFER_FLAG_END_OF_STREAM");
							// An empty buffer flagged END_OF_STREAM makes the decoder flush its
							// remaining frames and later return an output buffer carrying the same
							// flag, which ends the loop.
							m_codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
							isEOS = true;
						}
						else
						{
                            if(m_isFirst)
                            {
                            	LogDebug.i(TAG, "time first input code: " + System.currentTimeMillis());
                                m_isFirst = false;
                            }

							if(m_bIsWriteFile == true && m_outputStream != null)
							{
			        			byte[] data = new byte[sampleSize];
			        			// get() moves the buffer's position, but queueInputBuffer below
			        			// takes offset 0 and sampleSize explicitly, so the queued data is
			        			// unaffected.
			        			buffer.get(data);

			        			try {
			        				m_outputStream.write(data);
			        			} catch (IOException ioe) {
			        				// Set before throwing so that a waiting waitTestEnd does not
			        				// poll forever.
			        				m_ThreadStop = true;
			        				LogDebug.w(TAG, "failed writing debug data to file");
			        				throw new RuntimeException(ioe);
			        			}
							}

							// The timestamp is read before advance(), because advance() moves the
							// extractor on to the next sample.
							m_codec.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
							extractor.advance();
							m_isSleep = false;
						}
					}
					else
					{
						m_isSleep = true;
					}
				}

                outIndex = m_codec.dequeueOutputBuffer(info, 10);

                switch (outIndex) 
    			{
					case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
						LogDebug.d(TAG, "20160308 Time INFO_OUTPUT_BUFFERS_CHANGED " + System.currentTimeMillis());
						// Indices returned from now on refer to the new array.
						m_OutputBuffers = m_codec.getOutputBuffers();
						m_isSleep = true;
						break;
					case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
						LogDebug.i(TAG, "20160308 Time ------------ New format " + m_codec.getOutputFormat() + " time " + System.currentTimeMillis());
						m_isSleep = false;
						break;
					case MediaCodec.INFO_TRY_AGAIN_LATER:
						m_isSleep = true;
						break;
					default:
						m_isSleep = false;
						ByteBuffer buffer = m_OutputBuffers[outIndex];
						LogDebug.d(TAG, "20160308 frame out capabilitey " + buffer.capacity() + " frame size " + info.size + " offset " + info.offset + " pts " + info.presentationTimeUs + " outCnt " + m_outCnt++);

						m_isStartRender = true;
						// true renders the frame to the Surface; the buffer contents are used only
						// for the log line.
						m_codec.releaseOutputBuffer(outIndex, true);
						break;
                }

                // info is only filled in when a buffer is returned, so this sees the flags of the
                // last buffer dequeued.
                if((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                {
                	LogDebug.d(TAG, "OutputBuffer BUFFER_FLAG_END_OF_STREAM, decode finished!!!!!");
                    break;
                }
                if(!m_isStartRender)
                {
                	m_isSleep = false;
                }
                // Every switch branch assigns m_isSleep, so the input-side values are overwritten.
                // Once rendering has started, the loop sleeps 10 ms only after TRY_AGAIN_LATER or
                // BUFFERS_CHANGED.
                if(m_isSleep)
                {
                	try {
                       sleep(10);
                	} catch (InterruptedException e) {
                		e.printStackTrace();
                		break;
                	}
                }
			}

			// Reached on every exit through a break or the loop condition, releasing waitTestEnd.
			m_ThreadStop = true;
        }

    }
}
