/*
 * Hardware video decoder fed by native code rather than a file: the native side supplies the
 * stream parameters and the bytes of each sample. tras_dec_info must be called before create to
 * store the MIME code, frame size, SPS and PPS sizes and the frame-keeping divisor. create builds
 * an AVC decoder from these values, fills csd-0 and csd-1 through the native GetTrasInputInfo,
 * configures the decoder on the surface and starts it. Each decode call runs a small input state
 * machine (dequeue a buffer, then have native code fill and queue it) and, unless no sample is
 * ready, drains one output frame, which it renders or drops according to nFpsRatio. The size and
 * timestamp of the sample are stored by tras_set_mdat, and Input_Deliver_Proc reads them right
 * after the sample-data call.
 */
package com.hw.filter;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.ralrito.utils.LogDebug;

import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class DecodeFormal extends BaseDecoder
{

	private static final String TAG = "DecodeFormal";
	private MediaCodec m_codec = null;
	private ByteBuffer[] m_InputBuffers = null;
	private ByteBuffer[] m_OutputBuffers = null;
	private MediaCodec.BufferInfo m_info = null;
	
	/**
	 * Size and timestamp of the latest sample, set through tras_set_mdat; the timestamp is
	 * multiplied by 1000 when it is queued.
	 */
	private int m_mdatSize = 0;
	private long m_mdatPts = 0;
	/**
	 * Set once the decoder emits an end-of-stream buffer; from then on OutputProc reports 1 on
	 * every call.
	 */
	private boolean m_bIsEOF = false;

	/**
	 * Holds the dequeued input index and buffer between the dequeue step and the deliver step,
	 * which may run in different decode calls.
	 */
	private InputInfo m_inputInfo = null;
	/**
	 * Input state: 0 needs a buffer, 1 holds a buffer waiting for data, 2 means end of stream was
	 * queued; in state 2 neither branch of InputProc runs, so it returns 0.
	 */
	private int m_input_state = 0;
	/**
	 * Output state: 0 keeps draining, 2 stops further output dequeues once end of stream is seen.
	 */
	private int m_output_state = 0;
	
	/**
	 * Code mapped to a MIME type by stx_get_mine; only 0 (AVC) gives a usable type.
	 */
	private int nMine = 0;
	private int nDecWidth = 0;
	private int nDecHeight = 0;
	private int nExtraSize = 0;
	private int nSpsSize = 0;
	private int nPpsSize = 0;
    /**
     * Keep one output frame in every nFpsRatio frames; 0 or 1 keeps them all.
     */
    private int nFpsRatio = 0;
    
    public int mItemIdx = 0;

    private long m_nDecPts = 0;
    /**
     * Counts every output buffer, including dropped frames and the end-of-stream buffer, and
     * decides which frames are dropped.
     */
    private int m_nDecIdx = 0;

	private int m_nInDecIdx = 0;

	public DecodeFormal(int i_nInsidx) {
		mItemIdx = i_nInsidx;
	}

	public int release()
	{
		return DestroyCodec();
	}

	/**
	 * Only stores the values; they take effect on the next create.
	 */
	public int tras_dec_info(int i_nMine, int i_nWidth, int i_nHeight,
			int i_nExtraSize, int i_nSpsSize, int i_nPpsSize, int i_nFpsRatio) {
		nMine = i_nMine;
		nDecWidth = i_nWidth;
		nDecHeight = i_nHeight;
		nExtraSize = i_nExtraSize;
		nSpsSize = i_nSpsSize;
		nPpsSize = i_nPpsSize;
		nFpsRatio = i_nFpsRatio;

		return 0;
	}
	
    /**
     * Returns 0 on success, or -1 (or a nonzero native status) when any step fails.
     */
    public int create(Surface surface)
    {
    	int i_err = 0;
    	
    	m_bIsEOF = false;
    	// Clears both state machines and the cached buffers, so a recreated codec starts with a
    	// fresh input buffer.
    	reset_val();
    	
    	String mine = stx_get_mine(nMine);
    	// An unsupported MIME code gives an empty string, and create fails before any codec is
    	// created.
    	if (mine.equals("")) {
    		i_err = -1;
    		LogDebug.e(TAG, "stx_get_mine fail: " + i_err + " mine: " + mine);
    	} else if (nDecWidth <= 0 || nDecHeight <= 0) {
    		i_err = -1;
			LogDebug.e(TAG, "i_nWidth: " + nDecWidth + " i_nHeight: "
					+ nDecHeight);
    	} else {
    		    		
    		m_info = new MediaCodec.BufferInfo();
    		if(m_info == null){
    			i_err = -1;
    			LogDebug.e(TAG, "m_info new fail");
    		}else{
    			
    			m_inputInfo = new InputInfo();
    			if(m_inputInfo == null){
    				i_err = -1;
        			LogDebug.e(TAG, "m_inputInfo null");
    			}else{
    				
    				long time = System.currentTimeMillis();
    				try {
    					MediaFormat format = MediaFormat.createVideoFormat(
    							mine, nDecWidth, nDecHeight);
    					if (format == null) {
    						i_err = -1;
    						LogDebug.e(TAG, "format null");
    					} else {

    						LogDebug.i(
    								TAG,
    								"createDecoderByType systime "
    										+ (System.currentTimeMillis() - time));

    						try {
    							m_codec = MediaCodec.createDecoderByType(mine);
    						} catch (IOException e) {
    							e.printStackTrace();
    							return -1;
    						}

    						if (m_codec == null) {
    							i_err = -1;
    							LogDebug.e(TAG, "createDecoderByType fail");
    						} else {

    							LogDebug.i(
    									TAG,
    									"20160504 i_extraSize: "
    											+ nExtraSize
    											+ " SPS "
    											+ nSpsSize
    											+ " PPS "
    											+ nPpsSize
    											+ " systime "
    											+ (System.currentTimeMillis() - time));

    							// Config buffers are attached only when all three sizes are
    							// positive; otherwise the format carries only the MIME type and
    							// the frame size.
    							if (nExtraSize > 0 && nSpsSize > 0
    									&& nPpsSize > 0) {
    								ByteBuffer byteExtra = ByteBuffer.allocateDirect(nExtraSize);
    								ByteBuffer bytesps = ByteBuffer.allocateDirect(nSpsSize);
    								ByteBuffer bytepps = ByteBuffer.allocateDirect(nPpsSize);

    								if (byteExtra == null || bytesps == null || bytepps == null) {
    									i_err = -1;
    									LogDebug.e(TAG,	"allocate ByteBuffer fail");
    									return i_err;
    								}

    								// info type 2: SPS
    								i_err = GetTrasInputInfo(2, bytesps);
    								// Any nonzero status from the native side aborts create and is
    								// returned as is.
    								if (i_err != 0) {
    									LogDebug.e(TAG,	"codec GetExtraData fail");
    									return i_err;
    								}

    								// info type 4: PPS
    								i_err = GetTrasInputInfo(4, bytepps);
    								if (i_err != 0) {
    									LogDebug.e(TAG,	"codec GetExtraData fail");
    									return i_err;
    								}

    								// Each direct buffer has exactly the capacity of the size
    								// given in tras_dec_info, so native code must fill SPS and PPS
    								// within those sizes.
    								format.setByteBuffer("csd-0", bytesps);
    								format.setByteBuffer("csd-1", bytepps);
    							}

    							LogDebug.i(TAG,
    									"codec configure systime "
    											+ (System.currentTimeMillis() - time));

    							try {
    								m_codec.configure(format, surface, null, 0);
    							} catch (IllegalArgumentException e) {
    								LogDebug.i(TAG, "codec configure fail");
    								e.printStackTrace();
    								return -1;
    							}

    							LogDebug.i(
    									TAG,
    									"codec start systime "
    											+ (System.currentTimeMillis() - time));
    							m_codec.start();
    							m_InputBuffers = m_codec.getInputBuffers();
    							m_OutputBuffers = m_codec.getOutputBuffers();

    							LogDebug.i(
    									TAG,
    									"codec create end===== format  "
    											+ format
    											+ " systime "
    											+ (System.currentTimeMillis() - time));
    						}
    					}
    				} catch (IllegalStateException e) {
    					LogDebug.i(TAG, "codec create fail");
    					e.printStackTrace();
    					i_err = -1;
    				}

    			}
    			
    		}
    	}
		
		return i_err;
    }

    public long get_pts(){
    	return m_nDecPts;
    }
    
	/**
	 * Results: -1 when there is no codec or a step failed, 3 when no sample or no frame was ready
	 * or a frame was dropped, 1 at end of stream, and 6 when a frame was rendered.
	 */
	public int decode()
	{
		int i_err = 0;
		
		try{
			if(m_codec == null){
				i_err = -1;
			}
			else
			{
				i_err = InputProc(0);
				if(i_err == -1){
					LogDebug.e(TAG, "InputProc err");
				}else if(i_err == 5){
					LogDebug.i(TAG, "no es, not output");
					i_err = 3;
				}else{
					i_err = OutputProc(0);
					if(i_err == -1){
						LogDebug.e(TAG, "OutputProc err");
					}
				}
			}
			
		}catch (IllegalStateException e) {
			e.printStackTrace();
			return -1;
		}
		
		return i_err;
	}
	
	private boolean IsCodecEOF(){
		return m_bIsEOF;
	}
	
	private void SetCodecEOF(){
		m_bIsEOF = true;
	}
	
	/**
	 * Resets both states and nulls m_info and m_inputInfo, so create must run again before decode;
	 * decode returns -1 while m_codec is null.
	 */
	private int DestroyCodec() {
		m_bIsEOF = false;
		reset_val();
		LogDebug.i(TAG, "EngineExDetroy ENTER");
		if (m_codec!=null)
		{
			try{
				m_codec.stop();
			}catch (IllegalStateException e) {
				e.printStackTrace();
			}

			LogDebug.i(TAG, "Detroy stop end");
			try{
				m_codec.release();
				m_codec = null;
				LogDebug.i(TAG, "release end");

			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			
		}
		
		LogDebug.i(TAG, "Detroy end");
		m_info = null;
		m_inputInfo = null;
		
		return	0;
	}
	
	/**
	 * Maps only code 0 to "video/avc"; every other code yields "".
	 */
	private String stx_get_mine(int i_nMine){
		
		String mine = "";
		
		switch (i_nMine) {
		case 0:
			mine = "video/avc";
			break;

		default:
			break;
		}
		
		return mine;
	}
    
	private int GetMdatSize(){
		return m_mdatSize;
    }
    
	private long GetMdatPts(){
		return m_mdatPts;
    }
    
    private int Input_Init_Proc(int i_nWaitTime){
    	int i_err = 0;
    	
    	int idx = m_codec.dequeueInputBuffer(i_nWaitTime);

		// A negative index means no input buffer is free yet; the state stays at 0 and the dequeue
		// is retried on the next call.
		if (idx >= 0){
			m_inputInfo.nIdx = idx;
			m_inputInfo.buffer = m_InputBuffers[idx];
			
			if(m_inputInfo.buffer == null){
				i_err = -1;
			}
		}else{
			LogDebug.i(TAG, "20160601 dequeueInputBuffer woudld block idx " + idx);
			i_err = 3;
		}
		
		return i_err;
    }
    
    private int Input_Deliver_Proc(int i_nWaitTime){
    	// info type 8: sample data
    	int i_err = GetTrasInputInfo(8, m_inputInfo.buffer);
		if (i_err < 0) {
			i_err = -1;
			LogDebug.e(TAG, "GetSampleData ERR");
		} else if (i_err == 0) {
			int nMdatSize = GetMdatSize();
			// Scales the stored timestamp by 1000 before queueing; for example a timestamp of 40
			// is queued as 40000.
			long nMdatPts = GetMdatPts() * 1000;

			LogDebug.i(TAG,
					"20160601 dequeueInputBuffer nMdatSize: "
							+ nMdatSize
							+ " nMdataPts: "
							+ nMdatPts
							+ " in_cnt "
							+ m_nInDecIdx++);
			m_codec.queueInputBuffer(m_inputInfo.nIdx, 0, nMdatSize,
					nMdatPts, 0);
		} else if (i_err == 1) {
			LogDebug.i(TAG, "Input_Deliver_Proc EOF");
			m_codec.queueInputBuffer(m_inputInfo.nIdx, 0, 0, 0L,
					MediaCodec.BUFFER_FLAG_END_OF_STREAM);
		}
		
		return i_err;
    }
    
    /**
     * Both steps can run in one call: once a buffer is dequeued the state becomes 1 and delivery
     * is tried at once. After a delivery of 0 the state returns to 0 for the next sample.
     */
    private int InputProc(int i_nWaitTime){
    	int i_err = 0;
    	
    	if(0 == m_input_state){
    		i_err = Input_Init_Proc(i_nWaitTime);
    		if(0 == i_err){
    			m_input_state = 1;
    		}
    	}
    	
		if(1 == m_input_state){
			i_err = Input_Deliver_Proc(i_nWaitTime);
			if(0 == i_err){
				m_input_state = 0;
			}else if(1 == i_err){
				LogDebug.i(TAG, "===============CODEC ENGINE EOF==============");
				m_input_state = 2;

			}else if(3 == i_err){
				i_err = 5;
			}
		}
    	
    	return i_err;
    }
    
    private int OutputInitProc(int i_nWaitTime){

		boolean bIsContinue = false;
    	int i_err = 0;
    	
		// The loop repeats only after a format change, so a format change followed by a frame is
		// handled in one call.
		do{
			bIsContinue = false;
			int outdx = m_codec.dequeueOutputBuffer(m_info, i_nWaitTime);

			if (outdx == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {

				m_OutputBuffers = m_codec.getOutputBuffers();

				LogDebug.i(TAG, "20160601 dec output buffer change");
				i_err = 3;
				break;
			}else if (outdx == MediaCodec.INFO_TRY_AGAIN_LATER) {
				LogDebug.i(TAG, "20160601 dec output try again");
				i_err = 3;
				break;
			}else if (outdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				LogDebug.i(TAG, "20160601 dec output ----------- New format "
						+ m_codec.getOutputFormat());
				
				bIsContinue = true;
			}else if(outdx < 0){
				LogDebug.e(TAG, "20160601 dec output err: "	+ outdx);
				i_err = -1;
				break;
			}
			else{
				LogDebug.i(TAG, "20160601 dec output pts "
								+ m_info.presentationTimeUs + " cnt "
								+ m_nDecIdx);
				
				m_nDecIdx++;

				// End of stream is checked before the drop rule, so the end-of-stream buffer is
				// never counted as a dropped frame; it is released without rendering.
				if((m_info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0){
					LogDebug.i(TAG, "20160531 decode eof");
					m_codec.releaseOutputBuffer(outdx, false);
					SetCodecEOF();
					i_err = 1;
					break;
				}
				
				if(nFpsRatio > 1){
					// m_nDecIdx is incremented before this test; with nFpsRatio 3, counts 1 and 2
					// are dropped and count 3 is rendered, then 4 and 5 are dropped and 6 is
					// rendered.
					int nScale = m_nDecIdx % nFpsRatio;
					if(nScale != 0) //drop this frame
					{
						m_codec.releaseOutputBuffer(outdx, false);
						LogDebug.i(TAG, "20160531 decode drop this frame cnt " + m_nDecIdx);
						i_err = 3;
						break;
					}
				}
				
				m_nDecPts = m_info.presentationTimeUs;
				i_err = 6;
				
				m_codec.releaseOutputBuffer(outdx, true);
			}
		}while(bIsContinue);
    	
    	return i_err;
    }
    
    /**
     * Once the state is 2 no more output is dequeued, and the EOF flag forces a result of 1.
     */
    private int OutputProc(int i_nWaitTime){

    	int i_err = 0;
    	
    	if(0 == m_output_state){
    		i_err = OutputInitProc(i_nWaitTime);
    		if(1 == i_err){
    			m_output_state = 2;
    		}
    	}

		if(IsCodecEOF()){
			i_err = 1;
		}
		
		return i_err;
    }

    private void flush_state(){
    	m_input_state = 0;
    	m_output_state = 0;
    }
    
    /**
     * Used by both create and DestroyCodec; buffer arrays are refetched after the codec starts.
     */
    private void reset_val(){
    	flush_state();
    	
    	m_inputInfo = null;
    	m_InputBuffers = null;
    	m_OutputBuffers = null;
    }
    
    class InputInfo
    {
    	int nIdx;
    	ByteBuffer buffer; 
    }
    
	//call back from c++
	public int tras_set_mdat(int i_nSize, long i_pts)
	{
		// Stores the values that Input_Deliver_Proc reads right after the sample-data call to
		// GetTrasInputInfo; it always returns 0.
		m_mdatSize = i_nSize;
		m_mdatPts = i_pts;

		return 0;
	}
	
	//c++ interface func
	private native int GetTrasInputInfo(int i_nInfoType, ByteBuffer i_buffer);
}
