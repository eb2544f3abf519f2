/*
 * Runs a camera screen that previews through OpenGL with beauty, color-filter, face-sticker, gift
 * and game effects, takes photos, and records clips with audio into paired high- and low-bitrate
 * files. A pool task opens the legacy Camera and NV21 frames go to the GL view. There onDrawFrame
 * detects faces on a shrunken copy, renders the effect passes, shows the result and, while
 * recording, feeds two encoders whose output two BaseEsAACRecord writers store next to captured
 * AAC. Draw-side settings are queued with mOpenGlView.runOnDraw, and UI updates go through
 * mHandler or the UI thread. Recorded segments collect in two parallel path lists that are merged
 * and passed to the preview activity when recording stops.
 */
package com.bralefen.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaActionSound;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.norratro.audio_record_cap;
import com.engine.logfile.LogManager;
import com.bralefen.GlobalFunctions;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.comment.FilterBean;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.camera.ToastDialog;
import com.bralefen.camera.asyctask.NoParamAsyncTask;
import com.bralefen.camera.asyctask.ParallelAsyncTask;
import com.bralefen.camera.manager.CornerCtrl;
import com.bralefen.camera.report.ReportAgent;
import com.bralefen.camera.utils.LightnessControl;
import com.bralefen.camera.utils.SystemInfoUtil;
import com.bralefen.detail.faceu.FaceTracker;
import com.bralefen.detail.gift.SceneVideoManager;
import com.bralefen.device.CameraHelper;
import com.bralefen.editvideo.sdk.BaseEsAACRecord;
import com.bralefen.editvideo.sdk.UrlAttr;
import com.bralefen.effvideo.OpenGlView;
import com.bralefen.filter.BaseColorFilter;
import com.bralefen.filter.ExtLutColorFilter;
import com.bralefen.filter.GlUtil;
import com.bralefen.filter.MyProcEffectEx;
import com.bralefen.game.sound.SoundGameBean;
import com.bralefen.game.sound.SoundGameInter;
import com.bralefen.jni.FacePoints;
import com.bralefen.jni.LibYuv;
import com.bralefen.live.LiveControlListener;
import com.bralefen.live.hd.DrawEff2;
import com.bralefen.live.hd.Drawable2d;
import com.bralefen.live.hd.EffectManager;
import com.bralefen.live.hd.FullFrameRect;
import com.bralefen.live.hd.GPUImageFilterQhSoften;
import com.bralefen.live.hd.MaskManager;
import com.bralefen.live.hd.Sprite2d;
import com.bralefen.live.hd.Texture2dProgram;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.NetWorkBean;
import com.bralefen.network.NetworkStateManager;
import com.bralefen.screenrecorder.VideoMakerHelper;
import com.bralefen.thread.BackgroundExecutors;
import com.bralefen.thread.ThreadHelper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.BitmapUtils;
import com.bralefen.utils.DiskUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.HeadSetReceiver;
import com.bralefen.utils.LogUtils;
import com.bralefen.utils.ScreenUtils;
import com.bralefen.video.Preferences.SPSettings;
import com.bralefen.video.fragment.BaseCameraPreviewFragment;
import com.bralefen.video.fragment.LocalVideoControlFragment;
import com.bralefen.video.manager.LocalVideoManager;
import com.bralefen.video.manager.MusicControlManager;
import com.bralefen.video.model.MusicMsgBean;
import com.bralefen.video.tool.MergeTools;
import com.bralefen.widget.RemindDialog;
import com.bralefen.widget.TopToastDialog;
import com.hw.gles.EglCore;
import com.hw.gles.WindowSurface;
import com.interf.ControlInterf;
import com.interf.audio_cap_interf;
import com.interf.faceu_interf;
import com.interf.video_cap_interf;
import com.welsatix.effect.MTDrawVideoEffect;
import com.ralrito.utils.LogDebug;
import com.qihoo.faceapi.util.QhFaceInfo;
import com.qihoo.preference.PreferencesManager;
import com.qihoo.utils.SoundPlayUtils;
import com.renroza.GiftCtrl;
import com.renroza.GiftInterf;
import com.seldavel.UIControl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 拍摄图片 和 本地拍摄视频
 *
 */

public class LocalVideoActivity extends BaseFragmentActivity implements Camera.PreviewCallback, WeakHandler.IHandler,
		MTDrawVideoEffect.DrawVEffectListener {

	private static final String TAG = LocalVideoActivity.class.getSimpleName();

	/**
	 * Result code for a camera failure. openCamera sets it when no camera opens or no preview size
	 * fits, and Finish then shows the settings dialog instead of closing the screen.
	 */
	public static final int LIVING_ACTIVITY_RESULT_CODE_FINISH_WITHERR_CAMERA = -1;

	public static final int LIVING_ACTIVITY_RESULT_CODE_FINISH_WITHOUTERR_FINISH_PREPARE = 1;

	/**
	 * Keeps the non-error value unless a camera failure replaces it; Finish hands it to setResult
	 * before deciding whether to close.
	 */
	private int mResultCode = LIVING_ACTIVITY_RESULT_CODE_FINISH_WITHOUTERR_FINISH_PREPARE;

	/**
	 * The GL preview view. Its listener below creates the EGL objects and draws each frame, and
	 * runOnDraw on it queues state changes for that draw side.
	 */
	public OpenGlView mOpenGlView = null;
	/**
	 * Delivers the MSG_* codes to handleMessage. Face detection builds those messages inside the
	 * draw callback and sends them here so the fragment is updated from the handler.
	 */
	private WeakHandler mHandler = new WeakHandler(this);

	/**
	 * True until the first onStart, which builds the control fragment through BeginLiveRelay;
	 * later starts keep the existing fragment.
	 */
	private boolean isFirstOpen = true;// 是否第一次 打开
	/**
	 * Initial camera choice from the IS_FRONT_CAMERA extra. It matters only while mCameraId is
	 * still -1; after that openCamera reopens the id it last used.
	 */
	public boolean isOpenFrontCamera = true;// 是否开启前置摄像头
	private VideoMakerHelper videoMakerHelper = new VideoMakerHelper();// 视频制作工具类
	private final static String TIME_KEY = "time_key";

	/**
	 * Time of the first face-tracker message since the last reset, 0 when there is none. Once a
	 * face has been seen for more than a second, sendFaceTrackerMessage sends the finish message
	 * and sets hasShowFaceTrackerFinish, which blocks further tracker hints until
	 * resetFaceTracker.
	 */
	private long firstShowFaceTrackerTime = 0l;
	private boolean hasShowFaceTrackerFinish = false;
	// 是否开启拍摄游戏
	private AtomicBoolean isGame = new AtomicBoolean(false);
	// 是否设置 光亮
	private boolean mLightnessSet = false;
	private boolean mShouldJumpToPreView = false;
	private ToneGenerator tone;
	/**
	 * Set when a volume key repeats during a headset press, so the matching key-up is swallowed
	 * after a long press has already toggled recording.
	 */
	private boolean lockLongPressKey;

	/**
	 * Mark for the perfLog timing; setStartTime resets it and calculate reports the time since it.
	 */
	long mStartTime;

	public OpenGlView getOpenGlView() {
		return mOpenGlView;
	}

	private void setStartTime() {
		mStartTime = System.currentTimeMillis();
	}

	/**
	 * Logs the milliseconds since the last mark and restarts the mark. Each onCreate, onStart and
	 * onResume label therefore shows the cost of the step just before it, not the total.
	 */
	public void calculate(String name) {
		Log.i("perfLog", name + " costTime: " + (System.currentTimeMillis() - mStartTime));
		setStartTime();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setStartTime();
		super.onCreate(savedInstanceState);
		initViews();
		// The toast dialog must exist before initData runs, because showFreeSizeNotEnough inside
		// it shows its warning through this dialog and skips the warning when the dialog is null.
		mToastDialog = new ToastDialog(this);
        calculate("onCreate1");
		initData();
        calculate("onCreate2");
		initListener();
        calculate("onCreate3");
		// Settings object read later for the mute, watermark and delayed-shot flags.
		mSettings = (SPSettings) PreferencesManager.getSettings();
		// Headset registration runs on a plain thread, and the game asset unzip is posted another
		// 500 ms later on the global executor. Both stay off the UI thread during startup.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HeadSetReceiver.getInstance(LocalVideoActivity.this).registerReceiver();
				HeadSetReceiver.getInstance(LocalVideoActivity.this).initHeadset();
				// 解压缩 游戏 文件夹
				BackgroundExecutors.getGlobalExecutor().postDelayed(new Runnable() {
					@Override
					public void run() {
						unzipGameFolder();
					}
				},500);
			}
		}).start();
		calculate("onCreate4");
	}

	private void initData() {
		// Ear feedback starts off, so startCapAudio uses the fixed capture rate and the headset
		// code never sets flag bit 2.
		isEarFeedback = false;
		MaskManager.CopyAndUnzipModelFiles();
		// Face detection works on a copy of each frame shrunk by this factor per side. A 1280x720
		// preview is turned into a 180x320 image for the detector.
		m_n_face_detected_scale = 4;
		initIntent();
		// init lib Yuv
		LibYuv.init();
		// Runs last, after the toast dialog from onCreate exists.
		showFreeSizeNotEnough();
	}

	private void initViews() {
		// Builds the layout, keeps the screen on while this activity is visible, and wires the GL
		// view to the draw listener below.
		setContentView(R.layout.activity_local_video_new);
		this.getWindow().setBackgroundDrawableResource(R.color.color_T4);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mOpenGlView = (OpenGlView) findViewById(R.id.openGlView);
		mOpenGlView.setOnOpenGlViewListener(mOnOpenGlViewListener);
		// Dialog shown by processCameraError when the camera cannot be used; its confirm button
		// opens system settings.
		mCameraErrorDlg = new RemindDialog(this, R.layout.camera_permission_dlg, R.drawable.dlg_permission_bg, new RemindDialog.ConfirmCallback() {
			@Override
			public void confirmClicked() {
				gotoSystemSetting(LocalVideoActivity.this);
			}
		});
	}

	private void gotoSystemSetting(Context ct) {
		try{
			// Opens the general settings screen by action string. A failure to start it is caught
			// and reported by toast rather than crashing.
			Intent settingIntent = new Intent("android.settings.SETTINGS");
			ct.startActivity(settingIntent);
		}catch (Throwable e){
			e.printStackTrace();
			if (mToastDialog != null){
				mToastDialog.showToast("进入系统设置失败");
			}
		}
	}

	/**
	 * Non-null only while registered. setM_screen_receiver and unRegister check it, so onResume
	 * can register every time and several paths can unregister without double calls.
	 */
	ScreenBroadcastReceiver m_screen_receiver = null;

	private void setM_screen_receiver() {
		// Listens for screen on, screen off and user present; ScreenBroadcastReceiver acts only on
		// the first two.
		final IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_ON");
		filter.addAction("android.intent.action.SCREEN_OFF");
		filter.addAction("android.intent.action.USER_PRESENT");
		try {
			if (m_screen_receiver == null) {
				m_screen_receiver = new ScreenBroadcastReceiver();
				registerReceiver(m_screen_receiver, filter);
			}
		} catch (Exception e) {
		}
	}

	private void unRegister() {
		try {
			if (m_screen_receiver != null) {
				unregisterReceiver(m_screen_receiver);
				m_screen_receiver = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Registers the phone-state receiver, the network receiver and this activity on the default
	 * EventBus; onDestroy undoes all three.
	 */
	private void initListener() {
		//来电广播
		registerPhoneStatReceiver();
		// 网络状态改变 广播
		NetworkStateManager.getInstance().registerNetReceiver(this);
		// EventBus throws when the same subscriber registers twice, so registration is skipped if
		// this instance is already on the bus.
		if (!EventBusManager.getInstance().getDefaultEventBus().isRegistered(this)) {
			EventBusManager.getInstance().getDefaultEventBus().register(this);
		}
	}

	private void initIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			try {
				// Defaults to the front camera when the extra is missing. The audio path is also
				// read here so music chosen on an earlier screen is ready before recording starts.
				isOpenFrontCamera = intent.getBooleanExtra("IS_FRONT_CAMERA",
						true);
				getAudioPathFromIntent(intent);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onStart() {
		setStartTime();
		super.onStart();
		// Starts the async camera open. The preview is attached only if the GL surface texture
		// already exists; otherwise onDrawCreate triggers this again through
		// MSG_SET_SURFACE_TEXTURE.
		seCameraSurfaceTextureAsync();
		calculate("onStart1");
		// Audio capture starts on a plain thread because initNorraTro, called from startCapAudio,
		// waits in capture_sync_wait.
		new Thread(new Runnable() {
            @Override
            public void run() {
                // 启动 视频录制的声音
                startCapAudio();
                setIsFrontCamera(isFrontCamera());
            }
        }).start();

        calculate("onStart2");
		// The control fragment is created only on the first start; mLocalVideoFragment is assumed
		// non-null from here on by onStop and the message handlers.
		if (isFirstOpen) {
			BeginLiveRelay();
			isFirstOpen = false;
		}
		calculate("onStart3");
	}

	@Override
	protected void onResume() {
		setStartTime();
		// Dismisses the "generating" toast that stopRecord or startAndStop may have left before
		// the jump to the preview screen.
		if (mTopToastDialog != null){
            mTopToastDialog.dismiss();
		}
		// Re-registers the screen receiver on every resume, because jumpToPreview and
		// jumpToPreviewPhoto unregister it when leaving.
		setM_screen_receiver();
		calculate("onResume0");
		super.onResume();
		calculate("onResume1");
		// stopWhenOnresume is set by the phone-state receiver. When set, onPause has already
		// closed the camera and scheduled the audio release, so both are rebuilt here. Clearing
		// mAudioReleasePending cancels that release job if it has not run yet.
		if (stopWhenOnresume) {
			seCameraSurfaceTextureAsync();
			mAudioReleasePending = false;
			new Thread(new Runnable() {
				@Override
				public void run() {
					startCapAudio();
				}
			}).start();
			setIsFrontCamera(isFrontCamera());
		}
		calculate("onResume2");
		// Scene music that was paused in onPause resumes only when the stored settings are not
		// muted.
		if (isKtving.get()) {
			if (!mSettings.isMute){
				pauseKtv(false);
			}else{
                pauseKtv(true);
			}
		}
		LogUtils.i("camLog", "LocalVideoActivity:onResume--mShouldJumpToPreView=" + mShouldJumpToPreView);
		resumeMusic();
		// Lets onPreviewFrame raise the window brightness again on the first frame after this
		// resume.
		mLightnessSet = false;
		calculate("onResume3");

	}


	@Override
	protected void onPause() {
		super.onPause();
		mShouldJumpToPreView = isRecording.get() && !isStopRecord;
        Log.i("perfLog5", "isRecording.get(): " + isRecording.get() + "  isStopRecord: " + isStopRecord);
		// Scene music pauses whenever the screen leaves the foreground, with or without the full
		// teardown below.
		if (isKtving.get()) {
			pauseKtv(true);
		}
		// Full teardown only after a phone-state broadcast. The audio release is posted and checks
		// mAudioReleasePending under mAudioLock, so an onResume that clears the flag first keeps
		// capture alive.
		if (stopWhenOnresume) {
            releaseRecordKtv();
            closeCamera(false);
            mAudioReleasePending = true;
            BackgroundExecutors.getGlobalExecutor().post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mAudioLock) {
                        if (mAudioReleasePending) {
                            audio_record_cap.getmInstance().release();
                            releaseAudio();
                        }
                    }
                }
            });
            // Recording cannot continue across this teardown, so the flags go back to the idle
            // state that the record buttons expect.
            isRecording.set(false);
            isStopRecord = false;
		}
		pauseMusic();
	}

	@Override
	protected void onStop() {
        Log.i("perfLog", "activity onStop()");
		super.onStop();
		if (isKtving.get()) {
			pauseKtv(true);
		}
		// A recording still running when the screen stops is finished through stopRecordKtv, and
		// the screen receiver is dropped with it.
		if (isRecording.get()) {
			stopRecordKtv();
			unRegister();
		}
		// Leaving during a game releases the game sounds and toggles the game off through the
		// fragment, as a user tap would.
		if (isGame.get()) {
			SoundPlayUtils.getmInstance(null).release();
			if (mLocalVideoFragment != null) {
				mLocalVideoFragment.onGameClick();
			}
		}
        // The recorders, camera and audio are released on every stop; audio release runs on its
        // own thread so onStop does not block on the capture engine.
        releaseRecordKtv();
        closeCamera(false);
		new Thread() {
			@Override
			public void run() {
				audio_record_cap.getmInstance().release();
				releaseAudio();
			}
		}.start();
		isRecording.set(false);
		isStopRecord = false;
		// Resets the record button animation and any running countdown so the screen returns to
		// its idle menu on the next start.
		mLocalVideoFragment.restoreAni();
		mLocalVideoFragment.stopTimerAndShowMenu();

	}

	@Override
	protected void onDestroy() {
		Log.e("perfLog5","activity onDestroy()");
		super.onDestroy();
		// The screen receiver may still be registered if no jump to preview unregistered it.
		unRegister();
		if (mToastDialog != null) {
			mToastDialog.dismiss();
		}

		if (mTopToastDialog != null && mTopToastDialog.isShowing()){
            mTopToastDialog.dismiss();
		}
		SoundPlayUtils.getmInstance(null).release();
		// Drops any pending jump to preview so it cannot start the preview screen after teardown.
		mHandler.removeCallbacks(mJumpPreViewRunnable);
		unRegisterPhoneStatReceiver();
		NetworkStateManager.getInstance().unRegisterNetReceiver(this);
		HeadSetReceiver.getInstance(getApplicationContext()).unregisterReceiver();
		if (EventBusManager.getInstance().getDefaultEventBus().isRegistered(this)) {
			EventBusManager.getInstance().getDefaultEventBus().unregister(this);
		}
		if (isKtving.get()) {
			stopKtv();
		}
		// Camera release runs on its own thread; closeCamera is synchronized, so it waits for an
		// openCamera that is still in progress.
		new Thread(){
			@Override
			public void run() {
				closeCamera(false);
			}
		}.start();
		// A looping festival gift keeps its music and effect running, so both are stopped before
		// the audio engine is released below.
		if (isFestival.get()){
			isFestival.set(false);
			stopKtv();
			hideGift();
		}
		releaseCapAudio();
		if (m_DrawVEffect != null) {
			m_DrawVEffect.release();
			m_DrawVEffect = null;
		}

		// Pairs with LibYuv.init in initData; the face buffers are dropped so a late draw cannot
		// reuse them.
		LibYuv.uninit();
		m_draw_eff.Uninit();
		mPointEmpty = null;
		mPointFace = null;
		mPointTmp = null;
		if (m_gift_ctrl != null) {
			m_gift_ctrl.release();
			m_gift_ctrl = null;
		}
		if (mCornerCtrl != null){
            mCornerCtrl.release();
		}
		SceneVideoManager.release();
		releaseMusic();
	}

	@Override
	public void onBackPressed() {
		// A popped fragment back-stack entry consumes the press first. Otherwise, with no panel
		// open, the press stops a recording without jumping to preview, ends a game, or cancels
		// the countdown, in that order, and finishes only when none of these applies.
		if (!getSupportFragmentManager().popBackStackImmediate()) {
			if (!isPanelShow){
				// isStopAndJumpPreview is cleared first so the recorder's completion callback does
				// not merge and open the preview for a recording the user abandoned.
				if (isRecording.get() && mLocalVideoFragment != null) {
					isStopAndJumpPreview = false;
					mLocalVideoFragment.stopRecord();
					reSetRecordKtv();
				} else if (isGame.get()) {
					if (mLocalVideoFragment != null) {
						mLocalVideoFragment.onGameClick();
					}
				} else if (mLocalVideoFragment != null && mLocalVideoFragment.isDelaying) {
					mLocalVideoFragment.stopTimerAndShowMenu();
				} else {
					finish();
				}
			}else{
				// With a panel open, back closes the panel's dialog instead of touching recording.
				if (mBaseFragmentControl != null){
                    mBaseFragmentControl.closeDialog();
				}

			}
		}
	}

	/**
	 * Sets the stored result code; a camera error shows the settings dialog and keeps the activity
	 * open, otherwise the screen closes with a slide-out animation.
	 */
	public void Finish() {
		setResult(mResultCode);
		if (mResultCode == LIVING_ACTIVITY_RESULT_CODE_FINISH_WITHERR_CAMERA) {
			processCameraError();
		} else {
			finish();
			overridePendingTransition(0, R.anim.push_up_out);
		}
	}

	// Called from the camera-opening pool thread too, so the dialog is shown on the UI thread.
	private void processCameraError() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mCameraErrorDlg != null && !mCameraErrorDlg.isShowing()) {
					mCameraErrorDlg.show();
				}
			}
		});
	}

	// ///////////////////////////////////////////////////////////////////////
	// //////////////////////// hand message
	public final static int MSG_SET_SURFACE_TEXTURE = 0;
	/**
	 * Handler codes: MSG_SET_SURFACE_TEXTURE retries the camera attach, and the face codes carry a
	 * FaceTracker or a Boolean in obj.
	 */
	public final static int MSG_SHOW_FACE_TRACKER = 2;
	public final static int MSG_SHOW_NO_FACE = 3;
	public final static int MSG_SHOW_FACE_TRACKER_FINISH = 4;

	@Override
	public void handleMessage(Message msg) {
		// Face tracker messages pass preview height before width because detection runs on the
		// frame rotated to portrait; mCameraId equal to 1 is passed as the front-camera flag.
		switch (msg.what) {
		case MSG_SET_SURFACE_TEXTURE:
			seCameraSurfaceTextureAsync();
			break;
		case MSG_SHOW_FACE_TRACKER:
			mLocalVideoFragment.showFaceTracker((FaceTracker) msg.obj,
					m_n_face_detected_scale, mCameraPreviewHeight, mCameraPreviewWidth, mCameraId == 1);
			break;
		case MSG_SHOW_NO_FACE:
			mLocalVideoFragment.showNoFace((boolean) msg.obj);
			break;
		case MSG_SHOW_FACE_TRACKER_FINISH:
			mLocalVideoFragment.showFaceTrackerFinish((FaceTracker) msg.obj,
					m_n_face_detected_scale, mCameraPreviewHeight, mCameraPreviewWidth, mCameraId == 1);
			break;
		default:
			break;
		}
	}

	private void showFreeSizeNotEnough() {
		// Warns when free space is under 200 in the units GetAppDirFreeSize returns, the same
		// threshold as checkMemory.
		if (GlobalFunctions.GetAppDirFreeSize(this) < 200) {
			if (mToastDialog != null) {
				mToastDialog.showToast("手机存储空间不足，可能会影响视频录制");
			}
		}
	}

	// ///////////////////////////////////////////////////////////////////////
	// //////////////////////// video cap
	public final static int BITRATE_HIGHT = 6 * 1024 * 1024;
	public final static int BITRATE_LOW = 4 * 1024 * 1024;
	/**
	 * True only for the device model strings listed, minus one excluded model. On those devices
	 * setCameraFocusMode prefers plain auto focus over continuous video.
	 */
	public static final boolean bAutoFocus = (Build.MODEL.contains("GT-I9505") || Build.MODEL.contains("GT-I9506")
			 || Build.MODEL.contains("GT-I9500") || Build.MODEL.contains("SGH-I337") || Build.MODEL.contains("SGH-M919") || Build.MODEL.contains("SCH-I545")
			 || Build.MODEL.contains("SPH-L720") || Build.MODEL.contains("GT-I9508") || Build.MODEL.contains("SHV-E300")
			 || Build.MODEL.contains("SCH-R970")
			|| Build.MODEL.contains("SM-N900") || Build.MODEL.contains("LG-D801"))
			&& !Build.MODEL.contains("SM-N9008");
	/**
	 * Preferred camera preview size; it also defines the 16:9 ratio used by the fallback search in
	 * choseCameraPreviewSize.
	 */
	public static int CameraPreviewWidthFirst = 1280;
	public static int CameraPreviewHeightFirst = 720;
	/**
	 * Output video size shared by all instances. The size switches rewrite it, and the encoder,
	 * logo position and end animation all derive from it. The default is the 16:9 mode, 704x1280.
	 */
	public static int VideoWidth = 704, VideoHeight = 1280;

	/**
	 * Buffer mode: one NV21 buffer is registered with the camera and handed back after each frame
	 * in onDrawFrame, instead of the camera allocating a new array per frame.
	 */
	boolean isUseCameraCallbackWithbuff = true;
	/**
	 * Guards setPreViewCallbackWithBuffs so the callback and its buffer are registered once per
	 * open; unSetPreViewCallback clears it.
	 */
	boolean isCameraCallbackOn = false;
	/**
	 * Codec configuration reported by the audio capture through onExtraReady; it is given to each
	 * recorder when recording starts and again when a recorder asks for it.
	 */
	ByteBuffer extraData;
	int extraSize = 0;

	public static final String CURRENT_SIZE_KEY = "current_size";
	public static final int SIZE_4_3 = 43;
	public static final int SIZE_1_1 = 11;
	public static final int SIZE_16_9 = 169;
	/**
	 * Current aspect mode, static so it survives recreation of the activity within the process; it
	 * is persisted under CURRENT_SIZE_KEY on every switch.
	 */
	public static int CURRENT_SIZE = SIZE_16_9;

	/**
	 * Picks only between 4:3 and 16:9. For example 1440x1080 gives 1.333 and counts as 4:3, while
	 * 1920x1080 gives 1.778, off by 0.445, and falls to 16:9.
	 */
	public int getSurfaceViewSize(int width, int height) {
		return equalRate(width, height, 1.33f) ? SIZE_4_3 : SIZE_16_9;
	}

	/**
	 * The tolerance is 0.2 either way, so for 4:3 any ratio from about 1.13 to 1.53 matches.
	 */
	public boolean equalRate(int width, int height, float rate) {
		float r = (float) width / (float) height;
		return (Math.abs(r - rate) <= 0.2);
	}

	/**
	 * Cycles 4:3, then 1:1, then 16:9, then back to 4:3; any other value of CURRENT_SIZE leaves
	 * the mode unchanged.
	 */
	private void switch_size() {
		if (CURRENT_SIZE == SIZE_4_3) {
			switch_Size_1_1();
		} else if (CURRENT_SIZE == SIZE_1_1) {
			switch_Size_16_9();
		} else if (CURRENT_SIZE == SIZE_16_9) {
			switch_Size_4_3();
		}
	}

	/**
	 * Each switch writes the encoder size, persists the mode and reopens the camera. Widths stay
	 * at 704; only the height changes, to 928, 1280 or 704.
	 */
	private void switch_Size_4_3() {
		CURRENT_SIZE = SIZE_4_3;
		VideoHeight = 928;
		VideoWidth = 704;
		PreferenceManager.setInt(CURRENT_SIZE_KEY, CURRENT_SIZE);
		switch_preview_init();
	}

	private void switch_Size_16_9() {
		CURRENT_SIZE = SIZE_16_9;
		VideoHeight = 1280;
		VideoWidth = 704;
		PreferenceManager.setInt(CURRENT_SIZE_KEY, CURRENT_SIZE);
		switch_preview_init();
	}

	private void switch_Size_1_1() {
		CURRENT_SIZE = SIZE_1_1;
		VideoHeight = 704;
		VideoWidth = 704;
		PreferenceManager.setInt(CURRENT_SIZE_KEY, CURRENT_SIZE);
		switch_preview_init();
	}

	/**
	 * Closes the camera and marks the face buffers and texture size as stale, so the next frames
	 * rebuild them from the reopened camera. The reopen itself is the usual async task.
	 */
	private void switch_preview_init() {
		closeCamera(false);
		isFaceFindNeedInit = true;
		mIncomingSizeUpdated = true;
		data_rotate_scale = null;
		seCameraSurfaceTextureAsync();
	}

	/**
	 * Sizes the texture view for the current mode. 1:1 centers a square inside the 4:3 area and
	 * shows shade views above and below it; the other modes hide the shades.
	 */
	private void switch_texture_layout() {
		offset_y = 0;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.getWidth(), DisplayUtils.getHeight());
		if (CURRENT_SIZE == SIZE_4_3) {
			VideoHeight = 928;
			VideoWidth = 704;
			params.height = DisplayUtils.getWidth() * 4 / 3;
			mOpenGlView.glshade_top.setVisibility(View.GONE);
			mOpenGlView.glshade_bottom.setVisibility(View.GONE);
			LogUtils.i("camLog", "SIZE_4_3=height=" + params.height);
		} else if (CURRENT_SIZE == SIZE_16_9) {
			VideoHeight = 1280;
			VideoWidth = 704;
			mOpenGlView.glshade_top.setVisibility(View.GONE);
			mOpenGlView.glshade_bottom.setVisibility(View.GONE);
			params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		} else if (CURRENT_SIZE == SIZE_1_1) {
			VideoHeight = 704;
			VideoWidth = 704;
			params.height = DisplayUtils.getWidth();
			// Offset is half the gap between the 4:3 height and the square. A 1080-pixel-wide
			// screen gives a 1440 tall area and (1440 - 1080) / 2 = 180, so the square starts 180
			// pixels down.
			offset_y = (DisplayUtils.getWidth() * 4 / 3 - DisplayUtils.getWidth()) / 2;
			params.topMargin = offset_y;
			LogUtils.i("camLog", "l==" + params.height);
			RelativeLayout.LayoutParams shadeTopParams = new RelativeLayout.LayoutParams(DisplayUtils.getWidth(),
					offset_y);
			RelativeLayout.LayoutParams shadeBomParams = new RelativeLayout.LayoutParams(DisplayUtils.getWidth(),
					offset_y);
			mOpenGlView.glshade_top.setLayoutParams(shadeTopParams);
			// The bottom shade starts right below the square: 1080 + 180 = 1260 on the example
			// screen, and it is 180 pixels tall like the top shade.
			shadeBomParams.topMargin = DisplayUtils.getWidth() + offset_y;
			mOpenGlView.glshade_bottom.setLayoutParams(shadeBomParams);
			mOpenGlView.glshade_top.setVisibility(View.VISIBLE);
			mOpenGlView.glshade_bottom.setVisibility(View.VISIBLE);
		}
		mOpenGlView.mTextureView.setLayoutParams(params);

	}

	private SPSettings mSettings;

	// ///////////////////////////////////////////////////////////////////////
	// //////////////////////// camera

	public int mCameraPreviewWidth = 0;
	/**
	 * Camera preview size in landscape order, chosen by choseCameraPreviewSize. It is 0 until the
	 * first open and kept across reopens, so the same size is reused while the device still
	 * supports it.
	 */
	public int mCameraPreviewHeight = 0;
	/**
	 * Display rotation computed at open; detectFace adds 180 degrees for the front camera and
	 * setRotate copies it to the draw side.
	 */
	private int mCameraRotationDisplay = 0;
	private Camera mCamera = null;
	/**
	 * True between a complete open and closeCamera. The preview callback setup only touches the
	 * camera while it is set.
	 */
	private AtomicBoolean isCameraOpen = new AtomicBoolean(false);
	/**
	 * -1 until the first open picks front or back; afterwards openCamera reopens this id and
	 * switchCamera flips it.
	 */
	private int mCameraId = -1;
	/**
	 * Non-null while an open task is in flight. seCameraSurfaceTextureAsync does nothing while it
	 * is set, so only one open runs at a time.
	 */
	private ParallelAsyncTask<Void, Void, Integer> mOpenCameraTask;
	private List<Camera.Size> mCameraPreviewSizes = null;
	private CameraHelper mCameraHelper = null;
	/**
	 * Registers the preview callback once per open. In buffer mode it adds a single NV21-sized
	 * buffer that onDrawFrame keeps handing back.
	 */
	private void setPreViewCallbackWithBuffs() {
		if (mCamera != null && isCameraOpen.get() && !isCameraCallbackOn) {
			isCameraCallbackOn = true;
			if (isUseCameraCallbackWithbuff) {
				mCamera.setPreviewCallbackWithBuffer(this);
				// NV21 holds a full luma plane plus half-size chroma: 1280 x 720 x 3 / 2 =
				// 1,382,400 bytes.
				mCamera.addCallbackBuffer(new byte[mCameraPreviewHeight * mCameraPreviewWidth * 3 / 2]);
			} else {
				mCamera.setPreviewCallback(this);
			}
		}
	}

	/**
	 * Clearing isFaceFind stops getDrawFace from treating the last detected points as current once
	 * frames stop arriving.
	 */
	private void unSetPreViewCallback() {
		isCameraCallbackOn = false;
		if (mCamera != null && isCameraOpen.get()) {
			mCamera.setPreviewCallback(null);
			mCamera.setPreviewCallbackWithBuffer(null);
			isFaceFind.set(false);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (mCamera == null) {
			return;
		}

		if (data == null) {
			return;
		}

		// Raises window brightness to the maximum once per resume, on the first frame, because
		// onResume clears mLightnessSet.
		if (!mLightnessSet){
			mLightnessSet = true;
			LightnessControl.setBrightness(this, 255);
		}
		mOpenGlView.setPreviewData(data);
	}

	/**
	 * Bits of faceFind. Each feature that needs face points or a face-presence check sets its own
	 * bit, and preview frames are delivered while any bit is set.
	 */
	private static final int FACE_FIND_FACEU = 0x00000001;// faceu 时候 识别 人脸关键点 位置
	private static final int FACE_FIND_SHOULIAN = 0x00000010;// 瘦脸
	private static final int FACE_FIND_DAYAN = 0x00000100;// 大眼
	private static final int FACE_FIND_FACE_TRAKCER = 0x00001000;// 检测是否有人脸
	/**
	 * All-bits mask used by faceFind to build the clearing mask for one flag.
	 */
	private static final int FACE_FIND = 0x11111111;// 全部 识别
	/**
	 * Current set of FACE_FIND_* bits; 0 means no feature needs preview frames.
	 */
	private int faceFind = 0;// 判断 集合

	private int mLastCameraPreviewWidth = 0;
	private int mLastCameraPreviewHeight = 0;
	/**
	 * Forces detectFace to reallocate its scaled buffer and recompute the empty-face points; set
	 * again by every size switch.
	 */
	boolean isFaceFindNeedInit = true;

	private void checkCameraPreviewSizeChange() {
	}

	public static final String SHOW_FACE_ANI = "faceani";
	/**
	 * Top offset in pixels for the 1:1 layout, 0 in the other modes. It is passed to post_process,
	 * the encoder, and both preview intents.
	 */
	private int offset_y = 0;

	/**
	 * Opens the camera if needed, up to three attempts 500 ms apart, then configures it. It
	 * returns 0 on success and -1 with the camera-error finish when no camera is available.
	 * Synchronized with closeCamera and switchCamera so an open and a close never interleave.
	 */
	private synchronized int openCamera() {
		if (mCamera == null) {
			if (mCameraHelper == null) {
				mCameraHelper = new CameraHelper();
			}
			// A known id is reused; otherwise the front or back camera is chosen from the intent
			// flag and recorded as id 1 or 0.
			if (mCameraId != -1){
				mCamera = mCameraHelper.openCamera(mCameraId);
			} else if (isOpenFrontCamera){
				mCamera = mCameraHelper.openFrontCamera();
				mCameraId = 1;
			}else{
				mCamera = mCameraHelper.openBackCamera();
				mCameraId = 0;
			}
			// A camera still held by another user often frees up shortly, so the same open is
			// repeated after a 500 ms pause, twice at most.
			if (mCamera == null){//retry
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (mCameraHelper == null) {
					mCameraHelper = new CameraHelper();
				}
				if (mCameraId != -1){
					mCamera = mCameraHelper.openCamera(mCameraId);
				} else if (isOpenFrontCamera){
					mCamera = mCameraHelper.openFrontCamera();
					mCameraId = 1;
				}else{
					mCamera = mCameraHelper.openBackCamera();
					mCameraId = 0;
				}
			}

			if (mCamera == null){
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (mCameraHelper == null) {
					mCameraHelper = new CameraHelper();
				}
				if (mCameraId != -1){
					mCamera = mCameraHelper.openCamera(mCameraId);
				} else if (isOpenFrontCamera){
					mCamera = mCameraHelper.openFrontCamera();
					mCameraId = 1;
				}else{
					mCamera = mCameraHelper.openBackCamera();
					mCameraId = 0;
				}
			}

			// Any failure while applying the orientation closes the camera again, which sends the
			// code into the error path just below.
			try{
				mCameraRotationDisplay = CameraHelper.getCameraDisplayOrientation(this, mCameraId);
				Log.e("rotLog", "camera rotation:" + mCameraRotationDisplay);
				mCamera.setDisplayOrientation(mCameraRotationDisplay);
				setRotate(mCameraRotationDisplay);
				isCameraOpen.set(true);
			}catch (Throwable e){
				e.printStackTrace();
				closeCamera(false);
			}
				
		}

		if (mCamera == null){
			mResultCode = LIVING_ACTIVITY_RESULT_CODE_FINISH_WITHERR_CAMERA;
			Finish();
		}else{
			// Parameters are read once, then the preview size is settled before any of them are
			// written back.
			Camera.Parameters parameters = mCamera.getParameters();

			int ret = choseCameraPreviewSize(parameters);
			// A nonzero code means no usable preview size (1 or 2 from choseCameraPreviewSize);
			// the camera is closed and the error dialog shown.
			if (ret != 0){
				// 预览尺寸不支持
				closeCamera(false);
				mResultCode = LIVING_ACTIVITY_RESULT_CODE_FINISH_WITHERR_CAMERA;
				Finish();
			}else{
				setCameraFocusMode(mCamera, parameters);

				// NV21 is the layout that the buffer size and detectFace's length check assume.
				parameters.setPreviewSize(mCameraPreviewWidth, mCameraPreviewHeight);

				parameters.setPreviewFormat(ImageFormat.NV21);

				mCamera.setParameters(parameters);

				// Frames are delivered only while some feature has a faceFind bit set.
				if (faceFind != 0) {
					setPreViewCallbackWithBuffs();
				} else {
					unSetPreViewCallback();
				}
				// Front-camera flash counts as supported when it offers auto or torch; any
				// exception leaves it unsupported.
				if (mCameraId == 1){
					try {
						List<String> list_ret = mCamera.getParameters().getSupportedFlashModes();
						for (int i = 0; i < list_ret.size(); i++) {
							if (list_ret.get(i).equalsIgnoreCase("auto") || list_ret.get(i).equalsIgnoreCase("torch")) {
								m_b_frontcamera_support_flash = true;
								break;
							}
						}
					}catch (Throwable e){
						e.printStackTrace();
						m_b_frontcamera_support_flash = false;
					}
				}
				checkCameraPreviewSizeChange();
				// Width and height are swapped for the draw side because frames are drawn rotated
				// to portrait: a 1280x720 preview becomes a 720x1280 incoming size.
				setCameraPreviewSize(mCameraPreviewHeight, mCameraPreviewWidth, m_n_face_detected_scale);
				// Re-arms the face-tracker hint, which sets its faceFind bit and so turns the
				// preview callback on after every successful open.
				resetFaceTracker();
			}
		}

		return (mCamera == null) ? -1 : 0;
	}

	/**
	 * isCameraOpen is cleared before the camera is released so the preview callback helpers stop
	 * using it. When switching, the preview texture stays attached so it is not cleared only to be
	 * set again right after.
	 */
	private synchronized void closeCamera(boolean isSwitch) {
		isCameraOpen.set(false);
		if (mCamera != null) {
			try {
				unSetPreViewCallback();
				if (!isSwitch){
                    mCamera.setPreviewTexture(null);
				}
				mCamera.stopPreview();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				mCamera.release();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			mCamera = null;
		}
	}

	/**
	 * Closes the current camera and opens the other one, then attaches the existing surface
	 * texture. If the first attach fails it shows a toast and tries once more with isOut true; a
	 * second failure ends with the camera-error dialog.
	 */
	private synchronized void switchCamera(boolean isOut) {
		if (!CameraHelper.hasFrontCamera()) {
			if (mToastDialog != null) {
				mToastDialog.showToast("没有前置摄像头");
			}
			return;
		}
		// The new camera starts with its flash off, so the toggle state is reset to match.
		m_b_flash_on_off = false;
		closeCamera(true);

		// CameraHelper maps logical index 0 and 1 to real camera ids; the current id decides which
		// one comes next.
		if (mCameraId == CameraHelper.getCameraId(0)) {
			mCameraId = CameraHelper.getCameraId(1);
		} else {
			mCameraId = CameraHelper.getCameraId(0);
		}

		// Dropping the cached size list makes openCamera query the new camera's own sizes.
		mCameraPreviewSizes = null;
		openCamera();

		if (mCamera != null && mSurfaceTexture != null) {
			try {
				if (mSurfaceTexture != null) {
					mCamera.setPreviewTexture(mSurfaceTexture);
					mCamera.startPreview();
				}
			} catch (Throwable e) {
				e.printStackTrace();
				if (isOut){
					mResultCode = LIVING_ACTIVITY_RESULT_CODE_FINISH_WITHERR_CAMERA;
					Finish();
				}else{
					if (mToastDialog != null) {
						mToastDialog.showToast("摄像头切换出现问题");
					}
					switchCamera(true);//try again

				}
			}
			setIsFrontCamera(isFrontCamera());
			// Reports the resulting facing, back or front, as an analytics event.
			if (mCameraId == CameraHelper.getCameraId(0)){
				ReportAgent.onEvent("camera_switch", "status", "back");
			}else{
				ReportAgent.onEvent("camera_switch", "status", "front");
			}
		}
	}

	private boolean hasFrontCamera() {
		return CameraHelper.hasFrontCamera();
	}

	private boolean isFrontCamera() {
		return mCameraHelper != null ? mCameraHelper.isFrontCamera(mCameraId) : false;
	}

	/**
	 * Prefers plain auto focus on the listed models, then continuous video, then infinity, and
	 * applies the choice on its own. It returns true only when a mode was actually set; a null
	 * mode list leaves focus untouched.
	 */
	private boolean setCameraFocusMode(Camera camera,
			Camera.Parameters parameters) {
		boolean result = false;
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null) {
			String focusMode = null;
			if (bAutoFocus && focusModes.contains("auto"))
				focusMode = "auto";
			else if (focusModes.contains("continuous-video"))
				focusMode = "continuous-video";
			else if (focusModes.contains("infinity")) {
				focusMode = "infinity";
			}
			try {
				if (!TextUtils.isEmpty(focusMode)) {
					parameters.setFocusMode(focusMode);
					camera.setParameters(parameters);
					result = true;
				}
			} catch (Exception e) {
				parameters.setFocusMode(parameters.getFocusMode());
			}
		}
		return result;
	}

	/**
	 * Returns 0 when the size kept from the last open is supported, when 1280x720 exists, or when
	 * a larger 16:9 size exists. It returns 1 when no 16:9 size exists or the parameters are null,
	 * and 2 when the size list is null or empty.
	 */
	private int choseCameraPreviewSize(final Camera.Parameters parameters) {
		int result = 1;
		if (parameters != null) {
			mCameraPreviewSizes = parameters.getSupportedPreviewSizes();
			if (mCameraPreviewSizes != null && mCameraPreviewSizes.size() > 0) {
				// A size kept from an earlier open is reused when supported, so switching cameras
				// does not change the preview size unless it must.
				if (mCameraPreviewWidth != 0 && mCameraPreviewHeight != 0){
					for (int i = 0; i < mCameraPreviewSizes.size(); i++) {
						Camera.Size size = mCameraPreviewSizes.get(i);
						if (size.width == mCameraPreviewWidth && size.height == mCameraPreviewHeight){
							return 0;//same as pre
						}
					}
				}
				for (int i = 0; i < mCameraPreviewSizes.size(); i++) {
					Camera.Size size = mCameraPreviewSizes.get(i);
					Log.e(TAG, "camera preview size:" + size.width + "," + size.height);
					LogUtils.i("camLog", "size.width==" + size.width + ";size.height=" + size.height);
					if (size.width == CameraPreviewWidthFirst && size.height == CameraPreviewHeightFirst) {
						mCameraPreviewWidth = CameraPreviewWidthFirst;
						mCameraPreviewHeight = CameraPreviewHeightFirst;
						LogUtils.i("camLog", "222mCameraPreviewWidth==" + mCameraPreviewWidth + ";mCameraPreviewHeight="
								+ mCameraPreviewHeight);
						return 0;//found the preferred size
					}

				}

				Camera.Size bigSize = null;
				for (int i = 0; i < mCameraPreviewSizes.size(); i++) {
					Camera.Size size = mCameraPreviewSizes.get(i);
					Log.e(TAG, "camera preview size:" + size.width + "," + size.height);
					// Cross-multiplying avoids floating point: 1920x1080 matches because 1920 x
					// 720 and 1080 x 1280 are both 1,382,400.
					if (size.width * CameraPreviewHeightFirst == size.height * CameraPreviewWidthFirst) {
						if (bigSize == null) {
							bigSize = size;
						}else if (size.width > bigSize.width && size.height > bigSize.height){
							bigSize = size;
						}
					}
				}
				if (bigSize != null) {//found the biggest
					mCameraPreviewWidth = bigSize.width;
					mCameraPreviewHeight = bigSize.height;
					LogUtils.i("camLog", "333mCameraPreviewWidth==" + mCameraPreviewWidth + ";mCameraPreviewHeight="
							+ mCameraPreviewHeight);
					result = 0;
				}
				return result;
			}
			return 2;
		}

		return 1;
	}

	/**
	 * Sets or clears one feature bit and turns the preview callback on or off to match. XOR with
	 * FACE_FIND gives the other bits: FACE_FIND_DAYAN 0x100 yields 0x11111011, so the AND keeps
	 * every other flag.
	 */
	private void faceFind(int i, boolean b_on_off) {
		if (b_on_off) {
			faceFind = faceFind | i;
			if (faceFind != 0) {
				setPreViewCallbackWithBuffs();
			}
		} else {
			int tmp = i ^ FACE_FIND;
			faceFind = faceFind & tmp;
			if (faceFind == 0) {
				unSetPreViewCallback();
			}
		}
	}

	@Override
	public float[] onTransformPonits(float parentWidth, float parentHeight, float W, float H, float Xc, float XcTrue, float mAngle, float mScale,
			float ratioW_H) {// JNI
		return FacePoints.TransformPonits(parentWidth, parentHeight, W, H, Xc, XcTrue, mAngle, mScale, ratioW_H);
	}

	// ///////////////////////////////////////////////////////////////////
	// ///////////////////// take pictures
	private AtomicBoolean isTakingPic = new AtomicBoolean(false);

	/**
	 * Captures the rendered GL view instead of a camera still. Preview and callback stop first so
	 * the image holds still. After 10 ms the view bitmap is read on the UI thread, and then a
	 * background task watermarks it, saves it and opens the photo preview. isTakingPic blocks
	 * overlapping shots until the save finishes.
	 */
	private void takePic() {
		if (!isTakingPic.get() && mCamera != null) {
			dis_l = 0;
			isTakingPic.set(true);
            int maxWidth = Math.max(mCameraPreviewHeight, ScreenUtils.getScreenWidth(getApplicationContext()));
            int maxHeight = Math.max(mCameraPreviewWidth, ScreenUtils.getScreenHeight(getApplicationContext()));
            //ignore the height of navigationBar
			maxHeight -= ScreenUtils.getNavigationBarHeight(getApplicationContext());
			float screenRadio = VideoWidth / 720f;
			final int photoWidth = (int) (maxWidth * screenRadio);
			final int photoHeight = (int) (maxHeight * screenRadio);
			// Watermark scale against a 720-pixel-wide reference: a 1080-pixel screen gives 1.5.
			final float scale = ScreenUtils.getScreenWidth(getApplicationContext()) / 720f;
			mCamera.stopPreview();
			unSetPreViewCallback();
			ThreadUtils.runOnUiThreadDelay(new Runnable() {
				@Override
				public void run() {
					Bitmap tmp = mOpenGlView.getBitmap(mOpenGlView.getWidth(), mOpenGlView.getHeight(), 0, dis_l);
					BackgroundExecutors.getGlobalExecutor().post(new Runnable() {
						@Override
						public void run() {
							try {
								// The camera may close while the bitmap is being read; then
								// nothing is saved, but the flag is still reset in finally.
								if (mOpenGlView != null && mCamera != null){
									if (mSettings.isWaterMark){
                                        BitmapUtils.addLogo(getApplicationContext(), tmp, scale);
									}
									BitmapUtils.saveBitmapToDisk(DiskUtils.getPhotoTempFile(), tmp);
									// The preview restarts inside jumpToPreviewPhoto, after the
									// photo screen has been started.
									jumpToPreviewPhoto(DiskUtils.getPhotoTempFile());
									if (mLocalVideoFragment != null && isGame.get()){
										mLocalVideoFragment.onGameClick();
									}
								}
							}catch (Exception e){
								e.printStackTrace();
							}finally {
								isTakingPic.set(false);
							}
						}
					});
				}
			}, 10);
		}
	}

	/**
	 * Plays the shutter sound only when the notification stream volume is not zero, on the UI
	 * thread.
	 */
	private void playTakePicVoice() {
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AudioManager manager = (AudioManager) LocalVideoActivity.this.getSystemService(Context.AUDIO_SERVICE);
				int volume = manager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
				if(volume != 0) {
					MediaActionSound mCameraSound = new MediaActionSound();
					mCameraSound.load(MediaActionSound.SHUTTER_CLICK);
					mCameraSound.play(MediaActionSound.SHUTTER_CLICK);
				}
			}
		});
	}

	// ///////////////////////////////////////////////////////////////////
	// ///////////////////// face find
	private DrawEff2.QhTracker m_qh_tracker = null;
	private int m_n_face_detected_scale = 4;
	/**
	 * Rotated and shrunk copy of the frame fed to the detector; reused while the size is
	 * unchanged.
	 */
	byte[] data_rotate_scale = null;
	/**
	 * True when the last detection produced points; copied into isDrawFaceFind by getDrawFace for
	 * the drawing code.
	 */
	private AtomicBoolean isFaceFind = new AtomicBoolean(false);
	//标记 已经变成 空白显示
	private AtomicBoolean isFaceEmptyFind = new AtomicBoolean(false);
	/**
	 * Detected points per face, 95 per face, in detector-image coordinates, already mirrored for
	 * the front camera.
	 */
	private PointF[][] mPointFace = null;
	private PointF[][] mPointTmp = null;
	/**
	 * Fixed points used instead of a real face; filled by initEmptyFace.
	 */
	private PointF[] mPointEmpty = null;
	/**
	 * Passed as the last argument of getBitmap; takePic sets it to 0 before each capture.
	 */
	int dis_l = 0;

	/**
	 * Runs inside onDrawFrame on each frame. It rotates and shrinks the NV21 frame, runs the
	 * tracker, mirrors points for the front camera and stores them in mPointFace. It also sends
	 * the tracker and no-face messages. Frames of an unexpected size are skipped.
	 */
	private void detectFace(byte[] data) {
		if (data == null) {
			return;
		}

		if (mCamera == null) {
			return;
		}

		// Frames still sized for a previous preview are dropped, for example after a size switch:
		// 1280x720 must be exactly 1,382,400 bytes.
		if (data.length != (mCameraPreviewHeight * mCameraPreviewWidth * 3 / 2)) {
			return;
		}

		m_qh_tracker = m_draw_eff.GetQhTracker();

		// Reallocates after a size change. For 1280x720 with scale 4 this is 180 x 320 x 3 / 2 =
		// 86,400 bytes, evaluated left to right in integers.
		if (data_rotate_scale == null || isFaceFindNeedInit) {
			data_rotate_scale = new byte[mCameraPreviewHeight
					/ m_n_face_detected_scale * mCameraPreviewWidth
					/ m_n_face_detected_scale * 3 / 2];
			isFaceFindNeedInit = false;
			initEmptyFace();
		}
		long dec_1 = System.currentTimeMillis();
		// The front camera needs an extra half turn; a display rotation of 90 becomes 270, and the
		// points are mirrored below.
		int rotate = mCameraRotationDisplay;
		int n_mirro = 0;
		if (mCameraHelper != null && mCameraHelper.isFrontCamera(mCameraId)) {
			rotate = (mCameraRotationDisplay + 180) % 360;
			n_mirro = 1;
		}

		// Produces an image of preview height over scale by preview width over scale, 180x320 for
		// the example, in the orientation the detector expects.
		LibYuv.turnAndRotation(data, mCameraPreviewWidth,
				mCameraPreviewHeight, data_rotate_scale,
				mCameraPreviewHeight / m_n_face_detected_scale,
				mCameraPreviewWidth / m_n_face_detected_scale, rotate, 0, 1);

		long dec_2 = System.currentTimeMillis();

		// 识别人脸 关键点
		QhFaceInfo faces[] = m_qh_tracker.DetectedFaces(data_rotate_scale,
				mCameraPreviewHeight / m_n_face_detected_scale,
				mCameraPreviewWidth / m_n_face_detected_scale, 0);
		long dec_3 = System.currentTimeMillis();

		// With no face, the sticker gift state decides whether the fixed points are used. The
		// no-face hint is shown only when a face effect is active, and it is delayed so a brief
		// miss does not flash it.
		if (faces == null) {
			isFaceFind.set(false);
			isDrawFaceugift = m_b_is_faceugift;
			sendFaceTrackerMessage(null);
			if (m_draw_eff.GetUseEff()){
				showNoface(true);
			}
		} else {
			showNoface(false);
			FaceTracker faceTrakcer = new FaceTracker();
			faceTrakcer.mFaceRects = new Rect[faces.length];
			// 临时保存 当前点的位置
			for (int i = 0; i < faces.length; i++) {
				faceTrakcer.mFaceRects[i] = faces[i].faceRect;
				// The points array is rebuilt only when the number of faces changes; each row then
				// points to the arrays returned by getPointsArray.
				if (mPointTmp == null || mPointTmp.length != faces.length) {
					mPointTmp = new PointF[faces.length][95];
				}
				mPointTmp[i] = faces[i].getPointsArray();

				// Mirroring flips x across the detector image width: on a 180-wide image a point
				// at x 30 moves to 150.
				if (n_mirro == 1) {
					for (int j = 0; j < mPointTmp[i].length; j++) {
						mPointTmp[i][j].x = mCameraPreviewHeight
								/ m_n_face_detected_scale
								- mPointTmp[i][j].x;
					}
				}
			}
			sendFaceTrackerMessage(faceTrakcer);

			// 真实 显示点位置
			if (mPointFace == null || mPointFace.length != mPointTmp.length) {
				mPointFace = new PointF[mPointTmp.length][95];
				for (int i = 0; i < mPointTmp.length; i++) {
					for (int j = 0; j < 95; j++) {
						mPointFace[i][j] = new PointF();
					}
				}
			}

			if (mPointTmp != null) {
				for (int i = 0; i < mPointTmp.length; i++) {
					for (int j = 0; j < mPointTmp[i].length; j++) {
						mPointFace[i][j].x = mPointTmp[i][j].x;
						mPointFace[i][j].y = mPointTmp[i][j].y;
					}
				}
				isFaceFind.set(true);
			} else {
				isFaceFind.set(false);
				isDrawFaceugift = m_b_is_faceugift;
			}
		}
	}

	/**
	 * Beauty levels are either 0 or between 0.05 and 1; the setters below map anything else to 0,
	 * and onDrawFrame enables the beauty pass only for values in that range.
	 */
	float mNenfuValue = 0f;
	float m_f_meiyan_index_inner = 0f;
	/**
	 * Defaults before the sliders report; onDrawDestroy clears the shoulian level to 0.
	 */
	private float m_f_shoulian_index = 0.7f;
	private float m_f_dayan_index = 0.0f;

	/**
	 * Fills the fixed fallback points on a 90x160 reference grid scaled to the detector image.
	 * Only seven of the 95 points get values; the rest stay at 0,0.
	 */
	private void initEmptyFace() {
		if (mPointEmpty == null) {
			mPointEmpty = new PointF[95];
			for (int j = 0; j < 95; j++) {
				mPointEmpty[j] = new PointF();
			}
		}
		// For 720x1280 with scale 4 both factors are 2: 720 / 360 and 1280 / 640, so point 39
		// lands at about 113.3, 149.8.
		float scale_w = (float) mCameraPreviewHeight
				/ (float) (m_n_face_detected_scale * 90.f);
		float scale_h = (float) mCameraPreviewWidth
				/ (float) (m_n_face_detected_scale * 160.f);
		mPointEmpty[39].x = (56.663044f) * scale_w;
		mPointEmpty[39].y = (74.875465f) * scale_h;
		mPointEmpty[45].x = (49.538357f) * scale_w;
		mPointEmpty[45].y = (74.72132f) * scale_h;
		mPointEmpty[51].x = (38.892017f) * scale_w;
		mPointEmpty[51].y = (74.61875f) * scale_h;
		mPointEmpty[57].x = (31.77602f) * scale_w;
		mPointEmpty[57].y = (74.484604f) * scale_h;
		mPointEmpty[66].x = (49.886257f) * scale_w;
		mPointEmpty[66].y = (84.35812f) * scale_h;
		mPointEmpty[71].x = (38.576107f) * scale_w;
		mPointEmpty[71].y = (84.147510f) * scale_h;
		mPointEmpty[78].x = (44.186420f) * scale_w;
		mPointEmpty[78].y = (91.906390f) * scale_h;
	}

	/**
	 * Opens the camera on a pool thread and, back on the UI thread, attaches the surface texture
	 * and starts preview. Calls made while a task is running are ignored. Without a surface
	 * texture the camera stays open but idle until onDrawCreate sends MSG_SET_SURFACE_TEXTURE.
	 */
	private void seCameraSurfaceTextureAsync() {
		if (mOpenCameraTask == null) {//async to open camera
			mOpenCameraTask = new ParallelAsyncTask<Void, Void, Integer>() {

				@Override
				protected Integer doInBackground(Void... params) {
					// An already open camera returns 0 at once, so a second call only attaches the
					// texture.
					return mCamera == null ? openCamera() : 0;
				}

				@Override
				protected void onPostExecute(Integer result) {
					super.onPostExecute(result);
					// A failed open returns -1 and skips the attach; Finish has already handled
					// the error.
					if (result == 0 && mSurfaceTexture != null){
						try {
							mCamera.setPreviewTexture(mSurfaceTexture);
							mCamera.startPreview();
							i_retry_count = 0;
						}catch (Exception e){
							e.printStackTrace();
							if (e instanceof IOException){
								LogUtils.i("camLog", "e=" + e.getMessage());
								if (e.getMessage() != null && e.getMessage().contains("setPreviewTexture failed")){
									LogUtils.i("camLog", "failed_i_retry_count=" + i_retry_count);
									// An IOException whose message contains "setPreviewTexture
									// failed" releases the camera and starts a fresh open, at most
									// twice; the count resets after any successful start.
									if (i_retry_count < 2){
										i_retry_count ++;
										mCamera.release();
										mCamera = null;
										mOpenCameraTask = null;
										seCameraSurfaceTextureAsync();
										return;
									}
								}
							}
						}
					}
					// Cleared only after the attach finishes, so a new open cannot start while
					// this one is still attaching.
					mOpenCameraTask = null;
				}
			};
			mOpenCameraTask.executeOnPoolExecutor();
		}
	}
	/**
	 * Attach retries for the current open cycle; reset to 0 by a successful startPreview.
	 */
	private int i_retry_count = 0;
	// ///////////////////////////////////////////////////////////////////////
	// /////////////////////// 提供接口

	// 美白
	public void onSeekFilter(float progress) {
		// Values below 0.05 or above 1 switch the level off: 0.03 and 1.2 both give 0, while 0.5
		// is kept.
		if (progress < 0.05f || progress > 1) {
			m_f_meiyan_index_inner = 0.0f;
		} else {
			m_f_meiyan_index_inner = progress;
		}
	}

	// 获取 磨皮
	public void onNenfu(float progress) {
		// Same range rule as onSeekFilter; only the stored value changes, and the draw side reads
		// it on the next frame.
		if (progress < 0.05f || progress > 1) {
			mNenfuValue = 0f;
		} else {
			mNenfuValue = progress;
		}
	}

	/**
	 * Turns the shoulian pass on or off with its faceFind bit, so face points are tracked only
	 * while a level between 0.05 and 1 is set.
	 */
	public void ShoulianIndex(float value) {
		if (value < 0.05f || value > 1) {
			m_b_use_shoulian = false;
			m_f_shoulian_index = 0.f;
			faceFind(FACE_FIND_SHOULIAN, false);
		} else {
			m_b_use_shoulian = true;
			m_f_shoulian_index = value;
			faceFind(FACE_FIND_SHOULIAN, true);
		}
	}

	/**
	 * Same range rule and bit handling as ShoulianIndex for the dayan level.
	 */
	public void DayanIndex(float value) {
		if (value < 0.05f || value > 1) {
			m_f_dayan_index = 0.0f;
			m_b_use_dayan = false;
			faceFind(FACE_FIND_DAYAN, false);
		} else {
			m_b_use_dayan = true;
			m_f_dayan_index = value;
			faceFind(FACE_FIND_DAYAN, true);
		}
	}

	private boolean m_b_use_shoulian = false;
	private boolean m_b_use_dayan = false;
	/**
	 * Set by openCamera when the front camera offers auto or torch flash; OnClickSwitchInFragLive
	 * reads it.
	 */
	private boolean m_b_frontcamera_support_flash = false;

	/**
	 * Set by setCameraPreviewSize so the first frame after a size change uses the plain pass,
	 * which clears it; later frames may use the beauty pass.
	 */
	private boolean isFristDraw = false;

	/**
	 * Whether mDrawFace holds points from the latest detection; read by the beauty pass and the
	 * sticker callback.
	 */
	private AtomicBoolean isDrawFaceFind = new AtomicBoolean(false);
	private PointF[][] mDrawFace = null;
	/**
	 * Effect controller that supplies the face tracker and the effect-in-use flag checked by
	 * detectFace and sendFaceTrackerMessage.
	 */
	DrawEff2 m_draw_eff = new DrawEff2();

	/**
	 * Copies the detected points into mDrawFace for the beauty pass and the sticker callback and
	 * sets the draw flags. With no points it uses the empty face only while a sticker gift is
	 * drawn.
	 */
	private void getDrawFace(){
		if (isFaceFind.get()){
			// mDrawFace is rebuilt only when the face count changes; otherwise the existing PointF
			// objects are overwritten in place.
			if (mPointFace != null
					&& (mDrawFace == null || mDrawFace.length != mPointFace.length)) {
				mDrawFace = new PointF[mPointFace.length][95];
				for (int i = 0; i < mPointFace.length; i++) {
					mDrawFace[i] = new PointF[95];
					for (int j = 0; j < 95; j++) {
						mDrawFace[i][j] = new PointF();
					}
				}
			}

			if (mPointFace != null) {
				for (int i = 0; i < mPointFace.length; i++) {
					for (int j = 0; j < mPointFace[i].length; j++) {
						mDrawFace[i][j].x = mPointFace[i][j].x;
						mDrawFace[i][j].y = mPointFace[i][j].y;
					}
				}

				isDrawFaceFind.set(true);
			} else {
				isDrawFaceFind.set(false);
				if (isDrawFaceugift && mPointEmpty != null){//正在显示faceU
					isFaceEmptyFind.set(true);
				}else{
					isFaceEmptyFind.set(false);
				}
			}
		}else{
			isDrawFaceFind.set(false);
			if (isDrawFaceugift && mPointEmpty != null){//正在显示faceU
				isFaceEmptyFind.set(true);
			}else{
				isFaceEmptyFind.set(false);
			}
		}
	}
	private Drawable2d mRectDrawable = null;
	private Sprite2d mRect = null;
	private Texture2dProgram mTextureProgram = null;
	private WindowSurface mDisplaySurface = null;
	private EglCore mEglCore = null;
	private FullFrameRect mFullScreen = null;
	/**
	 * Camera target texture, created in onDrawCreate and released in notifyPausing; while it is
	 * null the preview cannot be attached.
	 */
	private SurfaceTexture mSurfaceTexture = null;
	private int mTextureId = 0;

	private MaskManager mask_manager = new MaskManager();
	private EffectManager effectManager = new EffectManager();

	private float[] mSTMatrix = new float[16];

	/**
	 * Incoming frame size in portrait order, set through setCameraPreviewSize. notifyPausing sets
	 * it to -1, and onDrawFrame skips drawing until a new size arrives.
	 */
	private int mIncomingWidth;
	private int mIncomingHeight;
	/**
	 * Face detection scale matching m_n_face_detected_scale; the incoming size is divided by it to
	 * get the detector-image size.
	 */
	private int m_scale_dectect;
	int m_surface_width;
	int m_surface_height;
	/**
	 * Tells onDrawFrame to pass a new texture size to the full-frame program before drawing.
	 */
	private boolean mIncomingSizeUpdated = true;

	/**
	 * Color filter built from mFilterBean; onDrawFrame skips the filter pass when it has neither a
	 * bitmap nor a bitmap list.
	 */
	BaseColorFilter mColorFilter;
	private FilterBean mFilterBean;

	private OpenGlView.OnOpenGlViewListener mOnOpenGlViewListener = new OpenGlView.OnOpenGlViewListener() {
		// Marks the first frame after a surface creation; onDrawFrame uses it to draw that frame
		// twice.
		boolean isFirstCreate = true;
		@Override
		public int onDrawCreate(SurfaceTexture mDisplaySurfaceTexture) {
			// Builds the EGL context on the display surface and creates the external texture the
			// camera writes into. It then creates the effect engine and asks the UI thread to
			// attach the camera. A face sticker saved in faceUPath is applied again here.
			mEglCore = new EglCore(null, 1);
			mDisplaySurface = new WindowSurface(mEglCore,
					mDisplaySurfaceTexture);
			mDisplaySurface.makeCurrent();
			mFullScreen = new FullFrameRect(new Texture2dProgram(
					Texture2dProgram.ProgramType.TEXTURE_EXT));
			if (mRectDrawable == null)
				mRectDrawable = new Drawable2d(Drawable2d.Prefab.RECTANGLE);
			if (mRect == null)
				mRect = new Sprite2d(mRectDrawable);
			if (mTextureProgram == null)
				mTextureProgram = new Texture2dProgram(
						Texture2dProgram.ProgramType.TEXTURE_2D);
			// The camera surface texture wraps a fresh external texture; the GL view listens for
			// its frames.
			mTextureId = mFullScreen.createTextureObject();
			mSurfaceTexture = new SurfaceTexture(mTextureId);
			mSurfaceTexture.setOnFrameAvailableListener(mOpenGlView);

			// An existing filter selection is rebuilt for the new context; otherwise mColorFilter
			// keeps its previous value.
			if (mFilterBean != null && mFilterBean.generateBitmapList(LocalVideoActivity.this) != null){
				mColorFilter = generateColorFilter();
			}
			int ret = init_effect();

			if (ret < 0) {}
			// The camera attach needs mSurfaceTexture, which exists only from this point, so the
			// handler retries seCameraSurfaceTextureAsync now.
			mHandler.sendEmptyMessage(MSG_SET_SURFACE_TEXTURE);
			isFirstCreate = true;
			if (faceUPath != null){
				setFaceU(faceUPath);
			}
			return 0;
		}

		@Override
		public void onCreate(SurfaceTexture texture, int width, int height) {
			// Surface size, used as the allocation size given to verify_param and as the screen
			// size for post_process.
			m_surface_width = width;
			m_surface_height = height;
			Log.i("perfLog", "m_surface_width: " + m_surface_width + "  m_surface_height: " + m_surface_height);
		}

		@Override
		public void onSizeChange(int width, int height) {
			m_surface_width = width;
			m_surface_height = height;
			Log.i("perfLog", "m_surface_width: " + m_surface_width + "  m_surface_height: " + m_surface_height);
		}

		@Override
		public void onFrameAvailable() {

		}

		// Draws one frame and returns 0, or returns 1 when nothing was drawn: no camera, no
		// surfaces, no incoming size yet, or effects not initialized. The order is texture update,
		// face detection, buffer hand-back, beauty pass, filter pass, screen output, then encoding
		// while recording.
		@Override
		public int onDrawFrame(byte[] frameData) {
			startTime = System.currentTimeMillis();
			if (mCamera == null){
				return 1;
			}
			// The headset state is polled every frame; setHeadset runs only when it differs from
			// the cached value.
			if (isHeadSet != HeadSetReceiver.isHeadSet()){
				setHeadset(HeadSetReceiver.isHeadSet());
			}
			if (mSurfaceTexture != null && mDisplaySurface != null) {
				mDisplaySurface.makeCurrent();
				// Latches the newest camera image into the external texture before any pass reads
				// mTextureId.
				mSurfaceTexture.updateTexImage();
				detectFace(frameData);
				// Returns the frame to the camera only after detectFace has read it. In buffer
				// mode the camera fills only buffers handed back with addCallbackBuffer, and just
				// one is registered.
				if (isUseCameraCallbackWithbuff && mCamera != null){
                    mCamera.addCallbackBuffer(frameData);
				}
				getDrawFace();
				// m_b_init is set by setCameraPreviewSize and cleared by uninit_effect, so no pass
				// runs without a live effect engine.
				if (!m_b_init) {
					return 1;
				}

				if (mIncomingWidth <= 0 || mIncomingHeight <= 0) {
					return 1;
				}

				// The texture size is passed once per change instead of every frame.
				if (mIncomingSizeUpdated) {
					mFullScreen.getProgram().setTexSize(mIncomingWidth,
							mIncomingHeight);
					mIncomingSizeUpdated = false;
				}

				int alloc_width = m_surface_width;
				int alloc_height = m_surface_height;
				// The effect engine receives the surface size, the video size and the incoming
				// size in landscape order, and reports the size to allocate.
				m_effect.verify_param(alloc_width, alloc_height,
						VideoWidth, VideoHeight, mIncomingHeight,
						mIncomingWidth, m_camera_rotate);

				alloc_width = m_effect.get_dst_width();
				alloc_height = m_effect.get_dst_height();

				// Passed unchanged as the last argument of every beauty draw call.
				int scale = 3;

				m_effect.set_viewport(alloc_width, alloc_height);
				// 190 floats hold 95 points as x,y pairs.
				int size = 190;
				float[] m_pts = new float[size];
				// The beauty pass runs when a smoothing or white level is in range or shoulian or
				// dayan is on, but not on the first frame after a size change.
				if ((!(m_f_meiyan_index_inner < 0.05f || m_f_meiyan_index_inner > 1)
						|| !(mNenfuValue < 0.05f || mNenfuValue > 1)
						|| m_b_use_shoulian || m_b_use_dayan) && !isFristDraw) {
					if (m_gpubeauty == null) {
						m_gpubeauty = new GPUImageFilterQhSoften();
					}

					int framebuffer_id = m_effect.get_frame_buffer();

					m_gpubeauty.set_frame_buffer(framebuffer_id);// 开美颜
					mSurfaceTexture.getTransformMatrix(mSTMatrix);
					m_gpubeauty.setSoftenLevel(mNenfuValue);
					// The white level is doubled and the dayan level divided by 3: a slider value
					// of 0.6 gives white 1.2, and 0.9 gives dayan 0.3.
					m_gpubeauty.setWhiteLevel(m_f_meiyan_index_inner * 2.f);
					m_gpubeauty.SetShouLianLevel(m_f_shoulian_index);
					m_gpubeauty.SetDayanLevel(m_f_dayan_index/3f);

					// Mode 3 passes face points and runs once per detected face. Mode 1 draws
					// without points, both when no face is known and when only the level-based
					// effects are on.
					if (m_b_use_shoulian || m_b_use_dayan) {
						if (isDrawFaceFind.get()) {
							for (int i = 0; i < mDrawFace.length; i++) {
								// The point buffer follows the face's point count: 95 points need
								// 190 floats.
								if (m_pts.length != mDrawFace[i].length * 2) {
									m_pts = new float[mDrawFace[i].length * 2];
								}
								for (int j = 0; j < mDrawFace[i].length; j++) {
									m_pts[j * 2] = mDrawFace[i][j].x;
									m_pts[j * 2 + 1] = mDrawFace[i][j].y;
								}
								m_gpubeauty.onDraw(
										mTextureId,
										mIncomingWidth / m_scale_dectect,
										mIncomingHeight / m_scale_dectect,
										alloc_width,
										alloc_height,
										mFullScreen.GetRectDrawable()
												.getVertexArray(),
										mFullScreen.GetRectDrawable()
												.getTexCoordArray(), 3, m_pts,
										mSTMatrix, scale);

							}
						} else {
							m_gpubeauty.onDraw(mTextureId, mIncomingWidth
									/ m_scale_dectect, mIncomingHeight
									/ m_scale_dectect, alloc_width,
									alloc_height, mFullScreen
											.GetRectDrawable()
											.getVertexArray(), mFullScreen
											.GetRectDrawable()
											.getTexCoordArray(), 1, null,
									mSTMatrix, scale);
						}

					} else {
						m_gpubeauty.onDraw(mTextureId, mIncomingWidth
								/ m_scale_dectect, mIncomingHeight
								/ m_scale_dectect, alloc_width, alloc_height,
								mFullScreen.GetRectDrawable()
										.getVertexArray(), mFullScreen
										.GetRectDrawable().getTexCoordArray(),
								1, null, mSTMatrix, scale);
					}

				} else {
					// Plain pass: the camera texture is drawn into the effect engine's own frame
					// buffer, with framebuffer 0 as beauty off, so the filter and output stages
					// see the same input either way.
					mSurfaceTexture.getTransformMatrix(mSTMatrix);
					if (m_gpubeauty == null){
                        m_gpubeauty = new GPUImageFilterQhSoften();
					}
					m_effect.bind();
					m_gpubeauty.set_frame_buffer(0);// 关美颜
					m_gpubeauty.onDraw(mTextureId, mIncomingWidth
							/ m_scale_dectect, mIncomingHeight
							/ m_scale_dectect, alloc_width, alloc_height,
							mFullScreen.GetRectDrawable().getVertexArray(),
							mFullScreen.GetRectDrawable().getTexCoordArray(),
							0, null, mSTMatrix, scale);
					m_effect.unbind();
					// The first plain draw after a surface creation immediately draws once more
					// through recursion; clearing isFirstCreate limits this to once per creation.
					if (isFirstCreate){
						isFirstCreate = false;
						return onDrawFrame(frameData);
					}
					isFristDraw = false;
				}
				// The filter pass reads the engine's texture and draws back into it. Without
				// bitmaps the attached texture is reset instead.
				if (mColorFilter != null && (mColorFilter.getBitmap() != null
						|| (mColorFilter.getBitmapList() != null && mColorFilter.getBitmapList().size() > 0))){
					m_effect.bind(1);
					mColorFilter.draw(m_effect.get_tex_id(), alloc_width, alloc_height,
							mFullScreen.GetRectDrawable().getVertexArray(),
							mFullScreen.GetRectDrawable().getTexCoordArray());
					m_effect.unbind();
				}else{
					m_effect.resetAttachTex();
				}

				// Draws the processed image to the screen, mirrored for the front camera and
				// shifted by offset_y in 1:1 mode.
				int i_err = m_effect.post_process(mSurfaceTexture,
						m_b_is_front_camera, m_camera_rotate,
						m_surface_width, m_surface_height, offset_y,
						mFullScreen.GetRectDrawable(),false);
				if (i_err < 0) {

				}
				mDisplaySurface.swapBuffers();
				// While recording, the same frame is encoded. A result of 1 sends cap_eof to both
				// recorders, which ends the clip.
				if (isRecording.get()) {
					i_err = m_effect.enc_h264(mSurfaceTexture,
							m_b_is_front_camera, m_camera_rotate, offset_y);
					if (i_err >= 0) {
						if (i_err == 1) {
                            m_record_vt.cap_eof();
                            m_record_vt2.cap_eof();
						}
					}
				}
			} else {
				return 1;
			}
			return 0;
		}

		@Override
		public int onDrawDestroy() {
			// Releases the effect engine, the EGL core and the GL objects when the surface is
			// destroyed and clears the face sticker. Only the white and shoulian levels and the
			// two face-shape switches are reset here.
			uninit_effect();
			notifyPausing();
			resetFaceU();
			m_f_meiyan_index_inner = 0.f;
			m_f_shoulian_index = 0.0f;
			m_b_use_shoulian = false;
			m_b_use_dayan = false;
			return 0;
		}

		@Override
		public void onRelease() {
		}
	};

	/**
	 * When a gift effect ends, the fragment deselects that gift on the UI thread.
	 */
	private GiftInterf mGiftEndListener = new GiftInterf() {

		@Override
		public void onError(int code, String msg) {

		}

		@Override
		public void onEnd(final String giftId) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mBaseFragmentControl != null) {
						mBaseFragmentControl.setSelectedAgain(giftId, false);
					}
				}
			});
		}
	};

	/**
	 * Value returned by set_gift_time for the last gift set; assigned on the draw side.
	 */
	long bestGiftTime = 0L;
	/**
	 * Camera facing as seen by the draw code; setIsFrontCamera updates it through runOnDraw.
	 */
	boolean m_b_is_front_camera = true;

	private MTDrawVideoEffect m_DrawVEffect = null;
	/**
	 * Whether the active sticker is a gift. When no face is found, detectFace copies this into
	 * isDrawFaceugift so the fixed fallback points can be used.
	 */
	private boolean m_b_is_faceugift = false;
	private boolean isDrawFaceugift = false;

	/**
	 * Called by the effect engine to draw the sticker. With detected faces it draws once per face;
	 * with the empty-face flag it draws once on the fixed points; otherwise nothing is drawn.
	 */
	private faceu_interf m_faceu_cb = new faceu_interf() {
		@Override
		public int onFaceu(int i_nWidth, int i_nHeight, int i_nCameraRotate, boolean i_bIsMirrorParam,
				long i_nFaceuIdx) {
			if (m_DrawVEffect != null) {
				if (isDrawFaceFind.get()) {
					for (int i = 0; i < mDrawFace.length; i++) {
						m_DrawVEffect.drawEffect(mDrawFace[i], mIncomingWidth / m_scale_dectect,
								mIncomingHeight / m_scale_dectect, mIncomingWidth, mIncomingHeight,
								i_bIsMirrorParam, true, (int) i_nFaceuIdx, mCameraId == 1);
					}
				} else if (isFaceEmptyFind.get()) {
					m_DrawVEffect.drawEffect(mPointEmpty, mIncomingWidth / m_scale_dectect,
							mIncomingHeight / m_scale_dectect, mIncomingWidth, mIncomingHeight,
							i_bIsMirrorParam, true, (int) i_nFaceuIdx, mCameraId == 1);
				}
			}
			return 0;
		}
	};

	//GL 环境重建时 恢复 faceU
	private String faceUPath = null;
	/**
	 * Turns the face sticker on or off. Off with a restore id switches back to that sticker. Off
	 * without one, or on with an empty id, clears the sticker and faceUPath. faceUPath lets
	 * onDrawCreate reapply the sticker after the GL context is rebuilt.
	 */
	public void FaceU(boolean b_on_off, String str_id, boolean b_is_faceugift,
			String str_id_restore_when_off) {
		LogManager.getInstance().collectEventLog(
				"FaceU, b_on_off:" + b_on_off + ", str_id:" + str_id + ", b_is_faceugift:" + b_is_faceugift
						+ ", str_id_restore_when_off:" + str_id_restore_when_off
						+ ", isCameraCallbackOn:" + isCameraCallbackOn
						+ ", faceFind:" + faceFind);
		m_b_is_faceugift = b_is_faceugift;
		if (!m_b_is_faceugift){
			isDrawFaceugift = false;
		}
		if (!b_on_off){
			if (!TextUtils.isEmpty(str_id_restore_when_off)) {//restore for quit camera
                m_draw_eff.SetUseEff(true);
				// Stickers live under the app directory in faceeff/<id>; setFaceU checks that the
				// folder exists.
				String path = GlobalFunctions.GetAppDir(this) + "faceeff" + File.separator + str_id_restore_when_off;
                setFaceU(path);
                faceUPath = path;
            }else{
                m_draw_eff.SetUseEff(false);
                m_draw_eff.SetUseEffMask(false);
                resetFaceU();
				faceUPath = null;
            }
		}else if (!TextUtils.isEmpty(str_id)){
			m_draw_eff.SetUseEff(true);
			String path = GlobalFunctions.GetAppDir(this) + "faceeff" + File.separator + str_id;
			setFaceU(path);
			faceUPath = path;
		}else{
			m_draw_eff.SetUseEff(false);
			m_draw_eff.SetUseEffMask(false);
			resetFaceU();
			faceUPath = null;
		}
	}

	/**
	 * Loads a sticker from an existing path and enables its faceFind bit. It returns -1 for a
	 * missing path and the setFaceUID code when loading fails. Effect caches are cleared through
	 * runOnDraw, and the tracker hint is reset.
	 */
	private int setFaceU(final String i_path){
		if (TextUtils.isEmpty(i_path) || !new File(i_path).exists()) {
			LogManager.getInstance().collectEventLog("faceU, setFaceU, path is not exist, path:" + i_path);
			return -1;
		}
		faceFind(FACE_FIND_FACEU, true);
		if (m_DrawVEffect == null) {
			m_DrawVEffect = new MTDrawVideoEffect();
			m_DrawVEffect.setDrawVEffectLitener(LocalVideoActivity.this);
		}

		// A nonzero result leaves the previous cache state and the tracker hint untouched.
		int i_err = m_DrawVEffect.setFaceUID(i_path);
		LogManager.getInstance().collectEventLog("faceU, setFaceUID, result: " + i_err);
		if (i_err != 0) {
			return i_err;
		}

		if (mOpenGlView != null){
			mOpenGlView.runOnDraw(new Runnable() {
				@Override
				public void run() {
					m_draw_eff.ClearCache();// reset
					m_draw_eff.SetUseEff(true);
					effectManager.clear();
					mask_manager.clear();
					if (m_effect != null) {
						m_effect.set_faceu();
					}
				}
			});
		}
		sendFaceTrackerMessage(null);
		return 0;
	}

	/**
	 * Drops the sticker's faceFind bit, clears the drawn effect and hides the no-face hint at
	 * once.
	 */
	private int resetFaceU(){
		faceFind(FACE_FIND_FACEU, false);
		if (m_DrawVEffect != null) {
			m_DrawVEffect.clear();
		}
		showNoface(false);
		return 0;
	}

	@Override
	public void onDrawVEffectError(int i_err, String str_err) {

	}

	/**
	 * The sticker effect counts as ended when the fragment reports that no face gift is selected,
	 * or when there is no fragment.
	 */
	@Override
	public boolean isDrawVEffectEnd() {
		return mBaseFragmentControl != null ? mBaseFragmentControl.checkFaceUGift(): false;
	}

	/**
	 * Records the incoming frame size on the draw side and marks the effects ready. A new size
	 * forces a plain first frame and a texture size update.
	 */
	public void setCameraPreviewSize(final int width, final int height, final int scale_face_detect) {
		if (mOpenGlView != null){
			mOpenGlView.runOnDraw(new Runnable() {
				@Override
				public void run() {
					m_b_init = true;
					mIncomingWidth = width;
					mIncomingHeight = height;
					m_scale_dectect = scale_face_detect;
					mIncomingSizeUpdated = true;
					isFristDraw = true;
					Log.i("perfLog", "mIncomingWidth: " + mIncomingWidth + "  mIncomingHeight: " + mIncomingHeight);
				}
			});
		}
	}

	/**
	 * Copies the camera rotation to the draw side, where post_process and the encoder read it.
	 */
	private void setRotate(final int mRotate){
		if (mOpenGlView != null){
            mOpenGlView.runOnDraw(new Runnable() {
                @Override
                public void run() {
                    m_camera_rotate = mRotate;
                }
            });
		}
	}

	/**
	 * The file check runs on the caller's thread; the dark corner itself is applied through
	 * runOnDraw.
	 */
	public void setDarkCorner(final String path) {
		File file = new File(path);
		if (file.exists() && mOpenGlView != null){
			mOpenGlView.runOnDraw(new Runnable() {
				@Override
				public void run() {
					if (m_effect != null) {
						m_effect.set_darkCorner_info(path);
					}
				}
			});
		}
	}

	public void clearDarkCorner() {
		if (mOpenGlView != null){
			mOpenGlView.runOnDraw(new Runnable() {
				@Override
				public void run() {
					if (m_effect != null) {
						m_effect.clear_darkCorner_info();
					}
				}
			});
		}
	}

	/**
	 * Starts a gift effect through runOnDraw and returns true as soon as the file exists and the
	 * view is present, before the effect has loaded. time is the display duration in milliseconds,
	 * or 0 for a repeating gift.
	 */
	public boolean setGift(final String path, final long time, final boolean isRepeat) {
		sendFaceTrackerMessage(null);
		File file = new File(path);
		if (file.exists() && mOpenGlView != null){
			mOpenGlView.runOnDraw(new Runnable() {
				@Override
				public void run() {
					if (m_effect != null) {
						int errorCode = m_effect.set_gift_info(path, isRepeat);
						long m_gift_start = System.currentTimeMillis();
						bestGiftTime = m_effect.set_gift_time(m_gift_start, time);
						// Negative codes are logged as a minus sign plus hex magnitude: -26 prints
						// as "-1a".
						if (errorCode < 0) {
							Log.e(TAG, "setGift errorCode= -" + Integer.toHexString(errorCode * -1)
									+ " errorCode 参考 MTUtils");
						}
					}
				}
			});
			return true;
		}
		return false;
	}

	public void hideGift() {
		if (mOpenGlView != null){
			mOpenGlView.runOnDraw(new Runnable() {
				@Override
				public void run() {
					try {
						if (m_effect != null) {
							m_effect.set_gift_end();
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}

	/**
	 * Loads the sound game from its folder on the caller's thread, with callbacks that load and
	 * play its sounds. The callbacks also switch the record tips. It returns true when the folder
	 * exists and the view is present.
	 */
	public boolean setGame(String path) {
		sendFaceTrackerMessage(null);
		File file = new File(path);
		if (file.exists() && mOpenGlView != null){
			if (m_effect != null) {
				int errorCode = m_effect.setGameInfo(path, mCameraPreviewHeight, mCameraPreviewWidth,
						new SoundGameInter() {
					@Override
					public void onConfigInit(SoundGameBean gameBean, final String bgMusic) {
						if (mLocalVideoFragment != null) {
							mLocalVideoFragment.showRecordTips(false);
						}
						if (gameBean != null && bgMusic != null && new File(bgMusic).exists()
								&& !mSettings.isMute) {
							SoundPlayUtils.getmInstance(new SoundPool.OnLoadCompleteListener() {
								@Override
								public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
									Log.d("gameLog", "onLoadCOmplete id=" + sampleId);
									// The background track plays once the pool reports sample 1
									// loaded, the first sound requested here.
									if (sampleId == 1) {
										SoundPlayUtils.getmInstance(null).playTons(bgMusic, true);
									}
								}
							}).getSoundId(gameBean.bgMusicPath);
							SoundPlayUtils.getmInstance(null).getSoundId(gameBean.jumpMusicPath);
						}
					}

					@Override
					public void onConditionFit(String music) {
						Log.d(TAG, "onConditionFit: music=" + music);
						SoundPlayUtils.getmInstance(null).playTons(music);
					}

					@Override
					public void onGameEnd(SoundGameBean gameBean, int score, String diedMusic) {
						// At game end the record tips come back only when nothing is recording and
						// the game flag is still on.
						if (mLocalVideoFragment != null) {
							if (!isRecording.get() && isGame.get()) {
								mLocalVideoFragment.showRecordTips(true);
							} else {
								mLocalVideoFragment.showRecordTips(false);
							}
						}
						SoundPlayUtils.getmInstance(null).release();
					}

					@Override
					public void onError(int errorCode) {
					}
				});
				if (errorCode < 0) {
					Log.e(TAG, "setGift errorCode= -" + Integer.toHexString(errorCode * -1)
							+ " errorCode 参考 MTUtils");
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Clears the game flag first, so callbacks arriving later see the game as off; engine errors
	 * are ignored.
	 */
	public void hideGame() {
		if (mOpenGlView != null){
			try {
				isGame.set(false);
				if (m_effect != null) {
					m_effect.setGameEnd();
				}
			} catch (Exception e) {
			}
		}
	}

	private Bitmap m_logo_bitmap = null;
	/**
	 * Effect engine created by init_effect for each GL context and released by uninit_effect; many
	 * calls check it for null because it is missing between contexts.
	 */
	private MyProcEffectEx m_effect = null;
	private int m_camera_rotate = 0;

	/**
	 * Creates the effect engine for the current context. It loads the watermark, opens the
	 * high-rate encoder, and wires the sticker, gift and corner controllers. It returns the logo
	 * or gift setup code, with negative values reported by toast.
	 */
	private int init_effect() {
		// The gift and corner controllers outlive GL contexts and are created only once.
		if (m_gift_ctrl == null) {
			m_gift_ctrl = new GiftCtrl();
		}

		if (mCornerCtrl == null){
            mCornerCtrl = new CornerCtrl();
		}

		m_effect = new MyProcEffectEx();
		// The three numbers match FRAME_BLUR_NUM, FRAME_BLUR_START_NUM and FRAME_REPEAT_NUM.
		int ret = m_effect.init_shader(VideoWidth,
				VideoHeight, 10, 16, 40);
		if (ret < 0) {
		}

		InputStream logoStream = null;
		try {
			logoStream = getResources().getAssets().open("ic_capture_watermark.png");
			m_logo_bitmap = BitmapFactory.decodeStream(logoStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (logoStream != null) {
				try {
					logoStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The logo sits 45 pixels from the right edge and 90 from the top of the video: with a
		// 100-pixel-wide logo and width 704 the x offset is 559.
		final int m_logo_off_x = VideoWidth - m_logo_bitmap.getWidth() - 45;
		final int m_logo_off_y = 90;

		m_effect.open_encode(mEglCore, m_vid_record_interf, VideoWidth,
				VideoHeight, mVideoBitsRate, nEncFrameRate, nEncKeyVal);
		SPSettings settings = (SPSettings) PreferencesManager.getSettings();
		// The logo is passed only when the watermark setting is on; null keeps video unmarked.
		int i_err = m_effect.set_logo_info(m_logo_off_x, m_logo_off_y, settings.isWaterMark ? m_logo_bitmap : null);
		if (i_err < 0) {
			if (mToastDialog != null) {
				mToastDialog.showToast("set logo img Fail, set the url");
			}
		} else {
			// The sticker callback and the gift and corner controllers are attached only when the
			// logo setup succeeded.
			m_effect.set_faceu_listen(m_faceu_cb);
			i_err = m_effect.init_gift(m_gift_ctrl, 5, mGiftEndListener);
			m_effect.init_corner(mCornerCtrl);
			if (i_err < 0){
				if (mToastDialog != null) {
					mToastDialog.showToast("init_gift Fail  " + i_err);
				}

			}
		}
		return i_err;
	}

	/**
	 * Clears m_b_init first so onDrawFrame stops before using the released engine; always returns
	 * 0.
	 */
	public int uninit_effect() {
		m_b_init = false;
		int i_err = 0;
		if (m_effect != null) {
			m_effect.release();
			m_effect = null;
		}
		if (m_logo_bitmap != null) {
			m_logo_bitmap.recycle();
			m_logo_bitmap = null;
		}
		if (m_DrawVEffect != null) {
			m_DrawVEffect.flush();
		}

		if (mEglCore != null) {
			mEglCore.release();
			mEglCore = null;
		}

		return i_err;
	}
		
	/**
	 * Places the end animation at a fixed fraction of the video. For 704x1280 that is x 117 and y
	 * 458, using frames under the end logo directory, then flags the engine that the last part has
	 * started.
	 */
	private void setLastAni(){
		int aniy = (int)(VideoHeight * 0.358);
		int anix = (int)(VideoWidth * 0.167);
		m_effect.set_animation(VideoMakerHelper.getEndLogoDir() + "logo_", 40, 1, anix,
				aniy);
		m_effect.set_last_flag();
	}
	
	private GiftCtrl m_gift_ctrl = null;
	private CornerCtrl mCornerCtrl = null;
	private GPUImageFilterQhSoften m_gpubeauty = null;
	/**
	 * High encoder bitrate, 6 MiB per second (6,291,456); the low encoder uses 2,097,152.
	 */
	private int mVideoBitsRate = BITRATE_HIGHT;
	private int mVideoBitsRateLow = 2 * 1024 * 1024;
	/**
	 * Encoder frame rate and key-frame value passed to both encoders.
	 */
	private int nEncFrameRate = 30;
	private int nEncKeyVal = 2;
	/**
	 * True from the start of a recording until a reset; gates encoding, the video output
	 * forwarding and the audio writes.
	 */
	private AtomicBoolean isRecording = new AtomicBoolean(false);// 是否 录制视频

	/**
	 * Set as soon as a stop is requested so audio stops reaching the recorders and no tracker
	 * hints are shown; cleared on the next start or reset.
	 */
	private boolean isStopRecord = false;// 记录 是否停止录制视频
	/**
	 * High-rate encoder output: forwarded to the first recorder only while recording.
	 */
	private video_cap_interf m_vid_record_interf = new video_cap_interf() {

		@Override
		public int onErr(int what) {
            LogDebug.e(TAG, "capture video err  err "+what);
            return 0;
		}
		
		@Override
		public int onCapEs(ByteBuffer buffer, int length,
				long time_stamp, long cts, int flags) {
			if (isRecording.get() && m_record_vt != null){
                m_record_vt.onCapEs(buffer, length, time_stamp, cts, flags);
			}
			return 0;
		}
   };

	/**
	 * Low-rate encoder output, forwarded to the second recorder the same way.
	 */
	private video_cap_interf m_vid_record_interf2 = new video_cap_interf() {

		@Override
		public int onErr(int what) {
            LogDebug.e(TAG, "capture video err  err "+what);
            return 0;
		}
		
		@Override
		public int onCapEs(ByteBuffer buffer, int length,
				long time_stamp, long cts, int flags) {
			if (isRecording.get() && m_record_vt2 != null){
                m_record_vt2.onCapEs(buffer, length, time_stamp, cts, flags);
			}
			return 0;
		}
   };
   // aud_cap
	private UIControl m_aud_effect_ctrl = null;
	/**
	 * Media and codec styles passed to create_ex when the audio engine is built.
	 */
	private int m_nMediaStyle = 6;
	private int m_nCodecStyle = 0;

	/**
	 * Audio engine callbacks; only the scene-music info codes are handled.
	 */
	private ControlInterf m_Ctrlisten = new ControlInterf() {
		@Override
		public void onCtrlPrepared() {
		}

		@Override
		public void onCtrlCompletion() {
		}

		@Override
		public void onCtrlBufferingUpdate(int percent) {
		}

		@Override
		public boolean onCtrlInfo(int what, int extra) {
			switch (what) {
			// Code 66 is a scene-music failure: playback stops and extra -1 to -5 selects the
			// logged reason.
			case 66:
				stopKtv();
				String strErr = "";
				if (extra == -1) {
					strErr = "io err";
				} else if (extra == -2) {
					strErr = "load err";
				} else if (extra == -3) {
					strErr = "decode err";
				} else if (extra == -4) {
					strErr = "render err";
				} else if (extra == -5) {
					strErr = "other err";
				}
				String str = " ktv " + strErr;

				LogDebug.i(TAG, str);
				break;
			// Code 67 marks the end of the track. The path is copied before stopKtv, which clears
			// audioKtvPath, so a festival gift can restart the same file and loop it.
			case 67://play ktv complete ,loop
				String audio_ktv_path = audioKtvPath;
				stopKtv();
				if (isFestival.get()){
                    startKtv(audio_ktv_path);
				}
				break;
			default:
				break;
			}

			return true;
		}

		@Override
		public boolean onCtrlError(int what, int extra) {
			return true;
		}

		@Override
		public void onCtrlSeekComplete() {

		}

		@Override
		public void onCtrlVideoSizeChanged(int width, int height) {
		}

		@Override
		public boolean onCtrlIsCanStart() {
			return true;
		}

		@Override
		public void onCtrlPlayerOpen(SurfaceHolder i_holder) {
		}

		@Override
		public void onCtrlSubtileInfo(int i_nType, int i_nStreamIdx,
				int o_msgType, int o_nMsgErr) {
		}

		@Override
		public void onCtrlMp4EditInfo(int i_nType, int i_nId, long wParam,
				long lParam) {
		}

	};
	
	/**
	 * Stored in a static field so a newly built audio engine gets the same tone in initNorraTro.
	 */
	private synchronized void setTone(float tone) {
		audioTone = tone;
		if (m_aud_effect_ctrl != null) {
			m_aud_effect_ctrl.audSetTone(tone);
		}
	}
	//cap_scale,music_scale volume
	private void setAudioScale(float cap_scale, float music_scale) {
		// Values are stored only when an engine exists; initNorraTro calls this after creating
		// one, reapplying the static values.
		if (m_aud_effect_ctrl != null) {
			norraTroScale = cap_scale;
			audioMusicScale = music_scale;
			m_aud_effect_ctrl.audSetScale(cap_scale, music_scale);
		}
	}
	
	/**
	 * Audio capture is mono in and out, with 44,100 Hz output.
	 */
	private static final int s_inChannels = 1;
	private static final int s_outChannels = 1;
	private static final int s_outSampleRt = 44100;
	/**
	 * Capture input rate, static; startCapAudio sets it to the device rate with ear feedback and
	 * back to 44,100 without.
	 */
	private static int s_inSampleRt = 44100;
	
	/**
	 * Audio settings held in statics so they outlive the activity and are reapplied to each new
	 * engine.
	 */
	private static int audioEffect = 0;
	private static float audioTone = 0;
	private static float norraTroScale = 0.6f;
	private static float audioMusicScale = 0.6f;
	/**
	 * AAC style passed to capture and to both recorders; with style 1 frames flagged 1 are not
	 * written.
	 */
	private int s_nAACStyle = 1;
	/**
	 * True while scene music plays through the audio engine; pause and stop calls check it.
	 */
	private AtomicBoolean isKtving = new AtomicBoolean(false);
	/**
	 * True while capture is open; startCapAudio and stopCapAudio use it so opens and closes are
	 * not repeated.
	 */
	private AtomicBoolean isAudioRecording = new AtomicBoolean(false);// 是否 启动摄像头音频

	// ktv
	private String audioKtvPath = null;
	private boolean isEarFeedback = false;
	/**
	 * Receives encoded AAC and writes it to both recorders while recording and not stopping.
	 */
	private audio_cap_interf m_aud_cap_interf = new audio_cap_interf() {

		@Override
		public int onCapAAC(ByteBuffer buffer, int length,
				long time_stamp, int flags) {
			if (m_record_vt != null && isRecording.get() && !isStopRecord){
				// With style 1, frames flagged 1 are not written; the early return skips the
				// second recorder for that frame as well.
				if (s_nAACStyle == 1 && flags == 1){
					return 0;
				}
				int i_err = m_record_vt.onCapAAC(buffer, 0, length, time_stamp, flags);
				// A result of 3 re-sends the stored codec configuration to that recorder.
				if (i_err == 3 && m_record_vt != null && extraData != null){
					m_record_vt.set_extra(extraData, extraSize);
				}
			}

			if (m_record_vt2 != null && isRecording.get() && !isStopRecord){
				if (s_nAACStyle == 1 && flags == 1){
					return 0;
				}

				int i_err = m_record_vt2.onCapAAC(buffer, 0, length, time_stamp, flags);
				if (i_err == 3 && m_record_vt2 != null && extraData != null){
					m_record_vt2.set_extra(extraData, extraSize);
				}
			}
			return 0;
		}

		@Override
		public int onErr(int what) {
			// -1 from capture is reported to the user as missing audio permission, shown on the UI
			// thread.
			if (what == -1){//never requested audio or unauthorized
                ThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mToastDialog != null) {
                            mToastDialog.showToast("音频未授权");
                        }
                    }
                });
			}
			return 0;
		}

		@Override
		public int onExtraReady(ByteBuffer extra_data, int size) {
			// Keeps the codec configuration for recorders created later.
			extraData = extra_data;
			extraSize = size;
			return 0;
		}
	};
	/**
	 * Returns initNorraTro's error (-1 or -2), -3 when capture fails to open, else 0. A second
	 * call while already recording does nothing. The default frame is 960 samples, about 21.8 ms
	 * at 44,100 Hz; ear feedback uses the device's rate and buffer size instead.
	 */
	private int startCapAudio(){
		// mAudioLock is the same lock the release job from onPause takes, so an open and a pending
		// release never run at once.
		synchronized (mAudioLock) {
			if (m_aud_effect_ctrl == null) {
				int i_err = initNorraTro();
				if (i_err != 0) {
					return i_err;
				}
			}else if (isAudioRecording.get()){
	            return 0;
			}
			isAudioRecording.set(true);
			int frame_sample_size = 960;
			if (isEarFeedback) {
				s_inSampleRt = SystemInfoUtil.getSysSampleRate(this);
				frame_sample_size = SystemInfoUtil.getSysFramesPerBuffer(this);
			}else{
				s_inSampleRt = 44100;
			}
			int i_err = m_aud_effect_ctrl.open_audio_cap(!isEarFeedback,
					m_aud_cap_interf, s_nAACStyle,
					s_inChannels, s_inSampleRt, s_outChannels, s_outSampleRt, frame_sample_size);
			if (i_err < 0) {
				isAudioRecording.set(false);
				return -3;
			}else{
				SPSettings settings = (SPSettings) PreferencesManager.getSettings();
				i_err = m_aud_effect_ctrl.setMute(settings.isMute);
				Log.e(TAG, "err:" + i_err);
			}
			return 0;
		}
	}
	
	/**
	 * Closes capture only if it is open and keeps the engine for reuse; releaseCapAudio destroys
	 * it.
	 */
	private int stopCapAudio(){
		if (isAudioRecording.get()) {
			isAudioRecording.set(false);
			if (m_aud_effect_ctrl != null){
                m_aud_effect_ctrl.close_audio_cap();
			}
		}
		return 0;
	}
	
	private int releaseCapAudio(){
		if (m_aud_effect_ctrl != null) {
			m_aud_effect_ctrl.release();
			m_aud_effect_ctrl = null;
		}
		return 0;
	}

	/**
	 * Builds the audio engine once. It reapplies the stored scale, tone and effect, points it at
	 * the "audioeffect" source and waits for capture readiness. Returns -1 when creation fails and
	 * -2 when readiness fails, which also finishes the activity.
	 */
	private int initNorraTro() {
		if (m_aud_effect_ctrl == null) {
			m_aud_effect_ctrl = new UIControl();
			m_aud_effect_ctrl.set_listen(m_Ctrlisten);
			setAudioScale(norraTroScale, audioMusicScale);
			setTone(audioTone);
			setAudioEffect(audioEffect);

			int ret = m_aud_effect_ctrl.create_ex(null, m_nMediaStyle, m_nCodecStyle);
			if (ret != 0) {
				isAudioRecording.set(false);
				return -1;
			}
			UrlAttr m_url_attr = new UrlAttr();
			UrlAttr.Url_Attr_Info info = m_url_attr.query_info();
			info.m_nMediaStyle = m_nMediaStyle;
			info.m_pUrl = "audioeffect";
			m_url_attr.Invalid();
			ret = m_aud_effect_ctrl.setDataSource(m_url_attr.getUrl(),
					m_url_attr.getAttr(), m_url_attr.getStartTime());
			m_aud_effect_ctrl.prepareAsync();
			// Blocks until the engine reports capture ready, which is why callers run this off the
			// UI thread.
			ret = m_aud_effect_ctrl.capture_sync_wait();
			if (ret < 0) {
				isAudioRecording.set(false);
				finish();
				return -2;
			}
			m_aud_effect_ctrl.start();
		}
		return 0;
	}
	/**
	 * Release here only closes capture; the engine itself stays until onDestroy.
	 */
	private void releaseAudio() {
		stopCapAudio();
	}

	/**
	 * Plays a music file through the audio engine. It returns -1 for an empty path, -2 without an
	 * engine, or the beginKTV result. isKtving is cleared again when that result is not 0.
	 */
	private int startKtv(final String ktvPath){
		if (TextUtils.isEmpty(ktvPath)){
			return -1;
		}else if (m_aud_effect_ctrl != null){
            isKtving.set(true);
            audioKtvPath = ktvPath;
            isHeadSet = HeadSetReceiver.isHeadSet();
            // Bit 1 marks a headset and bit 2 ear feedback, which needs the headset; without a
            // headset both bits are cleared. Headset plus ear feedback gives 3.
            if (isHeadSet){
                m_audio_flag |= 1;
                if (isEarFeedback) {
                    m_audio_flag |= 2;
                }
            }else{
                m_audio_flag &= ~(3);
            }
            int err_ = m_aud_effect_ctrl.beginKTV(ktvPath, m_audio_flag, System.currentTimeMillis());

            if (err_ != 0){
                isKtving.set(false);
            }
            // While recording over chosen music, scene music starts paused.
            if (!canSceneMusicPlay()){
                pauseKtv(true);
            }
            return err_;
		}
		return -2;
	}

	/**
	 * Pause and start act on the whole audio engine, not only on the scene track.
	 */
	private void pauseKtv(boolean b_pause) {
		if (m_aud_effect_ctrl != null) {
			if (b_pause) {
				m_aud_effect_ctrl.pause();
			} else {
				m_aud_effect_ctrl.start();
			}
		}
	}
	
	private synchronized void setAudioEffect(int type){
		if (m_aud_effect_ctrl != null) {
			m_aud_effect_ctrl.audSetEffect(4, 0.0f);
		}
	}
	
	/**
	 * Ends the track only when one is playing, and forgets its path so the loop in onCtrlInfo
	 * cannot restart it.
	 */
	private int stopKtv() {
		if (isKtving.get()) {
			isKtving.set(false);
			if (m_aud_effect_ctrl != null){
                m_aud_effect_ctrl.endKTV();
                audioKtvPath = null;
			}
		}
		return 0;
	}

	/**
	 * Headset bits sent to the audio engine; see startKtv.
	 */
	int m_audio_flag = 0;
	boolean isHeadSet = false;
	/**
	 * The cache is updated only when an engine exists, so onDrawFrame keeps retrying each frame
	 * until capture is up.
	 */
	private void setHeadset(boolean isHeadSet){
		if (m_aud_effect_ctrl != null){
            this.isHeadSet = isHeadSet;
            if (isHeadSet){
                m_audio_flag |= 1;
                if (isEarFeedback) {
                    m_audio_flag |= 2;
                }
            }else{
                m_audio_flag &= ~(3);
            }
            m_aud_effect_ctrl.audSetFlag(m_audio_flag);
		}

	}

	/**
	 * Two writers for each clip: the first stores the high-rate stream and reports completion, and
	 * the second stores the low-rate copy.
	 */
	BaseEsAACRecord m_record_vt = null;
	BaseEsAACRecord m_record_vt2 = null;
	/**
	 * Paths of the clip currently being recorded; every clip also goes into the high or low path
	 * list.
	 */
	String ktvSavePath = null;
	String ktvSavePathLow = null;
    /**
     * Creates the cache folder under the app directory before merged files are written there.
     */
    private void checkBaseVideoPath(){

        mBasePath = GlobalFunctions.GetAppDir(this)+"video/cache/";
        File file = new File(mBasePath);
        if (!file.exists()){
            file.mkdirs();
        }
    }
    /**
     * On a pool thread, joins the recorded segments into one high-rate and one low-rate file.
     * Several segments are merged into a new file named with the current time; a single segment is
     * used as it is. Back on the UI thread the toast closes and the preview opens.
     */
    private void mergeVideo(){
		NoParamAsyncTask task = new NoParamAsyncTask() {
			@Override
			protected Void doInBackground(Void... params) {

				checkBaseVideoPath();
				String tvName = mFormat.format(new Date())+".mp4";

				// Both lists must hold at least one path here; deleteLast always removes from them
				// in pairs.
				if (mLowRateVideoList.size() > 1 ){
                    lowRateMergePath = mBasePath+ "lowRateMergeFile"+tvName;
                    MergeTools.merge(mLowRateVideoList,lowRateMergePath);
				}else{
					lowRateMergePath = mLowRateVideoList.get(0);
				}

				if (mHighRateVideoList.size() > 1 ){
                    highRateMergePath = mBasePath+ "highRateMergeFile"+tvName;
                    MergeTools.merge(mHighRateVideoList,highRateMergePath);
				}else{
                    highRateMergePath = mHighRateVideoList.get(0);
				}
				Log.i("perfLog", "mergeHighRateVideoToOne cost: " + (System.currentTimeMillis() - startTime));
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				if (mTopToastDialog != null && mTopToastDialog.isShowing()){
					mTopToastDialog.dismiss();
				}
				jumpToPreview();
			}
		};
		task.executeOnPoolExecutor();
	}
	/**
	 * Creates both recorders; only the first gets m_record_listen, so completion and errors are
	 * handled once. Returns -1 when the first init fails.
	 */
	private int initRecordKtv() {
		m_record_vt = new BaseEsAACRecord();
		int ret = m_record_vt.init(m_record_listen);
		m_record_vt2 = new BaseEsAACRecord();
		m_record_vt2.init(new BaseEsAACRecord.recrod_listen() {
			@Override
			public void onRecordComplete() {

			}

			@Override
			public void onRecordErr(int err, int msg) {

			}
		});
		return ret < 0 ? -1 : 0;
	}

	/**
	 * Same 200 threshold as showFreeSizeNotEnough, in the units GetAppDirFreeSize returns.
	 */
	public static boolean checkMemory(Context ct){
		long free_size = GlobalFunctions.GetAppDirFreeSize(ct);
		return free_size >= 200;
	}
	/**
	 * Starts a clip at softPath and always returns 0 for a non-empty path. The recorders begin
	 * through runOnDraw, so failures there show only as a toast or a missing clip. b_play_h5 adds
	 * the end animation at the start.
	 */
	private int startRecordKtv(final String softPath, final boolean b_play_h5){
		if (TextUtils.isEmpty(softPath)) {
			return -1;
		}
		sendFaceTrackerMessage(null);
		// Chosen music starts before the recorders, pausing scene music.
		startRecordWithMusic();
		if (mOpenGlView != null){
            mOpenGlView.runOnDraw(new Runnable() {
                @Override
                public void run() {
                    // Recorders are created lazily and kept until releaseRecordKtv, which onPause
                    // and onStop call.
                    if (m_record_vt == null) {
                        initRecordKtv();
                    }
                    // Stored codec configuration goes to the fresh recorders so the AAC stream can
                    // be written from the first frame.
                    if (m_record_vt != null && extraData != null){
                        m_record_vt.set_extra(extraData, extraSize);
                        m_record_vt2.set_extra(extraData, extraSize);
                    }
                    ktvSavePath = softPath;
                    mHighRateVideoList.add(ktvSavePath);
                    File file = new File(softPath);
                    // The low-rate file sits next to the high-rate one with a "low" prefix:
                    // /cache/a.mp4 becomes /cache/lowa.mp4.
                    ktvSavePathLow = file.getParent()+"/low"+file.getName();
                    mLowRateVideoList.add(ktvSavePathLow);
                    // Recording turns on before begin so encoded output produced right after is
                    // forwarded.
                    isRecording.set(true);
                    int i_err = m_record_vt.begin(s_nAACStyle, 0, VideoWidth,
                            VideoHeight, nAudSamleRt, ktvSavePath);
                    m_record_vt2.begin(s_nAACStyle, 0, VideoWidth,
                            VideoHeight, nAudSamleRt, ktvSavePathLow);

                    // Encoders open only after the first recorder began without error; reCreateEgl
                    // opens both.
                    if (i_err >= 0) {
                        try {
                            reCreateEgl();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mToastDialog != null) {
                                mToastDialog.showToast("录制视频出错");
                            }
                            return;
                        }

                        isStopRecord = false;
						if (b_play_h5) {
							setLastAni();
						}
                    }
                }
            });
		}

        return 0;
	}

	private int startRecordKtv(String softPath){
		return startRecordKtv(softPath, false);
	}

	/**
	 * Stops the clip by flagging the stop, storing the video size for later screens and scheduling
	 * the end animation. The clip then finishes through the recorder's completion callback, which
	 * resets and, when asked, merges.
	 */
	private void stopRecordKtv() {
		Log.i("perfLog", "LocalActivity stopRecord");
		// Set first so audio stops reaching the recorders even before the draw side runs the end
		// animation.
		isStopRecord = true;
		LocalVideoManager.setVideoWidth(VideoWidth);
		LocalVideoManager.setVideoHeight(VideoHeight);

		if (mOpenGlView != null){
            mOpenGlView.runOnDraw(new Runnable() {
                @Override
                public void run() {
                    setLastAni();
                }
            });
		}
		if (mBaseFragmentControl != null){
			mBaseFragmentControl.closeDialog();
		}
		stopRecordWithMusic();
	}
	
	/**
	 * Reinitializes the engine's shaders and opens the high- and low-rate encoders at the current
	 * video size. The watermark is placed again for the new size.
	 */
	public void reCreateEgl(){
		if (m_effect != null) {
			m_effect.init_shader(VideoWidth, VideoHeight, 10, 16, 40);

			final float f_ratio = (float) VideoWidth / 720.f;
			// Offsets are scaled from a 720-wide reference: with width 704 the ratio is 0.978, so
			// a 100-pixel logo sits at x 562 and y 88.
			int m_logo_off_x = (int) ((720 - m_logo_bitmap.getWidth() - 45) * f_ratio);
			int m_logo_off_y = (int) (90 * f_ratio);

			m_effect.open_encode(mEglCore, m_vid_record_interf, VideoWidth,
					VideoHeight, mVideoBitsRate, nEncFrameRate, nEncKeyVal);
			m_effect.open_encode2(mEglCore, m_vid_record_interf2, VideoWidth,
					VideoHeight, mVideoBitsRateLow, nEncFrameRate, nEncKeyVal);
			SPSettings settings = (SPSettings) PreferencesManager.getSettings();
			m_effect.set_logo_info(m_logo_off_x, m_logo_off_y, settings.isWaterMark ? m_logo_bitmap : null);
		}
	}

	/**
	 * Closes the encoder and resets both recorders through runOnDraw, then restores music at once
	 * on the caller's thread.
	 */
	private void reSetRecordKtv(){
		if (mOpenGlView != null){
			mOpenGlView.runOnDraw(new Runnable() {
				@Override
				public void run() {
					m_effect.close_encode();
					if (m_record_vt != null) {
						m_record_vt.reset();
					}
					if (m_record_vt2 != null) {
						m_record_vt2.reset();
					}
					isRecording.set(false);
					isStopRecord = false;
				}
			});
		}
		stopRecordWithMusic();
	}
	
	/**
	 * An unfinished clip is reset before the recorders are released and dropped; startRecordKtv
	 * creates new ones.
	 */
	private void releaseRecordKtv(){
		if (isRecording.get()) {
			reSetRecordKtv();
		}

		if (m_record_vt != null) {
			m_record_vt.release();
			m_record_vt = null;
		}
		if (m_record_vt2 != null) {
			m_record_vt2.release();
			m_record_vt2 = null;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(NetWorkBean netWorkBean) {
	}

	/**
	 * Music chosen elsewhere arrives over EventBus on the main thread; an empty path stops the
	 * music icon animation.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMusicMsg(MusicMsgBean musicMsgBean) {
		if (musicMsgBean != null) {
			mAudioPath = musicMsgBean.mAudioPath;
			if (TextUtils.isEmpty(mAudioPath)) {
				mLocalVideoFragment.stopMusicRotateAnimation();
			} else {
				mLocalVideoFragment.startMusicRotateAnimation();
			}
		}
	}

	/**
	 * Bridges the fragment's control calls to this activity's camera, face-sticker, mute and size
	 * methods.
	 */
	LiveControlListener m_delegate = new LiveControlListener() {
		@Override
		public boolean HasFrontCamera() {
			return LocalVideoActivity.this.HasFrontCamera();
		}

		@Override
		public boolean GetFrontCameraSupportFlash() {
			return LocalVideoActivity.this.GetFrontCameraSupportFlash();
		}

		@Override
		public boolean IsUseFrontCamera() {
			return LocalVideoActivity.this.IsUseFrontCamera();
		}

		@Override
		public void OnClickSwitchInFragLive() {
			LocalVideoActivity.this.OnClickSwitchInFragLive();
		}

		@Override
		public void OnClickFlashInFragLive() {
			LocalVideoActivity.this.OnClickFlashInFragLive();
		}

		@Override
		public void FaceU(boolean b_on_off, String str_id,
				boolean b_is_faceugift, String str_id_restore_when_off) {
			LocalVideoActivity.this.FaceU(b_on_off, str_id, b_is_faceugift, str_id_restore_when_off);
		}

		// Muting stops scene music. Unmuting restarts the music of the current gift if its file
		// still exists.
		@Override
		public void onSetMute(boolean isMute) {
			if (m_aud_effect_ctrl != null) {
				int err = m_aud_effect_ctrl.setMute(isMute);
				Log.e(TAG, "err:" + err);
			}
			if (isMute){
				if (isKtving.get()){
					stopKtv();
				}
			}else{
                if (mPlayingGiftPath != null){
					stopKtv();
					File giftFile = new File(mPlayingGiftPath);
					if (giftFile.exists()){
						startKtv(mPlayingGiftPath);
					}
				}
			}

		}

		@Override
		public void onSwitchSize() {
			switch_size();
		}

		@Override
		public void onClickDelayRecord() {

		}
	};

	/**
	 * Music file of the current repeating gift, null when none; it also suppresses face-tracker
	 * hints while set.
	 */
	private String mPlayingGiftPath;
	/**
	 * Any phone-state broadcast, but not an outgoing call, makes the next onPause release the
	 * camera and audio and the next onResume rebuild them.
	 */
	public class PhoneStatReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (!intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL))
			{
				stopWhenOnresume = true;
			}
		}
	}

	/**
	 * Cleared by both jumps to preview so leaving for the preview screen keeps camera and audio as
	 * they are.
	 */
	boolean stopWhenOnresume = false;
	/**
	 * Orders audio capture start against the delayed release posted by onPause.
	 */
	private final Object mAudioLock = new Object();
	/**
	 * Volatile because the UI thread clears it in onResume while the release job reads it on the
	 * executor.
	 */
	private volatile boolean mAudioReleasePending = false;
	/**
	 * Registration failures are ignored; unRegisterPhoneStatReceiver ignores the matching
	 * unregister error.
	 */
	public void registerPhoneStatReceiver() {
		try{
			IntentFilter	intentfilter	= new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
			intentfilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
			registerReceiver(mPhoneStatReceiver, intentfilter);
		}catch (Exception ex){

		}
	}
	
	public void unRegisterPhoneStatReceiver(){
		try{
			unregisterReceiver(mPhoneStatReceiver);
		}catch (Exception ex){
			
		}
	}

	PhoneStatReceiver mPhoneStatReceiver = new PhoneStatReceiver();

	/**
	 * Both fields hold the same fragment after BeginLiveRelay; the base type is used for the
	 * generic camera controls.
	 */
	BaseCameraPreviewFragment mBaseFragmentControl;
	LocalVideoControlFragment mLocalVideoFragment;

	/**
	 * While a panel is open, back closes its dialog instead of stopping recording.
	 */
	public boolean isPanelShow = false;
	/**
	 * Receives the fragment's requests and maps them to recording, effects, game, gifts and beauty
	 * settings.
	 */
	private LocalVideoControlFragment.OnStateListener mOnStateListener = new LocalVideoControlFragment.OnStateListener() {
		@Override
		public void onSetFilter(final FilterBean bean) {
			if (mOpenGlView != null){
                mOpenGlView.runOnDraw(new Runnable() {
                    @Override
                    public void run() {
                        mFilterBean = bean;
                        mColorFilter = generateColorFilter();
                    }
                });
			}
		}

		@Override
		public boolean checkCameraPermission() {
			boolean bRet = false;
			if(mCamera == null) {
				processCameraError();
			}else{
				bRet = true;
			}
			return bRet;
		}

		@Override
		public void onClickDarkCorner(boolean flag) {
			if (flag){
				setDarkCorner(GlobalFunctions.getDefaultDarkCornerPath());
			}else{
                clearDarkCorner();
			}
		}

		@Override
		public void onConfirmVideo() {
			stopRecord(true);
		}

		@Override
		public void onDeleteVideo() {
			deleteLast();
		}

		@Override
		public void onClickGame(boolean isGameClick) {
			isGame.set(isGameClick);
			if (isGameClick){
				if (mLocalVideoFragment != null){
					mLocalVideoFragment.onCloseSceneEffect();
				}
				String path = GlobalFunctions.GetAppDir(BaseApplication.getContext()) + "faceeff" + File.separator;
				String imagePath = path + "sound_game";
				File file = new File(imagePath);
				if (!file.exists()) {
					FileUtils.unzipFromAssets(getBaseContext(), "sound_game.zip", path);
				}
                setGame(path + "sound_game");
                ReportAgent.onEvent("EVENT_START_GAME");
			}else{
                hideGame();
			}
		}

		@Override
		public void onClickMusic() {
			clickMusic();
		}

		@Override
		public void startAndStop(String transcodeAndStop) {
			isStopAndJumpPreview = true;
			mTopToastDialog = new TopToastDialog(LocalVideoActivity.this);
			mTopToastDialog.onlyShowToast(getString(R.string.video_generating));
			mergeVideo();
		}


		@Override
		public void onCloseClick() {
			finish();
		}

		@Override
		public void onDiscard(String value) {
			deleteLast();
			reSetRecordKtv();
			FileUtils.deleteFile(value);
		}

		@Override
		public void onPanelChange(boolean isPanelShow){
			LocalVideoActivity.this.isPanelShow = isPanelShow;
		}

		@Override
		public boolean canStartRecord() {
			return !isRecording.get();
		}

		@Override
		public void startRecord(String softPath) {
			isStopAndJumpPreview = true;
            startRecordKtv(softPath);
		}

		@Override
		public void startTakePic() {
				takePic();
		}

		@Override
		public void stopRecord(boolean isJump) {
			isStopAndJumpPreview = isJump;
			previewForGame.set(isGame.get());
			ThreadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mLocalVideoFragment != null && isGame.get()){
						mLocalVideoFragment.onGameClick();
					}
				}
			});
			if (isJump) {
				mTopToastDialog = new TopToastDialog(LocalVideoActivity.this);
				mTopToastDialog.onlyShowToast(getString(R.string.video_generating));
                stopRecordKtv();
			}else{
				// Without a jump the stop applies at once: audio stops and the video size is
				// stored for later screens.
				isStopRecord = true;
            	LocalVideoManager.setVideoWidth(VideoWidth);
            	LocalVideoManager.setVideoHeight(VideoHeight);
				if (m_effect != null && mOpenGlView != null){
					mOpenGlView.runOnDraw(new Runnable() {
						@Override
						public void run() {
							m_effect.capLastFrame(mSurfaceTexture);
						}
					});

				}
				reSetRecordKtv();
				if (mBaseFragmentControl != null){
					mBaseFragmentControl.closeDialog();
				}
			}
		}

		@Override
		public void onValueChange(int type, float objValue) { // 0 磨皮；1 美白；2瘦脸；3大眼；
			// 4重设
			switch (type) {
			case 0:
				onNenfu((Float) objValue);
				break;
			case 1:
				onSeekFilter((Float) objValue);
				break;
			case 2:
				ShoulianIndex((Float) objValue);
				break;
			case 3:
				DayanIndex((Float) objValue);
				break;
			case 4:
				DayanIndex(0);
				ShoulianIndex(0);
				break;
			default:
				break;
			}
		}

		@Override
		public void setGift(final GiftBean listbean, String path) {
			if (listbean != null && !listbean.isAndroidFaceU()
					&& !TextUtils.isEmpty(listbean.giftname)
					&& !TextUtils.isEmpty(path)) {
				// Defaults to 3000 ms; screenshottime is in seconds, so "5" gives 5000. A bad
				// number keeps the default.
				long time = 3000;
				try{
					String timeParam = listbean.property.property_ios.screenshottime;
					if (!TextUtils.isEmpty(timeParam)){
						time = Long.parseLong(timeParam) * 1000;
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				boolean isRepeat = listbean.property.isYearGift;
				if (isRepeat){
					if (!TextUtils.isEmpty(path)){
						stopKtv();
						if (LocalVideoActivity.this.setGift(path, 0, true)){
							// The gift folder path must end with a separator, since the music name
							// is appended directly.
							String musicPath = path + "music.mp3";
							mPlayingGiftPath = musicPath;
							File file = new File(musicPath);
							if (file.exists()){
								if (!mSettings.isMute){
									startKtv(musicPath);
								}
							}
							isFestival.set(true);
						}
					}
				}else{
					if (isFestival.get()){//not festival now
						stopKtv();
						isFestival.set(false);
					}
					if (LocalVideoActivity.this.setGift(path, time, isRepeat)){
					}
				}

			}
		}

		@Override
		public void stopGift() {
            mPlayingGiftPath = null;
			if (isFestival.get()){
				stopKtv();
				isFestival.set(false);
			}
			hideGift();
		}

		@Override
		public void setFestival(String path) {
			if (!TextUtils.isEmpty(path)){
				stopKtv();
				if (LocalVideoActivity.this.setGift(path, 0, true)){
					String musicPath = path + "music.mp3";
					File file = new File(musicPath);
					if (file.exists()){
						startKtv(musicPath);
					}
					isFestival.set(true);
				}
			}else{
				isFestival.set(false);
				stopKtv();
				hideGift();
			}
		}
	};
	
	/**
	 * True while a repeating gift loops its music; onCtrlInfo restarts the track only while set.
	 */
	AtomicBoolean isFestival = new AtomicBoolean(false);

	/**
	 * Frame counts matching the literal arguments given to init_shader.
	 */
	public static final int FRAME_REPEAT_NUM = 40;
	public static final int FRAME_BLUR_NUM = 10;
	public static final int FRAME_BLUR_START_NUM = 16;

	/**
	 * Logo margins matching the literals in init_effect and reCreateEgl.
	 */
	public static final int LOGO_OFFSET_X = 45;
	public static final int LOGO_OFFSET_Y = 90;

	/**
	 * Audio sample rate given to the recorders at begin.
	 */
	private int nAudSamleRt = 44100;
	/**
	 * Paths of the clips recorded in this session, high and low rate, kept in step so index i of
	 * each list is the same clip.
	 */
	private ArrayList<String> mHighRateVideoList = new ArrayList<>();
	private ArrayList<String> mLowRateVideoList = new ArrayList<>();
	private String mBasePath;
	private String highRateMergePath;// high
	private String lowRateMergePath;// low
	/**
	 * Timestamp pattern used for merged file names.
	 */
	private SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Whether a finished recording merges and opens the preview; back press and stopRecord(false)
	 * clear it.
	 */
	boolean isStopAndJumpPreview = true;// 视频是停止录制后 立即 跳转到 preview
	/**
	 * Carries whether the clip was a game into the preview intent; cleared after the jump.
	 */
	AtomicBoolean previewForGame = new AtomicBoolean(false);
	boolean restoreLightness = true;
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		getAudioPathFromIntent(intent);
		if (audioPlayer != null) {
			audioPlayer.stop();
			audioPlayer.release();
		}

		if (TextUtils.isEmpty(mAudioPath)) {
			mLocalVideoFragment.stopMusicRotateAnimation();
		} else {
			mLocalVideoFragment.startMusicRotateAnimation();
		}
		audioPlayer = null;
	}

	/**
	 * Called by the first recorder: completion resets the encoders, merges when a jump is expected
	 * and tells the fragment. An error only resets.
	 */
	private BaseEsAACRecord.recrod_listen m_record_listen = new BaseEsAACRecord.recrod_listen() {
		@Override
		public void onRecordComplete() {
			reSetRecordKtv();
			if (isStopAndJumpPreview) {
				mergeVideo();
			}
			if (mBaseFragmentControl != null) {
				mBaseFragmentControl.recordComplete();
			}
		}

		@Override
		public void onRecordErr(int err, int msg) {
			reSetRecordKtv();
		}
	};
	
	// / del the lastest
	private void deleteLast() {
		// Both lists lose their last entry only when both are non-empty, keeping them paired.
		if (mHighRateVideoList.size() > 0 && mLowRateVideoList.size() > 0) {
            mHighRateVideoList.remove(mHighRateVideoList.size() - 1);
            mLowRateVideoList.remove(mLowRateVideoList.size() - 1);
		}
	}

	private ToastDialog mToastDialog;
	private TopToastDialog mTopToastDialog;
	private RemindDialog mCameraErrorDlg;

	/**
	 * Copies the facing to the draw side through runOnDraw; onDrawFrame reads it for mirroring.
	 */
	public void setIsFrontCamera(final boolean isFront) {
		if (mOpenGlView != null){
			mOpenGlView.runOnDraw(new Runnable() {
				@Override
				public void run() {
					LocalVideoActivity.this.m_b_is_front_camera = isFront;
				}
			});
		}
	}

	/**
	 * Start time of the current frame, also used in the merge timing log.
	 */
	long startTime = 0L;

	/**
	 * Releases the camera texture and GL helpers. Setting the incoming size to -1 makes
	 * onDrawFrame skip drawing until setCameraPreviewSize runs again.
	 */
	public void notifyPausing() {
		if (mSurfaceTexture != null) {
			mSurfaceTexture.release();
			mSurfaceTexture = null;
		}
		if (mFullScreen != null) {
			mFullScreen.release(false);
			mFullScreen = null;
		}
		mRectDrawable = null;
		mRect = null;
		if (mTextureProgram != null) {
			mTextureProgram.release();
			mTextureProgram = null;
		}

		if (m_gpubeauty != null) {
			m_gpubeauty.onDestroy();
			m_gpubeauty = null;
		}

		mIncomingHeight = -1;
		mIncomingWidth = -1;
	}

	/**
	 * Toggles the torch and tells the fragment; the stored state flips even if the camera rejects
	 * the mode.
	 */
	public void OnClickFlashInFragLive() {
		if (mBaseFragmentControl != null) {
			LogUtils.i("camLog","m_b_flash_on_off="+m_b_flash_on_off);
			if (m_b_flash_on_off){
				mBaseFragmentControl.flashOpen(false);
				TurnOffFlash();
				ReportAgent.onEvent("flash", "status", "close");
			}else{
                mBaseFragmentControl.flashOpen(true);
                TurnOnFlash();
				ReportAgent.onEvent("flash", "status", "open");
            }
            m_b_flash_on_off = !m_b_flash_on_off;
		}
	}

	/**
	 * Type 0 zooms in one step and 1 zooms out one step, clamped to 0 and the maximum zoom; other
	 * types reapply the current zoom.
	 */
	public void changeValue(int type) {
		if (mCamera != null && mCamera.getParameters().isZoomSupported()) {
			int currentValue = mCamera.getParameters().getZoom();
			switch (type) {
			case 0:
				currentValue++;
				if (currentValue > mCamera.getParameters().getMaxZoom()) {
					currentValue = mCamera.getParameters().getMaxZoom();
				}
				break;
			case 1:
				currentValue--;
				if (currentValue < 0) {
					currentValue = 0;
				}
				break;
			default:
				break;
			}
			Camera.Parameters param = mCamera.getParameters();
			param.setZoom(currentValue);
			mCamera.setParameters(param);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (HeadSetReceiver.getInstance(getApplicationContext()).isLanHeadSetOrBlueConnect()) {
				if (event.getRepeatCount() == 0) {
					// onKeyLongPress is delivered only for keys whose down event started tracking.
					event.startTracking();
					lockLongPressKey = false;
				} else {
					lockLongPressKey = true;
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_ZOOM_IN:
			changeValue(0);
			return true;
		case KeyEvent.KEYCODE_ZOOM_OUT:
			changeValue(1);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (mLocalVideoFragment != null
					&& HeadSetReceiver.getInstance(getApplicationContext()).isLanHeadSetOrBlueConnect()) {
				mLocalVideoFragment.onClickRecord();
				return true;
			}
			return super.onKeyLongPress(keyCode, event);
		default:
			return super.onKeyLongPress(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (lockLongPressKey) {
				lockLongPressKey = false;
				return true;
			}
			if (isRecording.get()) {
				if (mLocalVideoFragment != null
						&& HeadSetReceiver.getInstance(getApplicationContext()).isLanHeadSetOrBlueConnect()) {
					mLocalVideoFragment.onClickRecord();
					return true;
				}
			} else if (mLocalVideoFragment != null
					&& HeadSetReceiver.getInstance(getApplicationContext()).isLanHeadSetOrBlueConnect()) {
				mLocalVideoFragment.onTakePick();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * After switching, the back camera has its flash button enabled; the front camera's flash
	 * button is disabled when that camera lacks flash. Either way the flash shows as off, matching
	 * the reset in switchCamera.
	 */
	public void OnClickSwitchInFragLive() {
			switchCamera(false);
			if (mCameraHelper.isFrontCamera(mCameraId)) {
                if (!m_b_frontcamera_support_flash){
                    mBaseFragmentControl.flashEnable(false);
                }
				mBaseFragmentControl.flashOpen(false);
			}else{
                mBaseFragmentControl.flashEnable(true);
                mBaseFragmentControl.flashOpen(false);
            }
	}

	public boolean HasFrontCamera() {
		return hasFrontCamera();
	}

	public boolean IsUseFrontCamera() {
		return isFrontCamera();
	}

	public boolean GetFrontCameraSupportFlash() {
		return m_b_frontcamera_support_flash;
	}

	boolean m_b_init = false;
	private boolean m_b_flash_on_off = false;

	/**
	 * Creates the control fragment, connects the delegate and the state listener, and hands it the
	 * sticker and gift ids from the intent.
	 */
	public void BeginLiveRelay() {
		mLocalVideoFragment = LocalVideoControlFragment.newInstance();
		mBaseFragmentControl = mLocalVideoFragment;
		mBaseFragmentControl.setHardLiveActivity(true);
		mBaseFragmentControl.setLiveControlListener(m_delegate);
		// commitAllowingStateLoss lets onStart add the fragment even after state was saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.rl_main, mLocalVideoFragment).commitAllowingStateLoss();
		mBaseFragmentControl.setOnStateListener(mOnStateListener);
		Intent intent = getIntent();
		if (intent != null){
			try{
				String faceUPlayID = intent.getStringExtra("faceUPlayID");
				GiftBean effectGift = (GiftBean)intent.getParcelableExtra("effectGift");
				String effectGiftPath = intent.getStringExtra("effectGiftPath");
				mLocalVideoFragment.setVideoEffectsPlayIDs(faceUPlayID, effectGift, effectGiftPath);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a LUT filter from the selected filter's shader and bitmaps; with no selection it uses
	 * the default shader and no bitmaps.
	 */
	private BaseColorFilter generateColorFilter() {
		String filterName = "";
		if (mFilterBean != null) {
			filterName = mFilterBean.assetName;
		}
		BaseColorFilter colorFilter = new ExtLutColorFilter(this, getShaderContent(filterName));
		if (mFilterBean != null) {
			colorFilter.setBitmapList(mFilterBean.generateBitmapList(this));
		}
		return colorFilter;
	}

	/**
	 * Names starting with "ext_" load "<name>/<name>.glsl" from assets; all others use the
	 * built-in LUT shader. A read failure returns an empty string.
	 */
	private String getShaderContent(String filterName) {
		String shaderContent = "";
		try {
			if (filterName.startsWith("ext_")) {
				InputStream inputStream = getResources().getAssets().open(filterName + "/" + filterName + ".glsl");
				shaderContent = GlUtil.readTextFromRawResource(inputStream);
			} else {
				shaderContent = GlUtil.readTextFromRawResource(this, R.raw.fragment_shader_lut_small);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shaderContent;
	}

	/**
	 * Unpacks the game assets once, when the sound_game folder is missing.
	 */
	private void unzipGameFolder() {
		String path = GlobalFunctions.GetAppDir(BaseApplication.getContext()) + "faceeff" + File.separator;
		String gamePath = path + "sound_game";
		if (!new File(gamePath).exists()) {
			FileUtils.unzipFromAssets(getBaseContext(), "sound_game.zip", path);
		}
	}

	/**
	 * Sets torch mode and reads the parameters back; returns true only if the camera reports torch
	 * afterwards.
	 */
	private boolean TurnOnFlash() {
		boolean ret = false;
		if (mCamera != null) {
			try {
				Camera.Parameters parameters = mCamera.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				mCamera.setParameters(parameters);
				parameters = mCamera.getParameters();
				String mode = parameters.getFlashMode();
				Log.d("flashLog", "mode = " + mode);
				ret = TextUtils.equals(Camera.Parameters.FLASH_MODE_TORCH, mode);
			}catch (Throwable e){
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Same read-back check as TurnOnFlash for flash off.
	 */
	private boolean TurnOffFlash() {
		boolean ret = false;
		if (mCamera != null) {
			try {
				Camera.Parameters parameters = mCamera.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(parameters);
				parameters = mCamera.getParameters();
				String mode = parameters.getFlashMode();
				Log.d("flashLog", "mode = " + mode);
				ret = TextUtils.equals(Camera.Parameters.FLASH_MODE_OFF, mode);
			}catch (Throwable e){
				e.printStackTrace();
			}
		}
		return ret;
	}

	// /////////////////////////////////////////////////
	// /////////////////// faceu 识别人脸 回调
	private void resetFaceTracker() {
		// Clears the finish state and the start time and sets the tracker bit, so face hints start
		// again after each camera open.
		hasShowFaceTrackerFinish = false;
		faceFind(FACE_FIND_FACE_TRAKCER, true);
		firstShowFaceTrackerTime = 0;
	}
	/**
	 * Sends face hints to the fragment. A null tracker always passes and clears the start time. A
	 * real tracker passes only when no face effect, gift music, stop or finish is active. One seen
	 * over 1000 ms after the first sends the finish message and drops the tracker bit.
	 */
	private void sendFaceTrackerMessage(FaceTracker faceTracker) {
		// && binds tighter than ||, so the null check alone is enough to pass.
		if (!m_draw_eff.GetUseEff() && mPlayingGiftPath == null && !isStopRecord && !hasShowFaceTrackerFinish || faceTracker == null) {
			if (faceTracker != null && firstShowFaceTrackerTime > 0
					&& System.currentTimeMillis() - firstShowFaceTrackerTime > 1000){
				hasShowFaceTrackerFinish = true;
				Message msg = new Message();
				msg.what = MSG_SHOW_FACE_TRACKER_FINISH;
				msg.obj = faceTracker;
				mHandler.sendMessage(msg);
				faceFind(FACE_FIND_FACE_TRAKCER, false);
			}else {
				if (faceTracker != null && firstShowFaceTrackerTime == 0){
					firstShowFaceTrackerTime = System.currentTimeMillis();
				}else if (faceTracker == null){
				    firstShowFaceTrackerTime = 0;
                }
				Message msg = new Message();
				msg.what = MSG_SHOW_FACE_TRACKER;
				msg.obj = faceTracker;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * A "no face" hint is delayed 500 ms; a "face" hint cancels any pending one and goes at once,
	 * so short misses never show.
	 */
	private void showNoface(boolean b_is_need) {
		Message msg = new Message();
		msg.what = MSG_SHOW_NO_FACE;
		msg.obj = b_is_need;
		if (b_is_need){
            mHandler.sendMessageDelayed(msg, 500);
		}else{
			mHandler.removeMessages(MSG_SHOW_NO_FACE);
            mHandler.sendMessage(msg);
		}
	}

	/**
	 * Requests transient audio focus on the music stream with no listener; failures are only
	 * logged.
	 */
	public static void pauseMusic(Context ct){
		try{
			AudioManager am = (AudioManager) ct.getSystemService(Context.AUDIO_SERVICE);
			am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT  );
		}catch (Throwable e){
			e.printStackTrace();
		}
	}
	/**
	 * Player for music chosen for recording; created by playMusic and released in onNewIntent and
	 * onDestroy.
	 */
	private MediaPlayer audioPlayer;

	private String mAudioPath;

	/**
	 * The music path is taken only when the intent comes from the music screen named in
	 * key_call_from.
	 */
	private void getAudioPathFromIntent(Intent intent) {
		if (intent != null) {
			String callFromValue = intent.getStringExtra("key_call_from");
			if ("value_call_from_CameraBaseMusicActivity".equals(callFromValue)) {
				mAudioPath = intent.getStringExtra("key_mix_music_path");
			}
		}
	}

	/**
	 * Opens the music chooser with the current path.
	 */
	private void clickMusic() {
		CameraMusicMainActivity.startMainActivity(LocalVideoActivity.this,
				mAudioPath,"INTENT_VALUE_START_FROM_LOCALVIDEO");
	}

	/**
	 * The first call prepares a looping player for the path; later calls resume it. Prepare errors
	 * are logged, leaving a player that does not play.
	 */
	private void playMusic(String audioPath) {
		if (audioPlayer == null) {
			audioPlayer = new MediaPlayer();
			try {
				audioPlayer.reset();
				audioPlayer.setDataSource(audioPath);
				audioPlayer.prepare();
				audioPlayer.setLooping(true);
				audioPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			audioPlayer.start();
		}
	}

	/**
	 * Pauses only a playing player.
	 */
	private void pauseMusic() {
		if (audioPlayer != null && audioPlayer.isPlaying()) {
			audioPlayer.pause();
		}
	}

	private void resumeMusic() {
		if (!isRecording.get()){
			if (audioPlayer != null && audioPlayer.isPlaying()) {
				audioPlayer.start();
			}
		}
	}

	/**
	 * Releases and drops the player; playMusic builds a new one when needed.
	 */
	private void releaseMusic() {
		if (audioPlayer != null) {
			audioPlayer.release();
			audioPlayer = null;
		}
	}

	/**
	 * With a music file, audio focus is taken, scene music paused and the chosen music played
	 * during recording.
	 */
	private void startRecordWithMusic() {
		if (FileUtils.exists(mAudioPath)) {
            MusicControlManager.getInstance().muteAudioFocus(this, true);
            pauseKtv(true);
            playMusic(mAudioPath);
		}
	}

	/**
	 * Gives focus back, pauses the chosen music and resumes the audio engine.
	 */
	private void stopRecordWithMusic() {
                MusicControlManager.getInstance().muteAudioFocus(this, false);
                pauseMusic();
                pauseKtv(false);
	}

	// 录制配乐时 不播放场景音乐
	private boolean canSceneMusicPlay() {
		// Scene music plays unless recording and the music file both hold: idle always true,
		// recording without music true, recording with music false.
		return !isRecording.get() || !FileUtils.exists(mAudioPath);
	}

	/**
	 * Screen off stores the time and stops a running countdown in delayed mode. Screen on after 10
	 * minutes or more restarts the app through its launch intent.
	 */
	private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏

				long curr_time = System.currentTimeMillis();
				long off_time = PreferenceManager.getLong(TIME_KEY, -1);
				// 10 x 60 x 1000 = 600,000 ms. A stored -1 from a jump to preview disables the
				// restart.
				if (off_time > 0 && curr_time - off_time >= 10 * 60 * 1000){
					LogUtils.i("camLog", "restart");
					finish();
					Intent intent1 = getPackageManager().getLaunchIntentForPackage(getPackageName());
					intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent1);
				}

            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏

				PreferenceManager.setLong(TIME_KEY, System.currentTimeMillis());
				if (mSettings.isDelayed){
					mLocalVideoFragment.stopTimerAndShowMenu();
				}

            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁

            }

        }
    }

	/**
	 * Runs jumpToPreview when posted; onDestroy removes it.
	 */
	private Runnable mJumpPreViewRunnable = new Runnable() {
		@Override
		public void run() {
			jumpToPreview();
		}
	};

    /**
     * Opens the video preview with the merged high and low paths, the record time, the offset and
     * the game flag. It returns without opening when either list is empty, and clears the restart
     * time and the screen receiver.
     */
    private void jumpToPreview() {
        isRecording.set(false);
        Log.i("perfLog", "jumpToPreview:");
        if (mHighRateVideoList.size() <= 0 || mLowRateVideoList.size() <= 0){
        	return;
        }
        Intent intent = new Intent(LocalVideoActivity.this,
                LocalVideoPreviewActivity.class);
        intent.putExtra("key_type", "type_video");
		ArrayList<String> listHigh = new ArrayList<>();
		listHigh.add(highRateMergePath);
        ArrayList<String> listLow = new ArrayList<>();
        listLow.add(lowRateMergePath);
        intent.putStringArrayListExtra("pathlist", listHigh);
        intent.putStringArrayListExtra("pathlistLow", listLow);
        intent.putExtra("record_time", mLocalVideoFragment.timeCount);
        intent.putExtra("offset_y", offset_y);
        intent.putExtra("key_keep_light", true);
        // Game state saved by stopRecord; it is cleared right after starting the preview.
        intent.putExtra("key_is_game", previewForGame.get());
        stopWhenOnresume = false;
        restoreLightness = false;
        startActivity(intent);
        previewForGame.set(false);
        ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mLocalVideoFragment != null && isGame.get()){
					mLocalVideoFragment.onGameClick();
				}
			}
		});
		PreferenceManager.setLong(TIME_KEY, -1);
		unRegister();
    }

	/**
	 * Opens the photo preview for the saved image, then restarts the camera preview and the
	 * callback that takePic stopped.
	 */
	private void jumpToPreviewPhoto(String path) {
		isRecording.set(false);
		Log.i("perfLog", "jumpToPreview:");
		Intent intent = new Intent(LocalVideoActivity.this,
				LocalVideoPreviewActivity.class);
		intent.putExtra("key_type", "type_photo");
		intent.putExtra("key_photo_path", path);
		intent.putExtra("key_keep_light", true);
		intent.putExtra("key_is_game", previewForGame.get());
		intent.putExtra("offset_y", offset_y);
		restoreLightness = false;
		stopWhenOnresume = false;
		startActivity(intent);
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mLocalVideoFragment != null && isGame.get()){
					mLocalVideoFragment.onGameClick();
				}
			}
		});
		if (mCamera != null){
			mCamera.startPreview();
			setPreViewCallbackWithBuffs();
		}
		PreferenceManager.setLong(TIME_KEY, -1);
		unRegister();
	}
	private int mLastZoom = 0;
	/**
	 * False only for one model string, so those devices use setZoom instead of smooth zoom.
	 */
	public static final boolean bSupportSmoothZoom = android.os.Build.MODEL.contains("1505-A01") ? false : true;
	/**
	 * delta is a fraction of maximum zoom added to the last zoom: with a maximum of 60, 0.1 adds
	 * 6, clamped to 0..60. mLastZoom tracks the value instead of reading it back from the camera.
	 */
	public void startSmoothZoomdelta(float delta) {
		try{
			if (mCamera != null){
				Camera.Parameters params = mCamera.getParameters();
				int maxZoom = params.getMaxZoom();
				int tmp = (int) (delta * maxZoom);
				tmp = mLastZoom + tmp;
				tmp = Math.min(Math.max(0, tmp), maxZoom);
				Log.i("perfLog110", "newZoom: " + tmp);
				mLastZoom = tmp;
				if (params.isSmoothZoomSupported() && bSupportSmoothZoom) {
					mCamera.startSmoothZoom(tmp);
				}else if (params.isZoomSupported()) {
					params.setZoom(tmp);
					mCamera.setParameters(params);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Focuses and meters on the touched point, with the metering area 1.5 times the focus area.
	 * After the autofocus callback it returns to continuous video focus.
	 */
	public void focusOnTouch(MotionEvent event) {
		Rect focusRect = calculateTapArea(event.getRawX(), event.getRawY(), 1f);
		Rect meteringRect = calculateTapArea(event.getRawX(), event.getRawY(), 1.5f);
		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		if (parameters.getMaxNumFocusAreas() > 0) {
			List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
			focusAreas.add(new Camera.Area(focusRect, 1000));
			parameters.setFocusAreas(focusAreas);
		}
		if (parameters.getMaxNumMeteringAreas() > 0) {
			List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
			meteringAreas.add(new Camera.Area(meteringRect, 300));
			parameters.setMeteringAreas(meteringAreas);
		}

		mCamera.setParameters(parameters);
		mCamera.autoFocus(new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				try{
					if (mCamera != null){
						Camera.Parameters parameters = mCamera.getParameters();
						parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
						mCamera.setParameters(parameters);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Current camera preview size.
	 */
	public Camera.Size getResolution() {
		Camera.Parameters params = mCamera.getParameters();
		Camera.Size s = params.getPreviewSize();
		return s;
	}

	/**
	 * Maps a point to camera area coordinates from -1000 to 1000 using the preview size. With
	 * width 1280, x 640 gives 0; a 300 area then spans -150 to 150 after clamping.
	 */
	private Rect calculateTapArea(float x, float y, float coefficient) {
		float focusAreaSize = 300;
		int areaSize = Float.valueOf(focusAreaSize * coefficient).intValue();
		int centerX = (int) (x / getResolution().width * 2000 - 1000);
		int centerY = (int) (y / getResolution().height * 2000 - 1000);
		int left = clamp(centerX - areaSize / 2, -1000, 999);
		int right = clamp(left + areaSize, -999, 1000);
		int top = clamp(centerY - areaSize / 2, -1000, 999);
		int bottom = clamp(top + areaSize, -999, 1000);
		return new Rect(left, top, right, bottom);
	}

	/**
	 * Limits x to min..max; calculateTapArea uses it to keep the rectangle inside the camera's
	 * coordinate range.
	 */
	private int clamp(int x, int min, int max) {
		if (x > max) {
			return max;
		}
		if (x < min) {
			return min;
		}
		return x;
	}
}
