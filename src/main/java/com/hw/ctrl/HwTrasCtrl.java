/*
 * Runs a hardware transcode pipeline: a decoder renders into a Surface backed by a SurfaceTexture,
 * each frame is drawn with GL shaders and an image blend into the encoder's input window surface,
 * and the encoder drains what was drawn. The native layer gets the HWListen object through
 * SethwListener; the test_ methods can also drive it. It calls HwTrasCreate once, then HwTrasProc
 * repeatedly until it returns 1, then HwTrasDetroy. The SurfaceTexture is created on a worker
 * thread's Handler, and its frame-available callback reaches the processing thread through a flag
 * guarded by objsync. After the decoder reaches end of stream, a cycle-blur step keeps producing
 * frames until it reports completion, and only then is the encoder given EOF.
 */
package com.hw.ctrl;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.ixnovia.player.AbstractHW;
import com.hw.filter.BaseDecoder;
import com.hw.filter.BaseEncoder;
import com.hw.filter.CreateFactory;
import com.hw.gles.EglCore;
import com.hw.gles.WindowSurface;
import com.hw.watermark.BaseBlendImg;
import com.hw.watermark.BaseBlurImg;
import com.hw.watermark.CycleBlur;
import com.interf.HwTrasInterf;
import com.ralrito.utils.LogDebug;
import com.renroza.BaseShader;
import com.utils.thread.threadinterf;
import com.utils.thread.threadpool;

import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public class HwTrasCtrl extends AbstractHW{

	private static final String TAG = "HwTrasCtrl";
	
	private HWListen m_listen = null;
	
	private WindowSurface mEncoderSurface = null;

	private SurfaceTexture 	m_surTextrue = null;
	private Surface 		m_surface = null;
	
	private int 			mItemIdx = 0;

	private EglCore         mEglCore = null;
	private	BaseShader		m_baseShader = null;
	private BaseDecoder 	m_decode = null;
	private BaseEncoder		m_encode = null;

	/**
	 * objsync guards m_is_avai, which onFrameAvailable sets and stx_is_avail consumes; m_avaicnt
	 * counts frames swapped into the encoder, so encode() is not called before the first frame
	 * exists.
	 */
	private Object objsync = new Object();
	private	boolean			m_is_avai = false;
	private	threadpool		m_threadpool = null;
	private	int 			m_avaicnt = 0;
	
	/**
	 * In this class only test_create assigns any of these (encoder size 1280x720); the rest go to
	 * the decoder, encoder and watermark setup as they stand.
	 */
	private int				nMine = 0;
	private int				nDecWidth = 0;
	private int 			nDecHeight = 0;
	private int 			nExtraSize = 0;
	private int 			nSpsSize = 0;
	private int 			nPpsSize = 0;
	private int             nFpsRatio = 0; 
	private int             nEncWidth = 0; 
	private int             nEncHeight = 0; 
	private int             nEncBitsRate = 0; 
	private int             nEncFrameRate = 0; 
	private int 			nEncKeyVal = 0;
	private int             bIsImgBlur = 0;
	private int				bIsWater = 0;
	private int				nLogoCnt = 0;
	
	private Handle_proc		m_handler = null;
	private static final int CREATE_SURFACETEXTURE = 1;
	private static final int RELEASE_SURFACETEXTURE = 2;
	private RegistInterf    m_regist = null;
	
	private BaseBlurImg		m_blurvt = null;
	private BaseBlendImg	m_blendvt = null;
	private CycleBlur       m_cycleblur = null;
	
	private int 			m_texture_id = 0;
	
	private native int SetHWTrasListen(HWListen listener);
	
	public HwTrasCtrl(int i_nInsIdx){
		mItemIdx = i_nInsIdx;
	}

	/**
	 * Returns -1 if any of the listener or the three image helpers is missing, else 0; these must
	 * exist before HwTrasCreate, which uses them.
	 */
	@Override
	public int init() {
		
		int i_err = 0;
		
		m_listen = new HWListen(this);
		if(m_listen == null){
			i_err = -1;
		}
		else{
			m_blurvt = new BaseBlurImg();
			if(m_blurvt == null){
				i_err = -1;
			}
			else{
				m_blendvt = new BaseBlendImg();
				if(m_blendvt == null){
					i_err = -1;
				}
				else{
					m_cycleblur = new CycleBlur();
					if(m_cycleblur == null){
						i_err = -1;
					}
				}
			}
		}
		return i_err;
	}

	/**
	 * Codec, GL and thread resources are not touched here; HwTrasDetroy frees them.
	 */
	@Override
	public int release() {
		m_listen = null;
		objsync = null;
		return 0;
	}

	@Override
	public int setSurface(Surface i_surface) {
		//Nothing to do
		return 0;
	}

	/**
	 * Returns -1 when init has not created the listener, otherwise the native registration result.
	 */
	@Override
	public int SethwListener(){
		return m_listen == null?-1:SetHWTrasListen(m_listen);
	}
	
	/**
	 * The three flags mark the stages: decoding, tail blur after decoder EOF, and full completion.
	 */
	@SuppressLint("NewApi")
	private class HWListen implements HwTrasInterf{
		
		boolean m_bIsDecEof = false;
		boolean	m_bIsEncProc = false;
		boolean m_bIsTotalEof = false;
		WeakReference<HwTrasCtrl>  m_reference = null; 
		
		public HWListen(HwTrasCtrl ctrl){
			m_reference = new WeakReference<HwTrasCtrl>(ctrl);
		}
		
		/**
		 * The order matters: the encoder's window surface is made current before create_texture so
		 * the shader texture lives in that EGL context; the decoder needs m_surface from
		 * create_texture; the watermark setup needs m_texture_id and m_baseShader. The first
		 * negative result stops the chain.
		 */
		@Override
		public int HwTrasCreate(int i_nDecodeStyle, int i_nEncodeStyle) {
			HwTrasCtrl the = m_reference.get();
			int i_err = 0;
			if(the == null){
				i_err = -1;
			}
			else {
				i_err = the.create_egl();
				if(i_err >= 0){
					i_err = the.create_encoder(i_nEncodeStyle);
					if(i_err >= 0){
						i_err = the.create_texture();
						if(i_err >= 0){
							i_err = the.create_decoder(i_nDecodeStyle);
							if(i_err >= 0){
								i_err = the.water_mark_proc();
							}
						}
					}
				}
			}
			return i_err;
		}
		
		private	long 	m_end_time = 0;
		
		/**
		 * A result of 1 means the blur sequence is finished and negative means error; any other
		 * non-negative result gets a frame stamped with pts times 1000 (for example 40000 becomes
		 * 40000000) and swapped into the encoder.
		 */
		private int end_proc(){
			int i_err ;
			
			i_err = m_cycleblur.proc(m_surTextrue, m_texture_id);
			if(i_err != 1 && i_err >= 0){
				mEncoderSurface.setPresentationTime(m_cycleblur.get_pts()*1000);
				mEncoderSurface.swapBuffers();
			}

			return i_err;
		}

		/**
		 * Each call does at most one step per stage: drain the encoder, advance the tail blur,
		 * decode one unit. Once total EOF is set, every later call returns 1 at once.
		 */
		@Override
		public int HwTrasProc(int waitTime) {
			int i_err = 0;
			if(m_bIsTotalEof){
				i_err = 1;
			}
			else{

				if(m_avaicnt > 0){
					i_err = m_encode.encode();
					if(i_err < 0){
						return i_err;
					}
					// The remaining stages still run in this call; the flag takes effect on the
					// next call.
					if(i_err == 1){//complete
						m_bIsTotalEof = true;
					}
				}

				// The encoder only gets set_eof after the blur tail completes, so the blurred
				// frames are encoded before the stream ends.
				if(m_bIsEncProc){
					i_err = end_proc();
					if(i_err == 1){//complete
						m_encode.set_eof();
						m_bIsEncProc = false;
						i_err = 0;
						LogDebug.i(TAG, "20160531 blur eof diff "+ (System.currentTimeMillis() - m_end_time) );
					}
				}

				// Decoder codes handled here are negative (error, returned), 3 (passed back
				// unchanged), 1 (EOF) and 6 (a frame was sent to the surface). Any other value is
				// returned as the call's result.
				if(!m_bIsDecEof){
					i_err = m_decode.decode();
					if(i_err < 0){
						return i_err;
					}
					if(i_err != 3){//not support
						if(i_err == 1){//eof
							m_bIsDecEof = true;//avoid double set eof
							m_bIsEncProc = true;
							// The tail blur continues from the last decoded pts at the encoder
							// frame rate.
							m_cycleblur.set_pts(m_decode.get_pts(), nEncFrameRate);
							m_end_time = System.currentTimeMillis();
							LogDebug.i(TAG, "20160531 hw tras decode proc eof");
							i_err = 0;
						}
						else if(i_err == 6){

							long tt = System.currentTimeMillis();

							//wait for the next frame on the surface texture
							while(true){
								if(stx_is_avail() == true) break;
								try {
									Thread.currentThread();
									Thread.sleep(1);
								} catch (InterruptedException e) {
									e.printStackTrace();
									break;
								}
							}
								
							tt = System.currentTimeMillis();
							// A non-negative draw result is turned into 0.
							i_err = DrawProc(m_decode.get_pts());
							if(i_err >= 0){
								tt = System.currentTimeMillis();
								i_err = 0;
							}
						}
					}
				}
			}
			return i_err;
		}

		/**
		 * Order: the decoder goes before the surface it renders into, the SurfaceTexture is
		 * released on its handler thread (and waited for) before that thread is unregistered,
		 * stopped and joined, and the GL objects go before the window surface and EglCore. Each
		 * field is nulled, so a second call skips what is already freed.
		 */
		@Override
		public int HwTrasDetroy() {
			int i_err = 0;
			
			if(m_decode != null){
				m_decode.release();
				m_decode = null;
			}
			if(m_surface != null){
				m_surface.release();
				m_surface = null;
			}
			if(m_handler != null){
				m_handler.release_surface();
			}
			if(m_threadpool != null){
				if(m_handler != null){
					m_threadpool.un_regist(m_handler);
					m_handler = null;
				}
				try {
					m_threadpool.stop_thread();
					m_threadpool.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				m_threadpool = null;
			}
			
			if(m_encode != null){
				m_encode.release();
				m_encode = null;
			}
			
			if(m_blurvt != null){
				m_blurvt.release();
				m_blurvt = null;
			}
			
			if(m_blendvt != null){
				m_blendvt.release();
				m_blendvt = null;
			}
			
			if(m_baseShader != null){
				m_baseShader.release();
				m_baseShader = null;
			}
			
			if(m_cycleblur != null){
				m_cycleblur.release();
				m_cycleblur = null;
			}
			if(mEncoderSurface != null){
				mEncoderSurface.release();
				mEncoderSurface = null;
			}
			if(mEglCore != null){
				mEglCore.release();
				mEglCore = null;
			}

			return i_err;
		}
		
	}
	
	/**
	 * Runs the create path directly with a 1280x720 encoder size set first.
	 */
	public int test_create(int i_nDecodeStyle, int i_nEncodeStyle){
		int i_err = 0;

		nEncWidth = 1280;
		nEncHeight = 720;
		
		i_err = m_listen.HwTrasCreate( i_nDecodeStyle, i_nEncodeStyle);

		return i_err;
	}
	
	public int test_proc(){
		int i_err = 0;
		
		i_err = m_listen.HwTrasProc(0);
		
		return i_err;
	}
	
	public void test_destory(){
		m_listen.HwTrasDetroy();
	}

	/**
	 * Reads and clears the flag in one locked step, so each callback allows one draw; two
	 * callbacks before a check count as one.
	 */
	private boolean stx_is_avail(){
		boolean bIsAvail = false;
		
		synchronized (objsync) {
			if(m_is_avai == true){
				bIsAvail = true;
				m_is_avai = false;
			}
		}
		
		return bIsAvail;
	}
	
	
	/**
	 * updateTexImage latches the newest decoder frame into the texture and needs the encoder's
	 * context current. The viewport matches the encoder size, the base shader draws the frame, the
	 * blend draws over it for this pts, and swapBuffers submits the result to the encoder. Only a
	 * full success increments m_avaicnt.
	 */
	private int DrawProc(long pts) {
		
		int i_err = 0;
		
		i_err = mEncoderSurface.makeCurrent();
		if(i_err >= 0){
			long tt = System.currentTimeMillis();
			long proct = tt;

			m_surTextrue.updateTexImage();
			long t1 = System.currentTimeMillis();
			
			GLES20.glViewport(0, 0, m_encode.get_width(), m_encode.get_height());
			i_err = m_baseShader.proc(m_surTextrue, 0, m_texture_id, true,1,1);
			if(i_err >= 0){
				tt = System.currentTimeMillis();
				
				i_err = m_blendvt.proc(m_surTextrue, 0, m_texture_id,pts);
				if(i_err >= 0){
					long t2 = System.currentTimeMillis();
					LogDebug.i(TAG,"20160628 scale or blur total "+ (t2-t1) + " first "+ (tt-t1) + " second "+ (t2-tt));
					
					mEncoderSurface.setPresentationTime(pts*1000);
					mEncoderSurface.swapBuffers();
					long tt2 = System.currentTimeMillis();
					LogDebug.i(TAG,"20160628 totaltime "+ (tt2-proct) + " swap time "+ (tt2 - t2) + " updateTexImage "+ (t1 - proct));
					m_avaicnt ++;
				}
			}
		}
		
		return i_err;
	}

	/**
	 * Creates the EGL context without a shared context.
	 */
	private int create_egl(){
		int i_err = 0;
		
		mEglCore = new EglCore(null, 1);
		if(mEglCore == null){
			i_err = -1;
		}
		
		return i_err;
	}

	/**
	 * Parameters are set before init, and recording starts before the input surface is wrapped.
	 * makeCurrent leaves the context current on the calling thread for the GL setup that follows.
	 */
	private int create_encoder(int i_nEncodeStyle){
		int i_err = 0;
		
		m_encode = CreateFactory.get_encode(i_nEncodeStyle, mItemIdx);
		if(m_encode == null){
			i_err = -1;
		}
		else{
			m_encode.tras_enc_param(nEncWidth, nEncHeight, nEncBitsRate, nEncFrameRate, nEncKeyVal);
			i_err = m_encode.init();
			if(i_err >= 0){
				m_encode.start_record();
				mEncoderSurface = new WindowSurface(mEglCore,m_encode.getInputSurface(), false);
				if(mEncoderSurface == null){
					i_err = -1;
				}
				else{
					i_err = mEncoderSurface.makeCurrent();
				}
			}
		}
		
		return i_err;
	}
	/**
	 * Uses m_texture_id and m_baseShader, so it must run after create_texture.
	 */
	private int water_mark_proc(){
		int i_err = 0;
		
		i_err = m_blurvt.init(mItemIdx, bIsImgBlur);
		if(i_err>=0){
			i_err = m_blendvt.init(mItemIdx, m_texture_id, bIsWater, nLogoCnt, nEncWidth,nEncHeight);
			if(i_err>=0){
				i_err = m_cycleblur.init(bIsImgBlur,m_baseShader,m_blendvt,nEncWidth,nEncHeight);
			}
		}
		
		return i_err;
	}
	
	/**
	 * The decoder is bound to m_surface, so its output goes to the SurfaceTexture.
	 */
	private int create_decoder(int i_nDecodeStyle){
		int i_err = 0;
		
		m_decode = CreateFactory.get_decode(i_nDecodeStyle, mItemIdx);
		if(m_decode == null){
			i_err = -1;
		}
		else{
			m_decode.tras_dec_info(nMine, nDecWidth, nDecHeight, nExtraSize, nSpsSize, nPpsSize, nFpsRatio);
			i_err = m_decode.create(m_surface);
		}
		
		return i_err;
	}
	private int create_texture(){
		int i_err = 0;
		
		m_baseShader = new BaseShader();
		if(m_baseShader == null){
			i_err = -1;
		}
		else{
			i_err = m_baseShader.init(0);
			if(i_err >= 0){
				m_surface = get_surface();
				if(m_surface == null){
					i_err = -1;
				}
			}
		}
		
		return i_err;
	}
	
	/**
	 * A negative texture id or a failed pool or texture gives null. The SurfaceTexture is created
	 * on the pool thread, so onFrameAvailable runs off the processing thread, which blocks waiting
	 * for it.
	 */
	private Surface get_surface(){
		Surface sur = null;
		m_texture_id = m_baseShader.getTextureId();
		if(m_texture_id >= 0){
			if(create_pool() >= 0){
				m_handler.create_surface(m_texture_id);
			
				m_surTextrue = m_handler.get_texture();
				if(m_surTextrue != null){
					sur = new Surface(m_surTextrue);
				}
			}
		}
		
		return sur;
	}
	
	/**
	 * Busy-waits until the thread runs, then until regist() has run on it and created m_handler
	 * there; create_surface needs that handler.
	 */
	private int create_pool(){
		int i_err = 0;
		
		m_threadpool = new threadpool();
		if(m_threadpool != null){
			
			m_threadpool.start();
			while(m_threadpool.is_started() == false){
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
			
			m_regist = new RegistInterf();
			if(m_regist == null){
				i_err = -1;
			}
			else{
				i_err = m_threadpool.regist(m_regist);
				if(i_err >= 0){
					while(m_regist.is_regist() == false){
						try {
							Thread.sleep(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
							return i_err;
						}
					}
				}
			}
		}
		else{
			i_err = - 1;
		}
		
		return i_err;
	}
	
	/**
	 * The volatile flag publishes registration from the pool thread to the waiting thread.
	 */
	private class RegistInterf implements threadinterf{

		private volatile boolean m_bIsRegist = false;
		
		public boolean is_regist(){
			return m_bIsRegist;
		}
		
		@Override
		public int regist() {
			int i_err = 0;
			
			m_handler = new Handle_proc();
			if(m_handler == null){
				i_err = -1;
			}
			else {
				m_bIsRegist = true;
			}
			
			return i_err;
		}
		
	}

	/**
	 * The public methods post a message and spin on a volatile flag until handleMessage has done
	 * the work on the handler's thread.
	 */
	@SuppressLint("HandlerLeak")
	private class Handle_proc extends Handler implements SurfaceTexture.OnFrameAvailableListener{

		private volatile boolean m_bIsCreated = false;
		private	volatile boolean m_bIsReleased = false;
		
		public void release_surface(){
			Message msg = this.obtainMessage();
			msg.what = RELEASE_SURFACETEXTURE;
			m_handler.sendMessage(msg);
			//wait finish
			while(true){
				if(m_bIsReleased)break;
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
		
		public void create_surface(int nTexId){
			// Cleared first so get_texture returns only the texture this call creates.
			m_surTextrue = null;
			Message msg = this.obtainMessage();
			msg.what = CREATE_SURFACETEXTURE;
			msg.arg1 = nTexId;
			m_handler.sendMessage(msg);
			//wait finish
			while(true){
				if(m_bIsCreated)break;
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}

		public SurfaceTexture get_texture(){
			return m_surTextrue;
		}
		
		@Override
		public void handleMessage(Message msg) {
			LogDebug.i(TAG,"handlemessage msg "+ msg.what );
			switch (msg.what) {
			case CREATE_SURFACETEXTURE:
				
				m_surTextrue = new SurfaceTexture(msg.arg1);
				if(m_surTextrue != null){
					m_surTextrue.setOnFrameAvailableListener(this);
					m_bIsCreated = true;
				}
				
				break;
			case RELEASE_SURFACETEXTURE:
				if(m_surTextrue != null){
					m_surTextrue.release();
					m_surTextrue = null;
				}
				m_bIsReleased = true;
			default:
				break;
			}
		}

		
		
		/**
		 * Called for each decoded frame that reaches the texture; the flag is consumed by
		 * stx_is_avail.
		 */
		@Override
		public void onFrameAvailable(SurfaceTexture surfaceTexture) {
			synchronized (objsync) {
				m_is_avai = true;
			}
		}
		
	}
}
