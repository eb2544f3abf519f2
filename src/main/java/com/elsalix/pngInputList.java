/*
 * Builds the ordered list of PNG files to decode, one entry per file, each covering nDup
 * consecutive frame indices, and hands the entries out oldest first.
 */
package com.elsalix;

import com.ralrito.utils.LogDebug;

import java.util.ArrayList;
import java.util.List;

public class pngInputList {
	private final String TAG = "pngInputList";
	private static final int s_max_frames = 500;
	
	public class pnginfo
	{
		int nMinIdx;
		int nMaxIdx;
		int x_off;
		int y_off;
		String strUrl;
	}
	
	private List<pnginfo> m_info_list = null;
	
	public pngInputList(int i_nFlag)
	{
		m_info_list = new ArrayList<pnginfo>();
	}
	
	public int init(String i_pConfig, int i_nTotal, int i_nStartIdx, int nDup, int i_nXoff, int i_nYoff)
	{
		int i_err = 0;
		pnginfo item = null;
		
		for (int nI = 0; nI < i_nTotal; nI++)
		{
			item = new pnginfo();
			// With nDup 2, start index 5, three files and prefix p, the entries cover frames 0-1
			// for p5.png, 2-3 for p6.png and 4 up to s_max_frames for p7.png.
			item.nMinIdx = nI * nDup;
			item.nMaxIdx = item.nMinIdx + nDup - 1;
			if (nI == i_nTotal-1)
				item.nMaxIdx = s_max_frames;
			item.x_off = i_nXoff;
			item.y_off = i_nYoff;
			item.strUrl = i_pConfig + (i_nStartIdx + nI) + ".png";
			LogDebug.i(TAG, "animation input url" + item.strUrl);
			m_info_list.add(item);
		}
		
		return i_err;
	}
	
	
	public pnginfo get()
	{
		int cnt = 0;
		pnginfo info = null;
		
		cnt = m_info_list.size();
		if (cnt > 0)
		{
			// Removes the entry, so each file is handed out once; null means the list is
			// exhausted.
			info = m_info_list.remove(0);
		}
		
		return info;
	}
	
	public int release()
	{
		int i_err = 0;
		
		if (m_info_list != null)
		{
			pnginfo temp = null;
			for (int nI = 0; nI < m_info_list.size(); nI++)
			{
				temp = m_info_list.remove(0);
				temp = null;
			}
			m_info_list = null;
		}
		return i_err;
	}
}
