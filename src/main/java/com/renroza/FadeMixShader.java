/*
 * Draws one textured quad with a per-draw opacity, alpha-blended over what is already in the
 * current GL target, sampling either an external (OES) texture or a plain 2D texture. init must
 * run first on the GL thread: it records the sampler style, builds the program, looks up every
 * attribute and uniform location and creates the texture through BaseShaderData.
 * set_single_img_pos places the quad by setting the viewport, then proc binds state, loads the
 * bitmap, draws and restores state. release frees the texture, the program and the BaseShaderData.
 */
package com.renroza;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.ralrito.utils.LogDebug;

import java.nio.FloatBuffer;

@SuppressLint({"InlinedApi","NewApi"}) public class FadeMixShader 
{
    private static final String TAG = "FadeMixShader";
    
    // Positions pass through uMVPMatrix, which this class always sets to identity, and texture
    // coordinates are mapped by uSTMatrix, taking only xy.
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

    // Multiplies the sampled alpha by the uniform, so an opaque pixel drawn with alpha 0.4 gets a
    // = 0.4 and, under the blend set in pri_begin_proc, shows 40% image over 60% destination.
    private static final String FRAGMENT_OES_SHADER = 
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" + 
            "uniform float alpha;\n" +
            "void main() {\n" +
            "  mediump vec4 piximg = texture2D(sTexture, vTextureCoord);\n" +
            "  piximg.a = piximg.a * alpha;\n" +
            "  gl_FragColor = piximg;\n" +
            "}\n";
    
    // Same alpha scaling as the OES variant, but for an ordinary sampler2D texture.
    private static final String FRAGMENT_2D_SHADER = 
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform float alpha;\n" +
            "void main() {\n" +
            "  mediump vec4 piximg = vec4(0.0);\n" +
            "  piximg = texture2D(sTexture, vTextureCoord).rgba;\n" +
            "  piximg.a = piximg.a * alpha;\n" + 
            "  gl_FragColor = piximg;\n" +
            "}\n";
    
    //0:oes, 1: 2d texture
    private int m_shader_style = 0; 
	// Reset to identity before every draw.
	private float[] mMVPMatrix = new float[16];
    // Identity after init, then overwritten each draw from the SurfaceTexture.
    private float[] mSTMatrix = new float[16];

    private int mProgram = 0;
    private int[] m_texture_id = new int[1];
    // Placeholder until init assigns a real id; release deletes the texture only when this is
    // positive.
    private int mTextureID = -12345;
    private int muMVPMatrixHandle = 0;
    private int muSTMatrixHandle = 0;
    private int maPositionHandle = 0;
    private int mCoodHandle = 0;
    private int mTextureHandle = 0;
    private BaseShaderData m_shader_info = null;
    private int m_alpha_handle = 0;
    
    public FadeMixShader()
	{
		m_shader_info = new BaseShaderData();
	}
    
    private int createVertex()
	{
		int i_err = 0;
		// Identity keeps texture coordinates unchanged until a draw loads the SurfaceTexture's
		// matrix; always returns 0.
		Matrix.setIdentityM( mSTMatrix, 0 );
		
		return i_err;
	}
	
	// Compiles the program for the current m_shader_style, then looks up each location in turn,
	// returning -1 if the program id is not positive or any name resolves to -1, or the negative
	// code from checkGlError, stopping at the first failure.
	private int ConfigParam()
	{
	    String pixelShaderStr = null;
	    if (m_shader_style == 0) {
	        pixelShaderStr = FRAGMENT_OES_SHADER;
	    } else {
	        pixelShaderStr = FRAGMENT_2D_SHADER;
	    }
		mProgram = GlUtil.createProgram( VERTEX_SHADER, pixelShaderStr );
		if ( mProgram <= 0 ) {
			return -1;
		}

		maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
		int i_err = GlUtil.checkGlError("glGetAttribLocation aPosition");
		if ( i_err < 0 ) {
			return i_err;
		}
		if (maPositionHandle == -1) {
			return -1;
		}

		mCoodHandle = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
		i_err = GlUtil.checkGlError("glGetAttribLocation aTextureCoord");
		if ( i_err < 0 ) {
			return i_err;
		}
		if (mCoodHandle == -1) {
			return -1;
		}

		muMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
		i_err = GlUtil.checkGlError("glGetUniformLocation uMVPMatrix");
		if ( i_err < 0 ) {
			return i_err;
		}
		if (muMVPMatrixHandle == -1) {
			return -1;
		}

		muSTMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uSTMatrix");
		i_err = GlUtil.checkGlError("glGetUniformLocation uSTMatrix");
		if ( i_err < 0 ) {
			return i_err;
		}
		if (muSTMatrixHandle == -1) {
			return -1;
		}

		mTextureHandle = GLES20.glGetUniformLocation(mProgram, "sTexture");
		i_err = GlUtil.checkGlError("glGetUniformLocation sTexture");
		if ( i_err < 0 ) {
			return i_err;
		}
		if (mTextureHandle == -1) {
			return -1;
		}
		
		m_alpha_handle = GLES20.glGetUniformLocation(mProgram, "alpha");
		i_err = GlUtil.checkGlError("glGetAttribLocation m_alpha_handle");
		if ( i_err < 0 ) {
			return i_err;
		}
		if (m_alpha_handle == -1) {
			return -1;
		}
		
		return i_err;
	}
	
	// Style 0 selects the OES sampler and any other value the 2D sampler; the style must be stored
	// before ConfigParam and gen_texture_id, which both depend on it.
	public int init( int i_shader_style )
	{
	    m_shader_style = i_shader_style;
	    
		int i_err = createVertex();
		if (i_err < 0) {
			return i_err;
		}

		i_err = ConfigParam();
		if (i_err < 0) {
			return i_err;
		}

		mTextureID = m_shader_info.gen_texture_id( m_shader_style, m_texture_id );
		if ( mTextureID < 0 ) {
			return -1;
		}
		
		i_err = m_shader_info.setTexParameter( m_shader_style );
		if (i_err < 0) {
			
			return i_err;
		}
		LogDebug.i( TAG, "fade mix shader scale mTextureID " + mTextureID );
		return i_err;
	}
	
	public int set_single_img_pos( int i_nOffx, int i_nOffy, int i_nLogoW, int i_nLogoH, int i_nWidth, int i_nHeight )
	{
		// GL viewport y counts from the bottom, so a top-based offset is flipped: height 1280,
		// offy 100, logo height 200 gives y = 1280 - 300 = 980. Always returns 0.
		GLES20.glViewport( i_nOffx, i_nHeight - (i_nOffy + i_nLogoH), i_nLogoW, i_nLogoH );
		
		return 0;
	}
	
	// The shader_style argument, not m_shader_style, chooses the texture target to bind.
	private int pri_begin_proc( SurfaceTexture st, int i_nRotate, boolean bIsRevert, int shader_style, float alpha ) 
	{
		int i_err = GlUtil.checkGlError("draw start");
		if ( i_err < 0 ) {
			return i_err;
		}

		GLES20.glUseProgram( mProgram );
		i_err = GlUtil.checkGlError("glUseProgram");
		if ( i_err < 0 ) {
			return i_err;
		}
		// Takes the matrix of the frame the SurfaceTexture last latched; st must not be null.
		st.getTransformMatrix( mSTMatrix );
		GLES20.glEnable(GLES20.GL_BLEND);

		i_err = GlUtil.checkGlError("glEnable");
		if ( i_err < 0 ) {
			return i_err;
		}
		
		// Standard source-over blending so the alpha uniform fades the quad over existing content.
		GLES20.glBlendFunc( GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA );
		i_err = GlUtil.checkGlError("glBlendFunc");
		if ( i_err < 0 ) {
			return i_err;
		}
		
		int target = 0;
        if (shader_style == 0) {
            target = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        } else {
            target = GLES20.GL_TEXTURE_2D;
        }

		// From here on, a failure disables blending before returning.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		i_err = GlUtil.checkGlError("glActiveTexture");
		if ( i_err < 0 ) {
			GLES20.glDisable(GLES20.GL_BLEND);
			return i_err;
		}

		GLES20.glBindTexture( target, mTextureID );
		i_err = GlUtil.checkGlError("glBindTexture");
		if ( i_err < 0 ) {
			GLES20.glDisable(GLES20.GL_BLEND);
			return i_err;
		}
		
		// BaseShaderData supplies the vertex data for the given rotation and flip, and setPointer
		// attaches it to the position and texture-coordinate attributes.
		FloatBuffer tmp_mBuffer = m_shader_info.get_buffer( i_nRotate, bIsRevert );
		i_err = m_shader_info.setPointer( tmp_mBuffer, maPositionHandle, mCoodHandle );
		if ( i_err < 0 ) {
			GLES20.glDisable(GLES20.GL_BLEND);
			return i_err;
		}
		
		// With identity MVP the quad's coordinates reach clip space unchanged, so the viewport
		// alone decides where the quad lands.
		Matrix.setIdentityM( mMVPMatrix, 0 );

		GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, mMVPMatrix, 0);
		GLES20.glUniformMatrix4fv(muSTMatrixHandle, 1, false, mSTMatrix, 0);
		GLES20.glUniform1f(m_alpha_handle, alpha);

		return i_err;
	}
	
	private int pri_end_proc( int shader_style )
	{
		// Four vertices as a triangle strip form the quad.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		int i_err = GlUtil.checkGlError("glDrawArrays");
		if ( i_err < 0 ) {
			
			return i_err;
		}

		// Undoes the blend, attribute arrays, texture binding and program use, so later GL code
		// does not inherit them.
		GLES20.glFlush( );
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glDisableVertexAttribArray( maPositionHandle );
		GLES20.glDisableVertexAttribArray( mCoodHandle );
		int target = 0;
	    if (shader_style == 0) {
	        target = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
	    } else {
	        target = GLES20.GL_TEXTURE_2D;
	    }
		GLES20.glBindTexture(target, 0);
		GLES20.glUseProgram( 0 );
		
		return i_err;
	}
	
	private int pri_proc_png( Bitmap i_bitmap )
	{
		int i_err = 0;
		// Uploads the bitmap as level 0 of whatever texture is bound to GL_TEXTURE_2D, which
		// pri_begin_proc bound when shader_style is not 0; always returns 0.
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, i_bitmap, 0);
		return i_err;
	}
	
	// Runs begin, upload, then draw, returning the first negative code; the viewport should be set
	// through set_single_img_pos beforehand.
	public int proc( SurfaceTexture st, int i_nRotate, boolean bIsRevert, int shader_style, Bitmap i_bitmap, float alpha) 
	{
		int i_err = pri_begin_proc( st, i_nRotate, bIsRevert, shader_style, alpha );
		if ( i_err < 0 ) {
			
			return i_err;
		}
		
		i_err = pri_proc_png( i_bitmap );
		if ( i_err < 0 ) {
			
			return i_err;
		}
		
		i_err = pri_end_proc( shader_style );

		return i_err;
	}
	
	// Zeroes the program id and nulls the BaseShaderData so a second call skips them; always
	// returns 0.
	public int release( )
	{
		if ( mTextureID > 0 ) {
			GLES20.glDeleteTextures(1, m_texture_id, 0);
		}
		
		if ( mProgram > 0 ) {
			GLES20.glDeleteProgram( mProgram );
			mProgram = 0;
		}
		
		if ( m_shader_info != null ) {
			m_shader_info.release( );
			m_shader_info = null;
		}
		
		return 0;
	}
}
