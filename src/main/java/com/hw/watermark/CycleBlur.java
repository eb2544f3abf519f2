/*
 * Renders a run of at most 40 blurred frames by ping-ponging between two offscreen framebuffers.
 * The first pass blurs the caller's texture, and each later pass blurs the output of the previous
 * pass. Each result is drawn to the default framebuffer through the base shader. It is then passed
 * to BaseBlendImg with shader style 1 and a timestamp that advances by one frame interval per
 * pass. init needs a current GL context and must precede proc, and set_pts sets the starting
 * timestamp. release deletes only the objects this class created.
 */
package com.hw.watermark;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.renroza.BaseShader;
import com.renroza.BlurShader;

public class CycleBlur {
    private static final String TAG ="CycleBlur";
    
    private int[]				mFrameBuffers;
    private int[]				mFrameBufferTextures;
    
	private int					m_nProcIdx    = 0;
	private boolean				m_isblur      = false;
	private BlurShader	        m_blurShader  = null;		
	private BaseShader          m_baseShader  = null;
	private BaseBlendImg		m_blendvt     = null;
	
    private int                 m_width       = 0;
    private int                 m_height      = 0;
    
    private long                m_Blur_Pts    = 0;
    private long                m_pts_step    = 0;
	
	
	/**
	 * Creates the framebuffer and RGBA texture at slot i_nIdx of the two arrays and attaches the
	 * texture as colour attachment 0. It then unbinds both, so later drawing does not land in this
	 * buffer by accident.
	 */
	private int createTexture(int i_nIdx,int width, int height)
	{
	    GLES20.glGenFramebuffers(1, mFrameBuffers, i_nIdx);
	    GLES20.glGenTextures(   1,mFrameBufferTextures, i_nIdx);
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameBufferTextures[i_nIdx]);
	    // Passing null allocates width x height storage without uploading any pixels.
	    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
	    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
	    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
	    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
	    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
	    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i_nIdx]);
	    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mFrameBufferTextures[i_nIdx], 0);
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);  
	    return 0;
	}
	
	/**
	 * Returns -1 for a null shader, a null blend object or a non-positive size. Any isBlur other
	 * than 1 leaves blur off, which makes proc return 1 at once. The result of the blur shader's
	 * init is returned.
	 */
	public int   init(int isBlur,BaseShader i_baseShader,BaseBlendImg i_blendvt,int width,int height)
	{
	    int     i_err          = 0;
	    
	    if(i_baseShader == null ) return -1;
	    if(i_blendvt    == null ) return -1;
	    if(width <= 0||height <= 0) return -1;
	    
	    if(isBlur==1)
	    {
	    	m_isblur = true;
	    }
	    
	    m_width                = width;
	    m_height               = height;
	    m_baseShader           = i_baseShader;
	    m_blendvt              = i_blendvt;
	    
	    mFrameBuffers = new int[2];
	    if(mFrameBuffers == null) return -1;
	    
	    mFrameBufferTextures = new int[2];
	    if(mFrameBufferTextures == null) return -1;
	    
	    createTexture(0,width,height);
	    createTexture(1,width,height);
	    
	    m_blurShader = new BlurShader();
	    if(m_blurShader == null) return -1;
	    
	    i_err = m_blurShader.init(0,width,height);
	    
	    return i_err;
	}
	
	
	public int set_pts(long i_startPts,int nEncFrameRate)
	{
		// The default step of 33000 applies when the frame rate is 0 or negative. Integer division
		// gives 40000 at 25 fps and 33333 at 30 fps.
		m_pts_step = 33000;
		if(nEncFrameRate>0)
		{
		    m_pts_step = 1000000/nEncFrameRate;
		}
		
		// The first blurred frame is stamped one step after the start: a start of 1000000 at 25
		// fps gives 1040000.
		m_Blur_Pts = i_startPts + m_pts_step;
		
		return 0;
	}
	
	public long get_pts()
	{
		return m_Blur_Pts;
	}
	
	
	public int   proc(SurfaceTexture st,int texture_id)
	{
	    int i_err = 0;
		int idx = 0;
		int prev_idx = 0;
		int prev_texture = 0;
		int cur_texture = 0;
		
		// Returns 1 rather than 0 once 40 passes have run or blur is off, which keeps it apart
		// from the negative error results.
		if(m_nProcIdx >= 40||m_isblur==false )
		{
			return 1;
		}
		
		// ping-pong between the two frame buffers
		idx = m_nProcIdx & 0x01;
		// Even pass counts write buffer 0 and odd counts write buffer 1. Pass 3, for example,
		// writes buffer 1 and reads texture 0, which pass 2 wrote.
		if(m_nProcIdx > 0)
		{			    	
		    prev_idx = 1 - idx;
		    prev_texture = mFrameBufferTextures[prev_idx];
		}
						
		cur_texture = mFrameBufferTextures[idx];
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[idx]);
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		GLES20.glViewport(0, 0, m_width, m_height);
        // Pass 0 blurs the caller's texture with style 0. Later passes re-blur the previous pass's
        // output with style 1.
        if(m_nProcIdx == 0)
        {
			i_err = m_blurShader.proc(st,0,texture_id,false);
        }
        else
        {
			i_err = m_blurShader.proc(st,1,prev_texture,false);
        }
		
		if(i_err<0)
			return i_err;
		
		// Switching back to the default framebuffer before the base shader runs makes the base
		// shader draw cur_texture there, not into the buffer just written.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0); 
		
		i_err =    m_baseShader.proc(st,1,cur_texture,true,1.0f,1.0f);
		
		if(i_err<0)
			return i_err;
	
		
		// Style 1 is the style for which DerivedBlend draws blur-blend logos regardless of time.
		// Other logos are checked against m_Blur_Pts.
		i_err = m_blendvt.proc(st,1,cur_texture,m_Blur_Pts);
		if(i_err<0)
			return i_err;
		
		// After an error neither the timestamp nor the pass count advances, so the next call
		// repeats the same pass.
		m_Blur_Pts = m_Blur_Pts + m_pts_step;
		m_nProcIdx++;
		
		return i_err;
	}
	
	/**
	 * The base shader and blend object passed to init are not released here, so whoever supplied
	 * them must free them.
	 */
	public int release()
	{
	    int 		i_err = 0;
	    
	    if(mFrameBuffers != null)
	    {
	        GLES20.glDeleteFramebuffers(mFrameBuffers.length, mFrameBuffers, 0);
	        mFrameBuffers =  null;
	    }
	    
	    if(mFrameBufferTextures!= null)
	    {
	        GLES20.glDeleteTextures(mFrameBufferTextures.length, mFrameBufferTextures, 0);
	        mFrameBufferTextures = null;
	    }
	 	    
	    if(m_blurShader != null)
	    {
	    	m_blurShader.release();
	    	m_blurShader = null;
	    }
	    
	    
	    return i_err;
	}
}
