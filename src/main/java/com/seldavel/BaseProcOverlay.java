/*
 * Composes camera and player video frames with OpenGL ES, both for on-screen display and for a
 * video encoder. The caller first sets texture sizes and runs init_shader. It then calls
 * verify_param whenever the camera or view sizes may change, so the fill ratios are recomputed;
 * display draws one source to the current surface. For recording, open_encode creates the encoder.
 * Each record_overlay call makes the encoder context current, draws the camera over the whole
 * encode frame with the encode ratios, and draws the player into the rectangle from
 * set_player_record_area. It then submits the frame with its time, and close_encode and release
 * free the GL objects.
 */
package com.seldavel;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.hw.gles.EglCore;
import com.interf.video_cap_interf;
import com.ralrito.utils.LogDebug;
import com.renroza.BaseShader;
import com.renroza.DstShader;
import com.renroza.EffectEncode;
import com.renroza.EffectTexList;
import com.renroza.FadeMixShader;
import com.renroza.LastBlurFadeShader;

import java.nio.ByteBuffer;

public class BaseProcOverlay {
	private static final String TAG = "BaseProcOverlay";
	public static final int DISPLAY_CAMERA = 1;
	public static final int DISPLAY_PLAYER = 2;

	private EffectTexList m_com_list = null;
	private EffectTexList m_last_img_list = null;
	private EffectEncode m_eff_enc = null;
	private LastBlurFadeShader m_blur_fade_shader = null;

	private boolean m_bDebug = false;

	/**
	 * Last camera size passed to verify_param, used to detect a size change; a 90 or 270 rotation
	 * does not swap the stored values.
	 */
	private int m_nCameraW = 0;
	private int m_nCameraH = 0;
	private int m_nCameraRotate = 0;
	private float m_x_ratio = 0;
	private float m_y_ratio = 0;

	private int m_nCameraTextureW = 0;
	private int m_nCameraTextureH = 0;
	private int m_nPlayerTextureW = 0;
	private int m_nPlayerTextureH = 0;

	/**
	 * Fill ratios for the screen view and for the encode frame; both stay 1 until verify_param
	 * first sees a changed camera size or rotation.
	 */
	private float m_display_ratio_x = 1;
	private float m_display_ratio_y = 1;
	private float m_enc_ratio_x = 1;
	private float m_enc_ratio_y = 1;

	// display
	private BaseShader m_camera_baseShader = null;
	private BaseShader m_player_baseShader = null;

	// draws the player into the encode target
	private DstShader m_dst_shader = null;

	// logo draw
	private int m_logo_off_x = 0;
	private int m_logo_off_y = 0;
	private Bitmap m_log_bitmap = null;

	// fade draw
	private int m_fade_img_off_x = 0;
	private int m_fade_img_off_y = 0;
	private Bitmap m_fade_img_bitmap = null;

	// lyric pic set
	private int m_lyric_off_x = 0;
	private int m_lyric_off_y = 0;
	private Bitmap m_lyric_bitmap = null;

	private FadeMixShader m_fade_shader = null;

	// title draw
	private int m_title_off_x = 0;
	private int m_title_off_y = 0;
	private float m_title_alpha = 0;
	private Bitmap m_title_bitmap = null;

	// player screen location
	private int m_player_off_x = 0;
	private int m_player_off_y = 0;
	private int m_player_rec_w = 0;
	private int m_player_rec_h = 0;

	private long m_last_time = 0;

	private SurfaceTexture m_last_texture = null;

	// record
	private boolean m_Record_last_frame = false;
	private boolean m_Record_wait_eof = false;
	private boolean m_Record_last_end = false;
	private boolean m_bMakeLastTex = false;

	public BaseProcOverlay() {
		return;
	}

	/**
	 * Stores the viewport sizes that display uses for each source; nothing is checked, so a zero
	 * size gives an empty viewport.
	 */
	public int set_display_area(int i_nCameraTextureW, int i_nCameraTextureH,
			int i_nPlayerTextureW, int i_nPlayerTextureH) {
		int i_err = 0;

		m_nCameraTextureW = i_nCameraTextureW;
		m_nCameraTextureH = i_nCameraTextureH;
		m_nPlayerTextureW = i_nPlayerTextureW;
		m_nPlayerTextureH = i_nPlayerTextureH;
		return i_err;
	}

	/**
	 * Recomputes the ratios only when the camera size or rotation differs from the previous call,
	 * so it can run every frame. A new size triggers both the frame-buffer update and the scale,
	 * while a new rotation alone triggers only the scale. Example: 1280x720 at rotate 0, then at
	 * rotate 90, leaves the size test false but sets bIsChangeScale, so both ratio pairs are
	 * rebuilt.
	 */
	public int verify_param(int i_nDisplayW, int i_nDisplayH, int i_nEncW,
			int i_nEncH, int i_nCameraW, int i_nCameraH, int i_nCameraRotate) {
		int i_err = 0;

		boolean bIsReFrameBuffer = (m_nCameraW == i_nCameraW && m_nCameraH == i_nCameraH) ? false
				: true;
		boolean bIsChangeWH = false;
		boolean bIsChangeScale = (bIsReFrameBuffer
				|| m_nCameraRotate != i_nCameraRotate) ? true : false;

		if (bIsReFrameBuffer) {
			// Frame buffer dimensions follow the rotated image, so 1280x720 at 90 degrees becomes
			// 720x1280.
			int nFrameBufferW = i_nCameraW;
			int nFrameBufferH = i_nCameraH;

			if (i_nCameraRotate == 90 || i_nCameraRotate == 270) {
				nFrameBufferW = i_nCameraH;
				nFrameBufferH = i_nCameraW;
			}

			pri_update_frame_buf(nFrameBufferW, nFrameBufferH);
			bIsChangeWH = true;
			LogDebug.i(TAG, "20161010 verify_param restartFb, cameraW "
					+ i_nCameraW + " cameraH " + i_nCameraH);
		}

		if (bIsChangeScale) {
			pri_set_window_scale(i_nDisplayW, i_nDisplayH, i_nEncW, i_nEncH,
					i_nCameraW, i_nCameraH, i_nCameraRotate);
			bIsChangeWH = true;

			m_nCameraRotate = i_nCameraRotate;
		}

		// This replaces the swapped size that pri_update_frame_buf just stored with the raw camera
		// size, so the next comparison at the top is against unrotated values.
		if (bIsChangeWH) {
			m_nCameraW = i_nCameraW;
			m_nCameraH = i_nCameraH;
		}

		return i_err;
	}

	/**
	 * Runs the same fill computation against the display size and then against the encode size.
	 * Each result is copied out before the next run overwrites m_x_ratio and m_y_ratio.
	 */
	private void pri_set_window_scale(int i_nDisplayW, int i_nDisplayH,
			int i_nEncW, int i_nEncH, int i_nCameraW, int i_nCameraH,
			int i_nCameraRotate) {

		pri_set_window_scale(i_nDisplayW, i_nDisplayH, i_nCameraW, i_nCameraH,
				i_nCameraRotate);
		m_display_ratio_x = pri_get_ratio_x();
		m_display_ratio_y = pri_get_ratio_y();

		pri_set_window_scale(i_nEncW, i_nEncH, i_nCameraW, i_nCameraH,
				i_nCameraRotate);
		m_enc_ratio_x = pri_get_ratio_x();
		m_enc_ratio_y = pri_get_ratio_y();

		LogDebug.i(TAG, "20161010 set scale disw " + i_nDisplayW + " dish "
				+ i_nDisplayH + " encw " + i_nEncW + " ench " + i_nEncH);
		LogDebug.i(TAG, "20161010 set scale cameraw " + i_nCameraW
				+ " camerah " + i_nCameraH + " rotate " + i_nCameraRotate);
		LogDebug.i(TAG, "20161010 set scale disx_ratio " + m_display_ratio_x
				+ " dis_y_ratio " + m_display_ratio_y + " enc_x_ratio "
				+ m_enc_ratio_x + " enc_y_ratio " + m_enc_ratio_y);
	}

	private float pri_get_ratio_x() {
		return m_x_ratio;
	}

	private float pri_get_ratio_y() {
		return m_y_ratio;
	}

	/**
	 * Enlarges the view along one axis so that the rotated camera aspect fills it, and stores how
	 * much larger than the view the drawn area is. Example: a 1280x720 camera at rotate 90 gives
	 * 720x1280, so sar is 0.5625. A 1080x2160 view has dar 0.5, so dw becomes 1215 and the ratios
	 * are 1.125 and 1. A rotation other than 0, 90, 180 or 270 leaves width and height at 0.
	 */
	private int pri_set_window_scale(int i_nViewW, int i_nViewH,
			int i_nCameraW, int i_nCameraH, int i_nCameraRotate) {
		int width = 0;
		int height = 0;
		double pixelratio=1;

		switch (i_nCameraRotate) {
		case 0:
		case 180:
			width = i_nCameraW;
			height = i_nCameraH;
			break;
		case 90:
		case 270:
			width = i_nCameraH;
			height = i_nCameraW;
			break;
		default:
			break;
		}

		int dw = i_nViewW;
		int dh = i_nViewH;
		double sar = width * pixelratio / height;
		double dar = (double) dw / dh;

		// Only one axis grows, and the int truncation cannot drop it below the view size, so both
		// ratios are at least 1 and the other one is exactly 1.
		if (dar < sar) {
			// view is narrower than the camera image, so widen to fill
			dw = (int) (dh * sar);
		} else {
			// view is wider than the camera image, so heighten to fill
			dh = (int) (dw / sar);
		}

		m_x_ratio = (float) dw / i_nViewW;
		m_y_ratio = (float) dh / i_nViewH;
		return 0;
	}

	private int pri_update_frame_buf(int i_nCameraW, int i_nCameraH) {
		int i_err = 0;

		if (m_nCameraW != i_nCameraW || m_nCameraH != i_nCameraH) {
			m_nCameraW = i_nCameraW;
			m_nCameraH = i_nCameraH;
		}

		return i_err;
	}

	/**
	 * Draws one source texture into the viewport set by set_display_area. Only the camera path
	 * applies the display fill ratios; the player is drawn at ratio 1, and any style other than
	 * DISPLAY_CAMERA selects the player. The shader fields are used without a null check, so
	 * init_shader must have run.
	 */
	public int display(SurfaceTexture texture, int i_nDisplayStyle) {
		int i_err = 0;

		int glWidth = 0;
		int glHeight = 0;
		float x_ratio = 1;
		float y_ratio = 1;
		BaseShader shader = null;

		if (i_nDisplayStyle == DISPLAY_CAMERA) {
			glWidth = m_nCameraTextureW;
			glHeight = m_nCameraTextureH;
			x_ratio = m_display_ratio_x;
			y_ratio = m_display_ratio_y;
			shader = m_camera_baseShader;
		} else {
			glWidth = m_nPlayerTextureW;
			glHeight = m_nPlayerTextureH;
			shader = m_player_baseShader;
		}

		GLES20.glViewport(0, 0, glWidth, glHeight);

		i_err = shader.proc(texture, 0,
				shader.getTextureId(), true, x_ratio, y_ratio);

		return i_err;
	}

	/**
	 * Builds, in order: the blur-fade shader, the one-entry last-image list at encode size, and
	 * the camera, player and destination shaders. Each step runs only while the code is
	 * non-negative, so the first negative result skips the rest and is returned. Objects built
	 * before that point are left in place for release.
	 */
	public int init_shader(int nEncWidth, int nEncHeight, int i_nBlur_Fade_Cnt,
			int i_nDup_Cnt) {
		int i_err = 0;

		m_blur_fade_shader = new LastBlurFadeShader(i_nBlur_Fade_Cnt,
				i_nDup_Cnt);
		if (m_blur_fade_shader == null) {
			i_err = -1;
		}

		if (i_err >= 0) {
			i_err = m_blur_fade_shader.init(nEncWidth, nEncHeight);
		}

		if (i_err >= 0) {
			m_last_img_list = new EffectTexList();
			if (m_last_img_list == null) {
				i_err = -1;
			}
		}

		if (i_err >= 0) {
			i_err = m_last_img_list.init(1, nEncWidth,
					nEncHeight);
		}

		if (i_err >= 0) {
			m_camera_baseShader = new BaseShader();
			if (m_camera_baseShader == null) {
				i_err = -1;
			}
		}

		if (i_err >= 0) {
			i_err = m_camera_baseShader
					.init(0);
		}

		if (i_err >= 0) {
			m_player_baseShader = new BaseShader();
			if (m_player_baseShader == null) {
				i_err = -1;
			}
		}

		if (i_err >= 0) {
			i_err = m_player_baseShader
					.init(0);
		}

		// shader that draws the player into the encode target
		if (i_err >= 0) {
			m_dst_shader = new DstShader();
			if (m_dst_shader == null) {
				i_err = -1;
			}
		}

		if (i_err >= 0) {
			i_err = m_dst_shader.init(0);
		}

		return i_err;
	}

	public int get_texture_id(int i_nDisplayStyle) {
		int nTextureId = 0;

		if (i_nDisplayStyle == DISPLAY_CAMERA) {
			nTextureId = m_camera_baseShader.getTextureId();
		} else {
			nTextureId = m_player_baseShader.getTextureId();
		}

		return nTextureId;
	}

	// logo, fade and title pic set
	public int set_logo_info(int i_logo_off_x, int i_logo_off_y, Bitmap i_bitmap) {
		m_logo_off_x = i_logo_off_x;
		m_logo_off_y = i_logo_off_y;
		m_log_bitmap = i_bitmap;
		return 0;
	}

	public int set_fade_info(int i_fade_off_x, int i_fade_off_y, Bitmap i_bitmap) {
		m_fade_img_off_x = i_fade_off_x;
		m_fade_img_off_y = i_fade_off_y;
		m_fade_img_bitmap = i_bitmap;
		return 0;
	}

	public int set_lyric_info(int i_fade_off_x, int i_fade_off_y, Bitmap i_bitmap) {
		m_lyric_off_x = i_fade_off_x;
		m_lyric_off_y = i_fade_off_y;
		m_lyric_bitmap = i_bitmap;
		return 0;
	}

	/**
	 * Creates the fade-mix shader on first need and reuses it after that; if it already exists,
	 * the call returns 0 without running init again.
	 */
	private int create_fade_shader() {
		int i_err = 0;

		if (m_fade_shader == null) {
			m_fade_shader = new FadeMixShader();
			if (m_fade_shader == null) {
				i_err = -1;
			}

			if (i_err >= 0) {
				i_err = m_fade_shader.init(1);
			}
		}

		return i_err;
	}

	private void release_fade_shader() {
		if (m_fade_shader != null) {
			m_fade_shader.release();
			m_fade_shader = null;
		}
	}

	/**
	 * Draws the title bitmap, not the fade bitmap, through the fade-mix shader with the clamped
	 * title alpha. With no title bitmap the shader is released, so it is rebuilt for the next
	 * title. The viewport y converts the top-left offset to GL's bottom-left origin: encode height
	 * 720, offset 20 and bitmap height 100 give y 600.
	 */
	private int set_fade_bitmap(SurfaceTexture st, int i_nRotate,
			boolean bIsReMirror, int i_nEncWidth, int i_nEncHeight) {
		int i_err = 0;

		if (m_title_bitmap != null) {
			i_err = create_fade_shader();

			if (i_err == 0) {
				GLES20.glViewport(m_title_off_x,
						i_nEncHeight
								- (m_title_off_y + m_title_bitmap.getHeight()),
						m_title_bitmap.getWidth(), m_title_bitmap.getHeight());
				i_err = m_fade_shader.proc(st, i_nRotate, bIsReMirror,
						1, m_title_bitmap, m_title_alpha);
			}
		} else {
			release_fade_shader();
		}

		return i_err;
	}

	/**
	 * Alpha is clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
	 */
	public int set_title_info(int i_title_off_x, int i_title_off_y,
			Bitmap i_bitmap, float i_alpha) {
		m_title_off_x = i_title_off_x;
		m_title_off_y = i_title_off_y;
		m_title_bitmap = i_bitmap;
		m_title_alpha = i_alpha;
		if (m_title_alpha > 1) {
			m_title_alpha = 1;
		}
		if (m_title_alpha < 0) {
			m_title_alpha = 0;
		}
		return 0;
	}

	/**
	 * Draws the camera texture over a viewport of the given size at the origin, taking the
	 * mirrored draw path when i_bIsReMirror is set.
	 */
	private int pri_camera_proc_ex(SurfaceTexture texture,
			int i_shaderStyle,
			boolean i_bIsReMirror, int tex_id, int i_nWidth, int i_nHeight,
			float x_scale, float y_scale) {
		GLES20.glViewport(0, 0, i_nWidth, i_nHeight);

		int i_err = 0;
		if (i_bIsReMirror) {
			i_err = m_camera_baseShader.proc_mirror(texture, i_shaderStyle,
					tex_id, true, x_scale, y_scale);
		} else {
			i_err = m_camera_baseShader.proc(texture, i_shaderStyle, tex_id,
					true, x_scale, y_scale);
		}
		return i_err;
	}

	/**
	 * Once m_Record_last_end is set, this returns 0 without drawing. Otherwise it encodes the last
	 * frame with a time 66000000 past the last saved one and saves that time, so repeated calls
	 * keep advancing: a saved 1000000000 gives 1066000000, then 1132000000.
	 */
	private int h264_last_frame(SurfaceTexture texture,
			boolean i_bIsReMirror, int i_CameraRotate) {
		int i_err = 0;

		if (m_Record_last_end) {
			return i_err;
		}

		i_err = pri_record_draw_last(texture, i_CameraRotate, i_bIsReMirror);
		if (i_err == 0) {
			long last_time = get_last_time() + 66000000l;
			save_last_time(last_time);

			// encode
			i_err = m_eff_enc.swap_enc(last_time);
		}

		return i_err;
	}

	/**
	 * Creates the one-entry composite list on the first call only; later calls return 0 even when
	 * the requested size differs.
	 */
	private int create_com_framebuf(int i_nWidth, int i_nHeight) {
		int i_err = 0;

		if (m_com_list == null) {
			m_com_list = new EffectTexList();
			if (m_com_list == null) {
				i_err = -1;
			}

			if (i_err >= 0) {
				LogDebug.i(TAG, "20161011 create_com_framebuf frame buffer"
						+ m_com_list.hashCode());
				i_err = m_com_list.init(1, i_nWidth, i_nHeight);
			}
		}

		return i_err;
	}

	/**
	 * Makes the encoder context current so that the draws that follow land in the encode target;
	 * m_eff_enc must be non-null.
	 */
	private int pri_overlay() {
		int i_err = 0;

		i_err = m_eff_enc.make_ctx();

		return i_err;
	}

	/**
	 * Offsets are measured from the top-left of the encode frame; detail_overlay converts them for
	 * GL.
	 */
	public int set_player_record_area(int i_off_x, int i_off_y, int i_nRecW,
			int i_nRecH) {
		m_player_off_x = i_off_x;
		m_player_off_y = i_off_y;
		m_player_rec_w = i_nRecW;
		m_player_rec_h = i_nRecH;
		return 0;
	}

	/**
	 * Draws the camera over the whole frame with the encode ratios, then draws the player on top
	 * inside its rectangle, so the player covers that part of the camera. Example: encode height
	 * 1280, player offset y 100 and height 360 give viewport y 820.
	 */
	private int detail_overlay(SurfaceTexture i_cameraTexture,
			SurfaceTexture i_playerTexture, boolean i_bCameraReMirror) {
		int i_err = 0;

		int nWidth = m_eff_enc.enc_width();
		int nHeight = m_eff_enc.enc_height();

		// camera fills the whole encode frame
		i_err = pri_camera_proc_ex(i_cameraTexture,
				0,
				i_bCameraReMirror,
				m_camera_baseShader.getTextureId(), 
				nWidth,
				nHeight, 
				m_enc_ratio_x, 
				m_enc_ratio_y);

		// player
		if (i_err >= 0) {
			GLES20.glViewport(m_player_off_x, nHeight
					- (m_player_off_y + m_player_rec_h), m_player_rec_w,
					m_player_rec_h);
			i_err = m_dst_shader.proc_blend_texture(i_playerTexture,
					0, false,
					0, m_player_baseShader.getTextureId());
		}

		return i_err;
	}

	/**
	 * Saves the encoder's current time as the last time, so a later last-frame repeat continues
	 * from it, and then submits the frame.
	 */
	private int post_overlay() {
		int i_err = 0;

		long time = m_eff_enc.enc_time();
		save_last_time(time);
		i_err = m_eff_enc.swap_enc(time);

		return i_err;
	}

	/**
	 * Returns 0 and does nothing when no encoder is open. Otherwise it runs context, draw and
	 * submit in that order, stopping at the first negative result.
	 */
	public int record_overlay(SurfaceTexture i_cameraTexture,
			SurfaceTexture i_playerTexture,
			boolean i_bCameraReMirror) {
		int i_err = 0;

		if (m_eff_enc != null) {
			i_err = pri_overlay();

			if (i_err >= 0) {
				i_err = detail_overlay(i_cameraTexture, 
						i_playerTexture, 
						i_bCameraReMirror);
			}

			if (i_err >= 0) {
				i_err = post_overlay();
			}
		}

		return i_err;
	}

	public ByteBuffer get_vid_extra(int i_nFlag) {
		ByteBuffer buf = null;

		LogDebug.i(TAG, "get_vid_extra flag " + i_nFlag);
		if (m_eff_enc == null) {
			LogDebug.e(TAG, "adjust bitrate encode null i_nFlag " + i_nFlag);
		} else {
			buf = m_eff_enc.get_vid_extra();
		}
		return buf;
	}

	/**
	 * Returns -1 when no encoder is open; i_nFlag is only logged.
	 */
	public int adjust_bitrate(int i_nFlag, int targetBitrate) {
		int i_err = 0;

		LogDebug.i(TAG, "adjust bitrate encode flag " + i_nFlag
				+ " targetBitrate " + targetBitrate);
		if (m_eff_enc == null) {
			i_err = -1;
			LogDebug.e(TAG, "adjust bitrate encode null i_nFlag " + i_nFlag);
		} else {
			i_err = m_eff_enc.adjust_bitrate(targetBitrate);
		}
		return i_err;
	}

	private void save_last_time(long i_time) {
		m_last_time = i_time;
	}

	private void save_last_texture(SurfaceTexture i_texture) {
		m_last_texture = i_texture;
	}

	private long get_last_time() {
		return m_last_time;
	}

	private SurfaceTexture get_last_texture() {
		return m_last_texture;
	}

	/**
	 * Forwards to the blur-fade shader, so init_shader must already have created it.
	 */
	public void set_animation(String i_pConfig, int i_nTotal, int i_nStartIdx,
			int i_nXoff, int i_nYoff) {
		m_blur_fade_shader.set_animation(i_pConfig, i_nTotal, i_nStartIdx,
				i_nXoff, i_nYoff);
	}

	/**
	 * The flag is cleared again by open_encode and close_encode.
	 */
	public int set_last_flag() {
		m_Record_last_frame = true;
		return 0;
	}

	private int pri_record_draw_last(SurfaceTexture sur, int i_nCameraRotate,
			boolean bIsReMirror) {
		
		int i_err = 0;
		return i_err;
	}

	/**
	 * Clears all four recording flags and flushes the blur-fade shader if it exists, so a new
	 * recording carries no leftover state.
	 */
	private int pri_reset_record_val() {
		m_Record_last_frame = false;
		m_Record_wait_eof = false;
		m_Record_last_end = false;
		m_bMakeLastTex = false;
		if (m_blur_fade_shader != null) {
			m_blur_fade_shader.flush();
		}
		return 0;
	}

	public int close_encode() {
		if (m_eff_enc != null) {
			m_eff_enc.release();
			m_eff_enc = null;
		}

		release_fade_shader();

		pri_reset_record_val();
		return 0;
	}

	/**
	 * Any open encoder is released first, so at most one exists. The recording flags are reset
	 * before the new encoder is initialised. A failed init still leaves m_eff_enc set, so
	 * close_encode releases it.
	 */
	public int open_encode(EglCore eglCore, video_cap_interf i_cap_listen,
			int nEncWidth, int nEncHeight, int nEncBitsRate, int nEncFrameRate,
			int nEncKeyVal) {

		int i_err = 0;

		if (m_eff_enc != null) {
			m_eff_enc.release();
			m_eff_enc = null;
		}

		pri_reset_record_val();

		m_eff_enc = new EffectEncode();
		if (m_eff_enc == null) {
			i_err = -1;
		}

		if (i_err >= 0) {
			i_err = m_eff_enc.init(eglCore, 
					i_cap_listen, 
					nEncWidth,
					nEncHeight, 
					nEncBitsRate, 
					nEncFrameRate, 
					nEncKeyVal);
		}

		return i_err;
	}

	/**
	 * Frees the three shaders, then closes the encoder, then frees the last-image list and the
	 * blur-fade shader. Fields are nulled, so a second call does nothing more; init_shader is
	 * needed again before any display.
	 */
	public int release() {
		if (m_camera_baseShader != null) {
			m_camera_baseShader.release();
			m_camera_baseShader = null;
		}

		if (m_player_baseShader != null) {
			m_player_baseShader.release();
			m_player_baseShader = null;
		}

		if (m_dst_shader != null) {
			m_dst_shader.release();
			m_dst_shader = null;
		}

		close_encode();

		if (m_last_img_list != null) {
			m_last_img_list.release();
			m_last_img_list = null;
		}

		if (m_blur_fade_shader != null) {
			m_blur_fade_shader.release();
			m_blur_fade_shader = null;
		}

		return 0;
	}
}
