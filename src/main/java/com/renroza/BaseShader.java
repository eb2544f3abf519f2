/*
 * Draws a source texture as a scaled full-screen quad with one of three fragment programs: an
 * external OES stream, a plain 2D copy, or a 2D copy that darkens toward the edges. init records
 * the style, builds the program through ConfigParam and gets a texture from BaseShaderData. proc,
 * proc_mirror and proc_affine all go through pri_proc. pri_proc first rebuilds the program through
 * changeFragmentShader when a different style is asked for, then binds the texture to the matching
 * target, sets both matrices and draws. set_clear decides whether each draw first clears the
 * target, and release frees the texture, the program and the helper.
 */
package com.renroza;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ralrito.utils.LogDebug;

import java.nio.FloatBuffer;

@SuppressLint({"InlinedApi", "NewApi"})
public class BaseShader 
{
	private final static String TAG = "BaseShader";
	
	//0表示从surface texture传输，1表示从2D图片直接拷贝，2表示使用2d图片复制并进行其它处理
	private int m_shader_style;
	
	private BaseShaderData m_shader_info;
	
	private float[] mMVPMatrix;
	private float[] mSTMatrix;
	
	private int mProgram;
	private int[] m_texture_id;  //生成的纹理id，release时删除
	// Id returned by gen_texture_id in init; release deletes the texture only when this value is
	// positive.
	private int mTextureID;
	private int muMVPMatrixHandle;
	private int muSTMatrixHandle;
	private int maPositionHandle;
	private int maTextureHandle;
	private int mSampleHandle;
	
	// When true, each draw first clears to opaque black; when false, a draw goes over whatever the
	// target already holds.
	private boolean m_bIsClear = true;

	
	private static final String VERTEX_SHADER =
			"uniform mat4 uMVPMatrix;\n" +
			"uniform mat4 uSTMatrix;\n" +
			"attribute vec4 aPosition;\n" +
			"attribute vec4 aTextureCoord;\n" +
			"varying vec2 vTextureCoord;\n" +
			"void main() {\n" +
			"  gl_Position = uMVPMatrix * aPosition;\n" +
			"  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
			"}\n";
	
	private static final String FRAGMENT_OES_SHADER =
			"#extension GL_OES_EGL_image_external : require\n" +
			"precision mediump float;\n" +
			"varying vec2 vTextureCoord;\n" +
			"uniform samplerExternalOES sTexture;\n" +
			"void main() {\n" +
			"  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
			"}\n";

	private static final String FRAGMENT_2D_SHADER =
			"precision mediump float;\n" +
			"varying vec2 vTextureCoord;\n" +
			"uniform sampler2D sTexture;\n" +
			"void main() {\n" +
			"  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
			"}\n";
  
	// Mixes the texture with transparent black based on the distance from the centre, which is
	// scaled by sqrt(2)+2, raised to the fourth power and multiplied by 0.022. The centre keeps
	// its colour, an edge midpoint at 0.5 gets about 1.707^4*0.022 ≈ 0.19 of the black, and a
	// corner at about 0.707 gets about 2.414^4*0.022 ≈ 0.75.
	private static final String FRAGMENT_2D_SHADER2 =
		"   precision highp float;\n" +
		"   varying vec2 vTextureCoord;\n" +
		"   uniform sampler2D sTexture;\n" +
		"   void main() {\n" +
		"\n" +
		"   highp vec4 textureColor = texture2D(sTexture, vTextureCoord);\n" +
		"   vec4 textBack = vec4(0.0, 0.0, 0.0, 0.0);\n" +
		"   highp float dis = distance(vTextureCoord.xy, vec2(0.5, 0.5));\n" +
		"   highp float factor = 0.0;\n" +
		"\n" +
		"\n" +
		"   dis = dis * (sqrt(2.0)+2.0);\n" +
		"   highp float y = pow(dis, 4.0) * 0.022;\n" +
		"\n" +
		"   gl_FragColor = mix(textureColor, textBack, y);\n" +

		"   }";
	
	// Only allocates Java-side state; no GL call happens before init.
	public BaseShader()
	{
		m_shader_info = null;
		m_shader_info = new BaseShaderData();
		
		mMVPMatrix = new float[16];
		mSTMatrix = new float[16];
		
		mProgram = 0;
		m_texture_id = new int[1];
		mTextureID = -12345;
		muMVPMatrixHandle = 0;
		muSTMatrixHandle = 0;
		maPositionHandle = 0;
		maTextureHandle = 0;
		mSampleHandle = 0;
		
		
	}
	private int createVertex()
	{
		int i_err = 0;
		// Resets the texture transform to identity; returns 0 in every case, so init's check on
		// this step cannot fail.
		Matrix.setIdentityM(mSTMatrix, 0);
		
		return i_err;
	}
	/*
	 * 按m_shader_style创建shader程序并获取各属性句柄，失败返回-1
	 */
	private int ConfigParam()
	{
		String strFragment;
		
		if (m_shader_style == 0)  //外部输入流
		{
			strFragment = FRAGMENT_OES_SHADER;
		}else if (m_shader_style == 1)
		{
			strFragment = FRAGMENT_2D_SHADER;
		}else
		{
			strFragment = FRAGMENT_2D_SHADER2;
		}
		
		
		// Builds a new program on every call; changeFragmentShader deletes the old one before
		// calling here.
		mProgram = GlUtil.createProgram(VERTEX_SHADER, strFragment);
		
		int i_err = 0;
		
		if (mProgram <= 0)
		{
			i_err = -1;
		}
		if (i_err >= 0)
		{
			// Each lookup runs only when all earlier steps succeeded, so the first missing name or
			// GL error ends the chain and its code is returned; handles not reached keep their
			// previous values.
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
	/*
	 * 初始化，i_shader_style为shader类型
	 */
	public int init(int i_shader_style)
	{
		// The style is stored before ConfigParam so that the matching fragment program is chosen
		// and the texture calls get the same value.
		m_shader_style = i_shader_style;
		int i_err = 0;
		i_err = createVertex();
		if (i_err >= 0)
		{
			i_err = ConfigParam();
			if (i_err >= 0)
			{
				mTextureID = m_shader_info.gen_texture_id(m_shader_style, m_texture_id);
				// A negative id from the helper makes init fail before any texture parameters are
				// set.
				if (mTextureID < 0)
				{
					i_err = -1;
				}
				
				if (i_err >= 0)
				{
					i_err = m_shader_info.setTexParameter(m_shader_style);
					if (i_err >= 0)
					{
						LogDebug.i(TAG, "base shader scale mTextureID " + mTextureID);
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
	public void set_clear(boolean i_bIsClear)
	{
		m_bIsClear = i_bIsClear;
	}
	
	private int pri_proc(SurfaceTexture st, int shader_style, int texture_id, boolean isRevert, boolean isMirror, float x_scale, float y_scale, int rotate)
	{
		// A style that differs from the one in use rebuilds the program before drawing, so
		// alternating styles between draws recompiles on every switch.
		int i_err = changeFragmentShader(shader_style);
		if (i_err >= 0)
		{
			i_err = GlUtil.checkGlError("draw start");
			if (i_err >= 0)
			{
				GLES20.glUseProgram(mProgram);
				i_err = GlUtil.checkGlError("glUseProgram");
				
				if (i_err >= 0)
				{
					if (isRevert)
					{
						// st is read only when isRevert is set, so callers passing false may pass
						// a null SurfaceTexture.
						st.getTransformMatrix(mSTMatrix);
					}else
					{
						Matrix.setIdentityM(mSTMatrix, 0);
					}
					if (m_bIsClear == true)
					{
						GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
						GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
					}
					GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
					
					i_err = GlUtil.checkGlError("glActiveTexture");
					if (i_err >= 0)
					{
						int target;
						
						// Style 0 binds an external OES texture and every other style binds a 2D
						// texture; the same target is used to unbind at the end.
						if (shader_style == 0)
						{
							target = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
						}
						else
						{
							target = GLES20.GL_TEXTURE_2D;
						}
						
						GLES20.glBindTexture(target, texture_id);
						i_err = GlUtil.checkGlError("glBindTexture");
						
						if (i_err >= 0)
						{
							// rotate and isMirror together select the vertex data; proc and
							// proc_mirror pass a rotate of 0.
							FloatBuffer m_verticleBuffer =  m_shader_info.get_buffer(rotate, isMirror);
							
							i_err = m_shader_info.setPointer(m_verticleBuffer, maPositionHandle, maTextureHandle);
							
							if (i_err >= 0)
							{
								Matrix.setIdentityM(mMVPMatrix, 0);
								// Scales the quad about its centre: a y_scale of 0.5 draws it at
								// half the height.
								Matrix.scaleM(mMVPMatrix, 0, x_scale, y_scale, 1);
								GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, mMVPMatrix, 0);
								GLES20.glUniformMatrix4fv(muSTMatrixHandle, 1, false, mSTMatrix, 0);
			    
								GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
								i_err = GlUtil.checkGlError("glDrawArrays");
								
								if (i_err >= 0)
								{
									// Attribute arrays, the texture binding and the program are
									// released only on this success path; an earlier failure
									// leaves them bound.
									GLES20.glFlush();
									GLES20.glDisableVertexAttribArray(maPositionHandle);
			               GLES20.glDisableVertexAttribArray(maTextureHandle);
			               GLES20.glBindTexture(target, 0);
			               GLES20.glUseProgram(0);
								}
							}
						}
					}
				}
			}
		}
		
		return i_err;
	}
	
	public int proc_affine(SurfaceTexture st,int shader_style, int texture_id, boolean isRevert, float x_scale, float y_scale, int i_rotate)
	{
		// Inverts the angle before drawing: 90 becomes 270, and 0 becomes 360 rather than 0.
		int rotate = 360 - i_rotate;
		return pri_proc(st, shader_style,texture_id, isRevert, false, x_scale, y_scale, rotate);
	}
	public int proc(SurfaceTexture st, int shader_style, int texture_id, boolean isRevert, float x_scale, float y_scale)
	{
		return pri_proc(st, shader_style,texture_id, isRevert, false, x_scale, y_scale, 0);
	}
	public int proc_mirror(SurfaceTexture st, int shader_style, int texture_id, boolean isRevert,float x_scale, float y_scale)
	{
		return pri_proc(st, shader_style, texture_id, isRevert, true, x_scale, y_scale, 0);
	}
	public int release()
	{
		
		// Once m_shader_info is null, init cannot be run again on this object; release always
		// reports 0.
		if (mTextureID > 0)   //清除id
		{
			GLES20.glDeleteTextures(1, m_texture_id, 0);
		}
		
		if (mProgram > 0)
		{
			GLES20.glDeleteProgram(mProgram);
			mProgram = 0;
		}
		
		if (null != m_shader_info)   //清除
		{
			m_shader_info.release();
			m_shader_info = null;
		}
		
		return 0;
	}
	private int changeFragmentShader(int shader_style)
	{
		int i_err = 0;
		// Only a changed style triggers a rebuild: the old program is deleted, and ConfigParam
		// compiles a new one and looks up its handles, returning its error code. A failed rebuild
		// still leaves the new style recorded.
		if (m_shader_style != shader_style)
		{
			m_shader_style = shader_style;
			
			GLES20.glDeleteProgram(mProgram);
			i_err = ConfigParam();
		}
		return i_err;
	}
}
