/*
 * Draws a texture as a scaled full-screen quad, with its colour darkened a little more on every
 * draw, up to a fixed limit. init sets the per-draw step from a picture count, builds the program,
 * looks up its attribute and uniform handles, and gets a texture id from BaseShaderData. proc and
 * proc_mirror both go through pri_proc, which binds the caller's texture, sets the matrices,
 * advances the strength and draws. flush restarts the darkening ramp, and release frees the
 * program, the texture and the helper. Every GL call needs the GL context to be current on the
 * calling thread.
 */
package com.renroza;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ralrito.utils.LogDebug;

import java.nio.FloatBuffer;

@SuppressLint({"InlinedApi", "NewApi"})
public class BaseMaskShader 
{
	
	private final static String TAG = "BaseMaskShader";
	private BaseShaderData m_shader_info;
	
	private float[] mMVPMatrix;
	private float[] mSTMatrix;
	
	// Current mask strength: 0 means no darkening, and it is capped at mask_max, so the shader's
	// colour factor stays between 1.0 and 0.4.
	private float m_alpha_begin;
	// Amount added to m_alpha_begin on each draw; it stays 0 until init gets a positive count, and
	// while it is 0 draws never darken.
	private float m_alpha_step;
	private final static float mask_max = (float)0.6;
	
	private int mProgram;
	private int[] m_texture_id;  //生成的纹理id，release时删除
	// Texture id from init's gen_texture_id call; release deletes the texture only when this value
	// is positive.
	private int mTextureID;
	private int muMVPMatrixHandle;
	private int muSTMatrixHandle;
	private int maPositionHandle;
	private int maTextureHandle;
	private int mSampleHandle;
	private int m_alpha_handle;
	
	
	private static final String MASK_VERTEX_SHADER =
		"uniform mat4 uMVPMatrix;\n" +
		"uniform mat4 uSTMatrix;\n" +
		"attribute vec4 aPosition;\n" +
		"attribute vec4 aTextureCoord;\n" +
		"varying vec2 vTextureCoord;\n" +
		"void main() {\n" +
		"  gl_Position = uMVPMatrix * aPosition;\n" +
		"  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
		"}\n";
	
	
	
	// Multiplies only the RGB channels by the alpha uniform and keeps the sampled alpha, so a
	// factor of 0.4 turns (1.0, 0.5, 0.2) into (0.4, 0.2, 0.08).
	private static final String MASK_FRAGMENT_2D_SHADER =
		"precision mediump float;\n" +
		"varying vec2 vTextureCoord;\n" +
		"uniform float alpha;\n" +
		"uniform sampler2D sTexture;\n" +
		"void main() {\n" +
		"  mediump vec4 piximg = vec4(0.0);\n" +
		"  piximg = texture2D(sTexture, vTextureCoord);\n" +
		"  mediump vec3 a = vec3(alpha, alpha, alpha);\n" +
		"  piximg.rgb = piximg.rgb * a;\n" +
		"  gl_FragColor = piximg;\n" +
		"}\n";
	
	// Only allocates Java-side state; no GL call happens here, so the program and texture exist
	// only after init.
	public BaseMaskShader()
	{
		m_shader_info = null;
		m_shader_info = new BaseShaderData();
		mMVPMatrix = new float[16];
		mSTMatrix = new float[16];
		m_alpha_begin = (float)0.0;
		m_alpha_step = (float)0.0;
		
		mProgram = 0;
		m_texture_id = new int[1];
		mTextureID = -12345;
		muMVPMatrixHandle = 0;
		muSTMatrixHandle = 0;
		maPositionHandle = 0;
		maTextureHandle = 0;
		mSampleHandle = 0;
		m_alpha_handle = 0;
		
	}
	// Resets the texture transform to identity and always returns 0, so init's check on this step
	// never fails.
	private int createVertex()
	{
		int i_err = 0;
		Matrix.setIdentityM(mSTMatrix, 0);
		
		return i_err;
	}
	/*
	 * 创建shader程序并获取各属性句柄，失败返回-1
	 */
	private int ConfigParam()
	{
		// Each lookup runs only if every earlier step succeeded, so the first missing name or GL
		// error ends the chain and its code is returned; handles not reached keep their previous
		// values.
		mProgram = GlUtil.createProgram(MASK_VERTEX_SHADER,  MASK_FRAGMENT_2D_SHADER);
		
		int i_err = 0;
		
		if (mProgram <= 0)
		{
			i_err = -1;
		}
		if (i_err >= 0)
		{
			maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
			i_err = GlUtil.checkGlError("glGetAttribLocation aPosition");
			
			if (i_err >= 0)
			{
				if (maPositionHandle  == -1) {
					i_err = -1;
				}
    	   
				if (i_err >= 0)
				{
					maTextureHandle = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
					i_err = GlUtil.checkGlError("glGetAttribLocation aTextureCoord");
           
					if (i_err >= 0)
					{
						if (maTextureHandle == -1) {
							i_err = -1;
						}
            
						if (i_err >= 0)
						{
							muMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
							i_err = GlUtil.checkGlError("glGetUniformLocation uMVPMatrix");
							if (i_err >= 0)
							{
								if (muMVPMatrixHandle == -1)
									i_err = -1;
	         
								if (i_err >= 0)
								{
									muSTMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uSTMatrix");
									i_err = GlUtil.checkGlError("glGetUniformLocation uSTMatrix");
									if (i_err >= 0)
									{
										if (muSTMatrixHandle == -1)
											i_err = -1;
		            
										if (i_err >= 0)
										{
											mSampleHandle = GLES20.glGetUniformLocation(mProgram, "sTexture");
											i_err = GlUtil.checkGlError("glGetUniformLocation mSampleHandle");
											if (i_err >= 0)
											{
												if (mSampleHandle == -1)
													i_err = -1;
											}
											
											if (i_err >= 0)
											{
												m_alpha_handle = GLES20.glGetUniformLocation(mProgram, "alpha");
												i_err = GlUtil.checkGlError("glGetAttribLocation m_alpha_handle");
												if (i_err >= 0)
												{
													if (m_alpha_handle == -1)
														i_err = -1;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return i_err;
	}
	// Restarts the ramp from zero but keeps the step, so the next draw again uses one step of
	// strength.
	public void flush()
	{
		m_alpha_begin = 0;
	}
	/*
	 * 初始化，i_mask_cnt为mask总图片数量
	 */
	public int init(int i_mask_cnt)
	{
		// With a count of 3 the step is 0.6/3 = 0.2, so the strength reaches the cap after three
		// draws; a count of 0 or less leaves the previous begin and step unchanged.
		if (i_mask_cnt > 0)
		{
			m_alpha_begin = (float)0.0;
			m_alpha_step = (float)mask_max/(float)i_mask_cnt;
		}
		
		int i_err = 0;
		i_err = createVertex();
		if (i_err >= 0)
		{
			i_err = ConfigParam();
			if (i_err >= 0)
			{
				mTextureID = m_shader_info.gen_texture_id(1, m_texture_id);
				// A negative id from the helper makes init fail before any texture parameters are
				// set.
				if (mTextureID < 0)
				{
					i_err = -1;
				}
				
				if (i_err >= 0)
				{
					i_err = m_shader_info.setTexParameter(1);
					if (i_err >= 0)
					{
						LogDebug.i(TAG, "mask shader scale mTextureID " + mTextureID);
					}
				}
			}
		}
		
		return i_err;
	}
	public int getTextureId()
	{
		return mTextureID;
	}
	/*
	 * 每次绘制递增遮罩强度，最大为mask_max
	 */
	private void alpha_proc()
	{
		// With step 0.2, successive draws give strengths 0.2, 0.4, 0.6, 0.6, and the shader
		// receives 0.8, 0.6, 0.4, 0.4.
		m_alpha_begin += m_alpha_step;
		if (m_alpha_begin >= mask_max)
		{
			m_alpha_begin = mask_max;
		}
		
		LogDebug.i(TAG, "alpha_proc begin " + m_alpha_begin + " step " + m_alpha_step + " max " + mask_max);
		
		// Sent as 1 minus the strength because the fragment shader multiplies colour by this
		// value, so more strength means darker output; the program must already be in use for the
		// uniform to land.
		GLES20.glUniform1f(m_alpha_handle, 1.0f - m_alpha_begin);
	}
	private int pri_proc(SurfaceTexture st, int texture_id, boolean isRevert, boolean isMirror, float x_scale, float y_scale)
	{
		// Each GL step runs only when all earlier ones succeeded; on failure the unbind and
		// cleanup at the end are skipped, so the program and texture stay bound.
		int i_err = GlUtil.checkGlError("draw start");
		
		if (i_err >= 0)
		{
			GLES20.glUseProgram(mProgram);
			i_err = GlUtil.checkGlError("glUseProgram");
			
			if (i_err >= 0)
			{
				// st is read only when isRevert is set, so callers passing false may pass a null
				// SurfaceTexture.
				if (isRevert)
				{
					st.getTransformMatrix(mSTMatrix);
				}else
				{
					Matrix.setIdentityM(mSTMatrix, 0);
				}
				// Fills the whole target with opaque green before the quad is drawn over it.
				GLES20.glClearColor(0.0f, 1.0f, 0.0f, 1.0f);
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
				GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
				
				i_err = GlUtil.checkGlError("glActiveTexture");
				if (i_err >= 0)
				{
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_id);
					i_err = GlUtil.checkGlError("glBindTexture");
					
					if (i_err >= 0)
					{
						// Always asks for buffer 0 with the caller's mirror flag; setPointer then
						// links that data to the position and texture-coordinate attributes.
						FloatBuffer m_verticleBuffer =  m_shader_info.get_buffer(0, isMirror);
						i_err = m_shader_info.setPointer(m_verticleBuffer, maPositionHandle, maTextureHandle);
						
						if (i_err >= 0)
						{
							// Scales the quad about its centre: an x_scale of 0.5 draws it at half
							// the width.
							Matrix.setIdentityM(mMVPMatrix, 0);
							Matrix.scaleM(mMVPMatrix, 0, x_scale, y_scale, 1);
							GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, mMVPMatrix, 0);
							GLES20.glUniformMatrix4fv(muSTMatrixHandle, 1, false, mSTMatrix, 0);
				    
							// Runs on every draw, so each frame both uses and advances the
							// strength.
							alpha_proc();
				    
							GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
							i_err = GlUtil.checkGlError("glDrawArrays");
							
							if (i_err >= 0)
							{
								// Attribute arrays, the texture binding and the program are
								// released only on this success path.
								GLES20.glFlush();
								GLES20.glDisableVertexAttribArray(maPositionHandle);
		               			GLES20.glDisableVertexAttribArray(maTextureHandle);
		               			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		               			GLES20.glUseProgram(0);
							}
						}
					}
				}
			}
		}
		
		return i_err;
	}
	public int proc(SurfaceTexture st, int texture_id, boolean isRevert, float x_scale, float y_scale)
	{
		return pri_proc(st, texture_id, isRevert, false, x_scale, y_scale);
	}
	public int proc_mirror(SurfaceTexture st, int texture_id, boolean isRevert,float x_scale, float y_scale)
	{
		return pri_proc(st, texture_id, isRevert, true, x_scale, y_scale);
	}
	public int release()
	{
		// Once m_shader_info is null, init cannot be run again on this object; release always
		// reports 0.
		if (mProgram > 0)
		{
			GLES20.glDeleteProgram(mProgram);
			mProgram = 0;
		}
		
		if (mTextureID > 0)   //清除id
		{
			GLES20.glDeleteTextures(1, m_texture_id, 0);
		}
		
		if (null != m_shader_info)   //清除
		{
			m_shader_info.release();
			m_shader_info = null;
		}
		
		return 0;
	}
}
