/*
 * Pulls decoded audio from native player code and passes it to listeners on a worker thread. open
 * starts a native query session through BeingQueryMedia, then starts PlayerThreadPool and waits
 * until its run has begun. With bit 2 of the style flag set, the thread fetches AAC frames for the
 * audio_cap_interf listener. Otherwise it fetches the PCM format once and then PCM blocks for the
 * pcm_cap_interf listener. Each native query returns a negative code on error or 3 when nothing is
 * ready, and the size, flag and timestamp fields are read right after it. reset and release both
 * stop the thread and then close the native session.
 */
package com.norratro;

import android.os.Environment;

import com.interf.audio_cap_interf;
import com.interf.pcm_cap_interf;
import com.ralrito.utils.LogDebug;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class audioPlayerQuery {
	private static final String TAG = "audioPlayerQuery";
		
    private int             			mItemIdx				= 0;
    private int 						m_aud_style				= 0;

    private PlayerThreadPool 			m_thread				= null;    	
    private pcm_cap_interf 				m_pcm_listen			= null;
    private audio_cap_interf 			m_ui_listen				= null;
    
    private int 						m_nChannes				= 0;
    private int 						m_nPcmSize				= 0;
    /**
     * When true, the test helpers write raw PCM to files on external storage; it starts false.
     */
    private boolean 					m_bIsTestDump			= false;
    private FileOutputStream			m_outputStream			= null;
    private FileOutputStream			m_inputStream			= null;
    
    /**
     * Size, flag and timestamp of the last native query result, read by the worker thread right
     * after each query.
     */
    private int 						m_nSize 				= 0;
    private int 						m_nFlag 				= 0;
    private long 						m_nPts 					= 0;

    private int 						m_nChannels 			= 0;
    private int 						m_nSampleRt 			= 0;
    private int 						m_nBitsPerSample 		= 0;

    
    public void set_ui_listen(audio_cap_interf i_ui_interf){
    	m_ui_listen = i_ui_interf;
    }
    public void set_pcm_listen(pcm_cap_interf i_pcm_cap_interf){
    	m_pcm_listen = i_pcm_cap_interf;
    }
    
    private void test_out_pcm( byte[] buf, int i_nSize){
    	try{
    		if(m_bIsTestDump){
    			if(m_outputStream == null){
    				// The file is created on the first write, named from the current milliseconds,
    				// and kept open for later calls.
    				String strFile = Environment.getExternalStorageDirectory()+"/"+System.currentTimeMillis()+"_out_"+".pcm";
    				m_outputStream = new FileOutputStream(strFile);
    			}
    			if(m_outputStream != null){
    				try {
    					m_outputStream.write(buf, 0 , i_nSize);
    				}catch(IOException ioe){
    					// Open and write failures are rethrown unchecked, so they leave the
    					// calling method as RuntimeException.
    					throw new RuntimeException(ioe);
    				}
    			}
    		}
    	}catch(IOException ioe){
    		throw new RuntimeException(ioe);
    	}
    }
    
    private void test_input_pcm( byte[] buf, int i_nSize){
    	try{
    		if(m_bIsTestDump){
    			if(m_inputStream == null){
    				String strFile = Environment.getExternalStorageDirectory()+"/"+System.currentTimeMillis()+"_in_"+".pcm";
    				m_inputStream = new FileOutputStream(strFile);
    			}
    			if(m_inputStream != null){
    				try {
    					m_inputStream.write(buf, 0 , i_nSize);
    				}catch(IOException ioe){
    					throw new RuntimeException(ioe);
    				}
    			}
    		}
    	}catch(IOException ioe){
    		throw new RuntimeException(ioe);
    	}
    }
    
    private void pri_stop(){
    	// join_cap sets the quit flag, interrupt cuts short a 5 ms sleep so the flag is seen
    	// sooner, and join waits for run to end; CloseQueryMedia runs after that, and also if the
    	// join is interrupted.
    	if( m_thread != null ){
        	try {
        		m_thread.join_cap();
        		m_thread.interrupt();
        		m_thread.join();
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
    	}
		LogDebug.i(TAG, "player query stop");
		CloseQueryMedia();
	}
	
	public void reset(){
		pri_stop();
	}
	public void release(){
		pri_stop();
	}
	
	public int open(int i_nItemIdx, int i_nFlag){
		int i_err = -1;
		mItemIdx = i_nItemIdx;
		// Returns -1 for a negative item index, or for AAC mode (bit 2) without a UI listener,
		// since aac_proc calls that listener without a null check.
		if(mItemIdx >= 0 && (((i_nFlag&2) == 0) || m_ui_listen != null)){
			m_aud_style = i_nFlag;
			// The current time in milliseconds is passed as the player id.
			i_err = BeingQueryMedia(m_aud_style, System.currentTimeMillis());
			if( i_err >= 0 ){	
				m_thread = new PlayerThreadPool(m_ui_listen, mItemIdx, m_aud_style);
				m_thread.start();
				
				// Waits in 1 ms steps until run sets m_bStart; an interrupt ends the wait early.
				while( !m_thread.is_start() ){
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}else{
				LogDebug.e(TAG, "BeingQueryMedia fail");
			}
		}
		return i_err;
	}
    
    public class PlayerThreadPool extends Thread {
    	private volatile boolean 				m_bStart		= false;
        private volatile boolean 				m_bIsQuit		= false;
        private boolean 				m_bIsEof		= false;
        private ByteBuffer 				m_aac_buf		= null;
        private ByteBuffer 				m_pcm_buf		= null;
        private ByteBuffer 				m_extra_buf		= null;
        private audio_cap_interf 		m_ui_interf		= null;
        private int             		mItemIdx 		= 0;
        private int						mAudStyle		= 0;        
        private boolean 				m_bIsQueryPcmInfo 	= false;
        
        public PlayerThreadPool(audio_cap_interf i_ui_interf, int i_ItemIdx, int i_nAudStyle){
        	m_ui_interf = i_ui_interf;
        	mItemIdx	= i_ItemIdx;
        	mAudStyle = i_nAudStyle;
        	// AAC mode gets a 16 KiB buffer and PCM mode a 64 KiB one; they are direct so the
        	// native queries can address them.
        	if((mAudStyle&2) != 0){
        		m_aac_buf = ByteBuffer.allocateDirect(1024*16);
        	}else{
        		m_pcm_buf = ByteBuffer.allocateDirect(1024*64);
        	}
        }
        
        public ByteBuffer get_extradata(){
        	return m_extra_buf;
        }
        
        public boolean is_start(){
        	return m_bStart;
        }
        
        public void join_cap(){
        	m_bIsQuit = true;
        }
        
        public boolean is_eof(){
        	return m_bIsEof;
        }
        
        private int aac_proc(){
        	// A negative result reports -2 to the listener and ends run; 3 sleeps 5 ms; any other
        	// value is taken as a frame.
        	int i_err = QueryPlayerAAC(m_aac_buf);
        	if(i_err < 0 ){
        		m_ui_interf.onErr(-2);
        	}else if(i_err == 3){
        		try {
        			sleep(5);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}	  
        	}else{
        		// Flag 1 marks codec extradata: the first m_nSize bytes are copied into a new
        		// direct buffer. Both buffers are then rewound because get advanced m_aac_buf's
        		// position, so onCapAAC still sees the frame from offset 0.
        		if(m_nFlag == 1){
        			m_extra_buf = ByteBuffer.allocateDirect(m_nSize);
        			
        			byte[] extra = new byte[m_extra_buf.capacity()];
        			m_aac_buf.get(extra);
        			m_extra_buf.put(extra);
        			m_extra_buf.rewind();
        			m_aac_buf.rewind();
        			if(m_nSize > 0){
        				m_ui_interf.onExtraReady(m_extra_buf, m_nSize);
        			}
        		}
        		// The listener's return value becomes the loop result, so a negative return from
        		// onCapAAC stops the thread.
        		i_err = m_ui_interf.onCapAAC(m_aac_buf, m_nSize, m_nPts, m_nFlag);
        	}
			return i_err;
        }
        
        private int pcm_proc(){
        	int i_err = 0;
        	// The format is queried until QueryPlayerPCMInfo returns 0; a 3 sleeps 5 ms and
        	// retries on the next pass, while a negative code ends the thread.
        	if(!m_bIsQueryPcmInfo){
        		i_err = QueryPlayerPCMInfo();
        		if(i_err == 0){
        			m_bIsQueryPcmInfo = true;
        			if(m_pcm_listen != null){
        				m_pcm_listen.onPCMInfoReady(m_nChannels, m_nSampleRt, m_nBitsPerSample);
        				LogDebug.i(TAG, "pcm header ready channels "+m_nChannels+" samplert "+m_nSampleRt+" bitspersample "+m_nBitsPerSample);
        			}
        		}       		
        	}
        	
        	// On the pass where the format arrives, the first PCM block is queried right away.
        	if(m_bIsQueryPcmInfo){
            	i_err = QueryPlayerPCM(m_pcm_buf);
            	if(i_err == 0){
            		if(m_pcm_listen != null){
            			m_pcm_listen.onCapPCM(m_pcm_buf, m_nSize, m_nPts, m_nFlag);
            		}
            	}
        	}
        	
        	// In PCM mode the listener is optional, so errors and data are simply dropped when
        	// none is set.
        	if( i_err < 0 ){
        		if(m_pcm_listen != null){
        			m_pcm_listen.onErr(-2);
        		}
        	}else if(i_err == 3){
        		try {
        			sleep(5);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}	  
        	}	        	
			return i_err;
        }
        
		@Override
		public void run() {
			m_bStart = true;
			int i_err = 0;
			// Any negative result from a step ends the loop, so the thread also stops by itself on
			// a native error.
			while( !m_bIsQuit ){
				if((mAudStyle&2) != 0){
					i_err = aac_proc();
				}else{
					i_err = pcm_proc();
				}
				if( i_err < 0 ){
					break;
				}
			}
		}

    }
    
    /**
     * Native entry points; the query calls fill the given direct buffer and share the return-code
     * rules used by the worker thread.
     */
    public native int BeingQueryMedia(int istyle, long nPlayerid);
    
    public native int CloseQueryMedia();
    
    public native int QueryPlayerAAC(ByteBuffer i_buffer);
    
    public native int QueryPlayerPCM(ByteBuffer i_buffer);
    
    public native int QueryPlayerPCMInfo();

}
