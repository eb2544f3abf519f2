/*
 * Holds a camera shader and a player shader, both initialised with the same shader style. It draws
 * either source into a viewport of the given size at the origin, using fill ratios supplied by the
 * caller. init must succeed before get_texture_id or display, and release frees both shaders.
 */
package com.seldavel;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.renroza.BaseShader;

public class BaseSubOverlay {
	private static final String TAG = "BaseSubOverlay";
	public static final int OVERLAY_CAMERA = 1;
	public static final int OVERLAY_PLAYER = 2;

	private BaseShader m_camera_baseShader = null;
	private BaseShader m_player_baseShader = null;
	private int m_shader_style = 0;

	public BaseSubOverlay() {
		return;
	}

	/**
	 * Creates the camera shader, then the player shader; the first negative code skips the rest
	 * and is returned.
	 */
	public int init(int i_nShaderStyle) {
		int i_err = 0;

		m_shader_style = i_nShaderStyle;

		m_camera_baseShader = new BaseShader();
		if (m_camera_baseShader == null) {
			i_err = -1;
		}

		if (i_err >= 0) {
			i_err = m_camera_baseShader.init(m_shader_style);
		}

		if (i_err >= 0) {
			m_player_baseShader = new BaseShader();
			if (m_player_baseShader == null) {
				i_err = -1;
			}
		}

		if (i_err >= 0) {
			i_err = m_player_baseShader.init(m_shader_style);
		}

		return i_err;
	}

	public int get_texture_id(int i_nDisplayStyle) {
		int nTextureId = 0;

		if (i_nDisplayStyle == OVERLAY_CAMERA) {
			nTextureId = m_camera_baseShader.getTextureId();
		} else {
			nTextureId = m_player_baseShader.getTextureId();
		}

		return nTextureId;
	}

	/**
	 * Any style other than OVERLAY_CAMERA draws the player, and every draw passes the shader style
	 * stored by init.
	 */
	public int display(int i_nDisplayStyle, SurfaceTexture texture, int glWidth, int glHeight,
			float x_ratio, float y_ratio) {
		int i_err = 0;

		BaseShader shader = null;
		int tex_id = 0;
		
		if (i_nDisplayStyle == OVERLAY_CAMERA) {
			shader = m_camera_baseShader;
			tex_id = m_camera_baseShader.getTextureId();
		} else {
			shader = m_player_baseShader;
			tex_id = m_player_baseShader.getTextureId();
		}

		GLES20.glViewport(0, 0, glWidth, glHeight);
		i_err = shader.proc(texture, 
				m_shader_style, 
				tex_id, 
				true, 
				x_ratio, 
				y_ratio);

		return i_err;
	}

	public void release() {
		if (m_camera_baseShader != null) {
			m_camera_baseShader.release();
			m_camera_baseShader = null;
		}

		if (m_player_baseShader != null) {
			m_player_baseShader.release();
			m_player_baseShader = null;
		}
	}
}
