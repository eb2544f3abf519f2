/*
 * Stores an item index and a blur flag, and calls the native settime routine only when the flag
 * equals 1; init always returns 0 and release does nothing.
 */
package com.hw.watermark;

public class BaseBlurImg {
	private static final String TAG = "blurimg";
	private native int    	settime();
	
	
	public int  		mItemIdx = 0;
	
    private int			m_nStartTime = 0;
	private int			m_nEndTime   = 0;
	private int         m_bIsBlur    = 0;
 
	
	public int init(int i_idx,int i_bIsBlur)
	{
		int		    i_err = 0;
		
		mItemIdx     = i_idx;
		
		m_bIsBlur = i_bIsBlur;
		
		if(m_bIsBlur!=1)
		{
		    return i_err;
		}
		// the native result is not propagated
		settime();
	    return i_err;
	}
	
	public int release()
	{
		
		return 0;
	}
	
	
	
}
