/*
 * Plays a media URL through a BaseMediaCtrl into a TextureView and sizes that view to the video
 * according to a scale type. An open request is held back, with isNeedOpen and mStartTime, until
 * the TextureView's surface is available, and onSurfaceTextureAvailable then performs it. The
 * controller reports back through StateListener, which forwards events to the caller's
 * OnPlayStateListener and sets the video size that drives layout. A Timer polls the position once
 * a second while the view is attached. Static helpers read thumbnails and media info through
 * MediaMsg.
 */
package com.bralefen.play;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.norratro.norratro;
import com.google.gson.Gson;
import com.bralefen.R;
import com.bralefen.editvideo.sdk.BaseMediaCtrl;
import com.bralefen.editvideo.sdk.UIInterface;
import com.bralefen.editvideo.sdk.UrlAttr;
import com.bralefen.play.info.MediaInfo;
import com.ralrito.core.MediaMsg;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Features:
 * 1.support play
 * 
 */
public class BralefenPlayView extends RelativeLayout implements TextureView.SurfaceTextureListener {

	private static final String TAG = BralefenPlayView.class.getSimpleName();
	
	/**
	 * Scale types read by setPreviewLayoutParams; any other value gives a scale of 0, which
	 * behaves like SCALETYPE_FIT_XY.
	 */
	public static final int SCALETYPE_CENTER_INSIDE = 0;
	public static final int SCALETYPE_CENTER_OUTSIDE = 1;
	public static final int SCALETYPE_FIT_XY = 2;

	private TextureView mPlayView = null;
	private boolean isPlaying = false;
	/**
	 * Set when open is called before the surface exists or without a controller;
	 * onSurfaceTextureAvailable then performs the open and clears it.
	 */
	private boolean isNeedOpen = false;
	/**
	 * Start position kept for a deferred open; null means the open request gets no start time.
	 */
	private Integer mStartTime = null;
	private boolean isPause = false;
	private boolean isMute = false;
	
	private Timer		 mTimer = null;
	private TimerTask    mTimerTask = null;
	private int mDuration = 0;
	private int mProgress = 0;
	
	private int scaleType = SCALETYPE_CENTER_OUTSIDE;
	
	private int viewWidth = 0;
	private int viewHeight = 0;
	private int playVideoWidth = 0;
	private int playVideoHeight = 0;
	
	private String srcUrl = null;
	/**
	 * True only between onSurfaceTextureAvailable and onSurfaceTextureDestroyed, and only if a
	 * controller and DisplayInfo existed when the surface arrived.
	 */
	private boolean isAvailable = false;
	
	private BaseMediaCtrl mPlayCtrl = null;
	private StateListener playStateListener=null;
	
	private int mCodecStyle = 0;
	
	/**
	 * Shared with StateListener through a weak reference, so the listener can bind the current
	 * Surface to the controller.
	 */
	private DisplayInfo mPlayDisplayInfo = null;
	
	public BralefenPlayView(Context context) {
		this(context, null);
	}

	public BralefenPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		
		if (context instanceof Activity) {
			((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		initData();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		initTimer();
		// Recreates the controller if onDetachedFromWindow or stop released it; if one still
		// exists, initData does nothing.
		initData();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		unInitTimer();
	    if(mPlayCtrl != null)
    	{
	    	// Releasing here means a view that is detached and reattached must be opened again.
	    	mPlayCtrl.release();
    		mPlayCtrl = null;
    	}
	}
	
	private void initView(Context context) {
		inflate(context, R.layout.bralefen_playview, this);
		mPlayView = (TextureView)findViewById(R.id.playtextureview);
		mPlayView.setSurfaceTextureListener(this);
	}

	public void open(String path) {
		
		initData();
		
		if (!TextUtils.isEmpty(path)) {
			srcUrl = path;
			// Clears any start time left by an earlier deferred open(path, time).
			mStartTime = null;
			if(mPlayCtrl != null && isAvailable)
			{
				// Mute is read while building the parameters, so setMute only affects the next
				// open.
				UrlAttr info = setParam(mPlayCtrl.getMediaStyle(), srcUrl);
			    mPlayCtrl.open(info);
			    isPlaying = true;
			    isNeedOpen = false;
			}else{
				isNeedOpen = true;
			}
		}
		
	}
	
	public void open(String path, int time) {
		initData();
		if (!TextUtils.isEmpty(path)) {
			srcUrl = path;
			if(mPlayCtrl != null && isAvailable)
			{
				UrlAttr info = setParam(mPlayCtrl.getMediaStyle(), srcUrl);
				info.query_info().m_nStartTime = time;
			    mPlayCtrl.open(info);
			    isPlaying = true;
			    isNeedOpen = false;
			}else{
				isNeedOpen = true;
				mStartTime = time;
			}
		}
	}
	
	/**
	 * Returns false only when no controller exists, for example after stop() or detach.
	 */
	public boolean start() {
		if (mPlayCtrl != null) {
			mPlayCtrl.start();
			isPause = false;	
		}else{
			return false;
		}
		
		return true;
	}
	
	public boolean pause() {
		if (mPlayCtrl != null) {
			mPlayCtrl.pause();
			isPause = true;
		}else{
			return false;
		}
		
		return true;
	}
	
	public void seekTo(int pos){
		if(mPlayCtrl != null)
		{
			mPlayCtrl.seekTo(pos);
		}
	}
	
	public void stop(){
		if(mPlayCtrl != null)
		{
			// The controller is dropped, not reset; the next open recreates it through initData.
			mPlayCtrl.release();
			mPlayCtrl = null;
			isPause = false;
			isPlaying = false;
		}
	}
	
	public void reset() {
		if (mPlayCtrl != null) {
			// Keeps the controller, unlike stop(), so open can reuse it directly.
			mPlayCtrl.reset();
			isPause = false;
			isPlaying = false;
		}
	}
	
	public void setMute(boolean isMute) {
		this.isMute = isMute;
	}
	
	/**
	 * Takes effect on the next setPreviewLayoutParams call, which runs on a video size change or a
	 * layout size change.
	 */
	public void setScaleType(int type) {
		scaleType = type;
	}
	
	public boolean isPlaying() {
		return isPlaying;
	}
	
	public boolean isPause() {
		return isPause;
	}
	
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {

		if(mPlayDisplayInfo != null && mPlayCtrl != null)
		{
			// Wraps the texture in a new Surface; onSurfaceTextureDestroyed releases it.
			mPlayDisplayInfo.setSurface(new Surface(surfaceTexture));
			mPlayDisplayInfo.setSurfaceTexture(surfaceTexture);
			boolean isNeedShowImage = true;
			
			if(!TextUtils.isEmpty(srcUrl)){
				// A pending open runs now; otherwise an already-opened controller is just rebound
				// to the new surface with its size.
				if(isNeedOpen) {
					UrlAttr info = setParam(mPlayCtrl.getMediaStyle(), srcUrl);
					if(mStartTime != null)
						info.query_info().m_nStartTime = mStartTime;
				    mPlayCtrl.open(info);
				    isPlaying = true;
				    isNeedOpen = false;
				}else{
					if(mPlayCtrl != null)
						mPlayCtrl.setSurface(mPlayCtrl.getCodecStyle(), mPlayDisplayInfo.getSurface(), 0, width, height);
				}
			}
			
			isAvailable = true;
		}
		
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		
		isAvailable = false;
		if(mPlayDisplayInfo != null)
		{
			Surface oldSurface = mPlayDisplayInfo.getSurface();
			mPlayDisplayInfo.setSurface(null);
			mPlayDisplayInfo.setSurfaceTexture(null);
			// The controller is detached before the old Surface is released, so it never renders
			// into a released Surface.
			if(mPlayCtrl != null)
				mPlayCtrl.setSurface(mPlayCtrl.getCodecStyle(), null, 0, 0, 0);
			if(oldSurface != null)
				oldSurface.release();
		}
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		
	}
	
	private boolean savePreview(String videoPath, String jpgPath, int width, int height) {
		MediaMsg tMedia = new MediaMsg();
		int errorCode = tMedia.GetOnlyThumb(videoPath, jpgPath, width, height, 0);
		return errorCode >= 0;
	}
	
	private void initTimer(){
		if(mTimer == null) {
			mTimer = new Timer();
		}
		
		if(mTimerTask == null) {
			mTimerTask = new TimerTask() {
				
				@Override
				public void run() {
					setProgress();
				}
			};
			
			// No initial delay and a 1000 ms period; run() executes on the Timer's background
			// thread, not the UI thread.
			mTimer.scheduleAtFixedRate(mTimerTask, 0, 1000);
		}
	}
	
	private void unInitTimer() {
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		
		if(mTimerTask != null){
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	
	private void setProgress() {
		// Copies the field once so a concurrent stop() or detach that nulls mPlayCtrl cannot
		// change it between the check and the calls.
		BaseMediaCtrl ctrl = mPlayCtrl;
		if(ctrl != null)
		{
			int progress = ctrl.getCurrentPosition();
			int duration = ctrl.getDuration();
			
			// Negative values are ignored and the listener hears only about changes, and only
			// while isPlaying is true.
			if(progress>=0 && duration>=0 && (progress != mProgress || duration != mDuration))
			{
				mProgress = progress;
				mDuration = duration;
				if(mOnPlayStateListener != null && isPlaying)
				{
					mOnPlayStateListener.onProgress(mDuration, mProgress);
				}
			}
		}
	}
	
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Recomputes the TextureView size only when the view's own size changed and a video size
		// is known.
		if (viewWidth != getWidth() || viewHeight != getHeight()) {
			viewWidth = getWidth();
			viewHeight = getHeight();
			if (playVideoWidth != 0 && playVideoHeight != 0) {
				setPreviewLayoutParams();
			}
		}
		
	}
	
	/**
	 * Example for a 1080x1920 view and 1920x1080 video: scaleX = 0.5625 and scaleY = 1.7778.
	 * CENTER_INSIDE uses 0.5625 and gives 1080x607, with top and bottom margins of (1920-607)/2 =
	 * 656. CENTER_OUTSIDE uses 1.7778 and gives 3413x1920, with left and right margins of
	 * (1080-3413)/2 = -1166, so the video overflows the view and is clipped at its edges.
	 */
	private void setPreviewLayoutParams() {
		if (viewWidth != 0 && viewHeight != 0 && playVideoWidth != 0 && playVideoHeight != 0) {
			int setHeight = viewHeight;
			int setWidth = viewWidth;
			float scaleX = (float)setWidth / (float)playVideoWidth;
			float scaleY = (float)setHeight / (float)playVideoHeight;
			
			float scale = 0.0f;
			if (scaleX >= scaleY) {
				switch (scaleType) {
				case SCALETYPE_CENTER_INSIDE:
					scale = scaleY;
					break;
				case SCALETYPE_CENTER_OUTSIDE:
					scale = scaleX;
					break;
				case SCALETYPE_FIT_XY:
					scale = 0.0f;
					break;
				default:
					break;
				}
			} else if (scaleX < scaleY) {
				switch (scaleType) {
				case SCALETYPE_CENTER_INSIDE:
					scale = scaleX;
					break;
				case SCALETYPE_CENTER_OUTSIDE:
					scale = scaleY;
					break;
				case SCALETYPE_FIT_XY:
					scale = 0.0f;
					break;
				default:
					break;
				}
			}
			
			// A scale of 0 keeps the view's full size, so the video is stretched to fill it.
			if (scale != 0.0f) {
				setWidth = (int) (playVideoWidth * scale);
				setHeight = (int) (playVideoHeight * scale);
			}
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(setWidth, setHeight);
			if (setWidth != viewWidth) {
				params.setMargins((viewWidth - setWidth) / 2, 0, (viewWidth - setWidth) / 2, 0);
			}
			
			// setMargins sets all four edges, so if both sizes differ the vertical margins replace
			// the horizontal ones.
			if (setHeight != viewHeight) {
				params.setMargins(0, (viewHeight - setHeight) / 2, 0, (viewHeight - setHeight) / 2);
			}
			if (mPlayView != null) {
				mPlayView.setLayoutParams(params);
			}
			
		}
	}
	
	/**
	 * Receives the controller's callbacks, updates this view's playback flags, and forwards events
	 * to mOnPlayStateListener.
	 */
	public class StateListener implements UIInterface {
		WeakReference<DisplayInfo> m_display = null;
		AtomicBoolean isRotate = new AtomicBoolean(false);

		public StateListener(DisplayInfo i_display, norratro i_aaccap) {
			if (i_display != null)
				m_display = new WeakReference<DisplayInfo>(i_display);
		}

		private void reset_all(BaseMediaCtrl ctrl) {
			if (ctrl != null){
				ctrl.reset();
				isPlaying = false;
			}
		}

		@Override
		public void onPrepared(BaseMediaCtrl ctrl, int i_nWidth, int i_nHeight) {
			if(isRotate.get())
			{
				onVideoSizeChanged(ctrl, i_nWidth, i_nHeight);
			}
			// Starts playback on prepare unless the caller paused it first.
			if(ctrl != null && isPause() == false){
				ctrl.start();
			}
		}

		@Override
		public void onCompletion(BaseMediaCtrl ctrl) {
			reset_all(ctrl);
			mProgress = 0;
			isPause = false;
			isPlaying = false;
			
			if(mOnPlayStateListener != null && ctrl.getMediaStyle() == 0) {
				// Reports progress equal to the duration before the completion callback, so a
				// progress bar ends full; both are sent only when the media style is 0.
				mOnPlayStateListener.onProgress(mDuration, mDuration);
				mOnPlayStateListener.onPlayCompelete();
			}
		}

		@Override
		public void onBeginPlay(BaseMediaCtrl ctrl, int i_err) {
			
			// An error code of 0 means playback began, and the current Surface from DisplayInfo is
			// then bound to the controller.
			if(i_err == 0){
				if(m_display != null) {
					DisplayInfo m_display_vt = m_display.get();
					ctrl.setSurface(ctrl.getCodecStyle(), m_display_vt.getSurface(), 0, 0, 0);
				}
			}
		}

		@Override
		public void onPlaySuccess(BaseMediaCtrl ctrl) {
			if(mOnPlayStateListener != null) {
				mOnPlayStateListener.onPlayFirstFrame();
			}
		}
		
		@Override
		public void onFreeCapture(BaseMediaCtrl ctr, int extra) {
			
		}

		@Override
		public void onErr(BaseMediaCtrl ctrl, int what, int extra) {
			// The controller is reset before the caller is told, so isPlaying is already false in
			// onError.
			reset_all(ctrl);
			
			if(mOnPlayStateListener != null)
			{
				mOnPlayStateListener.onError(what, extra);
			}
		}

		@Override
		public void onVideoSizeChanged(BaseMediaCtrl ctrl, int width, int height) {
			
			// Stored even while the view has no size yet. onLayout applies the stored video size once
			// the view is measured.
			if (playVideoWidth != width || playVideoHeight != height) {
				playVideoWidth = width;
				playVideoHeight = height;
				setPreviewLayoutParams();
				
				if(mOnPlayStateListener != null)
				{
					mOnPlayStateListener.onVideoSizeChanged(width, height);
				}
			}
			
			if(m_display != null) {
				DisplayInfo m_display_vt = m_display.get();
				// A reported size of 0x0 rebinds the current Surface, if one exists, without
				// changing the layout.
				if(width == 0 && height == 0) {
					Surface sur = m_display_vt.getSurface();
					if(sur != null )
					ctrl.setSurface(ctrl.getCodecStyle(), sur, 0, 0, 0);
				}
			}
		}
		
		@Override
		public boolean onIsCanStart() {
			return true;
		}

		@Override
		public void onSeekComplete() {
			if(mOnPlayStateListener != null)
			{
				mOnPlayStateListener.onSeekCompelete();
			}
		}
		
		@Override
		public void onRotate(int rotate) {
		}

	}
	
	/**
	 * Builds the open parameters from the current mute flag, codec style and the given media style
	 * and URL.
	 */
	private UrlAttr setParam(int m_nMediaStyle,String strUrl)
	{
		UrlAttr iAttr = new UrlAttr();
		UrlAttr.Url_Attr_Info info = iAttr.query_info();
		if(isMute){
			info.m_bIsSilence = 1;
		}else {	
			info.m_bIsSilence = 0;
		}
		
		info.m_nCodecStyle = mCodecStyle;
		info.m_nMediaStyle = m_nMediaStyle;
		info.m_bPlayCapOlay = 1;
		info.m_pUrl = strUrl;
		
		iAttr.Invalid();
		
		return iAttr;
	}
	
	/**
	 * Does nothing while a controller exists. A new DisplayInfo inherits the old Surface and
	 * texture, so a controller recreated after stop() can render on a surface that is already on
	 * screen.
	 */
	private void initData(){

		if(mPlayCtrl == null)
		{
			mPlayCtrl = new BaseMediaCtrl();
			DisplayInfo oldDisplayInfo = mPlayDisplayInfo;
			mPlayDisplayInfo = new DisplayInfo();
			if(oldDisplayInfo != null) {
				mPlayDisplayInfo.setSurface(oldDisplayInfo.getSurface());
				mPlayDisplayInfo.setSurfaceTexture(oldDisplayInfo.getSurfaceTexture());
			}
			playStateListener = new StateListener(mPlayDisplayInfo, null);
			int errCode=mPlayCtrl.init(0, mCodecStyle);
			// The listener is attached only when init returns a non-negative code; otherwise the
			// controller runs without callbacks.
			if(errCode>=0){

				mPlayCtrl.setListener(playStateListener);
			}
		}
	
	}
	
	public static boolean saveVideoImage(String videoPath, String jpgPath, int videoWidth, int videoHeight, int time) {
		MediaMsg tMedia = new MediaMsg();
		int errorCode = tMedia.GetOnlyThumb(videoPath, jpgPath, videoWidth, videoHeight, time);
		return errorCode >= 0;
	}

	/**
	 * Parses the JSON returned by GetOnlyInfo into MediaInfo and returns null if any exception
	 * occurs.
	 */
	public static MediaInfo getVideoInfo(String videoPath) {
		MediaInfo info = null;
		
		try {
			MediaMsg tMedia = new MediaMsg();
			Gson gson = new Gson();
			info = gson.fromJson(tMedia.GetOnlyInfo(videoPath), MediaInfo.class);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return info;
	}
	
	public static long getTotalTime(String videoPath) {
		long totalTime = 0;
		
		MediaInfo mMediaInfo = getVideoInfo(videoPath);
		if (mMediaInfo != null && mMediaInfo.getFormat() != null) {
			// The format duration is parsed as seconds and converted to milliseconds, so "12.5"
			// gives 12500; without info or format the result is 0.
			totalTime = (long)(Double.parseDouble(mMediaInfo.getFormat().getDuration()) * 1000);
		}
		
		return totalTime;
	}
	
	/**
	 * Holds the current Surface and its SurfaceTexture, shared by the view and StateListener.
	 */
	class DisplayInfo
	{
		private Surface mSurface = null;
		private SurfaceTexture mSurfaceTexture = null;
		
		public DisplayInfo() {
		}
		
		public void setSurface(Surface surface) {
			
			mSurface = null;
			mSurface = surface;
		}
		
		public Surface getSurface(){
			return mSurface;
		}
		
		public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
			
			mSurfaceTexture = null;
			mSurfaceTexture = surfaceTexture;
		}
		
		public SurfaceTexture getSurfaceTexture() {
			return mSurfaceTexture;
		}
	}
	
	public interface OnPlayStateListener {
		void onPlayFirstFrame();
		void onProgress(int duration, int progress);
		void onPlayCompelete();
		void onVideoSizeChanged(int width, int height);
		void onSeekCompelete();
		void onCaptureComplete();
		void onError(int what, int extra);
	}
	
	private OnPlayStateListener mOnPlayStateListener = null;
	/**
	 * Replaces any earlier listener; pass null to stop receiving events.
	 */
	public void setOnPlayStateListener(OnPlayStateListener onPlayStateListener) {
		mOnPlayStateListener = onPlayStateListener;
	}

}
