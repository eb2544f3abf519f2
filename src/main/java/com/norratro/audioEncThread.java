/*
 * Runs a MediaCodec audio encoder on its own thread: it pulls PCM from the record callback into
 * codec input buffers and hands each encoded AAC frame back to the same callback through cap_aac.
 * run sets up the buffer arrays once, then repeats audioEncProc, which either fills one input
 * buffer or, when no input buffer is free, drains one output buffer. A return of 3 means the step
 * did no output work and costs a 1 ms sleep. A negative value stops the loop and is reported with
 * setErr. setQuit, called from another thread, ends the loop at its next check.
 */
package com.norratro;

import android.annotation.SuppressLint;
import android.media.MediaCodec;

import com.ralrito.utils.LogDebug;

import java.nio.ByteBuffer;

@SuppressLint("NewApi")
class audioEncThread extends Thread {
    private static final String 	TAG = "audioencthread";

    private MediaCodec 				m_codec			= null;
    private audioenc.audio_recrod_cb	m_record_cb		= null;
    /**
     * Written by setQuit from another thread and read by the loop, hence volatile.
     */
    private volatile boolean		m_bIsQuit 		= false;
    /**
     * Set as soon as run begins, before init_param, so a caller polling isStart learns only that
     * the thread runs, not that setup worked.
     */
    private volatile boolean		m_bIsStart		= false;
    private ByteBuffer[] 			m_InputBuffers 	= null;
    private ByteBuffer[] 			m_OutputBuffers = null;
    private MediaCodec.BufferInfo 	m_info			= null;
    private InputInfo 				m_inputInfo 	= null;
    
    //0 init 1 deliver
    private int									m_input_state	 = 0;
    private int									m_output_state 	= 0;
    /**
     * Upper bound passed to getAudioData, taken from the callback's getBufferSize in init_param.
     */
    private int 								m_nMaxSize		= 0;
    private long 								m_inputSize		= 0;
    private long 								m_outputSize	= 0;
    private audioDump 							m_dump 			= null;
    private boolean 							m_bFirst		= true;
    private boolean 							m_bStatFlag 	= false;
     
	//构造函数
	public audioEncThread(MediaCodec i_codec, audioenc.audio_recrod_cb i_record_cb){
		m_codec = i_codec;
		m_record_cb = i_record_cb;
		m_dump = new audioDump();
	}

	//置停止标志
	public void setQuit() {
		m_bIsQuit = true;
	}

	//获取是否停止
	private boolean IsQuit() {
		return m_bIsQuit;
	}

	public boolean isStart() {
		return m_bIsStart;
	}

	//初始化编码器所需要的参数
	private int init_param(){
        // Returns 0 or -1; the input and output arrays are indexed by the indices the codec
        // dequeues later, so they are fetched before the loop starts.
        int i_err = 0;
	    try {
	    	m_inputInfo = new InputInfo();
	    	if( m_inputInfo == null ){
	    		return -1;
	    	}
	        m_InputBuffers = m_codec.getInputBuffers();
	        if( m_InputBuffers == null ){
	        	return -1;
	        }
	        m_OutputBuffers = m_codec.getOutputBuffers();
	        if( m_OutputBuffers == null ){
	        	return -1;
	        }
	    }catch (IllegalArgumentException e) {
	    	LogDebug.i(TAG, "codec configure fail");
	        e.printStackTrace();
	        return -1;
	     }
		m_info = new MediaCodec.BufferInfo();
		if( m_info == null ){
			i_err = -1;
		}else{
			m_nMaxSize = m_record_cb.getBufferSize();
		}
        return i_err;
    }

	//音频编码主流程
	@Override
	public void run() {
		m_bIsStart = true;
		int i_err = init_param();
		if( i_err < 0 ){
			LogDebug.e(TAG, "init param fail");
		}else{	
		    while (!IsQuit()) {
		    	// A wait time of 0 makes every dequeue non-blocking; pacing comes only from the 1
		    	// ms sleep on code 3.
		    	i_err = audioEncProc(0);
		    	if (i_err == 3) {
		    		try {
		    			sleep(1);
		    		} catch(InterruptedException e) {
		    			e.printStackTrace();
		    			break;
		    		}
		    		continue;
		    	} else if ( i_err < 0) {
		    		break;
	
		    	}else if (i_err == 1) {
		    		LogDebug.i(TAG, "20161008 audio encode eof!");
		    		break;
		    	}
		    }
		}
		// Only negative codes reach setErr; leaving through setQuit or code 1 is not reported.
		if (i_err < 0)
			m_record_cb.setErr(i_err);
	}

	//获取编码器的输入buffer
	private int Input_Init_Proc(int i_nWaitTime){
		int i_err = 0;
		// Returns 0 with a buffer claimed, or 3 when the codec has none free (negative index),
		// which leaves the input state at 0.
		int idx = m_codec.dequeueInputBuffer(i_nWaitTime);
		if (idx >= 0) {
			m_inputInfo.nIdx 	= idx;
			m_inputInfo.buffer 	= m_InputBuffers[idx];
			// clear sets position 0 and limit to capacity so getAudioData writes from the start of
			// the buffer.
			m_inputInfo.buffer.clear();
            if(m_inputInfo.buffer == null){
            	i_err = -1;
            }
		}else{
			i_err = 3;
		}
		return i_err;
	}
	
	//送出音频数据
	private int Input_Deliver_Proc(int i_nWaitTime){
		int i_err = 0;
		
		if (m_record_cb.is_silence() && i_err == 1) {
			LogDebug.i(TAG, "20161008 audio slienc eof");
		} else {
			// A size of 0 or less is treated as failure and ends encoding with -1.
			int size = m_record_cb.getAudioData(m_inputInfo.buffer, m_nMaxSize);
	        if (size <= 0) {
	        	 LogDebug.e(TAG, "getaudiodata err size " + size);
	        	 i_err = -1;
	        	
	        } else {  
	            if(m_dump != null && size > 0){
	    	    	m_dump.dumpPCM(m_inputInfo.buffer, size);
	    	    }
	            m_inputSize += (long)size;
	            // The timestamp is the current monotonic time in microseconds, since nanoTime is
	            // divided by 1000.
	            m_codec.queueInputBuffer(m_inputInfo.nIdx, 0, size, System.nanoTime() / 1000, 0);
	        }
		}
        return i_err;
	}
	
	//送入音频数据流程
	private int InputProc(int i_nWaitTime){
		int i_err = 0;
		// State 0 claims a buffer and state 1 fills and queues it; when the claim succeeds both
		// steps run in the same call, and after a successful queue the state goes back to 0.
		if(m_input_state == 0){
			i_err = Input_Init_Proc(i_nWaitTime);
			if(i_err == 0){
				m_input_state = 1;
			}
		}
		if(1 == m_input_state){
			i_err = Input_Deliver_Proc(i_nWaitTime);
			if(i_err == 0){
				m_input_state = 0;
			}else if(i_err == 3){
				i_err = 0;
			}
		}
		return i_err;
	}

	//输出音频数据
	private int OutputInitProc(int i_nWaitTime) {
		int i_err = 0;
		boolean bIsContinue = false;
		// bIsContinue stays false, so the body runs once and handles at most one output index per
		// call.
		do{
			int mIdx = m_codec.dequeueOutputBuffer(m_info, i_nWaitTime);
			if (mIdx == MediaCodec.INFO_TRY_AGAIN_LATER) {
	            i_err = 3;
	            break;
	        } else if (mIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
	        	//如果输出格式已经改变
	            
	        } else if (mIdx == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
	        	//如果输出buffer发生改变则重新得到buffers数组
	        	m_OutputBuffers = m_codec.getOutputBuffers();
	        } else {
	        	//成功得到输出buffer
	        	ByteBuffer outputFrame = m_OutputBuffers[mIdx];

	            if (outputFrame == null) {
	            	//如果输出为空
	            	LogDebug.e(TAG, "outputFrame == null");
	            	i_err = -1;
	            	break;
	            }
	            // Position and limit are set from BufferInfo so cap_aac sees only this frame's
	            // valid bytes.
	            outputFrame.position(m_info.offset);
	            outputFrame.limit(m_info.offset + m_info.size);

	            if(m_dump != null){
	            	m_dump.dumpAAC(outputFrame, m_info.offset, m_info.size);
	            }
	            long ts = 0;
	            int nFlag = 0;
	            //第一帧为流头(flag 1)，之后为数据(flag 2)
	            if(m_bFirst){
	            	ts = 0;
	            	nFlag = 1;
	            	m_bFirst = false;
	            }else{
	            	// The header frame gets timestamp 0; later frames use the callback's own audio
	            	// clock.
	            	ts = m_record_cb.getAudTime();
	            	nFlag = 2;
	            }
	            m_record_cb.cap_aac(outputFrame, m_info.offset, m_info.size, ts, nFlag);
	            m_outputSize += (long)(m_info.size);
	            // The frame is released only after cap_aac returns, so the callback has to be done
	            // with the buffer's bytes by then.
	            m_codec.releaseOutputBuffer(mIdx, false);
	            if(!m_bStatFlag){
					m_bStatFlag = true;
					LogDebug.i(TAG, "20151016 first produce aac time "
							+ System.currentTimeMillis());
				}
	        }
		}while(bIsContinue);
        return i_err;
    }

	//将编码输出的数据拿出来
	private int OutputProc(int i_nWaitTime){
		int i_err = 0;
		if (m_output_state == 0) {
			i_err = OutputInitProc(i_nWaitTime);
		}
		return i_err;
	}
	
	//关键性的状态变换
	private void stateflush(){
		// Resets both state machines so the next input step dequeues a fresh buffer.
		m_input_state = 0;
        m_output_state = 0;
	}
	
	//重点！编码流程的主要过程
	private int audioEncProc(int i_nWaitTime) {
        // An input result of 0 means a buffer was queued and becomes 3 so run sleeps 1 ms; output
        // is drained only for other codes, such as 3 when no input buffer was free. Example: no
        // free input buffer gives InputProc 3, OutputProc then hands one frame to cap_aac and
        // returns 0, and run loops again without sleeping.
        int i_err = 0;
        try {
            i_err = InputProc(i_nWaitTime);
            if( i_err == -1 ){
            	LogDebug.e(TAG,"InputProc err");
            	return i_err;
            }else if( i_err == 0 ){
            	i_err = 3;
            	return i_err ;
            }else if(i_err == 1){
            	return i_err ;
            }
            
            i_err = OutputProc(i_nWaitTime);
            if( i_err == -1 ){
            	LogDebug.e(TAG,"OutputProc err");
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            i_err = -1;
        }
        return i_err;
    }

	/**
	 * Holds the dequeued index with its buffer between the claim step and the queue step.
	 */
	class InputInfo {
	        int 		nIdx;
	        ByteBuffer 	buffer;
	}

}
