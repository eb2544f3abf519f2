/*
 * Manages the logo overlays for one item: init builds one DerivedBlend per logo, proc hands each
 * frame to every overlay in index order, and release frees them. init must run before proc. A logo
 * count of zero or less switches watermarking off, so proc then returns 0 and does nothing.
 */
package com.hw.watermark;

import android.graphics.SurfaceTexture;

public class BaseBlendImg {
	private static final String TAG = "blendimg";
	
	public int  		mItemIdx = 0;
	
    private int			bIsWater = 0;
	private int			nLogoCnt = 0;
	
	DerivedBlend[] 		m_derived = null;
	
	
	public int init(int i_idx,int textureid,int i_bIsWater,int i_nLogoCnt,int nEncWidth,int nEncHeight)
	{
		int		i_err   = 0;
		
		mItemIdx   = i_idx;
		
		bIsWater = i_bIsWater;
		nLogoCnt = i_nLogoCnt;
		
		// With no logos the flag is cleared and m_derived stays null; both proc and release check
		// for that.
		if(nLogoCnt<=0)
		{
		    bIsWater = 0;
		}
		else
		{
			m_derived = new DerivedBlend[nLogoCnt];
			if(m_derived==null)
			{
				return -1;
			}
			else
			{
				// Each overlay gets its own position index i, which DerivedBlend passes to its
				// native fill and geturl calls. The first negative result aborts the loop and is
				// returned. Entries after the failing one stay null, and proc and release skip
				// null entries.
				for(int i=0;i<nLogoCnt;i++)
				{
					m_derived[i] = new DerivedBlend(mItemIdx);
					if(m_derived[i]==null)
						return -1;
					
					i_err = m_derived[i].init(i,textureid,nEncWidth,nEncHeight);
					if(i_err<0)
						return i_err;
				}
			}			
		}
		
	    return i_err;
	}
	
	public int proc(SurfaceTexture st,int shader_style,int texture_id,long pts)
	{
        int		i_err   = 0;

        if(bIsWater==0 )
        	return i_err;
        
        if(m_derived == null)
        	return i_err;
        
		// The first overlay that returns a negative value stops the loop, so later overlays are
		// not drawn for that frame.
		for(int i=0;i<nLogoCnt;i++)
		{
			if(m_derived[i]==null) continue;
			i_err = m_derived[i].proc(st,shader_style,texture_id,pts);
			if(i_err<0)
				return i_err;
		}
		

	    return i_err;
	}
	
	public int release()
	{
        if(m_derived!=null)
        {
            for(int i=0;i<nLogoCnt;i++)
            {
        	    if(m_derived[i]==null)
        		    continue;
        	    m_derived[i].release();
        	    m_derived[i] = null;
            }
            m_derived = null;
        }
		
		return 0;
	}
	
	
	
}
