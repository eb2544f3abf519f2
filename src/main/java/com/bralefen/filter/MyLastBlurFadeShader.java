/*
 * Renders a timed sequence of camera frames in GL: first a pass-through phase, then repeated blur
 * passes that ping-pong between two offscreen textures, then a phase that keeps showing the last
 * blurred image. A PNG frame animation is drawn on top, and a bitmap overlay is added for the
 * final frames. The caller sets up with set_animation and optionally set_fade_img_pos, calls init
 * with the output size, then calls proc once per frame. m_nProcIdx counts those calls and selects
 * the phase. pri_blur_fade and pri_make_last_img record the texture they wrote through
 * pri_save_var, and proc reads it back as the source for later frames.
 */
package com.bralefen.filter;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.welsatix.image.MTImageManager;
import com.ralrito.utils.LogDebug;
import com.elsalix.pngDetailDec;
import com.elsalix.pngQuery;
import com.renroza.BaseMaskShader;
import com.renroza.BaseShader;
import com.renroza.BlurShader;
import com.renroza.DstShader;
import com.renroza.EffectTexList;

public class MyLastBlurFadeShader {

	/**
	 * Number of final frames, counted back from m_nTotalCnt, on which draw_director draws the
	 * bitmap overlay.
	 */
	private static final int s_director_frame = 10;
	private static final float MASK_MAX = 0.6f;
	private static final String TAG = "LastBlurFadeShader";
	private EffectTexList m_tex_list = null;
	/**
	 * Two offscreen textures are enough for ping-pong: each pass reads one slot and writes the
	 * other.
	 */
	private int mListCnt = 2;
	
	private int m_nWidth = 0;
	private int m_nHeight = 0;
	private float scale_ratio = 1.0f;
	/**
	 * Frames m_nBlurStartCnt through m_nBlurStartCnt + m_nBlurFadeCnt - 1 are blurred; for
	 * example, start 5 and count 8 blur frames 5 to 12.
	 */
	private int m_nBlurFadeCnt = 8;
	private int m_nBlurStartCnt = 0;
	
	private float m_alpha_scale = MASK_MAX / m_nBlurFadeCnt;
	private BlurShader m_blurShader = null;
	private BaseShader m_baseShader = null;
	private BaseMaskShader m_mask_shader = null;
	private DstShader m_dstShader = null;
	private int m_fade_img_offx = 0;
	private int m_fade_img_offy = 0;
	/**
	 * Number of proc calls since construction or the last flush; it advances on every call,
	 * including failed ones.
	 */
	private int m_nProcIdx = 0;
	
	/**
	 * Slot, texture id and alpha of the texture most recently rendered offscreen; the next
	 * offscreen pass writes the other slot.
	 */
	private int m_last_idx = 0;
	private int m_last_tex = 0;
	private float m_last_alpha = 0.0f;
	/**
	 * Set once the held image is built, so pri_make_last_img does its work only once per sequence.
	 */
	private boolean m_bIsMakeImg = false;
	private int m_movie_idx = 0;
	private pngQuery m_png_dec = null;
	private String m_MovieConfig = "";
    private int m_nMovieTotal = 0;
    private int m_nStartIdx = 0;
    private int m_nXoff = 0;
    private int m_nYoff = 0;
    /**
     * Frame count after which proc returns 1 and draws nothing.
     */
    private int m_nTotalCnt = 0;
	
	public MyLastBlurFadeShader(int i_nBlurFadeCnt, int i_nBlurFadeStartCnt, int i_nDupCnt)
	{
		m_nBlurFadeCnt = i_nBlurFadeCnt;
		m_nBlurStartCnt = i_nBlurFadeStartCnt;
		m_nTotalCnt = i_nDupCnt;
		// Guards the division; with 8 fade frames the step is 0.6 / 8 = 0.075.
		if (m_nBlurFadeCnt > 0)
			m_alpha_scale = MASK_MAX / m_nBlurFadeCnt;
	}
	
	/**
	 * Restarts the sequence from frame 0 but keeps the textures, shaders and PNG decoder.
	 */
	public void flush()
	{
		m_bIsMakeImg = false;
		m_nProcIdx = 0;
		m_last_idx = 0;
		m_last_tex = 0;
		m_last_alpha = 0.0f;
		m_movie_idx = 0;
		if (m_mask_shader != null)
			m_mask_shader.flush();
	}
	
	public void set_animation(String i_pConfig, int i_nTotal, int i_nStartIdx, int i_nXoff, int i_nYoff)
	{
		m_MovieConfig = i_pConfig;
		m_nMovieTotal = i_nTotal;
		m_nStartIdx = i_nStartIdx;
		m_nXoff = i_nXoff;
		m_nYoff = i_nYoff;
	}
	
	public int init(int i_nWidth, int i_nHeight)
	{
		int i_err = 0;
		m_nWidth = i_nWidth;
		m_nHeight = i_nHeight;
		// PNG frames are sized against a 720-pixel-wide reference, so a 1080-wide output gives
		// 1.5.
		scale_ratio = m_nWidth / 720.0f;
		m_tex_list = new EffectTexList();
		if (m_tex_list != null)
		{
			i_err = m_tex_list.init(mListCnt, m_nWidth, m_nHeight);
			// Each step runs only if the previous one returned a non-negative code, and the first
			// negative code is returned. Objects created before a failure stay in their fields,
			// where release frees them.
			if (i_err >= 0)
			{
				m_baseShader = new BaseShader();
				if (m_baseShader == null)
				{
					i_err = -1;
				}
				else
				{
					i_err = m_baseShader.init(1);
					if (i_err >= 0)
					{
						m_mask_shader = new BaseMaskShader();
						if (m_mask_shader == null)
						{
							i_err = -1;
						}
						else
						{
							i_err = m_mask_shader.init(m_nBlurFadeCnt);
							if (i_err >= 0)
							{
								m_blurShader = new BlurShader();
								if (m_blurShader == null)
								{
									i_err = -1;
								}
								else
								{
									i_err = m_blurShader.init(1, m_nWidth, m_nHeight);
									if (i_err >= 0)
									{
										m_dstShader = new DstShader();
										if (m_dstShader == null)
										{
											i_err = -1;
										}
										else
										{
											i_err = m_dstShader.init(1);
										}
									}
								}
							}
						}
					}	
				}
			}
		}
		else
		{
			i_err = -1;
		}	
		return i_err;
	}
	
	/**
	 * Blurs one frame into a ping-pong slot. Taking blur start 5 as an example, frame 5 blurs the
	 * camera texture into slot 0, frame 6 blurs slot 0 into slot 1, and frame 7 blurs slot 1 back
	 * into slot 0, so the blur builds up across frames.
	 */
	private int pri_blur_fade(SurfaceTexture st, int texture_id, int i_nRotate, boolean bIsReMirror, int shader_style)
	{
		int i_err = 0;
		int dst_tex_id = 0;
		int proc_rel_idx = m_nProcIdx - m_nBlurStartCnt;
		// The parity of the relative frame picks the target slot; proc calls this only inside the
		// blur window, so the value is never negative.
		int tex_idx = proc_rel_idx & 1;
		if (proc_rel_idx > 0)
		{
			// read the previous blur pass from the other texture
			int src_idx;
			if (tex_idx == 1)
			{
				src_idx = 0;
			}
			else
				src_idx = 1;
			int src_tex_id = m_tex_list.get_tex_id(src_idx);
			dst_tex_id = src_tex_id;
			
		}
		int new_tex_id = m_tex_list.attach(tex_idx);
		GLES20.glViewport(0, 0, m_nWidth, m_nHeight);
		// The first pass has no earlier result, so it reads the live camera texture.
		if (proc_rel_idx == 0)
		{
			i_err = m_blurShader.proc(st, shader_style, texture_id, false);
		}
		else
		{
			i_err = m_blurShader.proc(st, shader_style, dst_tex_id, false);
		}
		if (i_err >= 0)
		{
			m_tex_list.detach();
		}
		if (i_err >= 0)
		{
			// The target is recorded only after a successful pass, so a failed pass leaves the
			// previous texture as the source.
			pri_save_var(tex_idx, new_tex_id, 0.0f);
		}
		return i_err;
	}
	
	private void pri_save_var(int idx, int tex_id, float i_alpha)
	{
		m_last_idx = idx;
		m_last_tex = tex_id;
		m_last_alpha = i_alpha;
		LogDebug.i(TAG, "save var tex_idx " + idx + " alpha " + i_alpha);
	}
	
	private int get_last_idx()
	{
		return m_last_idx;
	}
	
	private int get_last_tex()
	{
		return m_last_tex;
	}
	
	private float get_last_alpha()
	{
		return m_last_alpha;
	}
	
	public int set_fade_img_pos(int i_nOffx, int i_nOffy)
	{
		m_fade_img_offx = i_nOffx;
		m_fade_img_offy = i_nOffy;
		return 0;
	}
	
	/**
	 * Runs one mask pass over the last blurred texture into the opposite slot and records that
	 * slot as the held image. The flag keeps later frames from redoing this until flush.
	 */
	private int pri_make_last_img(SurfaceTexture st, int i_nRotate, boolean bIsReMirror, int shader_style)
	{
		int i_err = 0;
		if (m_bIsMakeImg == false)
		{
			int last_idx = get_last_idx();
			float last_alpha = get_last_alpha();
			int src_tex = get_last_tex();
			int new_idx = last_idx;
			// Writing to the other slot means the mask pass never samples the texture it renders
			// into.
			if (new_idx == 0)
			{
				new_idx = 1;
			}
			else
			{
				new_idx = 0;
			}
			int new_tex_id = m_tex_list.attach(new_idx);
			GLES20.glViewport(0, 0, m_nWidth, m_nHeight);
			i_err = m_mask_shader.proc(st, src_tex, false, 1.0f, 1.0f);
			if (i_err >= 0)
			{
				m_tex_list.detach();
			}
			if (i_err >= 0)
			{
				pri_save_var(new_idx, new_tex_id, last_alpha);
				m_bIsMakeImg = true;
			}
		}
		return i_err;
	}
	
	/**
	 * Creates the decoder lazily on the first call that needs it. If init fails, the decoder is
	 * dropped so the next proc call tries again.
	 */
	private int create_png_dec()
	{
		int i_err = 0;
		if (m_png_dec == null)
		{
			m_png_dec = new pngQuery();
			if (m_png_dec == null)
			{
				i_err = -1;
			}
			else
			{
				i_err = m_png_dec.init(m_MovieConfig, m_nMovieTotal, m_nStartIdx, 1, m_nXoff, m_nYoff);
				if (i_err < 0)
				{
					release_png_dec();
				}
			}
		}
		return i_err;
	}
	
	private int draw_animation(SurfaceTexture st, int i_nRotate, boolean bIsReMirror)
	{
		int i_err = 0;
		pngDetailDec.img_png_info png_info = null;
		if (m_png_dec != null)
		{
			// Uses m_movie_idx as the frame number within the animation.
			png_info = m_png_dec.get(m_movie_idx);
			if (png_info != null)
			{
				int current_width = (int)(png_info.nWidth * scale_ratio);
				int current_height = (int)(png_info.nHeight* scale_ratio);
				// GL viewports start at the bottom-left corner, so the top-based offset is
				// flipped. For height 1280, nYoff 100 and scaled height 200, y = 1280 - 300 = 980.
				GLES20.glViewport(png_info.nXoff, m_nHeight - (png_info.nYoff + current_height), current_width, current_height);
				m_dstShader.proc(st, i_nRotate, bIsReMirror, png_info);
				LogDebug.i(TAG, "draw animation minidx " + png_info.nMinIdx + " maxidx" + png_info.nMaxIdx + " movieidx " + m_movie_idx + " procidx " + m_nProcIdx);
			}
			// The index advances even when no frame is returned, which keeps the animation in step
			// with proc calls.
			m_movie_idx++;
		}
		return i_err;
	}
	
	private int draw_director(SurfaceTexture st, int i_nRotate, boolean bIsReMirror, Bitmap i_bitmap)
	{
		int i_err = 0;
		// With a total of 100 frames, the overlay shows on frames 90 to 99.
		if (m_nProcIdx >= (m_nTotalCnt - s_director_frame))
		{
			if (i_bitmap != null)
			{
				m_dstShader.set_single_img_pos(m_fade_img_offx, m_fade_img_offy, i_bitmap.getWidth(), i_bitmap.getHeight(), m_nWidth, m_nHeight);
				i_err = m_dstShader.proc_single_img(st, i_nRotate, bIsReMirror, 1, i_bitmap, (MTImageManager.MTImageInfo)null);
			}
		}
		return i_err;
	}
	
	private void release_png_dec()
	{
		if (m_png_dec != null)
		{
			m_png_dec.release();
			m_png_dec = null;
		}
	}
	
	/**
	 * Returns 1 once m_nTotalCnt frames are done and frees the decoder at that point. Otherwise it
	 * returns the last shader error code or 0.
	 */
	public int proc(SurfaceTexture st, int texture_id, int i_nRotate, boolean bIsReMirror, int shader_style, Bitmap i_bitmap)
	{
		int i_err = 0;
		if (m_nProcIdx >= m_nTotalCnt)
		{
			i_err = 1;
			release_png_dec();
		}
		else if ((m_nProcIdx < m_nBlurStartCnt + m_nBlurFadeCnt) && (m_nProcIdx >= m_nBlurStartCnt)
				&& (i_err = pri_blur_fade(st, texture_id, i_nRotate, bIsReMirror, shader_style)) < 0)
		{
			// Reached only inside the blur window when pri_blur_fade fails; nothing is drawn on
			// that frame. Short-circuit evaluation means the blur pass runs only inside the
			// window.
			LogDebug.e(TAG, "pri_blur_fade err");
		}
		else
		{
			// After the window, the last blur result is turned once into the held image.
			if (m_nProcIdx >= m_nBlurStartCnt + m_nBlurFadeCnt)
			{
				i_err = pri_make_last_img(st, i_nRotate, bIsReMirror, shader_style);
				if (i_err < 0)
				{
					LogDebug.e(TAG, "pri_make_last_img err");
				}
			}
			create_png_dec();
			int src_tex_id = texture_id;
			// Before the blur start the camera texture passes through; from then on the most
			// recently saved offscreen texture is the source.
			if (m_nProcIdx >= m_nBlurStartCnt)
			{
				src_tex_id = get_last_tex(); 
			}
			// Inside the window the viewport is still the full one set by pri_blur_fade.
			if ((m_nProcIdx < m_nBlurStartCnt + m_nBlurFadeCnt) && (m_nProcIdx >= m_nBlurStartCnt))
			{
				i_err = m_mask_shader.proc(st, src_tex_id, false, 1.0f, 1.0f);
			}
			else
			{
				GLES20.glViewport(0, 0, m_nWidth, m_nHeight);
				i_err = m_baseShader.proc(st, shader_style, src_tex_id, false, 1.0f, 1.0f);
			}
			if (i_err < 0)
			{
				LogDebug.e(TAG, "base shader duplicate proc err");
			}
			else
			{
				draw_animation(st, i_nRotate, bIsReMirror);
				// draw_animation narrows the viewport to the PNG frame, so it is reset before the
				// overlay.
				GLES20.glViewport(0, 0, m_nWidth, m_nHeight);
				draw_director(st, i_nRotate, bIsReMirror, i_bitmap);
			}
		}
		// The index advances on every call, so errors do not stall the sequence.
		m_nProcIdx++;
		return i_err;
	}
	
	/**
	 * Each member is null-checked, so this also works after a failed or partial init.
	 */
	public void release()
	{
		if (m_tex_list != null)
		{
			m_tex_list.release();
			m_tex_list = null;
		}
		release_png_dec();
		if (m_baseShader != null)
		{
			m_baseShader.release();
			m_baseShader = null;
		}
		if (m_mask_shader != null)
		{
			m_mask_shader.release();
			m_mask_shader = null;
		}
		if (m_blurShader != null)
		{
			m_blurShader.release();
			m_blurShader = null;
		}
		if (m_dstShader != null)
		{
			m_dstShader.release();
			m_dstShader = null;
		}
	}
}
