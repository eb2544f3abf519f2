/*
 * Runs each camera frame through OpenGL ES into off-screen textures, then draws it to the screen
 * and feeds up to two video encoders, with gifts, game images, logo, lyric and a fading title
 * layered on top. verify_param must run before any drawing: it rebuilds the three-texture list
 * when the camera size changes and recomputes the display and encode scale ratios. post_process
 * renders into texture slot 2, can blur by ping-ponging between slots, and finally draws the
 * attached texture to screen. enc_h264 feeds the encoders. After set_last_flag, detail-encoded
 * frames are replaced by a blur-fade tail built from a cached last image until the encoder reports
 * end of stream.
 */
package com.bralefen.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.Log;

import com.bralefen.camera.manager.CornerCtrl;
import com.bralefen.game.GameItemBean;
import com.bralefen.game.IGameInterface;
import com.bralefen.live.hd.Drawable2d;
import com.bralefen.utils.FileUtils;
import com.hw.gles.EglCore;
import com.interf.faceu_interf;
import com.interf.video_cap_interf;
import com.welsatix.image.MTImageManager;
import com.ralrito.utils.LogDebug;
import com.renroza.BaseShader;
import com.renroza.DstShader;
import com.renroza.EffectEncode;
import com.renroza.EffectTexList;
import com.renroza.FadeMixShader;
import com.renroza.GiftCtrl;
import com.renroza.GiftInterf;

import java.util.List;

public class MyProcEffectEx {

	/**
	 * Static, so it is shared by every instance. verify_param adds one per call and set_faceu
	 * resets it to -1, so the first frame after a reset is index 0; it is passed as the frame
	 * index to the faceu listener and the game manager.
	 */
	private static long m_faceu_idx = -1; 

	/**
	 * Three textures sized to the rotated camera frame, rebuilt by pri_update_frame_buf.
	 * get_dst_width, bind and the getters use it without a null check, so verify_param must have
	 * run first.
	 */
	private EffectTexList m_tex_list 		= null;
	/**
	 * One texture at encode size holding the image the blur-fade tail animates; created in
	 * init_shader.
	 */
	private EffectTexList m_last_img_list  	= null;

	/**
	 * Sized to the rotated camera frame. capLastFrame draws into it, and pri_make_last_tex reads
	 * its texture as the source of the tail image.
	 */
	private RenderBuffer  mRenderBuffer		= null;

	/**
	 * Used by both encode paths; m_eff_enc2 is fed only by the detail path of enc_h264.
	 */
	private EffectEncode m_eff_enc 		= null;
	private EffectEncode m_eff_enc2		= null;


	private DstShader 	 	m_dstShader  = null;
	private BaseShader   	m_baseShader = null;

	private BlurFilter mBlurFilter;


	/**
	 * Holds whatever id the most recent bind got from m_tex_list, and later draws read it as their
	 * source; post_process and capLastFrame depend on it being current.
	 */
	private int m_attach_tex   = 0;		//binding the dst proc tex!!
	private int m_lastimg_tex = 0;
	/**
	 * Style 1 in pri_set_window_scale scales the camera frame so it covers the whole view,
	 * overflowing one axis.
	 */
	private int m_scale_style  = 1;		//dst scale style!!!
	private int m_com_tex      = 0;

	/**
	 * Set from init_shader and counted down once per tail frame in pri_make_last_tex; the tail
	 * image is redrawn until it reaches zero.
	 */
	private int mBlurStartCount;

	private MyLastBlurFadeShader m_blur_fade_shader = null;

	private CornerCtrl mCornerCtrl;
	private GiftCtrl m_gift_ctrl      = null;
	/**
	 * Bit mask tested by pri_gift_proc: bit 1 is the screen pass and bit 4 the combined encode
	 * pass, so 5 draws gifts in both.
	 */
	private int      m_CurGiftUseStyle = 0;
	private IGameInterface mGameInter;

	private faceu_interf m_faceu_listen = null;			//add faceu listen callback interface!!!!!!!
	/**
	 * setGameInfo clears it so that game images replace gifts; set_gift_info sets it again.
	 */
	private boolean m_bIsGift = true;					//whether display the gift!!!
	private boolean m_bIsDarkCorner = false;

	private boolean m_bDebug    		= false;  		//open the debug msg!!!

	private int     m_nScreenW     		= 0;
	private int     m_nScreenH			= 0;

	private int     m_nCameraW     		= 0;
	private int 	m_nCameraH          = 0;
	private int 	m_nCameraRotate		= 0;

	/**
	 * Scratch output of pri_set_window_scale, read straight back through pri_get_ratio_x/y by
	 * pri_set_scale.
	 */
	private float   m_x_ratio			= 0;
	private float   m_y_ratio   		= 0;

	/**
	 * Used when post_process draws the final texture to screen.
	 */
	private float   m_display_ratio_x   = 1.0f;
	private float   m_display_ratio_y   = 1.0f;

	/**
	 * Used when the camera frame is copied into a detail encoder and into the tail image.
	 */
	private float   m_enc_ratio_x       = 1.0f;
	private float   m_enc_ratio_y       = 1.0f;

	private int     m_logo_off_x   		= 0;
	private int     m_logo_off_y   		= 0;

	private Bitmap  m_log_bitmap		= null;

	private int     m_fade_img_off_x    = 0;
	private int     m_fade_img_off_y    = 0;

	private Bitmap  m_fade_img_bitmap   = null;

	private int     m_lyric_off_x       = 0;
	private int     m_lyric_off_y       = 0;

	private Bitmap  m_lyric_bitmap      = null;

	private FadeMixShader m_fade_shader	= null;

	//add a title fadein-fadeout animation by invoking FadeMixShader!!!
	private int     m_title_off_x       = 0;
	private int     m_title_off_y       = 0;

	private float   m_title_alpha		= 0.0f;

	private Bitmap  m_title_bitmap		= null;

	/**
	 * Selects which of the two paths enc_h264 takes.
	 */
	private boolean m_bCombineEnc       = false;				//encode tex => encode framebuffer => encode!!!

	/**
	 * Set by set_last_flag and cleared by pri_reset_record_val; while set, the detail encode path
	 * draws tail frames instead of camera frames.
	 */
	private boolean m_Record_last_frame = false;
	/**
	 * Becomes true once mBlurStartCount reaches zero, after which pri_make_last_tex stops
	 * redrawing and the tail image stays frozen.
	 */
	private boolean m_bMakeLastTex		= false;
	
	private  BaseShader   m_overlay_shader = null ;
	
	/**
	 * Only whether this is null matters here: see is_viewport_off.
	 */
	private SurfaceTexture m_player_texture = null;

	/**
	 * Call once per frame with the current sizes: it rebuilds buffers and scales only for the
	 * parts that changed, then caches the new sizes for the next comparison. It always returns 0.
	 */
	public int verify_param(int i_nDisplayW, int i_nDisplayH, int i_nEncW,
							 int i_nEncH, int i_nCameraW, int i_nCameraH, int i_nCameraRotate) {

		int	 i_err		     	= 0;

		boolean bIsChangeWH = false;

		boolean bIsScreenUpdate = m_nScreenW    != i_nDisplayW || m_nScreenH     != i_nDisplayH;
		// A camera size change needs new textures; a display size or rotation change alone needs
		// only new scale ratios.
		boolean bIsReFrameBuffer = m_nCameraW   != i_nCameraW ||    m_nCameraH   != i_nCameraH;
		
		boolean bIsNeedScale     = bIsReFrameBuffer ||  bIsScreenUpdate || (m_nCameraRotate != i_nCameraRotate);

		// Advanced on every call, so the faceu listener and game logic see one index per verified
		// frame.
		m_faceu_idx = m_faceu_idx + 1;

		if (bIsReFrameBuffer) {

			int nFrameBufferW = i_nCameraW;
			int nFrameBufferH = i_nCameraH;

			// The frame buffer holds the upright image, so a 1280x720 camera at rotation 90 gets a
			// 720x1280 buffer.
			if (i_nCameraRotate == 90 || i_nCameraRotate == 270) {

				nFrameBufferW = i_nCameraH;
				nFrameBufferH = i_nCameraW;				
			}				

			pri_update_frame_buf(nFrameBufferW, nFrameBufferH);

			bIsChangeWH  = true;

			LogDebug.i("BaseProcEffectEx", "20161010 verify_param restartFb, cameraW " + i_nCameraW + " cameraH " + i_nCameraH);

		}		

		if (bIsNeedScale) {

			pri_set_scale(i_nDisplayW, i_nDisplayH, i_nEncW, i_nEncH, i_nCameraW, i_nCameraH, i_nCameraRotate);	

			bIsChangeWH	=	true;

			// Rotation is cached only here, so a rotation change alone still triggers a rescale on
			// the next call.
			m_nCameraRotate = i_nCameraRotate;
		}		

		if (bIsChangeWH) {

			// Stores the unrotated camera size, replacing the rotated size pri_update_frame_buf
			// stored, so the comparison at the top stays in camera terms.
			m_nCameraW = i_nCameraW;
			m_nCameraH = i_nCameraH;
			
			m_nScreenW = i_nDisplayW;
			m_nScreenH = i_nDisplayH;			
		}

		return i_err;
	}

	//after  success call the: init or restart!!
	public int get_dst_width() {

		return m_tex_list.width();
	}

	//after  success call the: init or restart!!
	public int get_dst_height() {

		return m_tex_list.height();
	}	

	//update ratio: 
	private void pri_set_scale(int i_nDisplayW, int i_nDisplayH, int i_nEncW,		    
							   int i_nEncH, int i_nCameraW, int i_nCameraH,
							   int i_nCameraRotate) {    				

		// Runs the same fit twice, once for the screen and once for the encoder, since both can
		// have different aspect ratios from the camera.
		pri_set_window_scale(m_scale_style, i_nDisplayW, i_nDisplayH, i_nCameraW, i_nCameraH, i_nCameraRotate);

		m_display_ratio_x = pri_get_ratio_x();
		m_display_ratio_y = pri_get_ratio_y();

		pri_set_window_scale(m_scale_style, i_nEncW, i_nEncH, i_nCameraW, i_nCameraH, i_nCameraRotate);

		m_enc_ratio_x     = pri_get_ratio_x();
		m_enc_ratio_y     = pri_get_ratio_y();

		LogDebug.i("BaseProcEffectEx", "20161010 set scale m_scale_style " + m_scale_style 
																+ " disw " + i_nDisplayW + " dish " + i_nDisplayH
																+ " encw " + i_nEncW + " ench " + i_nEncH);
		
		LogDebug.i("BaseProcEffectEx", "20161010 set scale cameraw " + i_nCameraW + " camerah " + i_nCameraH
														+ " rotate " + i_nCameraRotate);
		
		LogDebug.i("BaseProcEffectEx", "20161010 set scale disx_ratio " + m_display_ratio_x + " dis_y_ratio " + m_display_ratio_y
														+ " enc_x_ratio " + m_enc_ratio_x + " enc_y_ratio " + m_enc_ratio_y);

	}

	private float pri_get_ratio_x() { 

		return m_x_ratio;
	}
	private float pri_get_ratio_y() {

		return m_y_ratio;
	}

	/**
	 * Computes how large the camera image must be relative to the view and stores it as the ratios
	 * m_x_ratio and m_y_ratio. Example for style 1: a 1280x720 camera at rotation 90 gives sar
	 * 0.5625; a 1080x2160 view has dar 0.5, which is smaller, so dw = 2160*0.5625 = 1215 and the
	 * ratios are 1.125 and 1.0, overflowing the width. Style 2 on the same input sets dh =
	 * 1080/0.5625 = 1920, giving ratios 1.0 and about 0.889, so the image fits inside.
	 */
	private int   pri_set_window_scale(int i_scale_style, int i_nViewW,   int i_nViewH,   
									   int i_nCameraW,    int i_nCameraH, int i_nCameraRotate) {
		int width = 0;
		int height = 0;

		double pixelratio = 1;  

		int dw = 0;
		int dh = 0;
		switch(i_nCameraRotate){
			case 0:
			case 180:
				width  = i_nCameraW;
				height = i_nCameraH;
				break;
			case 90:
			case 270:
				width  = i_nCameraH;
				height = i_nCameraW;
				break;
			default:
				break;
		}
		dw = i_nViewW;
		dh = i_nViewH; 

		double sar = width * pixelratio/height; 
		double dar = ((double)i_nViewW)/i_nViewH;

		switch(i_scale_style){

			case 1:
				if(dar < sar) {
					dw = (int)(i_nViewH * sar);
				} else {
					dh = (int)(i_nViewW / sar); 
				}

				break;

			case 2:
				if(dar < sar) {
					dh = (int)(i_nViewW / sar); 
				} else {    
					dw = (int)(i_nViewH * sar);
				}

				break;

			case 3:
				dw = i_nViewW; 
				dh = i_nViewH;

				break;

			// Style 4 uses the camera's own pixel size, so ratios above 1 mean the image is larger
			// than the view.
			case 4:
				dw = width;    
				dh = height; 

				break;

			default:
				if(dar < sar) {
					dw = (int)(i_nViewH * sar);
				} else {
					dh = (int)(i_nViewW / sar); 
				}      

				break;
		}	    	

		m_x_ratio = ((float)dw/(float)i_nViewW);
		m_y_ratio = ((float)dh/(float)i_nViewH);

		return 0;
	}	    

	//add gift to local display!!
	public int set_gift_info(String i_gift_forder, boolean i_bIsRepeat) {

		if (null == m_gift_ctrl) {

			return 0;
		}

		m_bIsGift = true;

		return m_gift_ctrl.parseLocalConfig(i_gift_forder, i_bIsRepeat);		
	}

	public int set_darkCorner_info(String darkCorner_forder) {
		if (mCornerCtrl == null) {
			return 0;
		}
		m_bIsDarkCorner = true;

		return mCornerCtrl.parseDarkCornerConfig(darkCorner_forder);
	}

	public void clear_darkCorner_info() {
		m_bIsDarkCorner = false;
	}

	public long set_gift_time(long i_nStartTime, long i_nBestTime) {

		if (m_gift_ctrl == null) {	return 0;}

		return m_gift_ctrl.set_gift_time(i_nStartTime, i_nBestTime);
	}

	public int  set_gift_end() {

		// Returns -1 here, while set_gift_time returns 0 for the same missing control.
		if (m_gift_ctrl == null) {	return -1;}

		return m_gift_ctrl.set_gift_end();
	}

	//update the texture list!!
	private int pri_update_frame_buf(int i_nCameraW, int i_nCameraH) {

		int i_err =  0;

		// Compared against the cached camera size, so when the rotated size equals it the existing
		// buffers are kept.
		if (m_nCameraW == i_nCameraW && m_nCameraH == i_nCameraH) {

			return i_err;
		}

		if (m_tex_list != null) {

			m_tex_list.release(); m_tex_list = null;			
		}

		m_nCameraW = i_nCameraW;
		m_nCameraH = i_nCameraH;

		m_tex_list = new EffectTexList();
		
		mRenderBuffer = new RenderBuffer(m_nCameraW, m_nCameraH);

		if (m_tex_list == null) {

			return -1;
		}

		LogDebug.i("BaseProcEffectEx", "20161011 update frame buffer w " + m_nCameraW + " h " + m_nCameraH
						+ " hash " + m_tex_list.hashCode());

		i_err = m_tex_list.init(3, m_nCameraW, m_nCameraH);

		if (i_err < 0){	return i_err;}	

		return i_err;
	}

	//init gift ctrl and set listen interface!!
	public int init_gift(GiftCtrl gift_ctrl, int i_nUseStyle, GiftInterf i_listen) {

		//gift can use to display or encode!!!!
		m_CurGiftUseStyle = i_nUseStyle;

		// Stored before the null check, so passing null clears the control and returns -1.
		m_gift_ctrl       = gift_ctrl;

		if (m_gift_ctrl == null) { return -1;}
		return m_gift_ctrl.setListen(i_listen);
	}

	public int init_corner(CornerCtrl cornerCtrl) {

		mCornerCtrl = cornerCtrl;

		return 0;
	}

	/**
	 * Builds the shaders and the tail image list in order, stopping at the first negative error;
	 * the last step's status is returned. The encode size given here must match the encoder, since
	 * the tail image is drawn at this size.
	 */
	public int init_shader(int nEncWidth, int nEncHeight, 
						   int i_nBlur_Fade_Cnt, int i_nBlur_Fade_Start, int i_nDup_Cnt) {
		int i_err  = 0;

		//record the se_l_blur_fade_start
		mBlurStartCount = i_nBlur_Fade_Start;

		//init the blur fade shader.
		m_blur_fade_shader = new MyLastBlurFadeShader(i_nBlur_Fade_Cnt, i_nBlur_Fade_Start, i_nDup_Cnt);
		if (m_blur_fade_shader == null) {  return -1;}
		i_err = m_blur_fade_shader.init(nEncWidth, nEncHeight);
		if (i_err < 0) { return i_err;}

		//init lastimg_list
		m_last_img_list = new EffectTexList();
		if (m_last_img_list == null) { return -1;}
		i_err = m_last_img_list.init(1, nEncWidth, nEncHeight);
		if (i_err < 0) { return i_err;}		

		//init the base scale shader!!

		m_baseShader = new BaseShader();
		if (m_baseShader == null) {   return -1;}
		i_err = m_baseShader.init(1);
		if (i_err < 0) { return i_err;}

		//init dst shader!!		
		m_dstShader = new DstShader();
		if (m_dstShader == null) { return -1;}
		i_err = m_dstShader.init(1);
		
		    
		return i_err;
	}

	public int uninit_shader() {

		int i_err  = 0;

		// Releases whichever shaders exist and always returns 0.
		if (m_blur_fade_shader != null) { m_blur_fade_shader.release();}		
		if (m_last_img_list   != null)  { m_last_img_list.release();   }
		if (m_baseShader  != null)      { m_baseShader.release();       }
		if (m_dstShader   != null)      { m_dstShader.release();        }

		return i_err;
	}

	public void set_faceu() {
		// The next verify_param will produce frame index 0.
		m_faceu_idx = -1;
	}

	public int bind() {		
		return bind(0);
	}

	/**
	 * Asks m_tex_list to attach slot index (0 to 2) and keeps the returned id in m_attach_tex for
	 * later draws; a negative id makes this return -1.
	 */
	public int bind(int index) {

		int i_err  = 0;

		m_attach_tex = m_tex_list.attach(index);

		if (m_attach_tex < 0) {
			i_err = -1;
		}

		return i_err;
	}

	public int unbind() {

		int i_err  = 0;
		m_tex_list.detach();
		return i_err;
	}


	public void resetAttachTex(){
		// Points later draws at slot 0's texture without attaching anything.
		m_attach_tex = m_tex_list.get_tex_id(0);
	}
	
	public int set_viewport(int i_nWidth, int i_nHeight) {

		int i_err  = 0;

		GLES20.glViewport(0,0, i_nWidth, i_nHeight);
		return i_err;
	}
	
	/**
	 * 默认特效绘制，除camera自适应渲染外，支持hazy模糊渲染效果 
	 */
	public int post_process(SurfaceTexture texture,  boolean i_bIsReMirror, 
			int i_CameraRotate, int i_nDisplayWidth, int i_nDisplayHeight, int offset_y,Drawable2d drawable2d,boolean isBlurSmall) {

		// Keeps the id from the previous bind before bind(2) replaces it; that texture is copied
		// into slot 2 at full buffer size, together with faceu, gift and game overlays.
		int tex_id = m_attach_tex;
		bind(2);
		int i_err = pri_post(texture, tex_id, i_bIsReMirror, i_CameraRotate, get_dst_width(), get_dst_height(),offset_y);
		unbind();

		// Three rounds of a separable blur: a horizontal pass into slot 1, then a vertical pass
		// into slot 0. The first round reads slot 2, the unblurred frame, and later rounds read
		// slot 0. The kernel halves each round (30, 15, 7.5 pixels), and partial blur is switched
		// on only for the last vertical pass.
		if (isBlurSmall){
			if (mBlurFilter == null){
				mBlurFilter = new BlurFilter();
			}
			// Divided by the display size to get texture-space offsets, e.g. 30 / 1080 is about
			// 0.0278 of the width.
			float kernelSize = 30.0f;
			for(int i = 0 ; i < 3; ++i){
				bind(1);
				mBlurFilter.setTexelOffset(kernelSize /i_nDisplayWidth, 0);
				mBlurFilter.setPartBlur(false);
				mBlurFilter.draw(m_tex_list.get_tex_id(i == 0 ? 2 : 0),m_tex_list.get_tex_id(2),get_dst_width(),get_dst_height(),
						drawable2d.getVertexArray(),drawable2d.getTexCoordArray());
				unbind();

				bind(0);
				mBlurFilter.setTexelOffset(0,kernelSize /i_nDisplayHeight);
				mBlurFilter.setPartBlur(i==2);
				mBlurFilter.draw(m_tex_list.get_tex_id(1),m_tex_list.get_tex_id(2),get_dst_width(),get_dst_height(),
						drawable2d.getVertexArray(),drawable2d.getTexCoordArray());
				unbind();
				kernelSize *= 0.5f;
			}
		}
		// Draws m_attach_tex to screen with the display ratios: slot 0 after blurring, slot 2
		// otherwise. Only this draw's status is returned.
		i_err = set_viewport(i_nDisplayWidth,i_nDisplayHeight);
		i_err = m_baseShader.proc(texture, mShaderType, m_attach_tex, false, m_display_ratio_x, m_display_ratio_y);

		return i_err;
	}

	public int get_frame_buffer() {

		return m_tex_list.get_frame_buffer(0);
	}

	public int get_tex_id() {
		return m_tex_list.get_tex_id(0);
	}

	public int get_tex_id(int idx) {
		return m_tex_list.get_tex_id(idx);
	}

	private int pri_dark_proc(SurfaceTexture texture, int i_nDisplayWidth, int i_nDisplayHeight, int i_cameraRotate, boolean i_bIsReMirror)  {

		int i_err = 0;
		if (mCornerCtrl != null && m_bIsDarkCorner) {
			MTImageManager.MTImageInfo image = mCornerCtrl.getCornerImage();

			GLES20.glViewport(0,0,i_nDisplayWidth,i_nDisplayHeight);
			i_err = m_dstShader.proc(texture, i_cameraRotate,
					i_bIsReMirror, 1, null, image);
			
		}
		return i_err;
	}

	/**
	 * Draws the gift control's current frame when a control exists, gifts are enabled and
	 * i_nCurStyle's bit is in m_CurGiftUseStyle. The viewport is placed with GL's bottom-left
	 * origin.
	 */
	private int pri_gift_proc(int i_nCurStyle, SurfaceTexture texture, int i_nWidth, int i_nHeight, int i_nCameraRotate, boolean i_bIsLogoMirror, int offset_y)
	{	
		int i_err = 0;

		if (m_gift_ctrl != null && m_bIsGift && 0 != (m_CurGiftUseStyle & i_nCurStyle)) {

			String strGift = "";
			MTImageManager.MTImageInfo image = m_gift_ctrl.getPropertyImage(System.currentTimeMillis());
			if (image != null) {

				int xOff = 0;
				double f64StartY = m_gift_ctrl.getGiftImageStartY();
				int nImgW1    	 = m_gift_ctrl.getGiftImageWidth();
				int nImgH1       = m_gift_ctrl.getGiftImageHeight();
				int nInverse1    = m_gift_ctrl.getGiftInverse();
				// On the style-4 pass with a player texture set, the gift covers only the right
				// half: the width is halved and the x offset set to that half.
				if (is_viewport_off(i_nCurStyle)) {
					i_nWidth = (i_nWidth/2);
					xOff = i_nWidth;
				}

				// Height that keeps the image's aspect at the target width. If the aspects differ
				// by less than 0.06 the full height is used, so a nearly full-screen image
				// stretches to fill.
				float ratio1 = nImgH1/((float)nImgW1);
				float ratio2 = i_nHeight/((float)i_nWidth);
				int nRealH = (int)(i_nWidth*ratio1);

				float diff = Math.abs(ratio1 - ratio2);
				if (diff < 0.06) { nRealH = i_nHeight;}

				int yOff1 = 0;
				// Example: height 1280, image height 360, start 0.1. With nInverse1 0 the offset
				// is (1280-360)-128 = 792, so the image's top sits 128 px below the top edge;
				// otherwise its bottom sits 128 px above the bottom edge.
				if (nInverse1 == 0) {

					yOff1 = (i_nHeight - nRealH) - (int)(i_nHeight*f64StartY);
				} else {

					yOff1 = (int)(i_nHeight*f64StartY);
				}

				// A nonzero offset_y overrides the placement with a band inset equally top and
				// bottom, e.g. 1280 and 100 give y 100 and height 1080.
				if(offset_y != 0){
					yOff1 = offset_y;
					nRealH = i_nHeight  - yOff1 * 2;
				}
				GLES20.glViewport(xOff,yOff1,i_nWidth,nRealH);

				// With a non-default blend mode the bitmap is reloaded from image.mUrl; it becomes
				// null if the file is missing or decoding fails.
				if (!m_gift_ctrl.isDefaultBlendMode()){
					image.mBitmap = getBitmapByPath(image.mUrl);
				}
				m_dstShader.setGLBlendMode(m_gift_ctrl.getGLBlendMode());
				i_err = m_dstShader.proc(texture, i_nCameraRotate, 
						i_bIsLogoMirror, 1, strGift, image);
			}
		}

		return i_err;
	}	

	/**
	 * Decodes at the file's own pixel size without density scaling. Any Throwable, including
	 * running out of memory, is printed and null returned.
	 */
	private Bitmap getBitmapByPath(String path){
		Bitmap bitmap = null;
		if (FileUtils.exists(path)){
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inScaled = false;
				bitmap = BitmapFactory.decodeFile(path, options);
			}catch (Throwable throwable){
				throwable.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Order on the screen pass: camera copy at scale 1, faceu callback, gifts with style 1, then
	 * game images. A camera or faceu error returns at once; the gift result only gates the debug
	 * timing log, and the game step's status is returned.
	 */
	private int pri_post(SurfaceTexture texture, int tex_id, boolean i_bIsReMirror, int i_CameraRotate, int i_nDisplayWidth, int i_nDisplayHeight, int offset_y) {

		long t0 = 0, t1 = 0, t2 = 0;

		if (m_bDebug) { t0 = System.currentTimeMillis();}

		int i_err = pri_camera_proc(texture, false, tex_id, i_nDisplayWidth, i_nDisplayHeight, 1.0f, 1.0f);		
		if (i_err < 0) { 
			return i_err; 
		}

		if (m_bDebug) { t1 = System.currentTimeMillis();}

		if (m_faceu_listen != null) {

			i_err = m_faceu_listen.onFaceu(i_nDisplayWidth, i_nDisplayHeight, i_CameraRotate, false, m_faceu_idx);
			if (i_err < 0) { LogDebug.e("BaseProcEffectEx", "faceu err");return i_err;}
		}			
		//if set_gift's => user_style is L_DISPLAY!

		i_err = pri_gift_proc(1, texture, i_nDisplayWidth, i_nDisplayHeight, i_CameraRotate, i_bIsReMirror, offset_y);

		if (i_err >= 0 && m_bDebug) {

			t2 = System.currentTimeMillis();

			LogDebug.i("BaseProcEffectEx", "20161009 display copy<720p->screen> " + (t1 - t0) + " gift<screen> " + (t2 - t1)
																					+ " total " + (t2 - t0));			
		}
		i_err = priGameProc(texture, i_CameraRotate, i_bIsReMirror, m_faceu_idx, mGameInter);

		return i_err;
	}

	public int set_logo_info(int i_logo_off_x, int i_logo_off_y, Bitmap i_bitmap) {
		m_logo_off_x   = i_logo_off_x;
		m_logo_off_y   = i_logo_off_y;
		m_log_bitmap   = i_bitmap;

		return 0;
	}

	public void set_faceu_listen(faceu_interf i_faceu_cb) {

		m_faceu_listen = i_faceu_cb;
	}

	/**
	 * Lazily creates the fade shader; later calls return 0 without reinitialising.
	 */
	private int create_fade_shader() {

		int i_err = 0;

		if (m_fade_shader != null) { return i_err;}

		m_fade_shader = new FadeMixShader();
		if (m_fade_shader == null) { return -1;}

		i_err = m_fade_shader.init(1);

		return i_err;
	}

	private void release_fade_shader(){

		if (m_fade_shader != null) {  m_fade_shader.release();} m_fade_shader = null;
	}

	/**
	 * Draws the title over the encode frame only while a title bitmap exists; otherwise the shader
	 * is released, to be recreated when a title returns.
	 */
	private int set_fade_bitmap(SurfaceTexture st, int i_nRotate, boolean bIsReMirror, 
								int i_nEncWidth, int i_nEncHeight) {

		int i_err = 0;

		if (m_title_bitmap != null) {

			i_err = create_fade_shader(); if (i_err != 0) { return i_err;}

			// Converts a top-left offset to GL's bottom-left origin: encode height 640, offset 20
			// and a 60 px bitmap give y 560.
			GLES20.glViewport(m_title_off_x, i_nEncHeight - (m_title_off_y + m_title_bitmap.getHeight()),
					m_title_bitmap.getWidth(), m_title_bitmap.getHeight());

			i_err = m_fade_shader.proc(st, i_nRotate, bIsReMirror, 1, m_title_bitmap, m_title_alpha);
		} else {

			release_fade_shader();
		}

		return i_err;
	}

	/**
	 * Passed to every base shader draw to choose its variant; default 1.
	 */
	private int mShaderType = 1;
	public void setShaderType(int type){
		mShaderType = type;
	}

	/**
	 * Fills the whole target with tex_id scaled by the given ratios. Every caller in this class
	 * passes false for i_bIsReMirror.
	 */
	private int pri_camera_proc(SurfaceTexture texture, boolean i_bIsReMirror, int tex_id, int i_nWidth, int i_nHeight, float x_scale, float y_scale) {

		GLES20.glViewport(0,0,i_nWidth, i_nHeight);
		int i_err = 0;
		if(i_bIsReMirror){
			i_err = m_baseShader.proc_mirror(texture, mShaderType, tex_id, false, x_scale, y_scale);
		} else {
			i_err = m_baseShader.proc(texture, mShaderType, tex_id, false, x_scale, y_scale);
		}


		return i_err;
	}

	/**
	 * Produces one tail frame and, only when drawing returns 0, submits it with the stored last
	 * time plus 66000000, so tail timestamps advance by that step. Results 1 and 3 from the draw
	 * are not submitted, and nothing runs after m_Record_last_end is set.
	 */
	private int h264_last_frame(EffectEncode effectEncode, SurfaceTexture texture, boolean i_bIsReMirror, int i_CameraRotate, boolean i_bIsDakaLast) {

		int i_err = 0;

		if (effectEncode.m_Record_last_end) { return i_err;}

		i_err = pri_record_draw_last(effectEncode, texture, i_CameraRotate, i_bIsReMirror, i_bIsDakaLast);

		if (i_err == 0) {
			long last_time = effectEncode.get_last_time() + 66000000;
			effectEncode.save_last_time(last_time);

			i_err = effectEncode.swap_enc(last_time);
		}

		return i_err;
	}

	/**
	 * Returns 0 at once for a null encoder, so an unopened second encoder is skipped. Every call
	 * in this class passes style 4.
	 */
	private int h264_detail_enc(EffectEncode effect_enc, int i_nEffectStyle, SurfaceTexture texture, boolean i_bIsReMirror, int i_CameraRotate)  {

		int i_err = 0;

		if (effect_enc == null) { return i_err;}

		//last cache frame proc!!!
		if (i_nEffectStyle == 4 && m_Record_last_frame) {

			i_err = h264_last_frame(effect_enc, texture, i_bIsReMirror, i_CameraRotate, false); return i_err;
		}

		//init var!!!
		long t0 = 0, t1 = 0, t2 = 0, t3 = 0;

		int nWidth = effect_enc.enc_width(), nHeight = effect_enc.enc_height();
		long time  = effect_enc.enc_time();

		// The encoder's context must be current before any drawing is directed at it.
		i_err  = effect_enc.make_ctx();
		if (i_err < 0) {  return i_err;}

		if (m_bDebug) {  t0 = System.currentTimeMillis(); }

		//copy frame buffer => encode tex!!!
		i_err = pri_camera_proc(texture, false, m_attach_tex, nWidth, nHeight, m_enc_ratio_x, m_enc_ratio_y);
		if (i_err < 0) {  return i_err;}

		if (i_nEffectStyle == 4) {

			//draw logo or lyric onto encode last_tex!!!
			if (m_log_bitmap != null) {
				
				m_dstShader.set_single_img_pos(m_logo_off_x, m_logo_off_y, 
						m_log_bitmap.getWidth(), m_log_bitmap.getHeight(),
						effect_enc.enc_width(), effect_enc.enc_height());
				
				i_err = m_dstShader.proc_single_img(texture,i_CameraRotate,
						i_bIsReMirror, 1, m_log_bitmap, (MTImageManager.MTImageInfo)null);
				
				if (i_err < 0){  return i_err;}
			}
			
			if (m_lyric_bitmap != null) {
				
				m_dstShader.set_single_img_pos(m_lyric_off_x, m_lyric_off_y, 
											   m_lyric_bitmap.getWidth(), m_lyric_bitmap.getHeight(),
											   effect_enc.enc_width(), effect_enc.enc_height());											
				
				i_err = m_dstShader.proc_single_img(texture, i_CameraRotate, i_bIsReMirror, 1, 
                                m_lyric_bitmap, (MTImageManager.MTImageInfo)null);
				
				if (i_err < 0){  return i_err;}				
			}
			
			//draw title widget!!!
			set_fade_bitmap(texture, i_CameraRotate, i_bIsReMirror, 
							effect_enc.enc_width(), effect_enc.enc_height());	
		}

		if (m_bDebug) { t3 = System.currentTimeMillis();
			LogDebug.i("BaseProcEffectEx", "20161009 encode copy<720p->360x640> " + (t1 - t0) + " gift<360x640> "
																								+ (t2 - t1) + " logo "
																								+ (t3 - t2) + " total "
																								+ (t3 - t0));
		}

		// Saves this frame's time and texture; the tail continues timestamps from here and uses
		// the texture when none is passed.
		if (i_nEffectStyle == 4) {

			LogDebug.i("BaseProcEffectEx", "20161108 save === texture " + texture.hashCode());
			effect_enc.save_last_time(time);     //save present time! and last tex! 
			effect_enc.save_last_texture(texture);
		}

		i_err = effect_enc.swap_enc(time);

		return i_err;
	}

	/**
	 * Like the detail path, but it draws gifts with style 4 at encode size and never checks
	 * m_Record_last_frame, so this path produces no tail. It saves the last time and texture each
	 * frame.
	 */
	private int h264_combine_record(EffectEncode effect_enc, SurfaceTexture texture, boolean i_bIsReMirror, int i_CameraRotate, int offset_y) {

		int nWidth = effect_enc.enc_width(), nHeight = effect_enc.enc_height();
		long time  = effect_enc.enc_time();

		int i_err = effect_enc.make_ctx();
		if (i_err < 0) {  return i_err;}		

		//copy frame buffer => encode tex!!!
		i_err = pri_camera_proc(texture, false, m_com_tex, nWidth, nHeight, 1.0f, 1.0f);
		if (i_err < 0) {  return i_err;}

		//draw gift if exsit!
		i_err = pri_gift_proc(4, texture, effect_enc.enc_width(), 
								effect_enc.enc_height(), i_CameraRotate, i_bIsReMirror, offset_y);
		if (i_err < 0) {  return i_err;}

		//draw logo or lyric onto encode last_tex!!!
		if (m_log_bitmap != null) {
			
			m_dstShader.set_single_img_pos(m_logo_off_x, m_logo_off_y, 
										   m_log_bitmap.getWidth(), m_log_bitmap.getHeight(),
										   effect_enc.enc_width(),  effect_enc.enc_height());
			
			i_err = m_dstShader.proc_single_img(texture, i_CameraRotate, i_bIsReMirror, 1, 
							m_log_bitmap, (MTImageManager.MTImageInfo)null);
			
			if (i_err < 0){  return i_err;}					
		}
		
		if (m_lyric_bitmap != null)  {
			
			m_dstShader.set_single_img_pos(m_lyric_off_x, m_lyric_off_y, m_lyric_bitmap.getWidth(), m_lyric_bitmap.getHeight(),
					effect_enc.enc_width(), effect_enc.enc_height());								
			
			i_err = m_dstShader.proc_single_img(texture, i_CameraRotate, i_bIsReMirror, 1, 
					m_lyric_bitmap, (MTImageManager.MTImageInfo)null);
			
			if (i_err < 0){  return i_err;}
		}
		
		//draw title widget!!!
		set_fade_bitmap(texture, i_CameraRotate, i_bIsReMirror, effect_enc.enc_width(), effect_enc.enc_height());			

		LogDebug.i("BaseProcEffectEx", "20161108 save === texture " + texture.hashCode());

		effect_enc.save_last_time(time);    //save present time! and last tex! 
		effect_enc.save_last_texture(texture);

		i_err = effect_enc.swap_enc(time);

		return i_err;
	}


	/**
	 * Only the first encoder's status is returned; the second encoder's result is discarded.
	 */
	public int enc_h264(SurfaceTexture texture, boolean i_bIsReMirror, int i_CameraRotate, int offset_y) {

		int i_err = 0;

		if (m_bCombineEnc) {
			LogDebug.i("BaseProcEffectEx", "20161115 encode h264_combine_record");
			i_err = h264_combine_record(m_eff_enc, texture, i_bIsReMirror, i_CameraRotate, offset_y);
		}
		else {
			LogDebug.i("BaseProcEffectEx", "20161115 encode h264_detail_enc");
			i_err = h264_detail_enc(m_eff_enc, 4, texture, i_bIsReMirror, i_CameraRotate);
			h264_detail_enc(m_eff_enc2, 4, texture, i_bIsReMirror, i_CameraRotate);
		}

		return i_err;
	}

	public void set_animation(String i_pConfig, int i_nTotal, int i_nStartIdx, int i_nXoff, int i_nYoff) {

		// m_blur_fade_shader is used directly, so init_shader must have run first.
		m_blur_fade_shader.set_animation(i_pConfig, i_nTotal, i_nStartIdx, i_nXoff, i_nYoff);
	}

	/**
	 * Renders the image the tail animates: the frame held in mRenderBuffer (filled by
	 * capLastFrame) plus logo, lyric and title, drawn at encode size into m_last_img_list slot 0.
	 * It repeats on each tail frame until mBlurStartCount reaches zero; a start count of zero or
	 * below never reaches zero, so the image is then redrawn every time.
	 */
	private int pri_make_last_tex(EffectEncode effectEncode, SurfaceTexture texture, int i_nCameraRotate, boolean bIsReMirror)  {

		int i_err = 0;

		if (m_bMakeLastTex) { return i_err;}

		int nWidth1  = effectEncode.enc_width(), nHeight1 = effectEncode.enc_height();
		
		int src_tex_id = mRenderBuffer.getTexId();

		byte shader_style = 1;			

		//copy frame buffer => encode tex!!!
		int dst_id1 = m_last_img_list.attach(0); if (dst_id1 < 0)  {  return -1;}
		// The blur-fade shader reads this id as its image source.
		m_lastimg_tex = dst_id1;

		i_err = pri_camera_proc(texture, false, src_tex_id, nWidth1, nHeight1, m_enc_ratio_x, m_enc_ratio_y);
		if (i_err >= 0) {   

			if (i_err < 0) { return i_err;}

			//draw logo or lyric onto encode last_tex!!!  

			if (m_log_bitmap != null) {

				m_dstShader.set_single_img_pos(m_logo_off_x, m_logo_off_y, 
											   m_log_bitmap.getWidth(), m_log_bitmap.getHeight(),
											   nWidth1, nHeight1);
				
				i_err = m_dstShader.proc_single_img(texture,i_nCameraRotate,
													bIsReMirror, shader_style, m_log_bitmap,(MTImageManager.MTImageInfo)null);
				// Detaches before returning so the list is not left attached after a failed
				// overlay.
				if (i_err < 0){  m_last_img_list.detach();}
				
				if (i_err < 0){  return i_err;}									   
			}

			if (m_lyric_bitmap != null) {

				m_dstShader.set_single_img_pos(m_lyric_off_x, m_lyric_off_y, 
											   m_lyric_bitmap.getWidth(), m_lyric_bitmap.getHeight(),
											   nWidth1, nHeight1);
				
				i_err = m_dstShader.proc_single_img(texture, i_nCameraRotate, bIsReMirror, shader_style, 
								m_lyric_bitmap, (MTImageManager.MTImageInfo)null);
				if (i_err < 0){  m_last_img_list.detach();}

				if (i_err < 0){  return i_err;}
			}			

			//draw title widget!!!
			set_fade_bitmap(texture, i_nCameraRotate, bIsReMirror, nWidth1, nHeight1);

			m_last_img_list.detach();
			mBlurStartCount--;
			if (mBlurStartCount == 0)
				m_bMakeLastTex = true;
		} else {
			m_last_img_list.detach();
		}

		return i_err;
	}

	public int set_last_flag() {

		m_Record_last_frame = true; return 0;
	}

	/**
	 * Return values drive h264_last_frame: 0 means submit a frame, 1 means the encoder reached end
	 * of stream and the tail is finished, and 3 means the encoder is still draining. Once the fade
	 * animation reports done, end of stream is requested and the encoder switches to waiting.
	 */
	private int pri_record_draw_last(EffectEncode effectEncode, SurfaceTexture sur, int i_nCameraRotate, boolean bIsReMirror, 
									 boolean i_bIsDakaLast)  {

		if (effectEncode == null) { LogDebug.i("BaseProcEffectEx", "enc h264 encode draw_last is null, direct return");
            return 0;
        }   

		if (effectEncode.m_Record_wait_eof) {        

			boolean bIsEof = effectEncode.is_enc_eof();

			if (bIsEof) {LogDebug.i("BaseProcEffectEx", "effect encode eof!!!"); effectEncode.m_Record_last_end = true;

				return 1;
			} else {return 3;}
		}

		SurfaceTexture texture = sur;
		// With no texture passed, the texture saved by the last encoded frame is used.
		if (sur == null) {  texture = effectEncode.get_last_texture();}

		LogDebug.i("BaseProcEffectEx", "20161108 draw_last enter=== texture " + texture.hashCode());

		int i_err = effectEncode.make_ctx();
		if (i_err < 0) {  return i_err;}

		// Every call in this class passes false, so the tail image is always refreshed through
		// pri_make_last_tex.
		if (!i_bIsDakaLast) {            

			i_err = pri_make_last_tex(effectEncode, texture, i_nCameraRotate, bIsReMirror);
			if (i_err < 0) {  LogDebug.i("BaseProcEffectEx", "make last tex err"); return i_err;}
		}

		m_blur_fade_shader.set_fade_img_pos(m_fade_img_off_x, m_fade_img_off_y);
		i_err = m_blur_fade_shader.proc(texture, m_lastimg_tex, i_nCameraRotate, bIsReMirror, 1, m_fade_img_bitmap);		
		if (i_err == 1) {

			LogDebug.i("BaseProcEffectEx", "20161008 blure fade end, wait join the encode h.264");

			// Returning 0 lets h264_last_frame submit this final frame; later calls only poll for
			// end of stream.
			effectEncode.set_eof(); effectEncode.m_Record_wait_eof = true;

			return 0;

		} else {
			return i_err;
		}
	}

	/**
	 * Clears the tail flags and rewinds the blur-fade shader so the next recording starts without
	 * a tail.
	 */
	private int pri_reset_record_val() {

		m_Record_last_frame = false;
		m_bMakeLastTex 	    = false; 

		if (m_blur_fade_shader != null) {  m_blur_fade_shader.flush();}

		return 0;
	}

	/**
	 * Releases both encoders and the title and overlay shaders and resets tail state; textures and
	 * base shaders stay for further previews.
	 */
	public int close_encode() {

		if (m_eff_enc != null)  { m_eff_enc.release();} m_eff_enc = null;
		if (m_eff_enc2 != null)  { m_eff_enc2.release();} m_eff_enc2 = null;

		release_fade_shader();

		release_olay_shader();

		pri_reset_record_val(); 

		return 0;
	}

	/**
	 * Replaces any open first encoder and resets tail state; the second encoder is opened
	 * separately with open_encode2.
	 */
	public int open_encode(EglCore eglCore, video_cap_interf i_cap_listen, int nEncWidth, int nEncHeight, 
						   int nEncBitsRate, int nEncFrameRate, int nEncKeyVal) {

		if (m_eff_enc != null ) { m_eff_enc.release(); m_eff_enc = null;}

		pri_reset_record_val();

		m_eff_enc = new EffectEncode();
		if (m_eff_enc == null) { return -1;}

		int i_err = m_eff_enc.init(eglCore, i_cap_listen, nEncWidth, nEncHeight, nEncBitsRate, nEncFrameRate, nEncKeyVal);

		return i_err;
	}

	public int open_encode2(EglCore eglCore, video_cap_interf i_cap_listen, int nEncWidth, int nEncHeight, 
				   			int nEncBitsRate, int nEncFrameRate, int nEncKeyVal) {
            	
		if (m_eff_enc2 != null ) { m_eff_enc2.release(); m_eff_enc2 = null;}
				
		// Also resets the tail flags shared with the first encoder.
		pri_reset_record_val();
				
		m_eff_enc2 = new EffectEncode();
		if (m_eff_enc2 == null) { return -1;}
				
		int i_err = m_eff_enc2.init(eglCore, i_cap_listen, nEncWidth, nEncHeight, nEncBitsRate, nEncFrameRate, nEncKeyVal);
		
		return i_err;
	}
	
	/**
	 * Encoders go first, then the texture list, then the shaders from init_shader. verify_param
	 * must run again before further drawing.
	 */
	public int release() {

		close_encode();

		if (m_tex_list != null) {

			m_tex_list.release(); m_tex_list = null;
		}

		uninit_shader();   

		return 0;
	}

	/**
	 * Only the player texture is kept; its presence makes the style-4 gift draw on the right half.
	 */
	public void set_olay_params(SurfaceTexture i_playerTexture, int texture_id, int i_nCameraW, int i_nCamerH, int i_nCameraRate,int i_nVidW, int i_nVidH) {
		
		m_player_texture = i_playerTexture;

	}
	
	
	private boolean is_viewport_off(int nEffectStyle) {

		boolean bIsOff = false;

		// True only for style 4 with a player texture set.
		if (4 == nEffectStyle && m_player_texture != null)  {
			bIsOff = true;
		}

		return bIsOff;
	}

	private void release_olay_shader() {

		if (m_overlay_shader != null) {

			m_overlay_shader.release();
			m_overlay_shader = null;
		}
	}
	
	//for game
	MTImageManager  mtImageManager;
	/**
	 * Creates the image manager once, with 35 passed to its constructor; it switches drawing from
	 * gifts to game images and returns the manager's init result.
	 */
	public int setGameInfo(String gameFolder,int width,int hight,IGameInterface gameinter)
	{
		if (mtImageManager == null && mtImageManager == null){
			mtImageManager = new MTImageManager(35);
		}
		mGameInter = gameinter;
		m_bIsGift = false;
		bIsGame = true;
		return mtImageManager.initWithGameInfo(gameFolder,width,hight,gameinter);
	}
	/**
	 * Stops the game and drops the manager; bIsGame stays set, but priGameProc skips drawing while
	 * the manager is null.
	 */
	public void setGameEnd()
	{
		if (mtImageManager != null && mtImageManager.getGameManager() != null){
			mtImageManager.getGameManager().stopGame();
			mtImageManager.release();
			mtImageManager = null;
		}
	}
	/**
	 * For frame frameIndex, pairs the i-th image path with the i-th item bean and draws each image
	 * into a viewport at the bean's position plus anchor offset. Exceptions are logged and
	 * swallowed, and the status of the last draw is returned.
	 */
	private int priGameProc(SurfaceTexture texture,int i_nCameraRotate,
			boolean i_bIsLogoMirror,long frameIndex, IGameInterface igame)
	{
		int i_err = 0;
		try {
			if (mtImageManager != null &&
					mtImageManager.getGameManager() != null && bIsGame)
			{
				String strGift = "";
				List<String> frame = mtImageManager.getGameManager().getImagesForFrameIndex(frameIndex, igame);
				if (frame != null){
					for (int i = 0; i < frame.size(); i++){
						GameItemBean itemBean = mtImageManager.getGameManager().getGameItemBean(i);
						MTImageManager.MTImageInfo image = mtImageManager.getImageFromLocal(frame.get(i));

						if (image != null && itemBean != null){
							GLES20.glViewport(itemBean.desPositionX+itemBean.anchorOffsetX,
											  itemBean.dexPositionY+itemBean.anchorOffsetY,
										itemBean.desImageWidth,itemBean.desImageHeight);
							i_err = m_dstShader.proc(texture, i_nCameraRotate,
									i_bIsLogoMirror, 1, strGift, image);
						}

					}
				}
			}
			
		} catch (Exception e) {
			Log.e("BaseProcEffectEx", "game proc err", e);
		}

		return i_err;
	}

	/**
	 * Set only by setGameInfo.
	 */
	private boolean bIsGame = false;
	
	/**
	 * Copies the current attached texture at scale 1 into mRenderBuffer, which pri_make_last_tex
	 * later uses as the tail's source. It must run before the tail starts; without a render buffer
	 * it only logs.
	 */
	public void capLastFrame(SurfaceTexture sf){
		
		Log.i("xwc", "capLastFrame is called");
		if (mRenderBuffer != null){

			mRenderBuffer.bind();
			GLES20.glViewport(0, 0, mRenderBuffer.getWidth(), mRenderBuffer.getHeight());

			int id = m_attach_tex;
			int error = m_baseShader.proc(sf, mShaderType, id, false, 1.0f, 1.0f);
			
			Log.i("xwc", "capLastframe, errorcode: " +error);
			mRenderBuffer.unbind();
		} else {
			
			Log.i("xwc", "#############");
		}
	}
}
