/*
 * Draws one logo overlay. init calls the native fill and geturl for its index, then builds a
 * BlendShader from the returned image URL together with the offset, size and encoder-size fields.
 * proc draws only on frames that isBlend accepts, updating the alpha through set_alpha first.
 * release frees the shader.
 */
package com.hw.watermark;

import android.graphics.SurfaceTexture;

import com.ralrito.utils.LogDebug;
import com.renroza.BlendShader;

public class DerivedBlend {
	private static final String TAG = "derivedblend";
	
	public int  		mItemIdx = 0;
	
	private native String   geturl(int index);
	
	private native int 		 fill(int index);
	
	private String				pUrl       = "";
	
	private int				nXoff        = 0;
	private int				nYoff        = 0;
	private int				nWidth       = 0;
	private int				nHeight      = 0;
	private int				nStartTime   = 0;
	private int				nEndTime     = 0;
	private int				bIsFade      = 0;
	private int             bIsBlurBlend = 0;
	private int             nEncWidth    = 0;
	private int             nEncHeight   = 0;
	
	private BlendShader		  m_blend_shader = null;
	
	private float               m_alpha        = 0.3f;
	
	
	public DerivedBlend(int i_nItemIdx)
	{
		mItemIdx = i_nItemIdx;
	}
	
	
	public int init(int i_nIdx,int textureid,int i_nEncWidth,int i_nEncHeight)
	{
	    int		i_err = 0;
	    
	    nEncWidth      = i_nEncWidth;
	    nEncHeight     = i_nEncHeight;
	    
	    // A negative result from fill aborts init before the URL is read.
	    i_err            = fill(i_nIdx);
	    if(i_err<0)
	    	return i_err;
	    
	    pUrl             = geturl(i_nIdx);
	    
	    // The literal string "NULL" from geturl means there is no image, and init fails with -1.
	    if(pUrl.equals("NULL"))
	    	return -1;
	    
	    m_blend_shader = new BlendShader();
	    if(m_blend_shader == null)
	    	return -1;
	    
	    i_err            = m_blend_shader.init(1,textureid,pUrl,nXoff,nYoff,nWidth,nHeight,i_nEncWidth,i_nEncHeight);
	    if(i_err<0)
	    	return i_err;
	    
	    LogDebug.i(TAG,"logourl " + pUrl 
	    		+    " xoff "    + nXoff
	    		+    " yoff "    + nYoff
	    		+    " w "       + nWidth
	    		+    " h "       + nHeight
	    		+    " startTime " + nStartTime
	    		+    " endtime "   + nEndTime
	    		+    " fade "      + bIsFade);
	    
	   return i_err;
	}
	
	/**
	 * Blur-blend logos ignore time and draw only when the shader style is 1. Other logos draw when
	 * i_pts/1000, truncated to int, lies within [nStartTime, nEndTime] inclusive; pts 2500999
	 * gives 2500, which falls inside 2000..3000.
	 */
	private boolean isBlend(int shaderStyle,long i_pts)
	{
		boolean bIsBlend = false;
		if(bIsBlurBlend==1)
		{
			if(shaderStyle == 1)
			{
				bIsBlend = true;
			}
		}
		else
		{
		    int time = (int)(i_pts/1000);
		    
		    if(time>=nStartTime && time<=nEndTime)
		    	bIsBlend = true;		    	
		}
		
		return bIsBlend;
	}
	

	/**
	 * With fading on, alpha starts at 0.3 and rises 0.025 per drawn frame, reaching 1.0 after
	 * about 28 frames (0.3 + 28 × 0.025), and is then clamped. Without fading it is always 1.0. It
	 * changes only on frames that pass isBlend and is never lowered again, so a later call does
	 * not restart the fade.
	 */
	private void set_alpha()
	{
		if(bIsFade==1)
		{
			m_alpha += 0.025f;
			if(m_alpha>1.0f)
				m_alpha = 1.0f;
		}
		else
			m_alpha = 1.0f;
	}
	
	public int proc(SurfaceTexture st,int shader_style,int texture_id,long i_pts)
	{
	    
	    int i_err = 0;
	    
		if(isBlend(shader_style,i_pts)==false)
		{
			return i_err;
		}
			
        set_alpha();
        
		i_err = m_blend_shader.proc(st,shader_style,texture_id,m_alpha);
		if(i_err<0)
		    return i_err;
		
		
	    return i_err;
	}
	
	public int release()
	{
	    int 		i_err = 0;
	    
	    if(m_blend_shader != null)
	    {
	    	m_blend_shader.release();
	    	m_blend_shader = null;
	    }
	    
	    return i_err;
	}
	
	
	
}
