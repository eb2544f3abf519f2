/*
 * Drives frame playback from a sequence of PNG files. init() builds the input list and a decoder
 * with a two-frame cache, then starts a background thread that decodes ahead until the cache is
 * full. get() returns the cached frame whose index range reaches the requested frame, dropping
 * older frames to free buffers for the thread. release() stops the thread before freeing the list
 * and decoder it uses.
 */
package com.elsalix;

import com.ralrito.utils.LogDebug;

public class pngQuery {
	private final String TAG = "pngDecode";
	private static final int s_cache_max = 2;

	public class elsaLixThread extends Thread
	{
		/**
		 * Volatile so that init(), spinning on another thread, sees that the thread has started.
		 */
		private volatile boolean m_bStart = false;
		private volatile boolean m_bIsQuit = false;
		/**
		 * Entry still waiting to be decoded; it is kept when decode returns null, so the same file
		 * is retried after 5 ms instead of being skipped.
		 */
		pngInputList.pnginfo m_cur_info = null;
		
		public boolean is_start()
		{
			return m_bStart;
		}
		
		public void join_dec()
		{
			m_bIsQuit = true;
		}
		
		public void run()
		{
			m_bStart = true;
			
			while (m_bIsQuit == false)
			{
				// Waits 5 ms while the cache is full; an interrupt from release() ends the loop.
				if (m_decode.is_overflow())
				{
					try 
					{
						Thread.sleep(5);
					} catch (InterruptedException e) 
					{
						e.printStackTrace();
						break;
					}
					continue;
				}
				
				if (m_cur_info == null)
				{
					m_cur_info = m_input.get();
					if (m_cur_info== null)
					{
						LogDebug.i(TAG, "decode end");
						break;
					}
				}
			
				if (m_decode.decode(m_cur_info) == null)
				{
					try 
					{
						Thread.sleep(5);
					} catch (InterruptedException e) 
					{
						e.printStackTrace();
						break;
					}
					continue;
				}
				
				m_cur_info = null;
			}
		}
	}

	private elsaLixThread m_thread = null;
	private pngInputList m_input = null;
	private pngDetailDec m_decode = null;

	
	public pngQuery()
	{
	}
	
	public int init(String i_pConfig, int i_nTotal, int i_nStartIdx, int nDup, int i_nXoff, int i_nYoff)
	{
		int i_err = 0;
		
		if (i_pConfig.equals("") || i_nTotal <= 0)
		{
			LogDebug.e(TAG, "movie config err");
			return -1;
		}
		
		m_input = new pngInputList(0);
		if (m_input == null)
		{
			return -1;
		}

		i_err = m_input.init(i_pConfig, i_nTotal, i_nStartIdx, nDup, i_nXoff, i_nYoff);
		if (i_err < 0)
			return i_err;
		
		m_decode = new pngDetailDec();
		if (m_decode == null)
		{
			return -1;
		}
		
		i_err = m_decode.init(s_cache_max);
		
		if (i_err < 0)
			return i_err;
		
		m_thread = new elsaLixThread();
		m_thread.start();
		// Returns only after run() has set its start flag, or on interrupt.
		while(m_thread.is_start() == false)
		{
			try 
			{
				Thread.sleep(1);
			} catch (InterruptedException e) 
			{
				e.printStackTrace();
				break;
			}
		}
		
		return i_err;
	}
	

	/*
	 * 下一帧
	 */
	public pngDetailDec.img_png_info get(int i_nIdx)
	{
		// Polls every 2 ms until a frame is cached, and gives up with null once the decoder
		// reports an error.
		pngDetailDec.img_png_info i_png_info = null;
		pngDetailDec.img_png_info tmp_png = null;
		
		while (m_decode.IsDecErr() == false)
		{
			tmp_png = m_decode.try_get(i_nIdx);
			if (tmp_png == null)
			{
				try
				{
					Thread.sleep(2);
					continue;
				} catch (InterruptedException e)
				{
					break;
				}
			
			}
			
			// Frames whose range ends before the request are dropped. With cached ranges 0-1 and
			// 2-3, get(2) drops the first and returns the second, which stays cached.
			if (i_nIdx > tmp_png.nMaxIdx)
			{
				m_decode.unused();
				continue;
			}
			
			i_png_info = tmp_png;
			break;
		}
		
		return i_png_info;
	}
	
	public int release()
	{
		int nErr = 0;
		
		if (m_thread != null)
		{
			try 
			{
				m_thread.join_dec();
				// The interrupt makes a pending sleep in run() throw, which breaks the loop, so
				// join() returns without waiting for the cache to drain.
				m_thread.interrupt();
				m_thread.join();
			} catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
		
		if (m_input != null)
		{
			m_input.release();
			m_input = null;
		}
		
		if (m_decode != null)
		{
			m_decode.release();
			m_decode = null;
		}
		
		return nErr;
	}
}
