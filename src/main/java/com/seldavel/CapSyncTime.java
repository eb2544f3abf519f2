/*
 * Records the first audio and the first video capture timestamps and keeps the earlier of the two
 * as the common start time. get_cap_time returns -1 until both are known. Both methods lock the
 * instance, and reset starts a new pairing.
 */
package com.seldavel;

import com.ralrito.utils.LogDebug;

public class CapSyncTime {
	private static final String TAG = "CapSyncTime";

	public static final int VIDEO_SYNC = 0;
	public static final int AUDIO_SYNC = 1;

	private long m_nCapFirstTime = 0;

	private long m_nCapVid = 0;
	private long m_nCapAud = 0;
	private boolean m_bIsFirstCapAud = false;
	private boolean m_bIsFirstCapVid = false;
		
	private Object m_capSync = new Object();

	public CapSyncTime() {
		return;
	}
	
	public synchronized int set_cap_time(long time,
			int i_avFlag,
			int i_nFlag) {
		
		// Once both first times are set, further calls change nothing until reset.
		if (m_bIsFirstCapVid && m_bIsFirstCapAud) {
			return 0;
		}
		
		if( i_avFlag == AUDIO_SYNC ){
			// An audio call with flag 1 is treated as a header and ignored.
			if( i_nFlag == 1 ){
				LogDebug.i(TAG, "audio header return");
				return 0;
			}

			if (!m_bIsFirstCapAud) {
				m_nCapAud = time;
				m_bIsFirstCapAud = true;
			}
		}
		else if( i_avFlag == VIDEO_SYNC ){
			// A video call counts only when bit value 8 of its flag is set.
			if((i_nFlag & 8) == 0 ){
				LogDebug.i(TAG, "video header return");
				return 0;
			}
			
			if (!m_bIsFirstCapVid) {
				m_nCapVid = time;
				m_bIsFirstCapVid = true;
			}
		}
		
		// The whole call holds the object lock; this combine step also holds m_capSync.
		synchronized (m_capSync) {
			// Example: audio 1000 and video 1200 give a start time of 1000.
			if (m_bIsFirstCapAud && m_bIsFirstCapVid) {
				if (m_nCapVid > m_nCapAud) {
					// audio is first
					m_nCapFirstTime = m_nCapAud;
				} else {
					// video is first
					m_nCapFirstTime = m_nCapVid;
				}

				LogDebug.i(TAG, "first cap time aud " + m_nCapAud
						+ " vid " + m_nCapVid
						+ " firstTime " + m_nCapFirstTime);
			}
		}
		
		return 0;
	}
	
	public synchronized long get_cap_time() {
		long first_cap_time = -1;
		
		if( !m_bIsFirstCapVid || !m_bIsFirstCapAud ){
			return first_cap_time;
		}
		
		first_cap_time = m_nCapFirstTime;
		
		return first_cap_time;
	}
	
	public int reset(){
		m_nCapFirstTime = 0;
		m_nCapVid = 0;
		m_nCapAud = 0;
		m_bIsFirstCapAud = false;
		m_bIsFirstCapVid = false;
		return 0;
	}
	
	public int release() {
		reset();
		m_capSync = null;
		return 0;
	}
}
