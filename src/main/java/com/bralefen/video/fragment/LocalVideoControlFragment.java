/*
 * Drives the on-screen controls of a camera screen that takes photos, records video in segments
 * and applies filters, face stickers and scene effects. Touches, gestures and button clicks go
 * through this fragment, which animates the bottom panels with ViewTransHelper and tracks which
 * panel is open in mCurPannleState. The actual camera work is handed to two collaborators: the
 * host's OnStateListener (record, photo, filter and gift calls) and the LiveControlListener
 * m_delegate (camera switch, flash, face stickers). While recording, a Timer posts ticks to
 * m_handler, which advances timeCount; each kept segment's file path and cumulative end time go
 * into two parallel lists. mSettings is loaded in onCreate and m_delegate and the low-activity
 * flag should be set before onCreateView, because view creation reads all three.
 */
package com.bralefen.video.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaActionSound;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.GlobalFunctions;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.comment.FilterBean;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.camera.CustomFrescoImageView;
import com.bralefen.camera.DotImageView;
import com.bralefen.camera.NetWorkState;
import com.bralefen.camera.ToastDialog;
import com.bralefen.camera.listener.DataChangedListener;
import com.bralefen.camera.model.FaceItemBean;
import com.bralefen.camera.report.ReportAgent;
import com.bralefen.detail.faceu.FaceTracker;
import com.bralefen.effvideo.helper.ViewTransHelper;
import com.bralefen.effvideo.view.LocalVideoChooseFaceLayout;
import com.bralefen.effvideo.view.LocalVideoFilterView;
import com.bralefen.effvideo.view.LocalVideoSceneView;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.live.LiveControlListener;
import com.bralefen.live.hd.FaceuGiftCtrl;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.BaseCameraRequest;
import com.bralefen.network.Request.BaseHttpDataListener;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LogUtils;
import com.bralefen.utils.ScreenUtils;
import com.bralefen.video.CameraSettingActivity;
import com.bralefen.video.LocalVideoActivity;
import com.bralefen.video.Preferences.SPSettings;
import com.bralefen.video.R;
import com.bralefen.video.manager.MusicControlManager;
import com.bralefen.video.widget.ControlTopSettingsWidget;
import com.bralefen.views.HorizonalProgressView;
import com.qihoo.preference.PreferencesManager;
import com.qihoo.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Besides being a fragment, it receives handler messages, top-settings callbacks, data-change
 * callbacks from its picker views and the host's preview-fragment calls.
 */
public class LocalVideoControlFragment extends BaseFragment implements
		View.OnClickListener, WeakHandler.IHandler, AnimCaptureCallback, BaseCameraPreviewFragment,
		ControlTopSettingsWidget.ISettingsCallback, DataChangedListener {

	public static final String TAG = LocalVideoControlFragment.class.getSimpleName();

	/**
	 * Type codes passed as the first argument of OnStateListener.onValueChange; handleMessage
	 * picks one per incoming message code.
	 */
	public static final int TYPE_VALUE_NENFU = 0;
	public static final int TYPE_VALUE_MEIYAN = 1;
	public static final int TYPE_VALUE_SHOULIAN = 2;
	public static final int TYPE_VALUE_DAYAN = 3;
	public static final int TYPE_VALUE_NOT_SHOULIAN_DAYAN = 4;

	/**获取游戏入口配置的请求*/
	BaseCameraRequest modelRequest = null;
	
	
	/**
	 * Minimum gap in ms between two tap-to-shoot photos; dealSingleTapUp compares it with
	 * mTouchTimeStamp.
	 */
	private static final long TOUCH_INTERVAL = 500;

	/**
	 * True from the start of a 3-second countdown until showTopAndBottomMenu clears it;
	 * onClickRecord refuses to act while it is set.
	 */
	public boolean isDelaying;


	
	private ImageView iv_delayedsecond;
	
	/**
	 * One Timer drives both countdowns; at most one of the two task fields is active, because each
	 * start first calls stopDelayedTimer.
	 */
	private Timer mDelayedTimer;
	private TimerTask mDelayedTimerTask;
	private TimerTask mDelayedRecordTimerTask;

	/**
	 * Message codes for frameHandle and m_handler; MSG_UPDATA_PROGRESS is the recording tick,
	 * handled in handleMessage2.
	 */
	private static final int MSG_SET_FOCUS_FRAME_GONE = 1;
	private static final int MSG_LOCALVIDEO_BASE = 500;
	private static final int MSG_UPDATA_PROGRESS = MSG_LOCALVIDEO_BASE + 1;
	private static final int MSG_HIDE_SCROLL_HINT = 2030;
	private static final int MSG_HIDE_LITTE_DUCK_HINT = 2040;
	private static final int MSG_HIDE_VIEW_HOT = 4001;


	/**
	 * After a face sticker is chosen, a CAPTURE_FACEU_MSG is scheduled this many ms later, while
	 * fewer than four captures have been counted.
	 */
	private static final int CAPTURE_FACEU_DELAY = 15000;
	private static final int CAPTURE_FACEU_MSG = 2020;

	private static final int LEAST_TIME = 1000;
	/**
	 * A segment shorter than this many ms, measured from the previous segment's end, is discarded
	 * by stopRecord.
	 */
	private static final int MIN_VIDEO_TIME = 200;
	/**
	 * Cap in ms on the total of all segments; the tick handler auto-stops and confirms once
	 * timeCount passes it.
	 */
	private static final int MAX_VIDEO_TIME = 11000;

	/**
	 * Tick period of the recording timer in ms, and the amount each tick adds to timeCount.
	 */
	private static final int TIME_GAP = 50;

	private ToastDialog mToastDialog;

	ControlTopSettingsWidget mTopControlLayout;

	RelativeLayout rl_main;

	DotImageView m_btn_faceu;
	DotImageView m_btn_gift;
	DotImageView m_btn_filter;
	View mBtnRecord;
	View mBtnStop;
	
	CustomFrescoImageView m_btn_music;
	
	RelativeLayout mainView;
	private RelativeLayout faceTrackerRoot;
	private ImageView mPlayBtnShadow;
	private View mFocusView;
	private TextView mRecordTimer;
	private View mRecordTimeLayout;
	private View mRecordTimeImage;
	private LocalVideoFilterView mLayoutFilter;
	private LocalVideoSceneView mSceneView;
	private LocalVideoChooseFaceLayout mLayoutFaceU;
	private ViewGroup mPopupLayout;
	private Animation mRotateAnimation;
	private HorizonalProgressView mRecordProgress;
	private ViewGroup mBottomWholeLayout;
	private ViewGroup mBottomLeftLayout;
	private ViewGroup mBottomCenterLayout;
	private ViewGroup mBottomRightLayout;
	private ViewGroup mPopFilterGroup;
	private TextView mScrollHintTextView;
	private MediaActionSound mDelayedSound;
	private View mNoFaceView;
	private View recordTips;
	private View mCloseGame;
	private ScaleGestureDetector mScaleGestureDetector;
	/**
	 * Pinch distance, 200 dp converted to pixels in onCreateView, that maps to a zoom delta of
	 * 1.0.
	 */
	private float BASE_SPAN;

	ViewGroup rootView;
	private View mDeleteLastVideo;
	private View mConfirmVideo;
	/**
	 * Path handed to the listener for the segment being recorded, or for the final merged video
	 * after onConfirmVideo; rebuilt from mBasePath and the current time each time.
	 */
	private String mCachePath = null;
	private String mBasePath = null;
	private RelativeLayout mAnimContainer;
	private SPSettings mSettings;
	private int mDefaultOpenType = -1;
	private GestureDetector mGestureDetector;
	/**
	 * Values of mCurPannleState: no panel, face panel, filter strip or scene panel.
	 */
	private final int HIDEL_PANNEL = 0;
	private final int SHOW_FACEU_PANNEL = 1;
	private final int SHOW_FILTER_PANNEL = 2;
	private final int SHOW_GIFT_PANNEL = 3;
	private int mCurPannleState = HIDEL_PANNEL;
	private boolean needShowDuck = true;
	private boolean isGame = false;

	LiveControlListener m_delegate = null;

	boolean m_b_isuse_meiyanactivity = false;

	public boolean m_b_isuse_facueactivity = false;
	private boolean isLocalVideoLowActivity = false;

	private boolean shouldSaveCaptureBigGift = true;
	boolean m_b_destroy = false;

	boolean m_b_pause = false;

	/**
	 * Weak handler whose messages come back to handleMessage; also given to the face picker so it
	 * can post face selection codes.
	 */
	WeakHandler m_handler = new WeakHandler(this);

	/**
	 * Currently applied face sticker id; empty means none. Reports and the picker's selection both
	 * read it.
	 */
	String m_str_faceid = "";

	/**
	 * Applies a face sticker and a gift chosen elsewhere. The face id goes through message 9812 so
	 * it takes the same path as a picker selection; the gift is applied in a posted runnable.
	 */
	public void setVideoEffectsPlayIDs(final String faceUPlayID,
			final com.bralefen.bean.comment.GiftBean effectPlayID, final String giftPath2) {

		m_str_faceid = faceUPlayID;
		giftPlayingBean = effectPlayID;
		this.giftPath  =giftPath2;
		// The message and the runnable are queued on the same handler, so the face change is
		// handled before the gift runnable runs.
		if (!TextUtils.isEmpty(m_str_faceid) && m_handler != null) {
			m_handler.sendMessage(m_handler.obtainMessage(9812, m_str_faceid));
		}
		// The gift branch is chosen by the bean: an Android face gift goes to the local gift
		// controller, a year gift goes to setFestival, and anything else goes to setGift.
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				if (giftPlayingBean != null && !TextUtils.isEmpty(giftPath2) ) {
					if(giftPlayingBean.isAndroidFaceU()){
						doFaceUGift(LocalVideoControlFragment.this.giftPath);
					}else {
						if (giftPlayingBean.property.isYearGift) {
							mOnStateListener.setFestival(giftPath);
						}else {
							mOnStateListener.setGift(giftPlayingBean, giftPath);
						}
					}
				}
			}
		});
	}

	/**
	 * Builds a fresh segment path named by the current milliseconds, for example mBasePath +
	 * "1700000000000.mp4", so each segment gets its own file.
	 */
	private void initVideoPath() {
		checkBaseVideoPath();
		long time =System.currentTimeMillis();
		this.mCachePath = this.mBasePath + time + ".mp4";
	}

	/**
	 * Recomputes the cache directory under the app directory and creates it with any missing
	 * parents.
	 */
	private void checkBaseVideoPath() {
		mBasePath = GlobalFunctions.GetAppDir(getActivity()) + "video/cache/";
		File file = new File(mBasePath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public void stopMusicRotateAnimation() {
		FrescoImageLoader.getInstance().displayImage(m_btn_music, R.drawable.settings_button_music);
		m_btn_music.clearAnimation();
	}

	/**
	 * The record disc shows and spins only when the selected music has a picture; otherwise the
	 * icon is left as it is.
	 */
	public void startMusicRotateAnimation() {
		String pic = MusicControlManager.getInstance().getCurrentSelectMusicInfo().mMusicPic;
		if (!TextUtils.isEmpty(pic)) {
			FrescoImageLoader.getInstance().displayImage(m_btn_music, pic);
			m_btn_music.startAnimation(mRotateAnimation);
		}
	}

	/**
	 * Clears the playing gift only when the given path matches the current one, then tells the
	 * scene view to update that gift's checked state; a non-matching path changes nothing.
	 */
	@Override
	public void setSelectedAgain(final String giftpath, boolean checked) {
		String giftid = null;
		if (giftPlayingBean != null && TextUtils.equals(giftPath, giftpath)) {
			giftid = giftPlayingBean.giftid;
			giftPlayingBean = null;
			giftPath = null;
		}

		if (!TextUtils.isEmpty(giftid) && mSceneView != null) {
			mSceneView.setSelectedAgain(giftid, checked);
		}
	}

	@Override
	public void setLiveControlListener(LiveControlListener m_delegate1) {
		this.m_delegate = m_delegate1;
	}

	/**
	 * Both branches enable the beauty and face features; only the low-activity flag differs, and
	 * it is the inverse of the argument. When that flag is set, the effect buttons, recording and
	 * the single-finger gestures fall back to an "unsupported" toast or are skipped.
	 */
	@Override
	public void setHardLiveActivity(boolean is) {
		if (is) {
			m_b_isuse_meiyanactivity = true;
			m_b_isuse_facueactivity = true;
			isLocalVideoLowActivity = false;
		} else {
			m_b_isuse_meiyanactivity = true;
			m_b_isuse_facueactivity = true;
			isLocalVideoLowActivity = true;
		}
	}

	@Override
	public void recordComplete() {
	}

	/**
	 * Creates the fragment with an empty argument bundle; all configuration arrives later through
	 * setters.
	 */
	public static LocalVideoControlFragment newInstance() {
		LocalVideoControlFragment fragment = new LocalVideoControlFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Routes numeric codes to the host. The beauty slider callbacks post 555–559 and 9815, the
	 * face picker or setVideoEffectsPlayIDs posts 9812 and 9813, and codes not matched here fall
	 * through to handleMessage2.
	 */
	@Override
	public void handleMessage(Message msg) {

		
		switch (msg.what) {
		// For these slider codes msg.obj is a boxed Float set by the on* callbacks below, and it
		// is cast back before being forwarded.
		case 559:
			if (mOnStateListener != null) {
				mOnStateListener.onValueChange(TYPE_VALUE_SHOULIAN,
						(Float) msg.obj);
			}
			break;
		case 557:
			if (mOnStateListener != null) {
				mOnStateListener.onValueChange(TYPE_VALUE_DAYAN,
						(Float) msg.obj);
			}
			break;
		case 556:
			if (mOnStateListener != null) {
				mOnStateListener.onValueChange(TYPE_VALUE_MEIYAN,
						(Float) msg.obj);
			}
			break;

		case 555:
			if (mOnStateListener != null) {
				mOnStateListener.onValueChange(TYPE_VALUE_NENFU,
						(Float) msg.obj);
			}
			break;
		// 558 has no payload and always forwards the value 0.
		case 558:
			if (mOnStateListener != null) {
				mOnStateListener.onValueChange(TYPE_VALUE_NOT_SHOULIAN_DAYAN,
						0);
			}

			break;

		case MSG_HIDE_SCROLL_HINT:
			mScrollHintTextView.setVisibility(View.GONE);
			break;

		// Selecting a face sticker: while a face gift animation is playing, the id is only stored
		// as the controller's restore id so it comes back afterwards; otherwise it is applied at
		// once through the delegate.
		case 9812:
			String id = (String) msg.obj;
			m_str_faceid = id;
			if (isFaceUGiftPlaying) {

				if (faceUControl != null) {
					faceUControl.setRestoreId(m_str_faceid);
				}
			} else {
				if (m_delegate != null) {
					m_delegate.FaceU(true, id, false, null);
				}
			}

			// Any pending capture is replaced, so only the last selection within 15 s is
			// scheduled. Once the capture count reaches 4, currentFaceUId is cleared instead.
			if (faceUCaptureCount.get() < 4) {
				currentFaceUId = id;
				m_handler.removeMessages(CAPTURE_FACEU_MSG);
				m_handler.sendEmptyMessageDelayed(CAPTURE_FACEU_MSG, CAPTURE_FACEU_DELAY);
			}else{
				currentFaceUId = "";
			}
			reportUseFaceStatus(m_str_faceid, false, isRecording());
			break;
		// Removing the sticker mirrors 9812: the restore id is cleared during a gift animation,
		// otherwise the delegate is told to turn stickers off and any pending capture is dropped.
		case 9813:
			m_str_faceid = "";
			if (isFaceUGiftPlaying) {
				if (faceUControl != null) {
					faceUControl.setRestoreId("");
				}
			} else {
				if (m_delegate != null) {
					m_delegate.FaceU(false, "", false, null);
				}
				m_handler.removeMessages(CAPTURE_FACEU_MSG);
			}
			break;
		case 9814:
			if (mOnStateListener != null) {
				mOnStateListener.onValueChange(TYPE_VALUE_SHOULIAN,
						0);
			}
			break;

		// onShoulian posts 9815, and it is forwarded here with its float value, the same as 559.
		case 9815:
			if (mOnStateListener != null) {
				mOnStateListener.onValueChange(TYPE_VALUE_SHOULIAN,
						(Float) msg.obj);
			}
			break;
		case MSG_HIDE_VIEW_HOT:
			break;
		// Posted 2500 ms after the view is created, this clears needShowDuck.
		case MSG_HIDE_LITTE_DUCK_HINT:
			needShowDuck = false;
			break;

		default:
			handleMessage2(msg);
			break;
		}

	}

	/**
	 * Each report uses the current start-up mode and then resets it to the button value, so a
	 * touch-triggered mode counts for one event only.
	 */
	private void reportTakePhoto() {
		ReportAgent.onEvent("EVENT_TAKE_PHOTO", "PARAM_START_UP_MODE", mStartUpMode);
		mStartUpMode = "VALUE_START_UP_MODE_BUTTON";
	}

	private void reportRecord() {
		ReportAgent.onEvent("start_record", "PARAM_START_UP_MODE", mStartUpMode);
		mStartUpMode = "VALUE_START_UP_MODE_BUTTON";
	}

	/**
	 * The event name depends on photo mode first and then on recording state. Photo callers pass
	 * isRecording true, but in photo mode that flag is ignored. An empty uid sends nothing.
	 */
	private void reportUseFaceStatus(String uid, boolean isPhotoMode, boolean isRecording) {
		if (!TextUtils.isEmpty(uid)) {
			String id = FaceItemBean.getId(uid);
			String eventId;
			String paramKey;
			if (isPhotoMode) {
				eventId = "EVENT_TAKE_PHOTO_FACEU";
			}else {
				if (isRecording) {
					eventId = "EVENT_FACEU_USE_RECORDING";
				}else {
					eventId = "EVENT_FACEU_USE_PREVIEW";
				}
			}
			paramKey = "PARAM_FACEU_USE_UID";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(paramKey, id);
			ReportAgent.onEvent(eventId, map);
		}
	}

	private void reportUseSceneStatus(String uid, boolean isPhotoMode, boolean isRecording) {
		if (!TextUtils.isEmpty(uid)) {
			String id = uid;
			String eventId;
			String paramKey;
			if (isPhotoMode) {
				eventId = "EVENT_TAKE_PHOTO_SCENE";
			}else {
				if (isRecording) {
					eventId = "EVENT_SCENE_USE_RECORDING";
				}else {
					eventId = "EVENT_SCENE_USE_PREVIEW";
				}
			}
			paramKey = "PARAM_SCENE_USE_UID";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(paramKey, id);
			ReportAgent.onEvent(eventId, map);
		}
	}

	private void reportUseFilterStatus(String uid, boolean isPhotoMode, boolean isRecording) {
		if (!TextUtils.isEmpty(uid)) {
			String id = uid;
			String eventId;
			String paramKey;
			if (isPhotoMode) {
				eventId = "EVENT_TAKE_PHOTO_FILTER";
			}else {
				if (isRecording) {
					eventId = "EVENT_FILTER_USE_RECORDING";
				}else {
					eventId = "EVENT_FILTER_USE_PREVIEW";
				}
			}
			paramKey = "PARAM_FILTER_USE_UID";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(paramKey, id);
			ReportAgent.onEvent(eventId, map);
		}
	}

	/**
	 * On return the default filter is reapplied, settings are refreshed, and the menus are shown,
	 * which also clears isDelaying.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mLayoutFilter != null) {
			mLayoutFilter.setDefaultFilter();
		}
		if (mTopControlLayout != null) {
			mTopControlLayout.refreshSettingInfo();
		}
		showTopAndBottomMenu();
		m_b_pause = false;
	}
	

	@Override
	public void onStart() {

		m_b_destroy = false;
		super.onStart();

	}
	
	/**
	 * Stops the recording ticker first so no ticks arrive while paused. If the record button is
	 * still selected, onClickRecord stops and saves the segment before the button is reset.
	 */
	@Override
	public void onPause() {
		unInitTimer();
		super.onPause();

		m_b_pause=true;
		
		dismissRecordUI(false);
		// The null check covers a pause before onCreateView has run.
		if(mBtnRecord != null) {
			if (mBtnRecord.isSelected()) {
				onClickRecord();
			}
			updateRecordView(false);
		}

		mTopControlLayout.setFlashStatus(false);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}


	/**
	 * Turns two-finger pinch changes into relative zoom deltas for the host activity; mLastSpan
	 * holds the span from the previous event.
	 */
	public class SimpleScaleListenerImpl extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			Log.i("xwc110", "onScaleBegin...");
			mLastSpan = detector.getCurrentSpan();
			return super.onScaleBegin(detector);
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			Log.i("xwc110", "onScaleEnd...");
			super.onScaleEnd(detector);
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float current = detector.getCurrentSpan();
			// The delta is incremental and not measured from the start of the gesture. For
			// example, the span grows from 400 to 460 px with BASE_SPAN at 600 px, giving a factor
			// of 0.1.
			float factor = (current - mLastSpan) * 1.0f / BASE_SPAN;
			mLastSpan = detector.getCurrentSpan();
			Log.i("xwc", "current: " + current + "  mBegin: " + mLastSpan
					+ "  factor: " + factor);
			if (getActivity() != null && getActivity() instanceof LocalVideoActivity) {
				((LocalVideoActivity) getActivity()).startSmoothZoomdelta(factor);
			}
			return true;
		}

	}

	private float mScaleFactor = 0.0f;
	private float mLastSpan;


	@Override
	public void onDestroy() {

		if(faceUControl != null){
			faceUControl.Uninit();
		}
		
		super.onDestroy();
	}

	/**
	 * Flags destruction and releases the picker views and toast dialog before the view hierarchy
	 * goes away.
	 */
	@Override
	public void onDestroyView() {
		m_b_destroy = true;
		if (mLayoutFaceU != null) {
			mLayoutFaceU.OnDestroy();
		}
		if (mToastDialog != null) {
			mToastDialog.dismiss();
		}
		if(mSceneView != null){
			mSceneView.onDestory();
		}
		super.onDestroyView();
	}

	/**
	 * The music rotation is loaded here, so startMusicRotateAnimation must not run before this
	 * point; the linear interpolator keeps the spin at a constant speed.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		this.mRotateAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.music_ratote_anim);
		this.mRotateAnimation
				.setInterpolator(new LinearInterpolator());
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	
	/**
	 * Time of the last tap-to-shoot, updated on every tap even when no photo was taken.
	 */
	private long mTouchTimeStamp = 0; 

	private int i_secondCount = 3;

	/**
	 * Single-finger gestures on the preview: a tap shoots or focuses, a horizontal fling switches
	 * the filter, and a long press starts recording.
	 */
	class MainViewGestureDetectorListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			dealSingleTapUp(e);
			return super.onSingleTapUp(e);
		}

		/**
		 * 快速滑动响应
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			float distanceX = Math.abs(e1.getX() - e2.getX());
			float distanceY = Math.abs(e1.getY() - e2.getY());
			// A fling counts only if it moves more than 50 px horizontally and less than 220 px
			// vertically, so diagonal or vertical swipes don't change the filter.
			if (needProcessFling() && distanceX > 50
					&& distanceY < 220) {
				processFilingEvent(velocityX);

			}

			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
			// needFling is cleared as soon as a second finger goes down, so a long press left over
			// from a pinch does not start recording.
			if (needFling) {
				dealLongPress(e);
			}
		}


	}

	/**
	 * In touch-shot mode, taps on the top or bottom control bars are ignored. An idle tap takes a
	 * photo or stops recording, and a tap with a panel open closes the panel. Otherwise a tap that
	 * closes nothing becomes tap-to-focus.
	 */
	private void dealSingleTapUp(MotionEvent e) {
		// The top-bar check compares raw y with the widget height, which treats the widget as
		// starting at the top of the screen.
		if (mSettings.mIsTouchShot) {
			if(mTopControlLayout!=null){
				int h = mTopControlLayout.getHeight();
				if(e.getY()<=h){
					return;
				}
			}
			
			if(mBottomWholeLayout!=null){
				int h = mBottomWholeLayout.getHeight();
				if(e.getY()>= DisplayUtils.getHeight()-h){
					return;
				}
			}
			
			if (isIdlePanelState()) {
				if (!isRecording()) {
					mStartUpMode = "VALUE_START_UP_MODE_TOUCH";
					// Taps closer together than 500 ms are ignored, and since the timestamp is
					// updated each time, a rapid series takes only the first photo.
					if (System.currentTimeMillis() - mTouchTimeStamp > TOUCH_INTERVAL) {
						onTakePick();
					}
					mTouchTimeStamp = System.currentTimeMillis();
				} else {
					onClickRecord();
				}
			} else {
				closeDialog();
			}
		} else {
			// closeDialog returns true when it closed something; only a tap that closed nothing
			// reaches focusing.
			if (!closeDialog()) {
				try {
					int h = ((LocalVideoActivity)getActivity()).mOpenGlView.mTextureView.getHeight();
					int top = ((LocalVideoActivity)getActivity()).mOpenGlView.mTextureView.getTop();
					LogUtils.i("jusng", "h===="+h+";top=="+top);
					// Taps above the preview's top, or with y beyond the preview's height, are
					// ignored. Any exception, such as a host that is not LocalVideoActivity, is
					// swallowed and no focus happens.
					if(e.getY()<top||e.getY()>h){
						return;
					}
					if(getActivity() instanceof LocalVideoActivity){
						((LocalVideoActivity)getActivity()).focusOnTouch(e);	
						showFocusFrame((int) e.getX(), (int) e.getY());
					}
				} catch (Exception e2) {
				}
			}
		}
		
	}

	/**
	 * A long press starts recording only in touch-shot mode, with no panel open and no recording
	 * running; it never stops a recording.
	 */
	private void dealLongPress(MotionEvent e) {
		if (isIdlePanelState() && mSettings.mIsTouchShot) {
			if(!isRecording()){
				mStartUpMode = "VALUE_START_UP_MODE_TOUCH";
				onClickRecord();
			}
		}
	}

	/**
	 * Plays the countdown digit's scale animation and then, when it ends, the alpha animation,
	 * both on the same digit view.
	 */
	private void startAnimm() {

		final Animator anim_1 = AnimatorInflater.loadAnimator(mContext,
				R.animator.take_pic_delay_scale_anim);
		final Animator anim_2 = AnimatorInflater.loadAnimator(mContext,
				R.animator.take_pic_delay_alpha_anim);

		anim_1.setTarget(iv_delayedsecond);
		anim_1.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				anim_2.setTarget(iv_delayedsecond);
				anim_2.start();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		anim_1.start();
	}

	/**
	 * The sound object is created on first use; the countdown tasks later set it to null so a new
	 * one is made next time.
	 */
	private void delayedTakePicVoice() {
		if(mDelayedSound == null){
			mDelayedSound =new MediaActionSound();
		}
		mDelayedSound.load(MediaActionSound.START_VIDEO_RECORDING);
		mDelayedSound.play(MediaActionSound.START_VIDEO_RECORDING);
		
	}

	/**
	 * Hides the control layer and resets the count to 3. The task runs at once and then every
	 * second, showing 3, 2, 1 and acting on the fourth run, 3 s later.
	 */
	private void startDelayedTimer(TimerTask timerTask) {
		hideTopAndBottomMenu();

		i_secondCount = 3;

		mDelayedTimer = new Timer();
		mDelayedTimer.schedule(timerTask, 0, 1000);
		isDelaying = true;
	}

	/**
	 * Cancels the Timer and both countdown tasks and hides the digit. It does not restore the menu
	 * or clear isDelaying; stopTimerAndShowMenu does both.
	 */
	private void stopDelayedTimer() {

		if (mDelayedTimer != null) {
			mDelayedTimer.cancel();
			mDelayedTimer = null;
		}
		
		if (mDelayedTimerTask != null) {
			mDelayedTimerTask.cancel();
			mDelayedTimerTask = null;
		}
		
		if (mDelayedRecordTimerTask != null) {
			mDelayedRecordTimerTask.cancel();
			mDelayedRecordTimerTask = null;
		}
		iv_delayedsecond.setVisibility(View.GONE);
	}

	private void hideTopAndBottomMenu() {
		rl_main.setVisibility(View.GONE);
	}

	/**
	 * Showing the menu clears isDelaying before the timer is cancelled.
	 */
	public void stopTimerAndShowMenu() {
		showTopAndBottomMenu();
		stopDelayedTimer();
	}

	/**
	 * Also the single place where isDelaying is reset to false.
	 */
	private void showTopAndBottomMenu() {
		isDelaying = false;
		rl_main.setVisibility(View.VISIBLE);

		iv_delayedsecond.setVisibility(View.GONE);
	}

	/**执行延迟拍照任务*/
	private class TakePicTask extends TimerTask {

		@Override
		public void run() {

			// TimerTask.run executes on the Timer thread, so the view changes are moved to the UI
			// thread; i_secondCount is likewise changed only on the UI thread.
			ThreadUtils.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					iv_delayedsecond.setVisibility(View.VISIBLE);

					if (i_secondCount == 3) {
						iv_delayedsecond
								.setImageResource(R.drawable.icon_delayed_3);
					}
					if (i_secondCount == 2) {
						iv_delayedsecond
								.setImageResource(R.drawable.icon_delayed_2);
					}
					if (i_secondCount == 1) {
						iv_delayedsecond
								.setImageResource(R.drawable.icon_delayed_1);
					}
					// At zero, the photo is requested straight from the listener, bypassing
					// onTakePicClick, so no shutter animation or usage reports happen for delayed
					// shots.
					if (i_secondCount == 0) {
						iv_delayedsecond.setVisibility(View.GONE);
						mDelayedSound = null;
						if (mOnStateListener != null) {
							mOnStateListener.startTakePic();
						}
						stopDelayedTimer();

					}

					startAnimm();
					i_secondCount--;
				}
			});

		}

	}

	/**
	 * Countdown that starts recording when it reaches zero, reusing the same digit views and count
	 * as the photo countdown.
	 */
	private class DelayRecordTask extends TimerTask {

		@Override
		public void run() {

			ThreadUtils.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					iv_delayedsecond.setVisibility(View.VISIBLE);

					if (i_secondCount == 3) {
						iv_delayedsecond
								.setImageResource(R.drawable.icon_delayed_3);
					}
					if (i_secondCount == 2) {
						iv_delayedsecond
								.setImageResource(R.drawable.icon_delayed_2);
					}
					if (i_secondCount == 1) {
						iv_delayedsecond
								.setImageResource(R.drawable.icon_delayed_1);
					}
					if (i_secondCount == 0) {
						iv_delayedsecond.setVisibility(View.GONE);
						mDelayedSound = null;
						// The menu is restored first because that clears isDelaying; onClickRecord
						// returns immediately while isDelaying is true, so reversing the order
						// would never start recording.
						stopTimerAndShowMenu();
						onClickRecord();
						
					}
					startAnimm();
					i_secondCount--;
				}
			});

		}

	}
	/**
	 * Recording is inferred from the progress bar being visible. setDeleteConfirmButtonStatus also
	 * shows the bar whenever timeCount > 0, so this returns true whenever recorded segments exist.
	 */
	private boolean isRecording() {
		return mRecordProgress.getVisibility() == View.VISIBLE;
	}

	/**
	 * Idle means no bottom panel is open and the top settings layout is not expanded.
	 */
	private boolean isIdlePanelState() {
		return (mCurPannleState == HIDEL_PANNEL)
				&& !mTopControlLayout.isTopLayoutShow();
	}

	/**
	 * Centres the focus frame on the touch point and hides it after 1 s; a new tap first removes
	 * the pending hide so the timer restarts.
	 */
	private void showFocusFrame(int x, int y) {
		int screenWidth = ScreenUtils.getScreenWidth(getActivity());
		int screenHeight = ScreenUtils.getScreenHeight(getActivity());
		frameHandle.removeMessages(MSG_SET_FOCUS_FRAME_GONE);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFocusView.getLayoutParams();
		int mr = 0, mb = 0;
		// The bottom and right margins stay 0 unless the frame's far half would cross the screen
		// edge, in which case they take the negative overflow. For example, with a 1920 px screen,
		// y = 1900 and a 100 px frame, the bottom margin is 1920 − 1900 − 50 = −30.
		mb = screenHeight - y - layoutParams.height / 2;
		if (mb < 0) {
			mb = screenHeight - y - layoutParams.height / 2;
		} else {
			mb = 0;
		}
		mr = screenWidth - x - layoutParams.width / 2;
		if (mr < 0) {
			mr = screenWidth - x - layoutParams.width / 2;
		} else {
			mr = 0;
		}
		layoutParams.setMargins(x - layoutParams.width / 2, y - layoutParams.height / 2, mr, mb);

		mFocusView.setLayoutParams(layoutParams);
		mFocusView.setVisibility(View.VISIBLE);
		frameHandle.sendEmptyMessageDelayed(MSG_SET_FOCUS_FRAME_GONE, 1000);
	}

	/**
	 * A plain main-thread handler used only to hide the focus frame; it is separate from m_handler
	 * so its messages don't reach handleMessage.
	 */
	private Handler frameHandle = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SET_FOCUS_FRAME_GONE:
				if (mFocusView != null) {
					mFocusView.setVisibility(View.GONE);
				}
				break;
			}
			return false;
		}
	});

	/**
	 * Moves the filter selection one step with wrap-around and flashes the new filter's name. It
	 * is blocked while the beauty panel is open (isCanFling) or during a countdown.
	 */
	private void processFilingEvent(float velocityX) {
		if (!isCanFling || isDelaying) {
			return;
		}

		int curIndex = mLayoutFilter.getSelectedIndex();
		String[] namelist = mLayoutFilter.mNameList;
		if (namelist != null && namelist.length > 0) {
			int len = namelist.length;
			// A rightward fling (positive velocity) goes back one filter. With 5 filters, going
			// back from index 0 gives −1, which wraps to 4; going forward from 4 gives 5, which
			// wraps to 0.
			if (velocityX > 0) {
				curIndex--;
			} else {
				curIndex++;
			}
			if (curIndex >= len) {
				curIndex = 0;
			} else if (curIndex < 0) {
				curIndex = len - 1;
			}

			mLayoutFilter.selectItem(curIndex);

			if (m_handler != null) {
				m_handler.removeMessages(MSG_HIDE_SCROLL_HINT);
				// The name hint hides 400 × 3 + 200 = 1400 ms after the last fling; each new fling
				// restarts that delay.
				m_handler.sendEmptyMessageDelayed(MSG_HIDE_SCROLL_HINT, 400 * 3+200);

			}

			mScrollHintTextView.setVisibility(View.VISIBLE);
			ViewTransHelper.viewScaleXYAlpha(mScrollHintTextView);
			mScrollHintTextView.setText(namelist[curIndex]);
		}
	}

	private boolean isCanFling = true;

	/**
	 * Inflates the layout, finds all controls and wires their listeners. mSettings from onCreate
	 * and m_delegate, set through setLiveControlListener, must already be available. The returned
	 * view is the rl_frag layout, not the inflated root.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_localvideocontrol, container, false);
		mDeleteLastVideo = rootView.findViewById(R.id.deleteLastVideo);
		mConfirmVideo = rootView.findViewById(R.id.confirmVideo);
		mDeleteLastVideo.setOnClickListener(this);
		mConfirmVideo.setOnClickListener(this);
		mToastDialog = new ToastDialog(container.getContext());
		

		mGestureDetector = new GestureDetector(getActivity(),
				new MainViewGestureDetectorListener());
		// mainView must be found before initVideoFilters, because that method looks up the filter
		// view inside it.
		mainView = (RelativeLayout) rootView.findViewById(R.id.rl_frag);
		rl_main = (RelativeLayout) mainView.findViewById(R.id.rl_main);
		faceTrackerRoot = (RelativeLayout) rootView
				.findViewById(R.id.face_tracker);
		mAnimContainer = (RelativeLayout) rootView.findViewById(R.id.anim_container);
		BASE_SPAN = Utils.convertDpToPixel(container.getContext(), 200);
		mNoFaceView = rootView.findViewById(R.id.no_face);
		mCloseGame = rootView.findViewById(R.id.close_game);
		recordTips = rootView.findViewById(R.id.record_tips);

		mCloseGame.setOnClickListener(this);
		rootView.findViewById(R.id.btn_game).setOnClickListener(this);
		
		initVideoFilters();
		mFocusView = rootView.findViewById(R.id.image_view_duijiao);
		mainView.setOnClickListener(this);
		mScaleGestureDetector = new ScaleGestureDetector(getActivity(),
				new SimpleScaleListenerImpl());
		// Single-finger events go to the gesture detector and two-finger events to the scale
		// detector. Returning true for both keeps the later events of the gesture coming to this
		// listener.
		mainView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				
				int actionIndex = event.getActionMasked();
				// A new first finger re-enables tap, fling and long press; a second finger
				// disables them until the next ACTION_DOWN, so a pinch never ends as a tap or long
				// press.
				if(actionIndex==MotionEvent.ACTION_DOWN){
					needFling =true;
				}else if (actionIndex == MotionEvent.ACTION_POINTER_DOWN){
					needFling =false;
				}
				boolean isLowActivity = isLocalVideoLowActivity;
				// On low-activity devices single-finger gestures are not consumed at all, so
				// tap-to-shoot, focus and fling filters are inactive.
				if (event.getPointerCount()==1&&needFling &&!isLowActivity ) {
					mGestureDetector.onTouchEvent(event);
					handled = true;
				} else if (event.getPointerCount() == 2) {
					mScaleGestureDetector.onTouchEvent(event);
					handled = true;
				}

				return handled;
			}
		});

		mScrollHintTextView = (TextView) rootView
				.findViewById(R.id.scrollHint);

		mBottomWholeLayout = (ViewGroup) rootView.findViewById(R.id.bottomControllLayout);
		mBottomLeftLayout = (ViewGroup) rootView.findViewById(R.id.controllLeft);
		mBottomCenterLayout = (ViewGroup) rootView.findViewById(R.id.controllCenter);
		mBottomRightLayout = (ViewGroup) rootView.findViewById(R.id.controllRight);
		mPopFilterGroup = (ViewGroup) rootView.findViewById(R.id.popFilterGroup);
		mPlayBtnShadow = (ImageView) rootView.findViewById(R.id.btn_shadow);

		iv_delayedsecond = (ImageView) rootView
				.findViewById(R.id.iv_delayedsecond);
		m_btn_faceu = (DotImageView) rootView.findViewById(R.id.btn_faceu);

		// setHardLiveActivity sets this flag to true in both of its branches, so the button is
		// hidden only when that setter was not called beforehand.
		if (!m_b_isuse_facueactivity) {
			m_btn_faceu.setVisibility(View.GONE);
		}
		m_btn_faceu.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) {

				Log.i("xwc", "onTouch");

				return false;
			}
		});
		m_btn_gift = (DotImageView) rootView
				.findViewById(R.id.btn_present_gift);
		m_btn_gift.setOnClickListener(this);
		m_btn_filter = (DotImageView) rootView.findViewById(R.id.btn_filter);
		m_btn_filter.setOnClickListener(this);
		
		m_btn_music = (CustomFrescoImageView) rootView.findViewById(R.id.btn_music);
		m_btn_music.setOnClickListener(this);
		
		mLayoutFaceU = (LocalVideoChooseFaceLayout) rootView.findViewById(R.id.faceu_view);
		// The face picker posts its selection codes (9812/9813) to m_handler, so selection goes
		// through handleMessage.
		mLayoutFaceU.SetHandler(m_handler);
		mLayoutFaceU.setOnDataChangedListener(this);
		m_btn_faceu.setOnClickListener(this);
		
		mTopControlLayout = (ControlTopSettingsWidget) rootView
				.findViewById(R.id.top_settings_layout);
		mTopControlLayout.setSettingsCallback(this);
		// Starts the 2500 ms window after which handleMessage clears needShowDuck.
		m_handler.sendEmptyMessageDelayed(MSG_HIDE_LITTE_DUCK_HINT, 2500);

		// The camera-switch button is hidden only if the delegate is already set and reports no
		// front camera.
		if (m_delegate != null) {
			if (!m_delegate.HasFrontCamera()) {
				mTopControlLayout.hideSwitch();
			}
		}

		showFlashBtn();
		flashOpen(false);

		mSceneView = (LocalVideoSceneView) rootView
				.findViewById(R.id.scene_view);
		mSceneView.init(getActivity());

		
		mSceneView.setOnDataChangedListener(this);
		// A null bean means the scene view was deselected. Otherwise any face gift animation is
		// cancelled first, and the new gift is applied on the next handler turn.
		mSceneView.setOnClickGiftListener(new LocalVideoSceneView.OnClickGiftListener() {

			@Override
			public void onClick(final GiftBean bean, final String filePath, boolean effectCached) {
				if (bean == null) {
					if (mSceneView != null) {
						mSceneView.setSelectedAgain("", false);
					}
				}else {
					mSceneView.setSelectedAgain(true, true, effectCached);
					// Cancelling first lets the old face gift's controller wind down before
					// doFaceUGift toggles the new one.
					checkFaceUGift();
					// The listener's stopGift and setGift are called for every gift, including
					// face gifts that doFaceUGift has just started.
					m_handler.post(new Runnable() {
						@Override
						public void run() {
							giftPlayingBean = bean;
							giftPath = filePath;
							if(giftPlayingBean.isAndroidFaceU()){ 
								doFaceUGift(giftPath);
							}
							if (mOnStateListener != null) {
								mOnStateListener.stopGift();
								mOnStateListener.setGift(giftPlayingBean, giftPath);
								mTopControlLayout.showCloseSceneEffect();
							}
						}
					});
					reportUseSceneStatus(bean.giftid, false, isRecording());
				}
			}
			@Override
			public void onUnSelectGift() {
				unSelectedGift();
			}
		});

		mPopupLayout = (ViewGroup) rootView.findViewById(R.id.popup_layout);
		mPopupLayout.setOnClickListener(this);

		mBtnRecord = rootView.findViewById(R.id.btn_record);
		mBtnStop  = rootView.findViewById(R.id.btn_stop);
		mBtnRecord.setOnClickListener(this);
		// Press and hold: ACTION_DOWN toggles recording through onClickRecord, and ACTION_UP stops
		// it if it is still running. Because both events are consumed, the view's own click
		// handling does not fire for these touches.
		mBtnRecord.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean consumed = false;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					onClickRecord();
					consumed = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (mBtnRecord.isSelected()) {
						onClickRecord();
					}
					consumed = true;
				}

				return consumed;
			}
		});

		mRecordProgress = (HorizonalProgressView) rootView
				.findViewById(R.id.record_progress);
		mRecordProgress
				.setColor(getResources().getColor(R.color.top_recordprogress_color));
		mRecordProgress.setBackColor(getResources().getColor(R.color.alpha20_black));
		mRecordProgress.setNodeColor(R.color.top_recordprogress_node_color);
		mRecordProgress.setRoundRect(false);
		mRecordTimeLayout = rootView.findViewById(R.id.record_timer_layout);
		mRecordTimeImage = rootView.findViewById(R.id.record_image);
		mRecordTimer = (TextView) rootView.findViewById(R.id.record_timer);

		// A first segment path is prepared here; startRecord builds a new one for each segment.
		this.initVideoPath();

		// Red dots reflect the persisted flags that onDataChanged sets and the button clicks
		// clear.
		m_btn_faceu.showDot(mSettings.mFaceRedDot);
		m_btn_gift.showDot(mSettings.mGiftRedDot);
		return mainView;
	}

	/**
	 * Binds the filter strip. A selection is remembered in mCurrentBean, forwarded to the listener
	 * and reported; deselecting only clears mCurrentBean.
	 */
	private void initVideoFilters() {
		mLayoutFilter = (LocalVideoFilterView) mainView.findViewById(R.id.filter_view);
		mLayoutFilter.init(getActivity());
		mLayoutFilter.setOnClickGiftListener(new LocalVideoFilterView.OnClickFilterListener() {
			@Override
			public void onSelect(FilterBean bean) {
				mCurrentBean = bean;
				if (mOnStateListener != null) {
					mOnStateListener.onSetFilter(bean);
				}
				if (bean != null) {
					reportUseFilterStatus(bean.filterId, false, isRecording());
				}
			}
			@Override
			public void onClick() {
			}
			@Override
			public void onUnSelect() {
				mCurrentBean = null;
			}
		});
	}
	private FilterBean mCurrentBean;
	/**
	 * Clears the current gift, cancels a face gift animation if one is playing, stops the
	 * listener's gift and hides the close-effect control.
	 */
	public void unSelectedGift(){
		giftPlayingBean = null;
		giftPath = null;
		checkFaceUGift();
		if (mOnStateListener != null) {
			mOnStateListener.stopGift();
		}
		mTopControlLayout.hideCloseScenEffect();
	}

	/**
	 * State of the playing scene or face gift: the bean and its file path, the face-gift
	 * controller (created lazily) and whether its animation is running.
	 */
	private String currentFaceUId;
	private GiftBean giftPlayingBean;
	private String giftPath;
	boolean isFaceUGiftPlaying = false;
	private AtomicBoolean saveCapture = new AtomicBoolean();
	private FaceuGiftCtrl faceUControl = null;
	private Set<String> faceUCaptureSet = new HashSet<String>();
	private AtomicInteger faceUCaptureCount = new AtomicInteger(0);
	private AtomicInteger captureCount = new AtomicInteger(0);

	/**
	 * Creates the gift controller on first use. The success callback clears the gift and unchecks
	 * it in the scene view, so the selection ends when the animation finishes. Each call toggles
	 * the gift for the id derived from the local path, passing the current sticker id so it can be
	 * restored.
	 */
	private void doFaceUGift(String faceid) {
		if (faceUControl == null) {
			faceUControl = new FaceuGiftCtrl();
			faceUControl.Init(getActivity(),
					new EffectAnimCallback() {

						@Override
						public void effectAnimSuccess() {
							isFaceUGiftPlaying = false;
							String giftid = null;
							if (giftPlayingBean != null) {
								giftid = giftPlayingBean.giftid;
								giftPlayingBean = null;
								giftPath = null;
							}
							if (mSceneView != null) {
								mSceneView.setSelectedAgain(giftid, false);
							}
						}

						@Override
						public void effectAnimShowTitle(boolean showTitle) {
						}

						@Override
						public void effectAnimFailed() {
						}

						@Override
						public void effectAnimStart(long giftanimid) {
						}

					}, new AnimCaptureCallback() {

						@Override
						public void onAnimCapture() {
						}

						@Override
						public void onAnimRecordStart() {
						}

						@Override
						public void onAnimRecordStop() {
						}

					}, m_delegate);
		}
		// The local path is converted to an id by the controller, and the current sticker is
		// passed as the one to restore afterwards.
		String str_id = faceUControl.GetfaceidFromLocalpath(faceid);
		faceUControl.ToggleFaceUGiftByID(str_id,m_str_faceid);
		isFaceUGiftPlaying = true;
	}

	private boolean needFling = false;
	/**
	 * Loads the shared settings object before any view code reads it, and starts the game-entry
	 * config request once per creation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		saveCapture.set(false);
		super.onCreate(savedInstanceState);
		mSettings = (SPSettings) PreferencesManager.getSettings();
		doGetGameEnterConfig();//获取游戏入口配置;
	}

	@Override
	public void onAnimCapture() {
	}
	

	@Override
	public void onAnimRecordStart() {
	}

	@Override
	public void onAnimRecordStop() {
	}

	/**
	 * Reported with the next photo or recording event; the touch handlers set it to the touch
	 * value just before triggering.
	 */
	private String mStartUpMode = "VALUE_START_UP_MODE_BUTTON";
	/**
	 * Dispatches by view id. The effect buttons show the unsupported toast on low-activity
	 * devices, but their red dots are cleared and persisted either way.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_record) {
			onClickRecord();
		} else if (id == R.id.btn_present_gift) {
			if(isLocalVideoLowActivity){
				showFaceULowActivity();
			}else{
				onClickScene();
			}
			m_btn_gift.showDot(false);
			ReportAgent.onEvent("effects");
			mSettings.mGiftRedDot = false;
			mSettings.sync();
		} else if (id == R.id.btn_faceu) {
			if(isLocalVideoLowActivity){
				showFaceULowActivity();
			}else{
				onClickFaceU();
			}
			m_btn_faceu.showDot(false);
			ReportAgent.onEvent("faceu");
			mSettings.mFaceRedDot = false;
			mSettings.sync();
		} else if (id == R.id.close_game) {
			onGameClick();
		} else if (id == R.id.btn_game) {
			mSettings.isFirstRecodeTipsClick = true;
			mSettings.sync();
			onGameClick();
		} else if (id == R.id.popup_layout) {
			closeDialog();
		} else if (id == R.id.deleteLastVideo) {
			// Removes the last segment from both parallel lists and rewinds timeCount to the
			// previous segment's end. For example, nodes [3000, 5200] become [3000] and timeCount
			// becomes 3000; with no segments left it becomes 0.
			removeLast(mVideoNodeList);
			removeLast(mVideoPathList);
			if(mVideoNodeList.size() > 0) {
				timeCount = mVideoNodeList.get(mVideoNodeList.size() - 1);
			}else {
				timeCount = 0;
			}
			mRecordProgress.setNodeList(mVideoNodeList);
			mRecordProgress.setProgress(Math.max(0, timeCount));

			changeRecordTime();
			setDeleteConfirmButtonStatus();

			if(mOnStateListener != null) {
				mOnStateListener.onDeleteVideo();
			}

			checkResetAnim();
		} else if (id == R.id.confirmVideo) {
			onConfirmVideo();
		} else if (id == R.id.btn_filter) {
			if(isLocalVideoLowActivity){
				showFaceULowActivity();
			}else{
				onClickFilter();
			}
			ReportAgent.onEvent("filter");
		} else if (id == R.id.btn_music) {
			onClickMusic();
		}
	}

	@Override
	public void onClickMusic() {
		if(mOnStateListener != null) {
			mOnStateListener.onClickMusic();
		}
	}

	@Override
	public void onClickCloseActivity() {
	    if(mOnStateListener != null) {
	        mOnStateListener.onCloseClick();
	    }
	}

	/**
	 * Delete, confirm and the progress bar are shown only while some recorded time exists
	 * (timeCount > 0).
	 */
	private void setDeleteConfirmButtonStatus() {
		if(timeCount > 0) {
			mDeleteLastVideo.setVisibility(View.VISIBLE);
			mRecordProgress.setVisibility(View.VISIBLE);
			mConfirmVideo.setVisibility(View.VISIBLE);
		}else {
			mDeleteLastVideo.setVisibility(View.INVISIBLE);
			mRecordProgress.setVisibility(View.INVISIBLE);
			mConfirmVideo.setVisibility(View.INVISIBLE);
		}

		setConfirmButtonStatus();
	}

	private void setConfirmButtonStatus() {
	}

	/**
	 * Removes the last element if there is one; a null or empty list is left unchanged.
	 */
	private <T> void  removeLast(List<T> list) {
		if(list != null) {
			if(list.size() > 0) {
				list.remove(list.size() - 1);
			}
		}
	}

	/**
	 * Toggles game mode based on whether the top controls are visible: hides the side controls and
	 * shows the close button, or restores them. The listener is told the new mode.
	 */
	public void onGameClick() {
		recordTips.setVisibility(View.GONE);
		if (mTopControlLayout.getVisibility() == View.VISIBLE) {
			mBottomLeftLayout.setVisibility(View.GONE);
			m_btn_gift.setVisibility(View.INVISIBLE);
			mTopControlLayout.setVisibility(View.INVISIBLE);
			mCloseGame.setVisibility(View.VISIBLE);
			hideSmallPannel();
			isGame = true;
		} else {
			mBottomLeftLayout.setVisibility(View.VISIBLE);
			m_btn_gift.setVisibility(View.VISIBLE);
			mTopControlLayout.setVisibility(View.VISIBLE);
			mCloseGame.setVisibility(View.GONE);
			isGame = false;
		}
		if (mOnStateListener != null) {
			mOnStateListener.onClickGame(isGame);
		}
	}

	/**
	 * With the delay setting on, a countdown starts unless one is already running, so repeated
	 * taps don't restart it; otherwise the photo is taken at once.
	 */
	public void onTakePick() {
		if(mSettings.isDelayed){
			if (!isDelaying) {
				stopDelayedTimer();
				mDelayedTimerTask = new TakePicTask();
				startDelayedTimer(mDelayedTimerTask);
			}
		}else {
			onTakePicClick();
		}
	}
	
	/**
	 * Animations run only when a listener exists to take the photo, but the reports are sent
	 * regardless. The recording flag passed to the reports has no effect in photo mode.
	 */
	public void onTakePicClick() {
		if (mOnStateListener != null) {
			mOnStateListener.startTakePic();
			doStartTakePicAnim();
			doStartTakePicBgAnim();
		}
		reportTakePhoto();
		// Filter and scene reports are skipped when none is selected; reportUseFaceStatus skips an
		// empty sticker id itself.
		if (mCurrentBean != null) {
			reportUseFilterStatus(mCurrentBean.filterId, true, true);
		}
		reportUseFaceStatus(m_str_faceid, true, true);
		if (giftPlayingBean != null) {
			reportUseSceneStatus(giftPlayingBean.giftid, true, true);
		}
		UMReport(true);
		hideTopWidget();
	}


	/**
	 * Toggles the face picker and the large-panel layout, and tracks the state in mCurPannleState.
	 */
	private void onClickFaceU() {
		if (m_btn_faceu.isSelected()) {
			closeDialog(true);
			mCurPannleState = HIDEL_PANNEL;
			hideBigPannel();
		} else {
			
			showFaceUChoose();
			m_btn_faceu.setSelected(true);
			showBigPannel();
			mCurPannleState = SHOW_FACEU_PANNEL;
		}
	}


	@Override
	public void onClickMute(boolean isMute) {
		if (m_delegate!=null) {
			m_delegate.onSetMute(isMute);
		}
		
	}

	private final int DURATION = 300;
	private final float SCALE_FACTOR = 0.7f;
	private final int CENTER_BUTTON_TRANSY_DP = 30;
	private final int FILTER_LAYOUT_TRANSY_DP = 45;
	private final int BOTTOM_WHOLE_LAYOUT_TRANSY_DP = 15;
	/**
	 * Offsets in pixels converted from dp when the field is created, using the application
	 * context: 70 dp to raise the effect buttons while recording, 22 dp to spread them apart, and
	 * 15 dp to push delete and confirm outward.
	 */
	int transY = Utils.convertDpToPixel(BaseApplication.getContext(), 70);
	int transX = Utils.convertDpToPixel(BaseApplication.getContext(), 22);
	int deleteTransX = Utils.convertDpToPixel(BaseApplication.getContext(), 15);
	/**
	 * Slides the large popup in, shrinks and lowers the record button to 0.7, and fades the side
	 * groups and the delete/confirm pair out, all over 300 ms.
	 */
	private void showBigPannel() {
		Log.i("xwc110","showBigPannel");

		final int duration = 300;

		ViewTransHelper.viewTranY(mPopupLayout, 0, duration);
		ViewTransHelper.viewScaleTranY(mBottomCenterLayout, 0.7f, Utils.convertDpToPixel(mContext, CENTER_BUTTON_TRANSY_DP),
				duration);
		// The side groups and delete/confirm are made INVISIBLE only when the fade ends, so they
		// stop taking touches while the panel is open.
		ViewTransHelper.viewAlphaTranY(mBottomLeftLayout, 0, Utils.convertDpToPixel(mContext, FILTER_LAYOUT_TRANSY_DP),
				duration, new ViewTransHelper.AnimationEndListenr() {

					@Override
					public void onAnimationEnd() {
                        Log.i("xwc110", "onAnimationEnd...");
                        if (mBottomLeftLayout != null) {
                            mBottomLeftLayout.setVisibility(View.INVISIBLE);
                        }

                        if (mBottomRightLayout != null) {
                            mBottomRightLayout.setVisibility(View.INVISIBLE);
                        }

						mDeleteLastVideo.setVisibility(View.INVISIBLE);
						mConfirmVideo.setVisibility(View.INVISIBLE);
					}
				});
		ViewTransHelper.viewAlphaTranY(mBottomRightLayout, 0, Utils.convertDpToPixel(mContext, FILTER_LAYOUT_TRANSY_DP),
				duration);
		ViewTransHelper.viewAlphaTranY(mPopFilterGroup, 0, -Utils.convertDpToPixel(mContext, FILTER_LAYOUT_TRANSY_DP),
				duration);
		ViewTransHelper.viewAlphaTranY(mPlayBtnShadow, 1.0f, 0, duration);

		ViewTransHelper.viewAlpha(mDeleteLastVideo, 0, duration);
		ViewTransHelper.viewAlpha(mConfirmVideo, 0, duration);
		ViewTransHelper.viewTranX(mDeleteLastVideo, 0, duration);
		ViewTransHelper.viewTranX(mConfirmVideo, 0, duration);
	}

	/**
	 * Reverses showBigPannel. The side groups are made visible before the animations start so
	 * their fade-in can be seen.
	 */
	private void hideBigPannel() {
		Log.i("xwc110","hideBigPannel");
		final int duration = 300;

		mBottomLeftLayout.setVisibility(View.VISIBLE);
		mBottomRightLayout.setVisibility(View.VISIBLE);

		ViewTransHelper.viewTranY(mPopupLayout, mPopupLayout.getHeight(), duration);
		ViewTransHelper.viewAlphaTranY(mBottomRightLayout, 1, 0, duration, new ViewTransHelper.AnimationEndListenr() {

			@Override
			public void onAnimationEnd() {
				Log.i("xwc110","hideBigPannel show......");
				mBottomLeftLayout.setVisibility(View.VISIBLE);
				mBottomRightLayout.setVisibility(View.VISIBLE);
				if (!mSettings.isFirstRecodeTipsClick) {

				}
			}
		});
		ViewTransHelper.viewAlphaTranY(mBottomLeftLayout, 1, 0, duration);
		
		// The record button returns to 1.2 scale while recording, matching showStartRecordAnim,
		// and to 1.0 otherwise.
		float postion = 1.0f;
		if(mBtnRecord.isSelected()){
			postion = 1.2f;
		}
		ViewTransHelper.viewScaleTranY(mBottomCenterLayout, postion, 0, duration);
		ViewTransHelper.viewAlphaTranY(mPlayBtnShadow, 0, 0, duration);

		// Visibility of delete/confirm is decided from timeCount first; they then fade from 0 to
		// 0.3 while recording or to 1.0 when idle.
		setDeleteConfirmButtonStatus();

		mConfirmVideo.setAlpha(0);
		mDeleteLastVideo.setAlpha(0);

		float alpha = 1.0f;
		if(mBtnRecord.isSelected()){
			alpha = 0.3f;
		}
		ViewTransHelper.viewAlpha(mDeleteLastVideo, alpha, duration);
		ViewTransHelper.viewAlpha(mConfirmVideo, alpha, duration);
		ViewTransHelper.viewTranX(mDeleteLastVideo, -deleteTransX, duration);
		ViewTransHelper.viewTranX(mConfirmVideo, deleteTransX, duration);
	}

	/**
	 * Shows the filter strip, lowers the bottom layout by 15 dp, and pulls delete/confirm inward.
	 */
	private void showSmallPannel() {
		mPopFilterGroup.setVisibility(View.VISIBLE);
		final int duration = 300;
		ViewTransHelper.viewAlphaTranY(mPopFilterGroup, 1.0f, 0, duration);
		ViewTransHelper.viewTranY(mBottomWholeLayout, Utils.convertDpToPixel(mContext, BOTTOM_WHOLE_LAYOUT_TRANSY_DP),
				duration);
		// The effect buttons are faded out only when the filter button is offset vertically, which
		// is true after recording has raised the buttons.
		if (m_btn_filter.getTranslationY() != 0) {
			ViewTransHelper.viewAlpha(m_btn_faceu, 0,
					duration/2);
			ViewTransHelper.viewAlpha(m_btn_gift, 0,
					duration/2);
			ViewTransHelper.viewAlpha(m_btn_music, 0,
					duration/2);
			ViewTransHelper.viewAlpha(m_btn_filter, 0,
					duration/2, new ViewTransHelper.AnimationEndListenr() {

						@Override
						public void onAnimationEnd() {
							m_btn_faceu.setVisibility(View.INVISIBLE);
							m_btn_gift.setVisibility(View.INVISIBLE);
							m_btn_filter.setVisibility(View.INVISIBLE);
							m_btn_music.setVisibility(View.INVISIBLE);
						}
					});
		}
		ViewTransHelper.viewTranX(mDeleteLastVideo, 0, duration);
		ViewTransHelper.viewTranX(mConfirmVideo, 0, duration);
	}

	/**
	 * Reverses showSmallPannel: the strip fades up and becomes GONE when done, and the effect
	 * buttons fade back in and are made visible again.
	 */
	private void hideSmallPannel() {
		final int duration = 300;
		ViewTransHelper.viewAlphaTranY(mPopFilterGroup, 0, -Utils.convertDpToPixel(mContext, FILTER_LAYOUT_TRANSY_DP),
				duration, new ViewTransHelper.AnimationEndListenr() {
					@Override
					public void onAnimationEnd() {
						mPopFilterGroup.setVisibility(View.GONE);
						if (!mSettings.isFirstRecodeTipsClick) {

						}
					}
				});
		ViewTransHelper.viewTranY(mBottomWholeLayout, 0, duration);
		ViewTransHelper.viewAlpha(m_btn_faceu, 1, duration/2);
		ViewTransHelper.viewAlpha(m_btn_gift, 1, duration/2);
		ViewTransHelper.viewAlpha(m_btn_music, 1, duration/2);
		ViewTransHelper.viewAlpha(m_btn_filter, 1, duration/2, new ViewTransHelper.AnimationEndListenr() {
			@Override
			public void onAnimationEnd() {
				m_btn_faceu.setVisibility(View.VISIBLE);
				m_btn_gift.setVisibility(View.VISIBLE);
				m_btn_filter.setVisibility(View.VISIBLE);
				m_btn_music.setVisibility(View.VISIBLE);
			}
		});
		ViewTransHelper.viewTranX(mDeleteLastVideo, -deleteTransX, duration);
		ViewTransHelper.viewTranX(mConfirmVideo, deleteTransX, duration);
	}

	private void showFaceUChoose() {
		closeDialog(false);
		mTopControlLayout.processBeautyLayoutNotCloseSetting();
		mLayoutFaceU.setSelectFaceId(m_str_faceid);
		mLayoutFaceU.setVisibility(View.VISIBLE);
		if (mOnStateListener != null) {
			mOnStateListener.onPanelChange(true);
		}
	}

	/**
	 * Closing hides all pickers through closeDialog(true) and then makes the filter view visible
	 * again, so it stays on screen while the face and scene pickers stay hidden.
	 */
	private void onClickFilter() {
		if (m_btn_filter.isSelected()) {
			closeDialog(true);
			if (mLayoutFilter != null) {
				mLayoutFilter.setVisibility(View.VISIBLE);
			}
			if (mOnStateListener != null) {
				mOnStateListener.onPanelChange(false);
			}
			hideSmallPannel();
			setState();
		} else {
			showFilterChoose();
			m_btn_filter.setSelected(true);
			showSmallPannel();
			mCurPannleState = SHOW_FILTER_PANNEL;
		}
	}

	private void showFilterChoose() {
		closeDialog(false);
		mTopControlLayout.processBeautyLayoutNotCloseSetting();
		if (mLayoutFilter==null) {
			initVideoFilters();
		}
		mLayoutFilter.show();
		if (mOnStateListener != null) {
			mOnStateListener.onPanelChange(true);
		}
	}

	/**
	 * On open, if a gift is already playing, its id is passed to the scene view before it is
	 * shown.
	 */
	private void onClickScene() {
		if (m_btn_gift.isSelected()) {
			closeDialog(true);
			if (mOnStateListener != null) {
				mOnStateListener.onPanelChange(false);
			}
			hideBigPannel();

		} else {
			closeDialog(false);
			mTopControlLayout.processBeautyLayoutNotCloseSetting();
			// giftPlayingBean is checked because the scene view is only told about a gift when one
			// is playing.
			if (giftPlayingBean != null) {
				mSceneView.setFestival(giftPlayingBean.giftid);
			}
			mSceneView.show();
			m_btn_gift.setSelected(true);
			if (mOnStateListener != null) {
				mOnStateListener.onPanelChange(true);
			}
			showBigPannel();
			mCurPannleState = SHOW_GIFT_PANNEL;
		}
	}

	/**
	 * Toggles recording. The checks run in this order: no countdown running, camera permission
	 * granted, device not low-activity, enough storage. Only then are doRecord and the report
	 * called.
	 */
	public void onClickRecord() {
		if(isDelaying) {
			return;
		}


		boolean result = mOnStateListener.checkCameraPermission();
		if(!result) {
			return;
		}

		if(isLocalVideoLowActivity){
			showFaceULowActivity();
		}else{
			if(!LocalVideoActivity.checkMemory(getActivity())) {
				
				if(mToastDialog != null) {
					mToastDialog.showToast("存储卡空间不足，请清理存储卡后重试");
				}
			}else {
				Log.i("xwc5", "onClickRecord...");
				doRecord();
				doRecordReport();
			}
		}
	}
	/**
	 * Starts the record UI: enlarges the button to 1.2, raises the effect buttons by transY, dims
	 * them to 0.3 and spreads the filter and music buttons sideways. An open face or scene panel
	 * is closed.
	 */
	private void showStartRecordAnim(){
		int duration = 150;
		ViewTransHelper.viewScaleTranY(mBottomCenterLayout, 1.2f, mBottomCenterLayout.getTranslationY(), duration);
		
		ViewTransHelper.viewAlpha(mBtnStop, 1.0f, duration);
		
		ViewTransHelper.viewAlphaTranY(m_btn_faceu, 0.3f, -transY, duration);
		ViewTransHelper.viewAlphaTranY(m_btn_gift, 0.3f, -transY, duration);
		ViewTransHelper.viewAlphaTranY(m_btn_filter, 0.3f, -transY, duration);
		ViewTransHelper.viewAlphaTranY(m_btn_music, 0.3f, -transY, duration);

		ViewTransHelper.viewTranX(m_btn_filter, transX, duration);
		ViewTransHelper.viewTranX(m_btn_music, -transX, duration);

		// With a large panel open, hideBigPannel already positions delete/confirm, so they are
		// only moved here when no large panel was open.
		if (mCurPannleState == SHOW_FACEU_PANNEL || mCurPannleState == SHOW_GIFT_PANNEL) {
			hideBigPannel();
			setState();
			mCurPannleState = HIDEL_PANNEL;
		} else {
			ViewTransHelper.viewTranX(mDeleteLastVideo, -deleteTransX, duration);
			ViewTransHelper.viewTranX(mConfirmVideo, deleteTransX, duration);
		}

		mDeleteLastVideo.setVisibility(View.VISIBLE);
		mConfirmVideo.setVisibility(View.VISIBLE);
		ViewTransHelper.viewAlpha(mDeleteLastVideo, 0.3f, duration);
		ViewTransHelper.viewAlpha(mConfirmVideo, 0.3f, duration);

	}
	/**
	 * Restores full opacity and normal button scale; the offsets stay in place until
	 * checkResetAnim finds no segments left.
	 */
	private void showStopRecordAnim() {

		int duration = 150;
		ViewTransHelper.viewScaleTranY(mBottomCenterLayout, 1.0f, mBottomCenterLayout.getTranslationY(), duration);

		ViewTransHelper.viewAlpha(mBtnStop, 0f, duration);

		ViewTransHelper.viewAlpha(mDeleteLastVideo, 1.0f, duration);
		ViewTransHelper.viewAlpha(mConfirmVideo, 1.0f, duration);

		ViewTransHelper.viewAlpha(m_btn_faceu, 1.0f, duration);
		ViewTransHelper.viewAlpha(m_btn_filter, 1.0f, duration);
		ViewTransHelper.viewAlpha(m_btn_gift, 1.0f, duration);
		ViewTransHelper.viewAlpha(m_btn_music, 1.0f, duration);

	}

	/**
	 * Called right after doRecord, so a selected button means recording has just started; nothing
	 * is reported on stop.
	 */
	private void doRecordReport(){
		if(mBtnRecord.isSelected()) {
			if (mCurrentBean != null) {
				reportUseFilterStatus(mCurrentBean.filterId, false, true);
			}
			reportUseFaceStatus(m_str_faceid, false, true);
			if (giftPlayingBean != null) {
				reportUseSceneStatus(giftPlayingBean.giftid, false, true);
			}
		}
	}

	/**
	 * Shows a translucent dark cover that plays the shutter animation and hides itself when the
	 * animation ends.
	 */
	private void doStartTakePicBgAnim(){
		mAnimContainer.setVisibility(View.VISIBLE);
		mAnimContainer.setBackgroundColor(0x26000000);
		mAnimContainer.clearAnimation();
		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.take_pic_cover_anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mAnimContainer.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		mAnimContainer.startAnimation(anim);
	}

	private void doStartTakePicAnim() {
		mBtnRecord.clearAnimation();
		Animation roundAnim =  AnimationUtils.loadAnimation(mContext, R.anim.take_pic_round_anim);
		mBtnRecord.startAnimation(roundAnim);
	}

	private void doStartRecordAnim() {
		ViewTransHelper.viewScaleTranY(mBottomCenterLayout, 1.2f, mBottomCenterLayout.getTranslationY(), 330);
		ViewTransHelper.viewAlpha(mBtnStop, 1.0f, 330);
	}

	/**
	 * Uses the button's selected state as the recording flag. A stop keeps or discards the segment
	 * and asks the listener to move on. A start first lets the listener veto it through
	 * canStartRecord.
	 */
	private void doRecord() {
		mSettings.mRecordTipShow = false;
		mSettings.sync();

		if(mBtnRecord.isSelected()) {
			stopRecord(false , true, false);
			updateRecordView(false);
			mBtnRecord.clearAnimation();
			showStopRecordAnim();
		} else {

			// If the listener refuses, the method returns before hideTopWidget, and nothing
			// changes.
			if(mOnStateListener != null && !mOnStateListener.canStartRecord()){
				return;
			}

			showRecordTips(false);
			startRecord();
			updateRecordView(true);
			reportRecord();
			UMReport(false);
			mBtnRecord.clearAnimation();
			showStartRecordAnim();
		}
		hideTopWidget();
	}

	/**
	 * Reports the active beauty group's four values under fixed keys plus one comma-joined string.
	 * For example, group 0 with values 50, 40, 30 and 20 gives beauty_config
	 * "beauty_original,50,40,30,20".
	 */
	private void UMReport(boolean takePhoto){
		HashMap<String, String> map;
		String eventId;
		if (takePhoto) {
			eventId = "EVENT_TAKE_PHOTO_BEAUTY";
		}else {
			eventId = "beauty_mode";
		}
		map = new HashMap<String, String>();
		// Only group ids 0–3 are reported; any other id sends nothing.
		switch (mSettings.mControlSettingGroupId) {
		case 0:
			StringBuilder beautystatus0 = new StringBuilder();
			map.put("mode", "beauty_original");
			map.put("beauty_meibai", String.valueOf(mSettings.mControlSettingGroupOneWhite));
			map.put("beauty_meiyan", String.valueOf(mSettings.mControlSettingGroupOneBeauty));
			map.put("beauty_shoulian", String.valueOf(mSettings.mControlSettingGroupOneFace));
			map.put("beauty_dayan", String.valueOf(mSettings.mControlSettingGroupOneEye));
			beautystatus0.append("beauty_original").append(",").append(mSettings.mControlSettingGroupOneWhite).append(",")
					.append(mSettings.mControlSettingGroupOneBeauty).append(",")
					.append(mSettings.mControlSettingGroupOneFace).append(",")
					.append(mSettings.mControlSettingGroupOneEye);
			map.put("beauty_config", beautystatus0.toString());
			ReportAgent.onEvent(eventId,map);
			break;

		case 1:
			StringBuilder beautystatus1 = new StringBuilder();
			map.put("mode", "beauty_qingxin");
			map.put("beauty_meibai", String.valueOf(mSettings.mControlSettingGroupTwoWhite));
			map.put("beauty_meiyan", String.valueOf(mSettings.mControlSettingGroupTwoBeauty));
			map.put("beauty_shoulian", String.valueOf(mSettings.mControlSettingGroupTwoFace));
			map.put("beauty_dayan", String.valueOf(mSettings.mControlSettingGroupTwoEye));
			beautystatus1.append("beauty_qingxin").append(",").append(mSettings.mControlSettingGroupTwoWhite).append(",")
					.append(mSettings.mControlSettingGroupTwoBeauty).append(",")
					.append(mSettings.mControlSettingGroupTwoFace).append(",")
					.append(mSettings.mControlSettingGroupTwoEye);
			map.put("beauty_config", beautystatus1.toString());
			ReportAgent.onEvent(eventId,map);
			break;
		case 2:
			StringBuilder beautystatus2 = new StringBuilder();
			map.put("mode", "beauty_ziran");
			map.put("beauty_meibai", String.valueOf(mSettings.mControlSettingGroupThreeWhite));
			map.put("beauty_meiyan", String.valueOf(mSettings.mControlSettingGroupThreeBeauty));
			map.put("beauty_shoulian", String.valueOf(mSettings.mControlSettingGroupThreeFace));
			map.put("beauty_dayan", String.valueOf(mSettings.mControlSettingGroupThreeEye));
			beautystatus2.append("beauty_ziran").append(",").append(mSettings.mControlSettingGroupThreeWhite).append(",")
					.append(mSettings.mControlSettingGroupThreeBeauty).append(",")
					.append(mSettings.mControlSettingGroupThreeFace).append(",")
					.append(mSettings.mControlSettingGroupThreeEye);
			map.put("beauty_config", beautystatus2.toString());
			ReportAgent.onEvent(eventId,map);
			break;
		case 3:
			StringBuilder beautystatus3 = new StringBuilder();
			map.put("mode", "beauty_jizhi");
			map.put("beauty_meibai", String.valueOf(mSettings.mControlSettingGroupFourWhite));
			map.put("beauty_meiyan", String.valueOf(mSettings.mControlSettingGroupFourBeauty));
			map.put("beauty_shoulian", String.valueOf(mSettings.mControlSettingGroupFourFace));
			map.put("beauty_dayan", String.valueOf(mSettings.mControlSettingGroupFourEye));
			beautystatus3.append("beauty_jizhi").append(",").append(mSettings.mControlSettingGroupFourWhite).append(",")
					.append(mSettings.mControlSettingGroupFourBeauty).append(",")
					.append(mSettings.mControlSettingGroupFourFace).append(",")
					.append(mSettings.mControlSettingGroupFourEye);
			map.put("beauty_config", beautystatus3.toString());
			ReportAgent.onEvent(eventId,map);
			break;
		}
	}

	/**
	 * Showing sets the record button and its shadow to the stop look and shows the progress bar.
	 * Hiding restores the play look and re-evaluates the flash button but leaves the progress bar
	 * alone.
	 */
	private void updateRecordView(boolean show) {
		if(show) {
			mBtnRecord.setSelected(true);
			mPlayBtnShadow.setImageResource(R.drawable.stop_shadow);
			mRecordProgress.setVisibility(View.VISIBLE);
		} else {
			mBtnRecord.setSelected(false);
			mPlayBtnShadow.setImageResource(R.drawable.play_shadow);
			showFlashBtn();
		}
	}

	/**
	 * Flash is offered with the back camera, or with a front camera that supports flash; it is
	 * hidden when no delegate is set.
	 */
	private void showFlashBtn() {
		if (m_delegate != null && !m_delegate.IsUseFrontCamera()) {
			mTopControlLayout.showFlash();
		} else if (m_delegate != null && m_delegate.GetFrontCameraSupportFlash()) {
			mTopControlLayout.showFlash();
		} else {
			mTopControlLayout.hideFlash();
		}
	}

	private void hideTopWidget() {
		if(mTopControlLayout != null) {
			mTopControlLayout.processBeautyLayout();
		}
	}

	/**
	 * Returns true if the top beauty layout reported closing something or a bottom panel was open.
	 * dealSingleTapUp relies on this to decide whether a tap may focus. The panel state always
	 * ends as none.
	 */
	@Override
	public boolean closeDialog() {
		boolean result = mTopControlLayout.processBeautyLayout();
		if (mCurPannleState == SHOW_FACEU_PANNEL
				|| mCurPannleState == SHOW_GIFT_PANNEL) {
			hideBigPannel();
			setState();
			result = true;
		} else if (mCurPannleState == SHOW_FILTER_PANNEL) {
			hideSmallPannel();
			setState();
			result = true;
		} else {
			closeDialog(true);
		}
		mCurPannleState = HIDEL_PANNEL;
		
		return result;
	}

	/**
	 * Hides all three pickers and deselects their buttons without any panel animation; showChoose
	 * does not affect the result.
	 */
	public void closeDialog(boolean showChoose) {
		if (mLayoutFaceU != null) {
			mLayoutFaceU.setVisibility(View.INVISIBLE);
		}

		if (mSceneView != null) {
			mSceneView.setVisibility(View.INVISIBLE);
		}

		if (mLayoutFilter != null) {
			mLayoutFilter.setVisibility(View.INVISIBLE);
		}
		setState();
	}

	/**
	 * Deselects all three effect buttons and tells the listener no panel is shown.
	 */
	private void setState() {
		if (m_btn_gift != null) {
			m_btn_gift.setSelected(false);
		}
		if (m_btn_faceu != null) {
			m_btn_faceu.setSelected(false);
		}

		if (m_btn_filter != null) {
			m_btn_filter.setSelected(false);
		}

		if (mOnStateListener != null) {
			mOnStateListener.onPanelChange(false);
		}
	}

	/**
	 * External stop: the segment is kept if long enough, but no toast is shown for a short one and
	 * the listener's stopRecord is not called.
	 */
	public void stopRecord() {
		mBtnRecord.setSelected(false);
		stopRecord(true, false,false);
		showFlashBtn();
		mRecordProgress.setVisibility(View.GONE);
		mBtnRecord.setAlpha(1f);
	}
	
	public void restoreAni() {
		mBtnRecord.setAlpha(1f);
	}

	/**
	 * Returns true only when a playing face gift was asked to cancel; the flag itself is cleared
	 * later by the success callback.
	 */
	@Override
	public boolean checkFaceUGift() {
		if (isFaceUGiftPlaying) {
			if(faceUControl != null) {
				faceUControl.cancelFaceUGift();
				return true;
			}
		}
		return false;
	}

	/**
	 * Cancels any previous ticker before starting a new one, so only one ticker adds to timeCount.
	 * The progress bar resumes from the existing total.
	 */
	public void startRecord() {
		Log.i("xwc", "ControlFragment startRecord: ");

		unInitTimer();
		if(mRecordProgress != null) {
			mRecordProgress.setMAX(MAX_VIDEO_TIME);
			mRecordProgress.setProgress(Math.max(0, timeCount));
		}

		changeRecordTime();

		initTimer();

		showRecordUI();

		// A fresh path is built for each segment, and the directory is checked again just before
		// the listener starts writing.
		initVideoPath();

		if (mOnStateListener != null) {
			checkBaseVideoPath();
			mOnStateListener.startRecord(mCachePath);
		}
	}

	/**
	 * Shows elapsed time as mm:ss after taking off one tick. For example, timeCount 3050 gives
	 * (3050 − 50) / 1000 = 3, or "00:03"; at 0 the integer division truncates to 0.
	 */
	private void changeRecordTime() {
		if(mRecordTimer != null) {
			int usedSecond = (timeCount - TIME_GAP) / 1000;
			mRecordTimer.setText(String.format(Locale.getDefault(), "%02d:%02d", usedSecond / 60, usedSecond % 60));
		}
	}

	private void showRecordUI() {
		if (mRecordProgress != null ) {
			mRecordProgress.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Ends the current segment. A segment shorter than MIN_VIDEO_TIME is dropped and timeCount
	 * rolls back; otherwise its path and end time are appended. The listener's stopRecord is
	 * called only when isJump is true.
	 */
	public void stopRecord(boolean canShowTimeAnim, boolean isJump, boolean saveLocalVideo) {
		Log.i("xwc", "ControlFragment stopRecord:  isNoTips: " + canShowTimeAnim  + " isJump: " + isJump);
		mRecordTimeLayout.setVisibility(View.GONE);
		unInitTimer();
		int timePrevios = 0;
		if(mVideoNodeList.size() > 0) {
			timePrevios = mVideoNodeList.get(mVideoNodeList.size() - 1);
		}
		// Segment length is the total minus the previous segment's end. For example, with the
		// previous end at 3000 and timeCount 3150, 150 < 200, so the segment is dropped.
		if(timeCount - timePrevios < MIN_VIDEO_TIME) {

			dismissRecordUI(false);

			if (!canShowTimeAnim) {
				discardRecord();
				if (mToastDialog != null) {
					mToastDialog.showToast(R.string.record_not_enough_time);
				}
			}

			if(mOnStateListener != null) {
				mOnStateListener.onDiscard(mCachePath);
			}
			// Rolling back to the previous end keeps timeCount equal to the last entry in
			// mVideoNodeList, which the delete button relies on.
			timeCount = timePrevios;
			mRecordProgress.setProgress(Math.max(0, timeCount));

			changeRecordTime();
			setDeleteConfirmButtonStatus();
			checkResetAnim();
		}else {
			// The two lists stay parallel: index i holds segment i's file and its cumulative end
			// time in ms.
			mVideoPathList.add(mCachePath);
			mVideoNodeList.add(timeCount);
			mRecordProgress.setNodeList(mVideoNodeList);
			setDeleteConfirmButtonStatus();
			if(isJump) {
				if(mOnStateListener != null) {
					mOnStateListener.stopRecord(saveLocalVideo);
				}
			}
		}
	}

	/**
	 * Once every segment is deleted, the buttons raised and spread during recording return to
	 * their original offsets.
	 */
	private void checkResetAnim() {
		if(mVideoNodeList.size() == 0) {
				ViewTransHelper.viewTranY(m_btn_faceu, 0, 150);
				ViewTransHelper.viewTranY(m_btn_filter, 0, 150);
				ViewTransHelper.viewTranY(m_btn_gift, 0, 150);
				ViewTransHelper.viewTranY(m_btn_music, 0, 150);

				ViewTransHelper.viewTranX(m_btn_music, 0, 150);
				ViewTransHelper.viewTranX(m_btn_filter, 0, 150);
			ViewTransHelper.viewTranX(mDeleteLastVideo, 0, 150);
			ViewTransHelper.viewTranX(mConfirmVideo, 0, 150);
		}
	}

	/**
	 * Hides the timer row only when canShowTimeAnim is false; the record indicator's animation is
	 * stopped in both cases.
	 */
	public void dismissRecordUI(boolean canShowTimeAnim) {
		if (mRecordTimeLayout != null) {
			if(!canShowTimeAnim) {
				mRecordTimeLayout.setVisibility(View.INVISIBLE);
			}
			mRecordTimeImage.clearAnimation();
		}
	}

	public void discardRecord() {

	}

	/**
	 * Parallel lists of kept segments: file paths, and cumulative end times in ms used as
	 * progress-bar nodes.
	 */
	private List<String> mVideoPathList = new ArrayList<String>();
	private List<Integer> mVideoNodeList = new ArrayList<Integer>();

	/**
	 * Total recorded ms across kept segments plus the running one, advanced 50 ms per tick.
	 */
	public int timeCount = 0;

	private Timer mTimer = null;
	private TimerTask mTimerTask = null;

	/**
	 * Handles the recording tick. Codes that reach here from handleMessage's default and are not a
	 * tick do nothing.
	 */
	private void handleMessage2(Message msg) {
		switch (msg.what) {
			case MSG_UPDATA_PROGRESS:
				// Ticks from a ticker that has since been stopped are ignored.
				if (msg.obj != mTimerTask) {
					break;
				}
				// The counter advances even while paused; only the progress display and the
				// auto-stop below are skipped.
				timeCount = timeCount + TIME_GAP;
				if (!m_b_pause) {
					if(timeCount == 200) {
					}
					// At or under 11000 ms only the display is updated. The first tick above the
					// cap, at 11050, ends recording.
					if (timeCount <= MAX_VIDEO_TIME){
						mRecordProgress.setProgress(Math.max(0, timeCount));
						changeRecordTime();
						setConfirmButtonStatus();
					} else {														
						// Auto-stop: the segment is kept and the listener is asked to move on, the
						// record button is toggled, and the whole recording is confirmed at once.
						restoreAni();
						stopRecord(false,true,false);
						doRecordReport();
						if(mBtnRecord.isSelected()) {
							updateRecordView(false);
						} else {
							updateRecordView(true);
						}
						onConfirmVideo();
						mBtnRecord.clearAnimation();
						showStopRecordAnim();
					}
				}
				break;
			default:
				break;

		}
	}

	private void changeRecordUI() {

		onClickRecord();

	}

	
	/**
	 * Final output path, with an "end" prefix before the timestamp to set it apart from segment
	 * files in the same directory.
	 */
	private void initEndVideoPath() {
		checkBaseVideoPath();
		long time =System.currentTimeMillis();
		this.mCachePath = this.mBasePath+"end" + time + ".mp4";
	}
	/**
	 * Hands the final path to the listener, which receives it through startAndStop.
	 */
	private void onConfirmVideo() {
		initEndVideoPath();
		if(mOnStateListener != null) {
			mOnStateListener.startAndStop(mCachePath);
		}
	}

	private void showFaceULowActivity(){
		if (mToastDialog!=null) {
			mToastDialog.showToast("您的机型暂不支持此功能");
		}
	}

	/**
	 * The null checks keep a single ticker. It runs on the Timer thread at a fixed 50 ms rate and
	 * posts each tick to m_handler, which adds TIME_GAP to timeCount and updates the UI. Reaching
	 * MAX_VIDEO_TIME (11000 ms) takes 220 ticks.
	 */
	private void initTimer() {
		if(mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					m_handler.sendMessage(m_handler.obtainMessage(MSG_UPDATA_PROGRESS, this));
				}
			};
			mTimer.scheduleAtFixedRate(mTimerTask, 0, TIME_GAP);
		}
	}

	/**
	 * Cancelling the Timer stops its thread. Ticks already queued on m_handler are dropped by the
	 * task identity check in handleMessage2, since mTimerTask is now null.
	 */
	private void unInitTimer() {
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if(mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	@Override
	public void flashOpen(boolean open) {
		mTopControlLayout.setFlashStatus(open);
	}

	@Override
	public void flashEnable(boolean enable) {
		if (enable) {
			mTopControlLayout.showFlash();
		} else {
			mTopControlLayout.hideFlash();
		}
	}

	private OnStateListener mOnStateListener = null;

	@Override
	public void setOnStateListener(OnStateListener listener) {
		mOnStateListener = listener;
	}

	/**
	 * A picker reporting new data lights its button's red dot and persists the flag; other views
	 * are ignored.
	 */
	@Override
	public void onDataChanged(View view) {
		Log.i("xwc", "onDataChanged: " + view.getClass().getSimpleName());
		if (view instanceof LocalVideoSceneView) {
			m_btn_gift.showDot(true);
			mSettings.mGiftRedDot = true;
			mSettings.sync();
		}else if (view instanceof LocalVideoChooseFaceLayout) {
			m_btn_faceu.showDot(true);
			mSettings.mFaceRedDot = true;
			mSettings.sync();
		}
	}

	@Override
	public void onClickSwitch() {
		if (m_delegate != null) {
			m_delegate.OnClickSwitchInFragLive();
		}
	}

	/**
	 * Settings open only when isRecording is false; a failure to start the activity is caught and
	 * printed.
	 */
	@Override
	public void onClickSetting() {
		if(!isRecording()) {
			Activity activity = getActivity();
			if(activity != null) {
				try {
					Intent intent = new Intent(activity, CameraSettingActivity.class);
					activity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClickDarkCorner(boolean isChecked) {
		if(mOnStateListener != null) {
			mOnStateListener.onClickDarkCorner(isChecked);
		}
	}

	@Override
	public void onCloseSceneEffect() {
		if(mSceneView != null){
			mSceneView.closeGift();
		}
		unSelectedGift();
	}

	/**
	 * Fling filter switching is blocked while the beauty panel is open, and the listener learns
	 * the panel's visibility.
	 */
	@Override
	public void onBeautyPanelShow(boolean show) {
		isCanFling = !show;

		if(mOnStateListener != null) {
			mOnStateListener.onPanelChange(show);
		}
	}

	@Override
	public void closeOtherPanel() {
		if (((LocalVideoActivity)getActivity()).isPanelShow) {
			closeDialog();
		}
	}

	/**
	 * Posts the change to the UI thread, so callers on other threads may use it.
	 */
	public void showRecordTips(final boolean show) {
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(recordTips != null) {
					recordTips.setVisibility(show ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	/**
	 * Flings are ignored when the host reports a panel open and the filter strip is not visible.
	 */
	private boolean needProcessFling() {
		boolean result = true;
		if (((LocalVideoActivity)getActivity()).isPanelShow && mLayoutFilter.getVisibility() != View.VISIBLE) {
			result = false;
		}
		return result;
	}

	/**
	 * Implemented by the host to do the camera work. Recording paths, filter and gift changes,
	 * beauty values and panel visibility all flow out through it, and canStartRecord and
	 * checkCameraPermission let it veto actions.
	 */
	public interface OnStateListener {
		void onDiscard(String filePath);
		void onDeleteVideo();
		void startRecord(String filePath);
		void stopRecord(boolean jump);
		void startTakePic();
		void startAndStop(String cachePath);
		void onCloseClick();
		void onConfirmVideo();
		void onClickMusic();
		void onPanelChange(boolean isPanelShow);
		void onClickGame(boolean isGame);
		void onSetFilter(FilterBean filterBean);
		void setGift(GiftBean gift, String giftPath);
		void stopGift();
		void setFestival(String faceid);
		boolean canStartRecord();
		boolean checkCameraPermission();
		void onClickDarkCorner(boolean isChecked);
		void onValueChange(int type, float value);
	}

	@Override
	public void onClickFlash() {
		if (m_delegate != null) {
		    m_delegate.OnClickFlashInFragLive();
        }
	}

	/**
	 * The beauty callbacks post to m_handler so handleMessage forwards the values in order; each
	 * float is boxed into msg.obj.
	 */
	@Override
	public void onShoulian(float progress) {
		m_handler.sendMessage(m_handler.obtainMessage(9815, progress));
	}

	@Override
	public void onDayan(float progress) {
		m_handler.sendMessage(m_handler.obtainMessage(557, progress));
	}

	@Override
	public void onNenfu(float progress) {
		m_handler.sendMessage(m_handler.obtainMessage(555, progress));
	}

	@Override
	public void onMeiyan(float progress) {
		m_handler.sendMessage(m_handler.obtainMessage(556, progress));
	}

	@Override
	public void onCloseDayanShoulian() {
		m_handler.sendEmptyMessage(558);
	}

	@Override
	public void onBeautyEffectOff() {
	}

	@Override
	public void onBeautyEffectOn() {
	}

	/**
	 * Draws a fading frame over each detected face. Each view hides itself when its fade ends, and
	 * the next call clears them.
	 */
	public void showFaceTrackerFinish(FaceTracker faceTracker, int mode, int width, int height, boolean mIsMirror) {
		int h = ((LocalVideoActivity)getActivity()).mOpenGlView.mTextureView.getHeight();
		// Scale from detector coordinates to screen pixels. For example, a 1080 px screen, width
		// 720 and mode 1 give 1080 / 720 × 1 = 1.5.
		final float widthRadio = (float) ScreenUtils.getScreenWidth(getActivity()) / width * mode;
		final float heightRadio = (float) h / height * mode;
		faceTrackerRoot.removeAllViews();
		if (faceTracker != null) {
			for (int i = 0; i < faceTracker.mFaceRects.length; i++) {
				Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.face_tracker_fade_out);
				final ImageView imageView = new ImageView(getActivity());
				RelativeLayout.LayoutParams layoutParams = getLayoutParams(faceTracker.mFaceRects[i], width/mode, mIsMirror, widthRadio, heightRadio, imageView);
				faceTrackerRoot.addView(imageView, layoutParams);
				imageView.startAnimation(fadeOut);
				imageView.setBackgroundResource(R.drawable.face_tracker_finish);
				fadeOut.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (imageView != null) {
							imageView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
			}

		}
	}

	/**
	 * Turns a face rectangle into layout params: the frame is 1.2× the scaled width and 1.4× the
	 * scaled height, nudged left and up. The right and bottom margins fill the rest of the screen
	 * width and preview height.
	 */
	@NonNull
	private RelativeLayout.LayoutParams getLayoutParams(Rect mFaceRect, int width, boolean mIsMirror, float widthRadio, float heightRadio, ImageView imageView) {
		final Rect rect = mFaceRect;
		// Worked example at scale 1.5 with rect left 100, right 300, top 200, bottom 400: width
		// 200 × 1.5 × 1.2 = 360 and height 200 × 1.5 × 1.4 = 420.
		final int imageViewWidth = (int) (rect.width() * widthRadio * 1.2);
		final int imageViewHeight = (int) (rect.height() * heightRadio * 1.4);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageViewWidth, imageViewHeight);
		// Mirroring measures from the other edge. In the example with width 720, the left margin
		// is 100 × 1.5 − 360 × 0.085 ≈ 119, or mirrored (720 − 300) × 1.5 − 30.6 ≈ 599.
		final int marginLeft = (int) (((mIsMirror ? (width - rect.right) : rect.left) * widthRadio) - (imageViewWidth * 0.085));
		final int marginRight = (int) (rect.top * heightRadio - (imageViewHeight * 0.22));
		int h = ((LocalVideoActivity)getActivity()).mOpenGlView.mTextureView.getHeight();
		// The value named marginRight is passed as the top margin: 200 × 1.5 − 420 × 0.22 ≈ 207.
		// With a 1080 px screen and a 1920 px preview, right is 1080 − 360 − 119 = 601 and bottom
		// is 1920 − 420 − 207 = 1293.
		layoutParams.setMargins(
				marginLeft,
				marginRight,
				ScreenUtils.getScreenWidth(getActivity()) - imageViewWidth - marginLeft,
				h - imageViewHeight - marginRight);
		return layoutParams;
	}

	/**
	 * Replaces the tracking frames with one static frame per detected face, using the same scaling
	 * as showFaceTrackerFinish.
	 */
	public void showFaceTracker(FaceTracker faceTracker, int mode, int width, int height, boolean mIsMirror) {
		faceTrackerRoot.removeAllViews();
		int h = ((LocalVideoActivity)getActivity()).mOpenGlView.mTextureView.getHeight();
		final float widthRadio = (float) ScreenUtils.getScreenWidth(getActivity()) / width * mode;
		final float heightRadio = (float) h / height * mode;
		if (faceTracker != null) {
			for (int i = 0; i < faceTracker.mFaceRects.length; i++) {
				ImageView imageView = new ImageView(getActivity());
				imageView.setBackgroundResource(R.drawable.face_tracker);
				RelativeLayout.LayoutParams layoutParams = getLayoutParams(faceTracker.mFaceRects[i], width/mode, mIsMirror, widthRadio, heightRadio, imageView);
				faceTrackerRoot.addView(imageView, layoutParams);
			}
		}
	}

	private Animation noFaceAnimation;
	/**
	 * Acts only on a change of state: the animation starts when the view becomes visible and is
	 * cancelled when it becomes GONE.
	 */
	public void showNoFace(boolean show) {
		if (mNoFaceView != null) {
			if (show && mNoFaceView.getVisibility() != View.VISIBLE) {
				if (noFaceAnimation == null) {
					noFaceAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.no_face_animation);
				}
				mNoFaceView.setVisibility(View.VISIBLE);
				mNoFaceView.startAnimation(noFaceAnimation);
			} else if (!show && View.GONE != mNoFaceView.getVisibility()) {
				mNoFaceView.setVisibility(View.GONE);
				mNoFaceView.getAnimation().cancel();
			}
		}
	}

	@Override
	public void onSwitchSize() {
		if (m_delegate != null) {
			m_delegate.onSwitchSize();
		}
	}

	/**
	 * Any running countdown is cancelled before the recording countdown starts.
	 */
	@Override
	public void onClickDelayRecord() {
		stopDelayedTimer();
		mDelayedRecordTimerTask = new DelayRecordTask();
		startDelayedTimer(mDelayedRecordTimerTask);

	}

	/**
	 * 发送网络请求获取游戏入口配置
	 */
	private void doGetGameEnterConfig(){
		// Runs only when the network is available. modelRequest is non-null while a request is in
		// flight, which stops a second request from being queued.
		if (NetWorkState.isNetworkAvailable(getActivity())){
			/**请求异步回调处理*/
			BaseHttpDataListener baseHttpDataListener = new BaseHttpDataListener() {
				@Override
				public Class getParseClass() {
					return null;
				}
				@Override
				public void onDataReturn(Object data,String json) {
					// Clearing the field on both return and failure allows a later call to send
					// the request again.
					modelRequest = null;
					try {
						JSONObject jsonObject = new JSONObject(json);
						int error = jsonObject.optInt("error", -1);
						if ((error == 0) && mSettings != null) {
							// The entrance flag is stored only when error is 0. A missing data
							// object throws, which the catch below absorbs, leaving the stored
							// setting unchanged.
							mSettings.isGameEnterConfig = (jsonObject.optJSONObject("data").optInt("isOpenGameEntrance", 0 ) == 1);
							mSettings.sync();
							if (mSettings.isGameEnterConfig){
								{}
							}else{
								{}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(HttpError e) {
					modelRequest = null;
				}
			};
			//拼接网络请求路径
			String url = HttpUtils.formatUrlByMethod("http://v.app.example/android/common/configer",null);
			//请求单例判空
			if (modelRequest == null){
				//表示当前未请求，去请求
				modelRequest = new BaseCameraRequest(0, url, baseHttpDataListener);
				// The request is queued on HttpClient, and the result arrives later in the
				// listener above.
				HttpClient.addRequest(modelRequest);
			}
		}

	}
}
