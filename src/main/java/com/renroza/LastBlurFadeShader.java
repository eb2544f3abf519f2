/*
 * Runs a fixed-length sequence of per-frame GL passes, counted by m_nProcIdx and advanced by each
 * proc call. For the first m_nBlurFadeCnt calls the incoming texture is blurred again on each
 * call, alternating between two textures of m_tex_list, and drawn through the mask shader. After
 * that the last result is frozen once into a texture and redrawn for m_nDupCnt more calls, with
 * PNG animation frames from a lazily created decoder and, in the final s_director_frame calls, a
 * caller-supplied bitmap. Once the count reaches m_nTotalCnt, proc returns 1 and the decoder is
 * freed. init must succeed before proc, flush restarts the sequence, and release frees every GL
 * helper.
 */
package com.renroza;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.ralrito.utils.LogDebug;
import com.elsalix.pngDetailDec;
import com.elsalix.pngQuery;

public class LastBlurFadeShader {
	private static final String TAG = "LastBlurFadeShader";
	/**
	 * The bitmap overlay is drawn only during this many final calls of the sequence.
	 */
	private static final int s_director_frame = 10;
	private static final float MASK_MAX = 0.6f;
	private EffectTexList m_tex_list = null;
	private int mListCnt = 2;
	private int m_nWidth = 0;
	private int m_nHeight = 0;
	private int m_nBlurFadeCnt = 8;
	private int m_nDupCnt = 30;
	private int m_nTotalCnt = (m_nBlurFadeCnt + m_nDupCnt);
	/**
	 * With the defaults this is 0.6 / 8 = 0.075.
	 */
	private float m_alpha_scale = MASK_MAX / m_nBlurFadeCnt;
	private BlurShader m_blurShader = null;
	private BaseShader m_baseShader = null;
	private BaseMaskShader m_mask_shader = null;
	private DstShader m_dstShader = null;
	private int m_fade_img_offx = 0;
	private int m_fade_img_offy = 0;

	/**
	 * Counts proc calls since the last flush; it chooses the phase and the texture for each call.
	 */
	private int m_nProcIdx = 0;
	private int m_last_idx = 0;
	private int m_last_tex = 0;
	private float m_last_alpha = 0.0f;
	/**
	 * Ensures the frozen image is made only once per sequence; reset by flush.
	 */
	private boolean m_bIsMakeImg = false;
	private int m_movie_idx = 0;
	/*
	 * png动画
	 */
	private pngQuery m_png_dec = null;
	private String m_MovieConfig = "";
	private int m_nMovieTotal = 0;
	private int m_nStartIdx = 0;
	private int m_nXoff = 0;
	private int m_nYoff = 0;

	/**
	 * Sets the lengths of the blur and hold phases; the alpha step is recomputed only for a
	 * positive blur count, so 0 keeps the default 0.075.
	 */
	public LastBlurFadeShader(int i_nBlurFadeCnt, int i_nDupCnt) {
		m_nBlurFadeCnt = i_nBlurFadeCnt;
		m_nDupCnt = i_nDupCnt;
		m_nTotalCnt = m_nBlurFadeCnt + m_nDupCnt;
		if (m_nBlurFadeCnt > 0) {
			m_alpha_scale = MASK_MAX / m_nBlurFadeCnt;
		}
	}

	/**
	 * Rewinds the sequence to its first blur call; the decoder and the animation settings are
	 * kept.
	 */
	public void flush() {
		m_bIsMakeImg = false;
		m_nProcIdx = 0;
		m_last_idx = 0;
		m_last_tex = 0;
		m_last_alpha = 0.0f;
		m_movie_idx = 0;
		if (null != m_mask_shader) {
			m_mask_shader.flush();
		}
	}

	/**
	 * Takes effect only when the decoder is next created, which happens lazily on the first hold
	 * call after it has been released.
	 */
	public void set_animation(String i_pConfig, int i_nTotal, int i_nStartIdx,
			int i_nXoff, int i_nYoff) {
		m_MovieConfig = i_pConfig;
		m_nMovieTotal = i_nTotal;
		m_nStartIdx = i_nStartIdx;
		m_nXoff = i_nXoff;
		m_nYoff = i_nYoff;
	}

	/**
	 * Builds the helpers in order and stops at the first negative result, which is returned; two
	 * list textures (mListCnt) are needed for the alternating blur passes.
	 */
	public int init(int i_nWidth, int i_nHeight) {
		int i_err = 0;
		m_nWidth = i_nWidth;
		m_nHeight = i_nHeight;
		m_tex_list = new EffectTexList();
		if (null == m_tex_list) {
			i_err = -1;
		} else {
			i_err = m_tex_list.init(mListCnt, m_nWidth, m_nHeight);
			if (i_err >= 0) {
				m_baseShader = new BaseShader();
				if (null == m_baseShader) {
					i_err = -1;
				} else {
					i_err = m_baseShader.init(1);
					if (i_err >= 0) {
						m_mask_shader = new BaseMaskShader();
						if (null == m_mask_shader) {
							i_err = -1;
						} else {
							i_err = m_mask_shader.init(m_nBlurFadeCnt);
							if (i_err >= 0) {
								m_blurShader = new BlurShader();
								if (null == m_blurShader) {
									i_err = -1;
								} else {
									i_err = m_blurShader.init(1, m_nWidth,
											m_nHeight);
									if (i_err >= 0) {
										m_dstShader = new DstShader();
										if (null == m_dstShader) {
											i_err = -1;
										} else {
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
		return i_err;
	}

	/**
	 * One blur step: renders into one list texture, then draws that texture through the mask
	 * shader into whatever target is bound after detach.
	 */
	private int pri_blur_fade(SurfaceTexture st, int texture_id,
			int i_nRotate, boolean bIsReMirror, int shader_style) {
		int i_err = 0;
		int shaderId = 0;
		int last_tex = 0;
		// Example: call 3 gives shaderId 1, reads texture 0 written by call 2 and renders into
		// texture 1; call 0 reads the camera texture instead.
		shaderId = (m_nProcIdx & 1);
		if (m_nProcIdx > 0) {
			last_tex = m_tex_list.get_tex_id(((shaderId == 1) ? 0 : 1));
		}
		int cur_tex = m_tex_list.attach(shaderId);
		GLES20.glViewport(0, 0, m_nWidth, m_nHeight);
		if (m_nProcIdx == 0) {
			i_err = m_blurShader.proc(st, shader_style, texture_id, false);
		} else {
			i_err = m_blurShader.proc(st, shader_style, last_tex, false);
		}
		if (i_err >= 0) {
			m_tex_list.detach();
			i_err = m_mask_shader.proc(st, cur_tex, false, 1.0f, 1.0f);
			if (i_err >= 0) {
				// The index and texture saved here are what pri_make_last_img later freezes.
				pri_save_var(shaderId, cur_tex, 0.0f);
			}
		}
		return i_err;
	}

	private void pri_save_var(int idx, int tex_id, float i_alpha) {
		m_last_idx = idx;
		m_last_tex = tex_id;
		m_last_alpha = i_alpha;
		LogDebug.i(TAG, "save var tex_idx " + idx + " alpha " + i_alpha);
	}

	private int get_last_idx() {
		return m_last_idx;
	}

	private int get_last_tex() {
		return m_last_tex;
	}

	private float get_last_alpha() {
		return m_last_alpha;
	}

	public int set_fade_img_pos(int i_nOffx, int i_nOffy) {
		m_fade_img_offx = i_nOffx;
		m_fade_img_offy = i_nOffy;
		return 0;
	}

	/**
	 * Copies the last blurred texture once, through the mask shader, into the other list texture
	 * and records it as the frame to hold.
	 */
	private int pri_make_last_img(SurfaceTexture st, int i_nRotate,
			boolean bIsReMirror, int shader_style) {
		int i_err = 0;
		int last_idx = 0;
		int last_tex = 0;
		if (!m_bIsMakeImg) {
			last_idx = get_last_idx();
			float last_alpha = get_last_alpha();
			last_tex = get_last_tex();
			// Targets the texture not written last, so the source texture is never also the render
			// target.
			int shaderId = ((last_idx == 0) ? 1 : 0);
			int cur_tex = m_tex_list.attach(shaderId);
			GLES20.glViewport(0, 0, m_nWidth, m_nHeight);
			i_err = m_mask_shader.proc(st, last_tex, false, 1.0f, 1.0f);
			if (i_err >= 0) {
				m_tex_list.detach();
				pri_save_var(shaderId, cur_tex, last_alpha);
				m_bIsMakeImg = true;
			}
		}
		return i_err;
	}

	/**
	 * Creates the decoder on first use; if its init fails it is released, so the next hold call
	 * tries again.
	 */
	private int create_png_dec() {
		int i_err = 0;
		if (null == m_png_dec) {
			m_png_dec = new pngQuery();
			if (null == m_png_dec) {
				i_err = -1;
			} else {
				i_err = m_png_dec.init(m_MovieConfig, m_nMovieTotal,
						m_nStartIdx, 1, m_nXoff, m_nYoff);
				if (i_err < 0) {
					release_png_dec();
				}
			}
		}
		return i_err;
	}
	
	/**
	 * Draws the decoder's frame for m_movie_idx in its own viewport; always returns 0.
	 */
	private int draw_animation(SurfaceTexture st, int i_nRotate,
			boolean bIsReMirror) {
		int i_err = 0;
		if (null != m_png_dec) {
			pngDetailDec.img_png_info png = m_png_dec.get(m_movie_idx);
			if (null != png) {
				// GL viewports start at the bottom left, so the top-based offset is flipped:
				// height 1280, yoff 100 and frame height 200 give y = 980.
				GLES20.glViewport(png.nXoff, m_nHeight
						- (png.nYoff + png.nHeight), png.nWidth, png.nHeight);
				m_dstShader.proc(st, i_nRotate, bIsReMirror, png);
				LogDebug.i(TAG, "draw animation minidx " + png.nMinIdx + " maxidx"
						+ png.nMaxIdx + " movieidx " + m_movie_idx + " procidx "
						+ m_nProcIdx);
			}
			// Advances even when no frame was returned, keeping the animation in step with the
			// calls.
			++m_movie_idx;
		}
		return i_err;
	}

	/**
	 * With defaults (8 + 30 = 38 calls) the bitmap is drawn from call 28 on, at the position from
	 * set_fade_img_pos.
	 */
	private int draw_director(SurfaceTexture st, int i_nRotate,
			boolean bIsReMirror, Bitmap i_bitmap) {
		int i_err = 0;
		if (m_nProcIdx < (m_nTotalCnt - s_director_frame)) {
			return i_err;
		}
		if (null != i_bitmap) {
			m_dstShader.set_single_img_pos(m_fade_img_offx, m_fade_img_offy,
					i_bitmap.getWidth(), i_bitmap.getHeight(), m_nWidth,
					m_nHeight);
			i_err = m_dstShader.proc_single_img(st, i_nRotate, bIsReMirror, 1,
					i_bitmap, null);
		}
		return i_err;
	}

	private void release_png_dec() {
		if (null != m_png_dec) {
			m_png_dec.release();
			m_png_dec = null;
		}
	}

	/**
	 * Returns a negative code on a pass failure, 1 once the sequence is over, and otherwise 0 or a
	 * non-negative result from the passes.
	 */
	public int proc(SurfaceTexture st, int texture_id, int i_nRotate,
			boolean bIsReMirror, int shader_style, Bitmap i_bitmap) {
		int i_err = 0;
		int last_tex = 0;
		// Past the end, no drawing happens and the decoder is freed; each later call returns 1.
		if (m_nProcIdx >= m_nTotalCnt) {
			i_err = 1;
			release_png_dec();
		} else if (m_nProcIdx < m_nBlurFadeCnt) {
			i_err = pri_blur_fade(st, texture_id, i_nRotate, bIsReMirror,
					shader_style);
			if (i_err < 0) {
				LogDebug.e(TAG, "pri_blur_fade err");
			}
		} else if (m_nProcIdx >= m_nBlurFadeCnt) {
			i_err = pri_make_last_img(st, i_nRotate, bIsReMirror, shader_style);
			if (i_err < 0) {
				LogDebug.e(TAG, "pri_make_last_img err");
			} else {
				create_png_dec();
				last_tex = get_last_tex();
				GLES20.glViewport(0, 0, m_nWidth, m_nHeight);
				i_err = m_baseShader.proc(st, shader_style, last_tex, false,
						1.0f, 1.0f);
				if (i_err < 0) {
					LogDebug.e(TAG, "base shader duplicate proc err");
				} else {
					draw_animation(st, i_nRotate, bIsReMirror);
					draw_director(st, i_nRotate, bIsReMirror, i_bitmap);
				}
			}
		}
		// Advances on every call, including failed and finished ones, so an error doesn't stall
		// the sequence.
		m_nProcIdx++;
		return i_err;
	}

	/**
	 * Each member is checked and nulled, so this can run more than once or after a partial init.
	 */
	public void release() {
		if (null != m_tex_list) {
			m_tex_list.release();
			m_tex_list = null;
		}
		release_png_dec();
		if (null != m_baseShader) {
			m_baseShader.release();
			m_baseShader = null;
		}
		if (null != m_mask_shader) {
			m_mask_shader.release();
			m_mask_shader = null;
		}
		if (null != m_blurShader) {
			m_blurShader.release();
			m_blurShader = null;
		}
		if (null != m_dstShader) {
			m_dstShader.release();
			m_dstShader = null;
		}
	}
}
