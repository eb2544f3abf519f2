/*
 * Blurs a texture into the currently bound framebuffer with a box filter run in an OpenGL ES 2.0
 * fragment shader, so every GLES20 call here needs a current GL context on the calling thread.
 * init stores one texel step per axis and builds the program through ConfigParam, which looks up
 * every attribute and uniform handle. proc rebuilds the program when the requested style differs,
 * binds the texture, feeds the matrices and texel steps, and draws a four-vertex strip from
 * BaseShaderData. Style 0 selects the external OES texture with a 3x3 kernel, and any other value
 * selects a 2D texture with a 5x5 kernel. Methods return a negative value on failure, and release
 * frees the program and the buffer data.
 */
package com.renroza;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

/***
 * 带模糊特效的shader类
 */
@SuppressLint({"InlinedApi", "NewApi"})
public class BlurShader
{
	private static final String TAG = "BlurShader";

	// OES variant averages a 3x3 neighbourhood: x minus (1-j) texels for j = 0..2 gives offsets
	// -1, 0 and +1, and the same holds for y. Nine samples explain the divide by 9.0, and alpha is
	// copied from the centre sample.
	private static final String FRAGMENT_SHADER_BLUR_OES =
		"#extension GL_OES_EGL_image_external : require\n" +
		"precision mediump float;\n" +
		"uniform float texelWidthOffset;\n" +
        "uniform float texelHeightOffset;\n" +
        "uniform samplerExternalOES sTexture;\n" +
        "varying vec2 textureCoordinate;\n" +
 
        "void main() {\n" +
        "  int half_win = 1;\n" +
		"  int win = 3;\n" +
        
        "  mediump vec3 sum = vec3(0.0);\n" +
        "  mediump vec4 fragColor = texture2D(sTexture, textureCoordinate);\n" +
        "  mediump vec2 tempcood = vec2(0.0);\n" +
        
		"  for (int i = 0; i < win; i++)\n" +
		"  {\n" +
		"       for (int j = 0; j < win; j++)\n" +
		"  \t\t{\n" +
		"      \t\t tempcood.x = textureCoordinate.x-float((half_win-j)) * texelWidthOffset;;\n" +
		"            tempcood.y = textureCoordinate.y-float((half_win-i)) * texelHeightOffset;\n" +
		"            sum += texture2D(sTexture, tempcood).rgb;\n" +
		"  \t\t}\n" +
		"  }\n" +
		"  gl_FragColor = vec4(sum / 9.0, fragColor.a);\n" +
        "}\n";
	
	// 2D variant uses half_win 2, so the offsets run from -2 to +2 texels over 25 samples, hence
	// the divide by 25.0. The divisor must equal win*win or the brightness shifts.
	private static final String FRAGMENT_SHADER_BLUR_2D =
		"precision mediump float;\n" +
		"uniform float texelWidthOffset;\n" +
		"uniform float texelHeightOffset;\n" +
		"uniform sampler2D sTexture;\n" +
		"varying vec2 textureCoordinate;\n" +
		"void main() {\n" +
		"  int half_win = 2;\n" +
		"  int win = 5;\n" +

		"  mediump vec3 sum = vec3(0.0);\n" +
		"  mediump vec4 fragColor = texture2D(sTexture, textureCoordinate);\n" +
		"  mediump vec2 tempcood = vec2(0.0);\n" +
		"  for (int i = 0; i < win; i++)\n" +
		"  {\n" +
		"       for (int j = 0; j < win; j++)\n" +
		"  \t\t{\n" +
		"      \t\t tempcood.x = textureCoordinate.x-float((half_win-j)) * texelWidthOffset;;\n" +
		"            tempcood.y = textureCoordinate.y-float((half_win-i)) * texelHeightOffset;\n" +
		"            sum += texture2D(sTexture, tempcood).rgb;\n" +
		"  \t\t}\n" +
		"  }\n" +
		"  gl_FragColor = vec4(sum / 25.0, fragColor.a);\n" +
		"}\n";

	//顶点shader
	public static final String VERTEX_SHADER_BLUR =
	    "uniform mat4 uMVPMatrix;\n" +
	    "uniform mat4 uSTMatrix;\n" +
	    "attribute vec4 aPosition;\n" +
	    "attribute vec4 aTextureCoord;\n" +
	    "varying vec2 textureCoordinate;\n" +
	    "void main()\n" +
	    "{\n" +
	    "\tgl_Position = uMVPMatrix * aPosition;\n" +
		"   textureCoordinate = (uSTMatrix * aTextureCoord).xy;\n" +
		"}\n";
	
	// Zero means external OES texture and any other value means 2D. changeFragmentShader compares
	// against this to decide whether to rebuild.
	private int m_shader_style = 0;
	private float[] mMVPMatrix = new float[16];  
	// Texture coordinate transform: it stays identity unless proc copies in the SurfaceTexture
	// matrix.
	private float[] mSTMatrix = new float[16];
    
    // Zero means no program. All handles below belong to this program and are refetched whenever
    // it is rebuilt.
    private int mProgram  = 0;
    private int muMVPMatrixHandle = 0;
    private int muSTMatrixHandle = 0;
	private int maPositionHandle  = 0;
	private int maTextureHandle  = 0;
	private int	mSampleHandle	= 0;
	private int mWidthOffHandle	= 0;
	private int mHeightOffHandle = 0;
	
	private BaseShaderData	m_shader_info = null;
	// One texel in texture coordinates. For example, a width of 720 gives 1/720, about 0.00139, so
	// the 5x5 kernel reaches 2/720 to each side.
	private float m_fWidth = 0F;
	private float m_fHeight = 0F;
	
	public BlurShader()
	{		
		m_shader_info = new BaseShaderData();
	}

	//初始化操作，传shader类型，画面宽高
	public int init( int i_shader_style, int i_nWidth, int i_nHeight )
	{
		int i_err;

		// Non-positive sizes are rejected before the reciprocals are taken, so the steps stay
		// finite and positive.
		if ( i_nWidth <= 0 || i_nHeight <= 0 )
		{
			i_err = -1;
		}
		else
		{
			m_shader_style = i_shader_style;
			m_fWidth = 1.0F / (float)i_nWidth;
			m_fHeight = 1.0F / (float)i_nHeight;

    		Matrix.setIdentityM(mSTMatrix, 0);
			
			i_err = ConfigParam();
		}
		
		return i_err;   	
	}
	
	// Fetches handles one at a time and stops at the first failure, either a negative checkGlError
	// result or a location of -1, which means the name is absent from the linked program. Handles
	// after the failure keep their previous values.
	private int ConfigParam()
	{
		int i_err;
		String strFragment;
		
		// 0: OES外部纹理, 其他: 2D纹理
		if ( m_shader_style == 0 )
		{
			strFragment = FRAGMENT_SHADER_BLUR_OES;
		}
		else
		{
			strFragment = FRAGMENT_SHADER_BLUR_2D;
		}
		
		// A result of zero or below is treated as a failed compile or link.
		mProgram = GlUtil.createProgram(VERTEX_SHADER_BLUR,strFragment);		
		
		if ( mProgram <= 0 )
		{
			i_err = -1;
		}
		else
		{
    		maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");  
    		i_err = GlUtil.checkGlError("glGetAttribLocation aPosition");  
    		if ( i_err < 0 )
    		{
    		}
    		else if  ( maPositionHandle == -1 )  
    		{  
    			i_err = -1;
    		}
    		else
    		{
    			maTextureHandle = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
    			i_err = GlUtil.checkGlError("glGetAttribLocation aTextureCoord");  
	    		if ( i_err < 0 )
	    		{
	    		}
	    		else if  ( maTextureHandle == -1 )  
	    		{  
	    			i_err = -1;
	    		}
        		else
        		{	    			
	    			muMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
	    			i_err = GlUtil.checkGlError("glGetUniformLocation uMVPMatrix");  
		    		if ( i_err < 0 )
		    		{	    			
		        	}
		    		else if  ( muMVPMatrixHandle == -1 )  
		    		{  
		    			i_err = -1;
		    		}
		    		else
		    		{			    			
		    			muSTMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uSTMatrix");
		    			i_err = GlUtil.checkGlError("glGetUniformLocation uSTMatrix");
		    			if ( i_err < 0 )
		    			{
		    			}
		    			else if  ( muSTMatrixHandle == -1 )  
			    		{  
			    			i_err = -1;
			    		}
			    		else
			    		{
			    			mSampleHandle = GLES20.glGetUniformLocation(mProgram, "sTexture");
			    			i_err = GlUtil.checkGlError("glGetUniformLocation sTexture");
			    			if ( i_err < 0 )
			    			{
			    			}
			    			else if  ( mSampleHandle == -1 )  
				    		{  
				    			i_err = -1;
				    		}
				    		else
				    		{
				    			mWidthOffHandle  = GLES20.glGetUniformLocation(mProgram,"texelWidthOffset");
				    			i_err = GlUtil.checkGlError("glGetUniformLocation mWidthOff");
				    			if ( i_err < 0 )
				    			{
				    			}
				    			else if  ( mWidthOffHandle == -1 )  
					    		{  
					    			i_err = -1;
					    		}
				    			else
					    		{
					    			mHeightOffHandle = GLES20.glGetUniformLocation(mProgram,"texelHeightOffset");
					    			i_err = GlUtil.checkGlError("glGetUniformLocation mHeightOff");				    			
					    			if ( i_err >= 0 && mHeightOffHandle == -1 )  
						    		{  
						    			i_err = -1;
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
	
	// shader_style may differ from init's. When isRevert is true, st must be non-null because its
	// transform matrix is read; when false, st is not touched.
	public int	proc( SurfaceTexture st, int shader_style, int	texture_id, boolean isRevert )
	{
		// The rebuild happens before glUseProgram so that the handles used below match the program
		// being drawn.
		int iErr = changeFragmentShader(shader_style);
		if(iErr < 0)
		{
			return iErr;
		}
		iErr = GlUtil.checkGlError("start proc"); 
		if ( iErr < 0 )
		{
		}
		else
		{
			GLES20.glUseProgram(mProgram);
			iErr = GlUtil.checkGlError("glUseProgram"); 
			if ( iErr < 0 )
			{		
			}
			else
			{

				if(isRevert)
				{
					st.getTransformMatrix(mSTMatrix);
				}
				else
				{
					Matrix.setIdentityM(mSTMatrix, 0);
				}

				// Clears the whole bound framebuffer to opaque black before the draw.
				GLES20.glClearColor(0,0,0,1);
		        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
				
				// A sampler uniform defaults to texture unit 0, which is why the texture is bound
				// on GL_TEXTURE0.
				GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
				int textureLocation;
				// The bind target must match the sampler type of the shader chosen by
				// shader_style.
				if ( shader_style == 0 )
				{
					textureLocation = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
				}
				else
				{
					textureLocation = GLES20.GL_TEXTURE_2D;
				}
				GLES20.glBindTexture(textureLocation, texture_id);
				iErr = GlUtil.checkGlError("glBindTexture"); 	
				if ( iErr < 0 )
				{		
				}
				else
				{
			        // Quad data comes from BaseShaderData, and setPointer hooks it to the position
			        // and texture coordinate attributes.
			        FloatBuffer bvfBuf = m_shader_info.get_buffer( 0, false );
			        
			        iErr = m_shader_info.setPointer( bvfBuf, maPositionHandle, maTextureHandle );
					if ( iErr < 0 )
					{	
					}
					else
					{
					    //将最终变换矩阵传入shader程序
						Matrix.setIdentityM(mMVPMatrix, 0);
				        // An identity MVP passes vertex positions through unchanged.
				        GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, mMVPMatrix, 0);
				        GLES20.glUniformMatrix4fv(muSTMatrixHandle, 1, false, mSTMatrix, 0);
				        
				        GLES20.glUniform1f(mWidthOffHandle, m_fWidth);
				        GLES20.glUniform1f(mHeightOffHandle, m_fHeight);
				        
				        // Four vertices in a triangle strip form two triangles covering the quad.
				        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);  

						iErr = GlUtil.checkGlError("glDrawArrays"); 	
						if ( iErr < 0 )
						{		
						}
						else
						{
							//停止渲染
							GLES20.glFlush();
							// Teardown runs only after a successful draw. Earlier error returns
							// leave the program, texture and attributes bound.
							GLES20.glDisableVertexAttribArray(maPositionHandle);   
							GLES20.glDisableVertexAttribArray(maTextureHandle);   
							GLES20.glBindTexture(textureLocation, 0);
							GLES20.glUseProgram(0);
						}
					}
				}
			}
		}
		
		return iErr;
	}
	
	// Zeroing mProgram and nulling m_shader_info makes a repeated call skip the parts already
	// freed. It always returns 0.
	public int release()
	{
		if ( mProgram > 0 )
		{
			GLES20.glDeleteProgram(mProgram);
			mProgram = 0;
		}

		if ( m_shader_info != null )
		{
			m_shader_info.release();
			m_shader_info = null;
		}
		
		return 0;
	}

	// Rebuilds only when the style changes, and returns ConfigParam's error code. Otherwise it
	// returns 0 and keeps the current program.
	private int	changeFragmentShader( int shader_style )
	{
		int i_err = 0;
		
		if ( m_shader_style != shader_style )
		{
			m_shader_style = shader_style;
			GLES20.glDeleteProgram(mProgram);
			i_err = ConfigParam();
		}
		
		return i_err;
	}
}
