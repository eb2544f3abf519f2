/*
 * Decodes PNG files into pooled pixel buffers and keeps the results in a small first-in, first-out
 * cache shared by a decoding thread and a reading thread. decode() fills a pool buffer through the
 * native codec and appends the frame. try_get() peeks at the oldest frame, and unused() returns
 * that frame's buffer to the pool and drops it. The list is guarded by sync, and init() must run
 * before any other call.
 */
package com.elsalix;

import com.ralrito.core.pngcodec;
import com.ralrito.utils.LogDebug;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class pngDetailDec {
	private final String TAG = "pngDetailDec";
	
	/**
	 * Pool that hands out the pixel buffers; a buffer goes back to it when its frame is dropped or
	 * its decode fails.
	 */
	private ByteBufferPool m_buf_list = null;
	/**
	 * Decoded frames, oldest first; every access except release() holds sync.
	 */
	private List<img_png_info> m_png_list = null;
	private Object sync = new Object();
	private int m_max_cache = 2;
	/**
	 * Set by the decoding thread when the codec cannot open or decode a file; volatile so that
	 * IsDecErr() on another thread sees it.
	 */
	private volatile boolean m_bIsErr = false;
	
	public class img_png_info
	{
		public int nMinIdx;
		public int nMaxIdx;
		public int nXoff;
		public int nYoff;
		public int nWidth;
		public int nHeight;
		public ByteBuffer png_buf;
	};
	
	public int init(int i_nMaxCache)
	{
		int i_err = 0;
		
		m_buf_list = new ByteBufferPool(i_nMaxCache);
		if (m_buf_list == null)
			return -1;
		
		m_png_list = new ArrayList<img_png_info>();
		if (m_png_list == null)
			return -1;
		
		m_max_cache = i_nMaxCache;
		return i_err;
	}
	
	/**
	 * Returns the oldest cached frame without removing it, or null when the cache is empty; the
	 * index argument does not affect the result.
	 */
	public img_png_info try_get(int i_nIdx)
	{
		img_png_info i_png_info = null;
		img_png_info tmp = null;
		
		synchronized (sync)
		{
			if (m_png_list.size() > 0)
			{
				tmp = m_png_list.get(0);
				i_png_info = tmp;
			}
		}
		
		return i_png_info;
	}
	
	public int unused()
	{		
		// The list must not be empty here, since get(0) throws on an empty list.
		synchronized (sync)
		{
			img_png_info tmp = null;
			tmp = m_png_list.get(0);
			m_buf_list.unused(tmp.png_buf);
			m_png_list.remove(0);
		}
		
		return 0;
	}
	
	public boolean IsDecErr()
	{
		return m_bIsErr;
	}
	
	public boolean is_overflow()
	{
		boolean ret = false;
		int cnt = 0;
		
		synchronized (sync)
		{
			cnt = m_png_list.size();
			if (cnt >= m_max_cache)
			{
				ret = true;
			}
		}
		
		return ret;
	}
	
	public img_png_info decode(pngInputList.pnginfo info)
	{
		boolean bIsAvail = false;
		long codecHandle = 0;
		ByteBuffer buf = null;
		int width = 0;
		int height = 0;
		int size = 0;
		pngcodec elsaLix = null;
		img_png_info png = null;
		
		// With no free buffer, decode returns null without setting the error flag, so the caller
		// can retry the same entry later.
		bIsAvail = m_buf_list.is_buf_avil();
		if (bIsAvail)
		{
			elsaLix = new pngcodec();
			codecHandle= elsaLix.init(info.strUrl);
			if (0 == codecHandle)
			{
				m_bIsErr = true;
				LogDebug.e(TAG, "png code handle err");
			}
			else
			{
				width = elsaLix.width(codecHandle);
				height = elsaLix.height(codecHandle);
				// Four bytes per pixel, so a 320 by 240 image needs 307200 bytes.
				size = width * height * 4;
				buf = m_buf_list.get(size);
				if (buf == null)
				{
					elsaLix.release(codecHandle);
					LogDebug.e(TAG, "m_buf_list no buffer");
					return png;
				}
				
				if (elsaLix.decode(codecHandle, buf, size, 0) < 0)
				{
					m_bIsErr = true;
					elsaLix.release(codecHandle);
					m_buf_list.unused(buf);
					LogDebug.e(TAG, "png decode err");
					return png;
				}

				png = new img_png_info();
				png.nWidth = width;
				png.nHeight = height;
				png.nMinIdx = info.nMinIdx;
				png.nMaxIdx = info.nMaxIdx;
				png.nXoff = info.x_off;
				png.nYoff = info.y_off;
				png.png_buf = buf;
				if (elsaLix != null)
				{
					elsaLix.release(codecHandle);
					elsaLix = null;
				}

				synchronized (sync)
				{
					m_png_list.add(png);
				}
			}
			
		}
		
		return png;
	}

	public int release()
	{
		int i_err = 0;

		if (m_buf_list != null)
		{
			m_buf_list.release();
			m_buf_list = null;
		}
		
		if (m_png_list != null)
		{
			img_png_info tmp = null;
			for (int nI = 0; nI < m_png_list.size(); nI++)
			{
				tmp = m_png_list.remove(0);
			}

			m_png_list = null;
		}

		return i_err;
	}
}
