/*
 * Previews either a just-recorded video or a just-taken photo, chosen by the type extra, and lets
 * the user save it to the gallery, upload and share it, mute it, pick background music and type a
 * caption. For a video, onCreate starts two pool-thread merges. The high-rate merge then starts
 * playback and auto save on the UI thread. The low-rate merge releases a one-shot latch that the
 * upload task waits on before it builds its file. When a music file exists, the video is muted and
 * a separate looping MediaPlayer plays the music, and saving or uploading writes a "_mux" copy of
 * the merged file. Upload progress is drawn by a chain of self-rescheduling handler messages whose
 * pace the upload callbacks switch.
 */
package com.bralefen.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.GlobalFunctions;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.camera.CustomFrescoImageView;
import com.bralefen.camera.CustomVideoView;
import com.bralefen.camera.asyctask.NoParamAsyncTask;
import com.bralefen.camera.asyctask.ParallelAsyncTask;
import com.bralefen.camera.report.ReportAgent;
import com.bralefen.camera.utils.LightnessControl;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.effvideo.LocalVideoInfo;
import com.bralefen.effvideo.yearvideo.bean.YearVideoBean;
import com.bralefen.fair.fairseekbar.DiscreteSeekBar;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.bean.UploadPicBean;
import com.bralefen.network.bean.UploadTokenInfo;
import com.bralefen.play.BralefenPlayView;
import com.bralefen.thread.ThreadHelper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.LogUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video.Preferences.SPSettings;
import com.bralefen.video.helper.UploadHelper;
import com.bralefen.video.manager.MusicControlManager;
import com.bralefen.video.model.MusicMsgBean;
import com.bralefen.video.tool.WelsaTix;
import com.bralefen.video.tool.MergeTools;
import com.bralefen.views.TextViewWithFont;
import com.bralefen.widget.ShareWidget;
import com.bralefen.widget.TopToastDialog;
import com.qihoo.preference.PreferencesManager;
import com.qihoo.share.framework.ShareParam;
import com.qihoo.utils.NetWorkState;
import com.qihoo.utils.ScreenUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own handler target and as the click, seek-bar, share-intercept, MediaPlayer, editor
 * and upload listener, so every callback below reads and writes the same fields on this one
 * instance.
 */
public class LocalVideoPreviewActivity extends BaseFragmentActivity implements WeakHandler.IHandler, View.OnClickListener, DiscreteSeekBar.OnProgressChangeListener, ShareWidget.OnInterceptListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, TextView.OnEditorActionListener, UploadHelper.UploadCallback {
    /**
     * Intent extra keys read in initData and onNewIntent.
     */
    public final static String INTENT_KEY_PREVIEW_INTENT_DATA = "key_preview_intent_data";
    public final static String INTENT_KEY_PHOTO_PATH = "key_photo_path";
    public final static String INTENT_KEY_CALL_FROM = "key_call_from";
    public final static String INTENT_KEY_KEEP_LIGHT = "key_keep_light";
    public final static String INTENT_KEY_TYPE = "key_type";
    public final static String INTENT_KEY_IS_GAME = "key_is_game";
    public final static String INTENT_KEY_MIX_MUSIC_PATH = "key_mix_music_path";
    /**
     * Values of the type extra; any other value, or a missing one, matches neither isPhotoPreview
     * nor isVideoPreview, so neither preview branch runs.
     */
    public final static String TYPE_PHOTO = "type_photo";
    public final static String TYPE_VIDEO = "type_video";
    private static final String TAG = LocalVideoPreviewActivity.class.getSimpleName();
    /**
     * Message ids are chained from MSG_BASE so each stays distinct; all are dispatched in
     * handleMessage.
     */
    private static final int MSG_BASE = 0;
    private static final int MSG_PROGRESS = MSG_BASE + 1;
    private static final int MSG_SHOW_TIME_TIPS = MSG_PROGRESS + 1;
    private static final int MSG_HIDE_TIME_TIPS = MSG_SHOW_TIME_TIPS + 1;
    private static final int MSG_UPDATE_PROGRESS_ANIM = MSG_HIDE_TIME_TIPS + 1;
    private static final int MSG_CANCEL_PROGRESS_ANIM = MSG_UPDATE_PROGRESS_ANIM + 1;
    private static final int MSG_STOP_PROGRESS_ANIM = MSG_CANCEL_PROGRESS_ANIM + 1;
    private static final int MSG_START_PROGRESS_ANIM = MSG_STOP_PROGRESS_ANIM + 1;
    private static final int MSG_CANCEL_UPDATE_PROGRESS_ANIM = MSG_START_PROGRESS_ANIM + 1;
    /**
     * Appended as "_" plus this suffix to a merged path; clearMuxVideoFiles deletes every cache
     * file whose name ends with it.
     */
    private static final String MUX_SUFFIX = "mux";
    /**
     * Milliseconds the time tip stays visible after the user lets go of the seek bar.
     */
    private static final int TIME_SHOW_TIME = 3000;
    /**
     * Status strings passed to UploadHelper.statUpload.
     */
    private static final String STATUS_SUCCESS = "success";
    private static final String STATUS_FAILED = "failed";
    private static final String STATUS_CANCEL = "cancel";
    private CustomVideoView mPlayView = null;
    private CustomFrescoImageView btnMusic;
    private TextViewWithFont mTimeTips = null;
    private boolean keepLight = false;
    private ImageView photoPreview;
    private ImageView mVideoPreviewImage;
    private boolean isGamePreview = false;
    /**
     * Default caption label, replaced by the "label" extra when that is non-empty.
     */
    String localVideoLabel = "#花椒小视频#";
    String localVideoLabelAppend = "";
    private ShareWidget mShareWidget;
    private ImageView btnShare;
    private ImageView btnBack, btnClose, btnSave, btnSound;
    /**
     * Created with this activity as its IHandler, so every message lands in handleMessage on the
     * main thread.
     */
    private WeakHandler mHandler = new WeakHandler(this);
    private EditText mEditText;
    /**
     * Set from the "autotime" extra and consumed by the first onProgress whose total exceeds 1500
     * ms.
     */
    private boolean isAutoTime = false;
    /**
     * Key frames from the "timelist" extra; may be null until the automatic fill creates it.
     */
    private ArrayList<LocalVideoInfo> timeList;
    /**
     * Recorded high-rate segments; a size of one is used as is, more are merged into
     * highRateMergePath.
     */
    private ArrayList<String> playListHighRate = null;
    private ArrayList<String> playListLowRate = null;// 仅用于上传
    private int mPlayIndex = 0;
    private String jpgPath = null;
    private String jpgSquarePath = null;
    /**
     * Seek bar maximum in milliseconds; starts at 100 until the first progress message and is the
     * divisor in showTimeTip.
     */
    private int totalProgress = 100;
    private int mProgress = 0;// 当前视频进度
    /**
     * Last seek bar value in milliseconds, used for seekTo on release and for the time tip text
     * and position.
     */
    private int seekProgress = 0;
    private DiscreteSeekBar seekBar;
    private boolean isPlaying = false;
    private boolean isPause = false;
    /**
     * True while the user drags the thumb, so progress messages stop moving it under the finger.
     */
    private boolean isSeek = false;
    /**
     * Whether the time tip is on screen; while it is, each seek bar change redraws it.
     */
    private boolean isTimeShow = false;
    private boolean isSquare = true;
    /**
     * Guards the video save so a second tap while a save is running does nothing.
     */
    private boolean isSaveing = false;
    private boolean isFrontCamera = true;
    private UploadTokenInfo mUploadInfo;
    int from = 0;
    /**
     * Toggled by the sound button; checkMuteVideo combines it with the presence of a music file.
     */
    private boolean mIsSoundOn = true;
    /**
     * Reused by the keyboard layout listener, so each layout pass fills the same Rect.
     */
    private Rect mRect = new Rect();
    private InputMethodManager imm;
    private View mBtnEdit;
    private ImageView mLocationView;
    private TextView mTvComment; //just display comment, can not edit.
    private LinearLayout mEditGroup;
    private View mEmptyView;
    private boolean mLocationEnable;
    /**
     * Last measured keyboard height in pixels; zero or less means the keyboard is hidden.
     */
    private int mKeyboardHeight;
    /**
     * The video MediaPlayer handed over in onPrepared; null until then, so volume changes before
     * preparation are skipped.
     */
    private MediaPlayer videoPlayer;
    /**
     * Music file path from the intent, onNewIntent or a music event; when the file exists the
     * video is muted and the music is mixed into saved and uploaded files.
     */
    private String mAudioPath;
    /**
     * 音乐工具栏，仅视频预览时显示
     */
    private ViewGroup mMusicToolContainer;
    /**
     * Persisted settings holding the keyboard height and the auto-save switch.
     */
    private SPSettings mSettings;
    private View mSavingLayout;
    private View mSavingProgress;
    private TextView mSavingText;
    /**
     * SimpleDateFormat is not thread-safe and this one is used from pool threads through
     * formatNow, so every use there synchronizes on it.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Album destination for the saved video, regenerated by refreshFilePath; the save icon and the
     * duplicate-save check both test this file.
     */
    private String mDestPath;
    private String mMergedFile;
    /**
     * Photo file to preview, copy and share, from the photo path extra.
     */
    private String mPhotoTempPath;
    private TopToastDialog mToastDialog;

    private TopToastDialog mDispDialog;
    private View mUploadingLayout;
    private TextView mUploadingTips;
    /**
     * Delay in milliseconds between progress animation ticks; set to 200 by the start message and
     * 20 by the cancel message.
     */
    private int update_interval = 100;
    /**
     * Amount the progress bar advances per tick outside the band that tracks real upload progress.
     */
    private int update_step = 5;
    private ProgressBar mProgressBar;
    /**
     * Whether a finished upload should go straight on to share, set by each onPublish call.
     */
    private boolean mShareMark;
    private Animation mRotateAnimation;
    /**
     * Latest upload percentage from UploadHelper; the animation maps it onto the bar as 30 plus
     * this value.
     */
    private int uploading_process = 0;

    /**
     * Only onProgress and onError do work; onPrepared calls onProgress directly to hand the
     * duration to the seek bar.
     */
    private BralefenPlayView.OnPlayStateListener mOnPlayStateListener = new BralefenPlayView.OnPlayStateListener() {

        @Override
        public void onCaptureComplete() {
        }

        @Override
        public void onPlayFirstFrame() {
        }

        @Override
        public void onProgress(int total, int progress) {
            // 如果是在编辑页面未选择过关键帧，则此时自动添加
            if (isAutoTime && total > 1500) {
                // Cleared before the work, so later progress callbacks skip this block.
                isAutoTime = false;
                // A missing list is created so the automatic frames have somewhere to go.
                if (timeList == null) {
                    timeList = new ArrayList<>();
                }
                try {
                    // Walks backwards so each removal does not shift indices still to be visited;
                    // drops existing frames that fall in the last 1500 ms.
                    for (int i = timeList.size() - 1; i >= 0; i--) {
                        if (timeList.get(i).time > total - 1500) {
                            timeList.remove(i);
                        }
                    }
                } catch (Exception e) {
                }
                // 去掉末尾1500ms
                long startTime = total - 1500;
                // 最多添加5张关键帧，间隔至少2s。
                int AUTO_FRAME_NUM = 5;
                long AUTO_FRAME_INTERVAL = 2 * 1000;

                // Spreads five frames over the usable span, at least 2 s apart. For total 11500,
                // startTime is 10000 and the delta 2500, giving frames at 0, 2500, 5000, 7500 and
                // 10000. For total 5500, startTime is 4000 and the delta rises from 1000 to 2000,
                // giving 0, 2000 and 4000 before 6000 breaks the loop.
                long autoTimeDelta = startTime / 4;
                if (autoTimeDelta < AUTO_FRAME_INTERVAL) {
                    autoTimeDelta = AUTO_FRAME_INTERVAL;
                }

                for (int i = 0; i < AUTO_FRAME_NUM; i++) {
                    long time = autoTimeDelta * i;
                    if (time > startTime) {
                        break;
                    }
                    LocalVideoInfo vInfo = new LocalVideoInfo();
                    vInfo.type = 3;
                    vInfo.time = time;
                    timeList.add(vInfo);
                }
            }
            // Sends total and position as arg1 and arg2 so the seek bar is updated on the
            // handler's thread.
            if (mHandler != null) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_PROGRESS, total, progress));
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }

        @Override
        public void onPlayCompelete() {
        }

        @Override
        public void onError(int errcode, int extra) {
            // Shows the error toast and closes the screen on the UI thread, whatever thread the
            // callback came from.
            ThreadHelper.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showDispToast("视频播放出错！");
                    goBack();
                }
            });
        }

        @Override
        public void onSeekCompelete() {
        }
    };
    /**
     * Keeps uploadVideo from starting a second upload; cleared by success, failure or a failed
     * file build.
     */
    private boolean isUploading = false;
    /**
     * Once true, publishing shares at once without uploading again; onNewIntent clears it because
     * new music changes the file.
     */
    boolean isUploaded = false;
    private int mParamParallel = 0;
    private final int MIN_SHOW_TIME = 500;
    private final int MIN_SHOW_DELAY = 500;
    String festival_theme;
    private String faceUPlayID;
    private UploadHelper mUploadHelper;
    private GiftBean effectGift;
    private String effectGiftPath;
    private YearVideoBean dakaVideo;

    /**
     * On a pool thread, merges all low-rate segments into one timestamped cache file, or uses the
     * only segment as is. The finally block counts the latch down even if merging throws, so an
     * upload waiting in uploadVideo is released either way.
     */
    private void mergeLowRateVideoToOne() {
        NoParamAsyncTask task = new NoParamAsyncTask() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    String timeStamp = formatNow();
                    if (playListLowRate.size() > 1) {
                        // Name is the cache base followed by "lowRateMergeFile" and a
                        // yyyyMMddHHmmss stamp.
                        lowRateMergePath = mBasePath + "lowRateMergeFile" + timeStamp;
                        MergeTools.merge(playListLowRate, lowRateMergePath);
                    } else {
                        lowRateMergePath = playListLowRate.get(0);
                    }
                } finally {
                    mLowRateMergeLatch.countDown();
                }
                return null;
            }
        };
        task.executeOnPoolExecutor();
    }

    private String lowRateMergePath;
    /**
     * One-shot latch; uploadVideo's background task awaits it, so an upload cannot read
     * lowRateMergePath before the low-rate merge ends.
     */
    private final CountDownLatch mLowRateMergeLatch = new CountDownLatch(1);
    private String highRateMergePath;

    /**
     * Merges the high-rate segments on a pool thread the same way, then in onPostExecute on the UI
     * thread starts playback of the result and runs the follow-up steps in a fixed order.
     */
    private void mergeHighRateVideoToOne() {
        NoParamAsyncTask task = new NoParamAsyncTask() {

            @Override
            protected Void doInBackground(Void... params) {
                long timeStart = System.currentTimeMillis();
                String timeStamp = formatNow();
                if (playListHighRate.size() > 1) {
                    highRateMergePath = mBasePath + "highRateMergeFile" + timeStamp;
                    MergeTools.merge(playListHighRate, highRateMergePath);
                } else {
                    highRateMergePath = playListHighRate.get(0);
                }
                Log.i("xwc", "mergeHighRateVideoToOne cost: " + (System.currentTimeMillis() - timeStart));
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // setVideoPath runs after highRateMergePath is set, which is also what lets
                // onStart restart playback later.
                mPlayView.setVideoPath(highRateMergePath);
                mPlayView.start();
                isPlaying = true;

                // A fresh album path must exist before checkSaveStatus and dealAutoSave read
                // mDestPath.
                refreshFilePath();
                checkSaveStatus(mDestPath);
                dealAutoSave();

                // With a music file, this restarts the video muted and starts the music; without
                // one it does nothing.
                doPreviewMixAudio();

                asyncClearMuxVideoFiles();

                if (isPhotoPreview()) {
                    ReportAgent.onEvent("EVENT_TAKE_PHOTO_COMPLETE");
                } else {
                    // The record_time extra falls back to 2 when missing.
                    ReportAgent.onEvent("record_play", "record_time", String.valueOf(getIntent().getIntExtra("record_time", 2)));
                }
            }
        };
        task.executeOnPoolExecutor();
    }

    /**
     * Builds a new album path, bralefen_<yyyyMMddHHmmss>.mp4 in the picture folder, on every call.
     * The save icon and the duplicate-save check both rely on this path.
     */
    private void refreshFilePath() {
        // The stamp has one-second precision, so two paths built within the same second are equal
        // and the second save is treated as already done.
        String fileName = FileUtils.getPictureFolder() + File.separator + "bralefen_" + formatNow() + ".mp4";
        mDestPath = FileUtils.getPictureFolder() + File.separator + (new File(fileName)).getName();
    }

    /**
     * Called from both the UI thread and pool tasks, hence the lock on the shared formatter.
     */
    private String formatNow() {
        synchronized (mFormat) {
            return mFormat.format(new Date());
        }
    }

    /**
     * Shows the saved icon while the given file exists and the plain save icon otherwise.
     */
    private void checkSaveStatus(String file) {
        if (FileUtils.exists(file)) {
            btnSave.setImageResource(R.drawable.ys_already_saved);
        } else {
            btnSave.setImageResource(R.drawable.ys_save_local);
        }
    }

    /**
     * On each layout pass, keyboard height is the root view height minus the bottom of the visible
     * frame. For a 2000 px root with the visible frame ending at 1200, it is 800, so the spacer
     * under the edit box becomes 800 px tall; a height of zero or less hides the edit group.
     */
    private void setIMListener() {
        mEditText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                getWindow().getDecorView().getWindowVisibleDisplayFrame(mRect);
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                int keypadHeight = screenHeight - mRect.bottom;
                mKeyboardHeight = keypadHeight;
                Log.d("Keyboard Size", "Size: " + mKeyboardHeight);

                if (mKeyboardHeight <= 0) {
                    mEditGroup.setVisibility(View.INVISIBLE);
                } else {
                    mEmptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mKeyboardHeight));
                    // Writes settings only when the height changes, not on every layout pass.
                    if (mSettings.mKeyboardHeight != mKeyboardHeight) {
                        mSettings.mKeyboardHeight = mKeyboardHeight;
                        mSettings.sync();
                    }
                }
            }
        });
    }

    /**
     * Restores the default music icon and stops its rotation.
     */
    public void stopMusicRotateAnimation() {
        FrescoImageLoader.getInstance().displayImage(btnMusic, R.drawable.settings_button_music);
        btnMusic.clearAnimation();
    }

    /**
     * Shows the selected music's picture and spins it; an empty picture URL leaves the icon and
     * animation as they were.
     */
    public void startMusicRotateAnimation() {
        String musicPicUrl = MusicControlManager.getInstance().getCurrentSelectMusicInfo().mMusicPic;
        if (!TextUtils.isEmpty(musicPicUrl)) {
            FrescoImageLoader.getInstance().displayImage(btnMusic, musicPicUrl);
            btnMusic.startAnimation(mRotateAnimation);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on for the whole preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        mSettings = (SPSettings) PreferencesManager.getSettings();
        // Top margin applied to the photo preview in initView.
        offset_y = getIntent().getIntExtra("offset_y", 0);
        // initData sets the content view and reads the type, so it must run before initView, which
        // finds views and branches on the type.
        initData();
        this.initView();
        // Cache directory with a trailing slash; merged file names are appended directly to it.
        mBasePath = GlobalFunctions.GetAppDir(BaseApplication.getContext()) + "video/cache/";
        File cacheDir = new File(mBasePath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // Both merges must start after mBasePath is set. Their results complete on the pool, in no
        // fixed order relative to each other. A photo has no recording to merge.
        if (isVideoPreview() && !isFinishing()) {
            mergeHighRateVideoToOne();
            mergeLowRateVideoToOne();
        }
        // EventBus rejects registering the same subscriber twice, hence the check; onDestroy
        // unregisters it.
        if (!EventBusManager.getInstance().getDefaultEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultEventBus().register(this);
        }
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        mEditText = (EditText) findViewById(R.id.editText);
        // Stops the full-screen extract editor from taking over in landscape, so the caption box
        // stays in the layout.
        mEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mEditText.setOnEditorActionListener(this);
        mEmptyView = findViewById(R.id.emptyView);
        mEditGroup = (LinearLayout) findViewById(R.id.edit_group);

        mLocationView = (ImageView) findViewById(R.id.btn_location);
        mLocationView.setOnClickListener(this);

        // Restores the last saved keyboard height so the spacer already has the right size before
        // the keyboard first opens.
        if (mSettings.mKeyboardHeight != 0)
            mEmptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mSettings.mKeyboardHeight));
        setIMListener();

        mRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.music_ratote_anim);
        LinearInterpolator lin = new LinearInterpolator();//设置动画匀速运动
        mRotateAnimation.setInterpolator(lin);
    }

    String mBasePath;

    /**
     * Sets the content view and reads all extras; a photo needs only its path, while a video needs
     * a non-empty "pathlist" or the screen closes. Any exception from the extras is printed and
     * swallowed, leaving defaults in place.
     */
    private void initData() {
        setContentView(R.layout.activity_localvideo_preview);
        try {
            Intent intent = getIntent();
            if (intent == null) {
                showDispToast("intent == null");
                finish();
            } else {
                // Defaults to true when the extra is missing.
                keepLight = intent.getBooleanExtra(INTENT_KEY_KEEP_LIGHT, true);
                mType = intent.getStringExtra(INTENT_KEY_TYPE);
                if (isPhotoPreview()) {
                    mPhotoTempPath = intent.getStringExtra(INTENT_KEY_PHOTO_PATH);
                } else {
                    isGamePreview = intent.getBooleanExtra(INTENT_KEY_IS_GAME, false);
                    String label = intent.getStringExtra("label");
                    if (!TextUtils.isEmpty(label)) {
                        localVideoLabel = label;
                    }
                    label = intent.getStringExtra("label_append");
                    if (!TextUtils.isEmpty(label)) {
                        localVideoLabelAppend = label;
                    }
                    // "pathlistLow" may be absent, in which case playListLowRate is null.
                    playListHighRate = intent.getStringArrayListExtra("pathlist");
                    playListLowRate = intent.getStringArrayListExtra("pathlistLow");
                    if (playListHighRate == null || playListHighRate.size() == 0) {
                        showDispToast("小视频保存失败，请重试");
                        goBack();
                    } else {
                        // Initial share path: the second segment when there are several, else the
                        // only one; uploadVideo later replaces it with the built file.
                        if (playListHighRate.size() > 1) {
                            mShareFilePath = playListHighRate.get(1);
                        } else {
                            mShareFilePath = playListHighRate.get(0);
                        }
                        timeList = intent.getParcelableArrayListExtra("timelist");
                        isAutoTime = intent.getBooleanExtra("autotime", false);
                        if (intent.hasExtra("isFrontCamera")) {
                            isFrontCamera = intent.getBooleanExtra("isFrontCamera", isFrontCamera);
                        }
                        if (intent.hasExtra("from")) {
                            // The "from" extra is read as a string; a non-numeric value leaves
                            // from at 0.
                            try {
                                from = Integer.parseInt(intent.getStringExtra("from"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        if (intent.hasExtra("festival_theme")) {
                            festival_theme = intent.getStringExtra("festival_theme");
                        }
                        faceUPlayID = intent.getStringExtra("faceUPlayID");
                        effectGift = intent.getParcelableExtra("effectGift");
                        effectGiftPath = intent.getStringExtra("effectGiftPath");
                        dakaVideo = intent.getParcelableExtra("dakaPlayID");
                        mAudioPath = intent.getStringExtra(INTENT_KEY_MIX_MUSIC_PATH);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a new intent carrying a music path. When that file exists and differs from the old
     * path (ignoring case), a new album path is built so the remixed video is not taken as already
     * saved. It then restarts the muted preview with the music, clears old mux files and clears
     * isUploaded so the next publish uploads again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String oldPath = mAudioPath;
            mAudioPath = intent.getStringExtra(INTENT_KEY_MIX_MUSIC_PATH);

            if (FileUtils.exists(mAudioPath)) {
                if (!mAudioPath.equalsIgnoreCase(oldPath)) {
                    refreshFilePath();
                }
                checkSaveStatus(mDestPath);
            }

            doPreviewMixAudio();
            asyncClearMuxVideoFiles();
            isUploaded = false;

            // An empty path means no music, so the spinning icon is stopped.
            if (TextUtils.isEmpty(mAudioPath)) {
                stopMusicRotateAnimation();
            } else {
                startMusicRotateAnimation();
            }
        }
    }

    private String mType;
    /**
     * 距离屏幕顶部距离
     */
    private int offset_y;

    /**
     * Finds and wires all views. For a video it pauses LocalVideoActivity's music, hooks the
     * player callbacks and shows the music tools. For a photo it hides the player, decodes the
     * temp file and scales it to screen width.
     */
    private void initView() {
        mPlayView = (CustomVideoView) findViewById(R.id.play_view);
        setPlayViewLayoutParams();

        photoPreview = (ImageView) findViewById(R.id.photo_preview);
        mVideoPreviewImage = (ImageView) findViewById(R.id.video_preview_image);
        mShareWidget = (ShareWidget) findViewById(R.id.shareWidget);
        mShareWidget.setOnInterceptListener(this);
        mShareWidget.setPhoto(isPhotoPreview());
        seekBar = (DiscreteSeekBar) findViewById(R.id.seekbar);
        seekBar.setOnProgressChangeListener(this);
        seekBar.setScrubberColor(0xFFFFCC00);
        seekBar.setThumbColor(0xFFFFCC00, 0xFFFFCC00);
        btnShare = (ImageView) findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        btnSave = (ImageView) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        btnClose = (ImageView) findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);
        mTimeTips = (TextViewWithFont) findViewById(R.id.text_time);
        mTimeTips.setText("00:00");

        btnMusic = (CustomFrescoImageView) findViewById(R.id.btn_music);
        btnMusic.setOnClickListener(this);

        btnSound = (ImageView) findViewById(R.id.btn_sound);
        btnSound.setOnClickListener(this);
        mMusicToolContainer = (ViewGroup) findViewById(R.id.music_tool_layout);

        //底部修改小视频简介按钮
        mBtnEdit = findViewById(R.id.btn_edit);
        mBtnEdit.setOnClickListener(this);

        btnCloseActivity = findViewById(R.id.close_activity);
        btnCloseActivity.setOnClickListener(this);

        if (isVideoPreview()) {
            LocalVideoActivity.pauseMusic(this);

            photoPreview.setVisibility(View.GONE);
            mPlayView.setOnPreparedListener(this);
            mPlayView.setOnErrorListener(this);
            mPlayView.setOnCompletionListener(this);

            mMusicToolContainer.setVisibility(View.VISIBLE);
        } else if (isPhotoPreview()) {
            mPlayView.setVisibility(View.GONE);
            mTimeTips.setVisibility(View.GONE);
            photoPreview.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapFactory.decodeFile(mPhotoTempPath);
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            // Height keeps the photo's aspect at screen width: a 1080 x 1440 photo on a 720 px
            // wide screen gets 720 * 1440 / 1080 = 960 px.
            int h = DisplayUtils.getWidth() * height / width;
            LogUtils.i("jusng", "isPhotoPreview:height=" + height + ";width=" + width + ";h=" + h + ";offset_y=" + offset_y);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.getWidth(), h);
            layoutParams.topMargin = offset_y;
            photoPreview.setLayoutParams(layoutParams);
            photoPreview.setImageBitmap(bitmap);

            mMusicToolContainer.setVisibility(View.GONE);
        }
        mUploadingLayout = findViewById(R.id.layout_uploading);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Bar runs 0 to 100 so the animation steps read as percent.
        mProgressBar.setMax(100);

        mSavingLayout = findViewById(R.id.layout_saving);
        mSavingProgress = findViewById(R.id.savingProgress);
        mSavingText = (TextView) findViewById(R.id.savdingText);
        mUploadingTips = (TextView) findViewById(R.id.uploading_tips);
        mTvComment = (TextView) findViewById(R.id.videoComment);
    }

    private boolean isPhotoPreview() {
        return TYPE_PHOTO.equals(mType);
    }

    private boolean isVideoPreview() {
        return TYPE_VIDEO.equals(mType);
    }

    /**
     * 宽度为屏幕宽度，高度按视频宽高比缩放，且不小于屏幕高度
     */
    private void setPlayViewLayoutParams() {
        int screenWidth = ScreenUtils.getScreenWidth(BaseApplication.getContext());
        int screenHeight = ScreenUtils.getScreenHeight(BaseApplication.getContext());
        ViewGroup.LayoutParams layoutParams = mPlayView.getLayoutParams();
        layoutParams.width = screenWidth;
        // For example, with VideoHeight 1280, VideoWidth 720 and a 1080 x 1920 screen, the scaled
        // height is 1920; on a 2340 px tall screen the max keeps 2340, so the view always fills
        // the height.
        layoutParams.height = Math.max((int) (1.0f * LocalVideoActivity.VideoHeight / LocalVideoActivity.VideoWidth * screenWidth), screenHeight);

        mPlayView.setRealWidthAndHeight(layoutParams.width, layoutParams.height);
    }

    /**
     * performClick goes through onClick, so auto save reports its event and follows the same save
     * path as a tap.
     */
    private void dealAutoSave() {
        // 设置自动保存开启的话才自动保存
        if (mSettings.isAutoSaveEnable) {
            btnSave.performClick();
        }
    }

    /**
     * Restarts playback only once the high-rate merge has set its path; before that, the merge's
     * onPostExecute starts playback itself.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mPlayView != null && !TextUtils.isEmpty(highRateMergePath)) {
            mPlayView.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPlayView != null) {
            mPlayView.pause();
        }
    }

    /**
     * Reads a bitmap from a file path and closes the stream in finally; returns null when the file
     * cannot be opened.
     */
    public static Bitmap getLoacalBitmap(String url) {
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Stops playback, cancels any upload, dismisses both dialogs and clears every pending handler
     * message so the progress animation chain ends. It then releases the music player and
     * unregisters from EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayView != null) {
            mPlayView.stopPlayback();
        }
        if (mUploadHelper != null) {
            mUploadHelper.cancel();
        }
        if (mToastDialog != null && mToastDialog.isShowing()) {
            mToastDialog.dismiss();
        }
        if (mDispDialog != null && mDispDialog.isShowing()) {
            mDispDialog.dismiss();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        if (EventBusManager.getInstance().getDefaultEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultEventBus().unregister(this);
        }
    }

    /**
     * Runs on the main thread. Takes the new music path and stops and drops the current music
     * player, so onResume will not restart the old track; the next playAudio call creates a fresh
     * player.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMusicMsg(MusicMsgBean musicMsgBean) {
        if (musicMsgBean != null) {
            mAudioPath = musicMsgBean.mAudioPath;
            if (audioPlayer != null) {
                audioPlayer.stop();
                audioPlayer.release();
            }
            audioPlayer = null;
            if (TextUtils.isEmpty(mAudioPath)) {
                stopMusicRotateAnimation();
            } else {
                startMusicRotateAnimation();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Share only reports an event here.
        if (id == R.id.btn_share) {
            if (isPhotoPreview()) {
                ReportAgent.onEvent("EVENT_TAKE_PHOTO_SHARE");
            } else {
                ReportAgent.onEvent("EVENT_RECORD_COMPLETE_SHARE");
            }
        } else if (id == R.id.close_activity || id == R.id.btn_back) {
            if (isPhotoPreview()) {
                ReportAgent.onEvent("EVENT_TAKE_PHOTO_BACK");
            } else {
                ReportAgent.onEvent("EVENT_RECORD_COMPLETE_BACK");
            }
            goBack();
        } else if (id == R.id.btn_close) {
            doClose();
        } else if (id == R.id.btn_save) {
            onSaveFile();
        } else if (id == R.id.btn_music) {
            // Hands the current music path to the music screen.
            CameraMusicMainActivity.startMainActivity(this, mAudioPath, "INTENT_VALUE_START_FROM_LOCALVIDEO_PREVIEW");
        } else if (id == R.id.btn_sound) {
            // Flips the flag, then updates the icon and the video volume to match.
            mIsSoundOn = !mIsSoundOn;
            checkSoundIconState();
            checkMuteVideo();
        } else if (id == R.id.btn_edit) {
            // Shows the edit group and opens the keyboard; the layout listener then sizes the
            // spacer to the keyboard.
            mEditGroup.setVisibility(View.VISIBLE);
            mEditText.requestFocus();
            imm.showSoftInput(mEditText, 0);
        } else if (id == R.id.btn_location) {
            // Only flips the flag and icon; it reaches UploadHelper at the next upload.
            mLocationEnable = !mLocationEnable;
            if (mLocationEnable) {
                mLocationView.setImageResource(R.drawable.setting_button_location_on);
            } else {
                mLocationView.setImageResource(R.drawable.setting_button_location_off);
            }
        }
    }

    private void checkSoundIconState() {
        if (mIsSoundOn) {
            btnSound.setImageResource(R.drawable.btn_preview_sound_on);
        } else {
            btnSound.setImageResource(R.drawable.btn_preview_sound_off);
        }
    }

    /**
     * Runs on the main thread via WeakHandler. It covers the seek bar, the time tip, and the
     * upload progress animation, which reschedules itself until a stop message removes it.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PROGRESS:
                // The maximum changes only when the duration differs, so repeated progress
                // messages do not reset it.
                if (msg.arg1 != totalProgress) {
                    totalProgress = msg.arg1;
                    seekBar.setMax(totalProgress);
                }
                // A position of 0 means playback is at the start, so the stored seek value is
                // reset too.
                if (msg.arg2 == 0) {
                    seekProgress = 0;
                }
                if (!isSeek) {
                    seekBar.setProgress(msg.arg2);
                }
                break;
            case MSG_SHOW_TIME_TIPS:
                showTimeTip();
                break;
            case MSG_HIDE_TIME_TIPS:
                if (mTimeTips != null) {
                    mTimeTips.setVisibility(View.INVISIBLE);
                }
                isTimeShow = false;
                break;
            // Starts the slow run: bar at 0, one tick every 200 ms, step 2.
            case MSG_START_PROGRESS_ANIM:
                mUploadingLayout.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(0);
                mUploadingTips.setText(R.string.video_uploading_share1);
                update_interval = 200;
                update_step = 2;
                mUploadingTips.setText(mUploadingTips.getText().toString() + mProgressBar.getProgress() + "%");
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS_ANIM, update_interval);
                break;

            case MSG_UPDATE_PROGRESS_ANIM:
                // Between 30 and 89 the bar follows real upload progress as 30 plus the
                // percentage; elsewhere it advances by the step and is capped at 99 so it never
                // reads 100 before success. For example, 28 plus 2 reaches 30, and an upload at
                // 40% then shows 70.
                if (mProgressBar.getProgress() >= 30 && mProgressBar.getProgress() < 90) {
                    mProgressBar.setProgress(30 + uploading_process);
                } else {
                    int pro = mProgressBar.getProgress() + update_step;
                    if (pro >= 100) {
                        pro = 99;
                    }
                    mProgressBar.setProgress(pro);
                }
                // Tip text changes in bands; for example 45 shows the fifth message and 97 the
                // last, and the percent is appended after.
                if (mProgressBar.getProgress() <= 10) {
                    mUploadingTips.setText(R.string.video_uploading_share1);
                } else if (mProgressBar.getProgress() > 10 && mProgressBar.getProgress() <= 20) {
                    mUploadingTips.setText(R.string.video_uploading_share2);
                } else if (mProgressBar.getProgress() > 20 && mProgressBar.getProgress() <= 30) {
                    mUploadingTips.setText(R.string.video_uploading_share3);
                } else if (mProgressBar.getProgress() > 30 && mProgressBar.getProgress() <= 40) {
                    mUploadingTips.setText(R.string.video_uploading_share4);
                } else if (mProgressBar.getProgress() > 40 && mProgressBar.getProgress() <= 50) {
                    mUploadingTips.setText(R.string.video_uploading_share5);
                } else if (mProgressBar.getProgress() > 50 && mProgressBar.getProgress() <= 60) {
                    mUploadingTips.setText(R.string.video_uploading_share6);
                } else if (mProgressBar.getProgress() > 60 && mProgressBar.getProgress() <= 70) {
                    mUploadingTips.setText(R.string.video_uploading_share7);
                } else if (mProgressBar.getProgress() > 70 && mProgressBar.getProgress() <= 75) {
                    mUploadingTips.setText(R.string.video_uploading_share8);
                } else if (mProgressBar.getProgress() > 75 && mProgressBar.getProgress() <= 80) {
                    mUploadingTips.setText(R.string.video_uploading_share9);
                } else if (mProgressBar.getProgress() > 80 && mProgressBar.getProgress() <= 85) {
                    mUploadingTips.setText(R.string.video_uploading_share10);
                } else if (mProgressBar.getProgress() > 85 && mProgressBar.getProgress() <= 90) {
                    mUploadingTips.setText(R.string.video_uploading_share11);
                } else if (mProgressBar.getProgress() > 90 && mProgressBar.getProgress() <= 95) {
                    mUploadingTips.setText(R.string.video_uploading_share12);
                } else if (mProgressBar.getProgress() > 95) {
                    mUploadingTips.setText(R.string.video_uploading_share13);
                }
                mUploadingTips.setText(mUploadingTips.getText().toString() + mProgressBar.getProgress() + "%");
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS_ANIM, update_interval);
                break;
            case MSG_CANCEL_PROGRESS_ANIM:
                // Switches to the fast finishing run, 20 ms per tick and step 5, replacing the
                // slow chain.
                mHandler.removeMessages(MSG_UPDATE_PROGRESS_ANIM);
                update_interval = 20;
                update_step = 5;
                mHandler.sendEmptyMessageDelayed(MSG_CANCEL_UPDATE_PROGRESS_ANIM, update_interval);
                break;
            case MSG_STOP_PROGRESS_ANIM:
                // Removes both self-rescheduling chains before hiding the layout.
                mHandler.removeMessages(MSG_CANCEL_UPDATE_PROGRESS_ANIM);
                mHandler.removeMessages(MSG_UPDATE_PROGRESS_ANIM);
                mUploadingLayout.setVisibility(View.GONE);
                break;
            case MSG_CANCEL_UPDATE_PROGRESS_ANIM:
                // Finishing run: from 70 it shows 75, 80, 85, 90, 95 and 100, then 105 exceeds
                // 100, so it sets 100 and posts the stop message, about seven ticks or 140 ms.
                int pro = mProgressBar.getProgress() + update_step;
                if (pro > 100) {
                    pro = 100;
                    mProgressBar.setProgress(pro);
                    mHandler.sendEmptyMessage(MSG_STOP_PROGRESS_ANIM);
                } else {
                    mProgressBar.setProgress(pro);
                    mHandler.sendEmptyMessageDelayed(MSG_CANCEL_UPDATE_PROGRESS_ANIM, update_interval);
                }
                mUploadingTips.setText(R.string.video_uploading_share13);
                mUploadingTips.setText(mUploadingTips.getText().toString() + mProgressBar.getProgress() + "%");
                break;
        }

    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value,
                                  boolean fromUser) {
        // Records every change, whether from the user or from progress messages, since fromUser is
        // not checked; the tip is redrawn only while it is shown.
        seekProgress = value;
        if (isTimeShow) {
            mHandler.sendEmptyMessage(MSG_SHOW_TIME_TIPS);
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        // Stops progress messages from moving the thumb and cancels a pending hide so the tip
        // stays visible while dragging.
        isSeek = true;
        isTimeShow = true;
        mHandler.removeMessages(MSG_HIDE_TIME_TIPS);
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        if (mPlayView != null) {
            // Seeks once on release rather than on each drag step.
            mPlayView.seekTo(seekProgress);
        }
        isSeek = false;
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_TIME_TIPS, TIME_SHOW_TIME);
    }

    private void doClose() {
        finish();
    }

    /**
     * Yes dismisses the dialog and finishes the screen; no only dismisses it.
     */
    public void showConfirmQuit() {
        final CustomDialogNew dlg = new CustomDialogNew(this);
        dlg.setTitle("是否放弃录制");
        dlg.setCancelText("否");
        dlg.setSureText("是");
        dlg.SetDismissListener(new CustomDialogNew.DismissListener() {

            @Override
            public void onCLickOk() {
                dlg.dismiss();
                finish();
            }

            @Override
            public void onClickCancel() {
                dlg.dismiss();
            }

            @Override
            public void Trigger(Object param) {
            }
        });
        dlg.show();
    }

    /**
     * Centres the tip over the thumb: left margin = seekProgress * barWidth / totalProgress +
     * barLeft - tipWidth / 2. At 5000 of 10000 ms on a 600 px bar at left 40 with an 80 px tip,
     * the margin is 300 + 40 - 40 = 300.
     */
    private void showTimeTip() {
        isTimeShow = true;
        int parent_width = seekBar.getWidth();
        int progressLeft = seekBar.getLeft();
        setTime();
        if (mTimeTips != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTimeTips.getLayoutParams();
            int width = mTimeTips.getWidth();
            layoutParams.setMargins((seekProgress * parent_width / totalProgress)
                    + progressLeft - width / 2, 0, 0, 0);
            mTimeTips.setLayoutParams(layoutParams);
            mTimeTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Formats seekProgress as mm:ss; 75500 ms gives 75 s, so 01:15. Minutes are taken modulo 60,
     * so an hour wraps to 00.
     */
    private void setTime() {
        StringBuffer sb = new StringBuffer("");
        int num = seekProgress / 1000;
        int minute = num / 60;
        minute = minute % 60;
        if (minute > 9) {
            sb.append(minute);
        } else {
            sb.append("0" + minute);
        }
        sb.append(":");
        int second = num % 60;
        if (second > 9) {
            sb.append(second);
        } else {
            sb.append("0" + second);
        }
        mTimeTips.setText(sb.toString());
    }

    private void doPlay() {

    }

    private void goBack() {
        finish();
    }

    /**
     * Resumes the music player if one exists and raises brightness through LightnessControl on
     * every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (audioPlayer != null) {
            audioPlayer.start();
        }
        LightnessControl.setBrightness(this, 255);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses music only when it is playing, so onResume's start picks up where it stopped.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
        }
    }

    /**
     * Reached from the save button and from ShareWidget; reports the event and then saves a photo
     * or a video by type.
     */
    @Override
    public void onSaveFile() {
        if (isPhotoPreview()) {
            ReportAgent.onEvent("EVENT_TAKE_PHOTO_SAVE");
        } else {
            ReportAgent.onEvent("EVENT_RECORD_COMPLETE_SAVE");
        }
        if (isPhotoPreview()) {
            savePhoto();
        } else if (isVideoPreview()) {
            insertVideoToPhotoAlbum();
        }
    }

    @Override
    public void onPublish(boolean doShare) {
        mShareMark = doShare;
        mShareWidget.setPhoto(isPhotoPreview());
        if (!NetWorkState.isNetworkAvailable(BaseApplication.getContext())) {
            showDispToast(R.string.network_unreachable);
            return;
        }

        if (isVideoPreview()) {
            // A video is uploaded once; after that, publishing shares it at once.
            if (!isUploaded) {
                uploadVideo();
            } else {
                if (mShareMark) {
                    mShareWidget.doShare();
                }
            }
        } else if (isPhotoPreview()) {
            // A photo is shared from its local file with no upload.
            ShareParam sp = ShareWidget.buildPhotoParam(mPhotoTempPath);
            sp.setTitle(getString(R.string.app_name));
            sp.setDescription("#花椒相机#");
            mShareWidget.setImageShareParam(sp);
            mShareWidget.doShare();
        }
    }

    private String mShareFilePath;

    /**
     * Starts at most one upload at a time and begins the progress animation at once. The helper is
     * created lazily, but the game and location settings are applied on every call. On a pool
     * thread the task waits for the low-rate merge, builds the low-quality file (muxed when music
     * exists), then hands it to the helper on the UI thread.
     */
    private void uploadVideo() {
        if (!isUploading) {
            isUploading = true;
            mHandler.sendEmptyMessage(MSG_START_PROGRESS_ANIM);
            LogUtils.writeErrFile("thumbnail start");
            if (mUploadHelper == null) {
                mUploadHelper = new UploadHelper();
                mUploadHelper.setOnUploadListener(this);
            }
            mUploadHelper.setIsGamePreview(isGamePreview);
            mUploadHelper.setLocationEnable(mLocationEnable);

            ParallelAsyncTask<Object, Void, Boolean> task = new ParallelAsyncTask<Object, Void, Boolean>() {

                @Override
                protected Boolean doInBackground(Object... params) {
                    LogUtils.writeErrFile("thumbnail doInBackground");
                    boolean ret = false;
                    try {
                        // Blocks this pool thread until the low-rate merge counts the latch down.
                        mLowRateMergeLatch.await();
                        mShareFilePath = handleVideo(false);
                        ret = true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // ret is false only when an exception escapes the wait or handleVideo.
                    return ret;
                }

                @Override
                protected void onPostExecute(Boolean ret) {
                    LogUtils.writeErrFile("thumbnail finish");
                    if (ret) {
                        mUploadHelper.uploadVideo(mShareFilePath);
                    } else {
                        isUploading = false;
                        isUploaded = false;
                        mUploadHelper.statUpload(STATUS_FAILED, "merge_fail");
                    }
                }
            };
            task.executeOnPoolExecutor();
        }
    }

    /**
     * When the server returns share info, builds a web-page share with the big and small images;
     * otherwise the widget keeps its earlier parameters.
     */
    @Override
    public void onUploadTokenGet(UploadTokenInfo info, byte[] mImgBig, byte[] mImgSmall) {
        mUploadInfo = info;
        if (mUploadInfo.share != null) {
            ShareParam sparam = ShareWidget.buildWebPageParam(mUploadInfo.share.title, mUploadInfo.share.webUrl, mUploadInfo.share.desc, mUploadInfo.share.imageUrl);
            sparam.setImageData(mImgBig);
            sparam.setThumbData(mImgSmall);
            mShareWidget.setParam(sparam);
        }
    }

    @Override
    public void onUploadStart() {
        // Reset so the animation band starts at 30 again for this upload.
        uploading_process = 0;
    }

    @Override
    public void onUploadPictureSuccess(UploadPicBean bean) {
        mShareWidget.setCover(bean.cover);
    }

    @Override
    public void onProgresschange(int progress) {
        // Stored only; the next animation tick reads it.
        uploading_process = progress;
    }

    @Override
    public void onUploadSuccess() {
        // Flags are set first so a publish during the finishing animation goes straight to share.
        isUploaded = true;
        isUploading = false;

        if (mShareMark) {
            mShareWidget.doShare();
        }
        mHandler.sendEmptyMessage(MSG_CANCEL_PROGRESS_ANIM);
        Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUploadFailed(int failedType) {
        // Both flags are reset first so a later publish retries the upload; each handled type then
        // stops the progress animation.
        isUploading = false;
        isUploaded = false;
        if (failedType == UploadHelper.ERROR_THUMBNAIL_FAILED) {
            mHandler.sendEmptyMessage(MSG_STOP_PROGRESS_ANIM);
        } else if (failedType == 2) {
            showDispToast("初始化上传失败！");
            mHandler.sendEmptyMessage(MSG_STOP_PROGRESS_ANIM);
        } else if (failedType == 3) {
            isUploading = false;
            if (!isFinishing()) {
                // Posts through a view so the toast and stop run on the UI thread; nothing is
                // posted once the screen is finishing.
                mUploadingLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        showDispToast("文件上传失败~");
                        mHandler.sendEmptyMessage(MSG_STOP_PROGRESS_ANIM);
                    }
                });
            }
        } else if (failedType == 4) {
            showDispToast("上传回调失败！");
            mHandler.sendEmptyMessage(MSG_STOP_PROGRESS_ANIM);
            isUploading = false;
        }

    }

    /**
     * Shows the saving layout, then on the image loader's background executor copies the photo
     * into the picture folder under a timestamped name and refreshes the gallery. Back on the UI
     * thread it shows the saved text and hides the layout 500 ms later.
     */
    private void savePhoto() {
        mSavingLayout.setVisibility(View.VISIBLE);
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // A local formatter is used here, so this thread does not touch the shared
                // mFormat.
                SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                File targetFile = new File(FileUtils.getPictureFolder() + File.separator + "bralefen_" + mFormat.format(new Date()) + ".jpg");
                FileUtils.copyFile(new File(mPhotoTempPath), targetFile);
                FileUtils.updateGallery(targetFile.getAbsolutePath());
                ThreadUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        isSaveing = false;
                        mSavingProgress.setVisibility(View.GONE);
                        mSavingText.setText(R.string.photo_saved_to_local_album);
                        ThreadUtils.runOnUiThreadDelay(new Runnable() {

                            @Override
                            public void run() {
                                mSavingLayout.setVisibility(View.GONE);
                            }
                        }, 500);
                        checkSaveStatus(mPhotoTempPath);
                    }
                });
            }
        };
        FrescoImageLoader.getInstance().backgroundTasksExecutor.execute(runnable);
    }

    /**
     * Saves the video once per album path: if mDestPath already exists it only shows a toast.
     * Otherwise, on a background thread, it builds the high-quality file (muxed when music
     * exists), copies it to mDestPath and inserts it into the album.
     */
    private void insertVideoToPhotoAlbum() {
        if (!isSaveing) {
            isSaveing = true;
            File fl = new File(mDestPath);
            if (fl.exists()) {
                if (mToastDialog == null) {
                    mToastDialog = new TopToastDialog(this);
                }
                mToastDialog.showToast(R.string.video_saved_to_local_toast);
                isSaveing = false;
            } else {
                mSavingLayout.setVisibility(View.VISIBLE);
                Runnable coverFolderDelTask = new Runnable() {

                    @Override
                    public void run() {
                        long timeStart = System.currentTimeMillis();
                        mMergedFile = handleVideo(true);
                        FileUtils.copyFile(mMergedFile, mDestPath);
                        Utils.insertMediaToPhotoAlbum(BaseApplication.getContext(), mDestPath);  //将合成视频保存到本地
                        long timeDuration = System.currentTimeMillis() - timeStart;
                        // Pads the work to at least 500 ms so the saving layout does not just
                        // flash; 200 ms of work sleeps another 300.
                        if (timeDuration < 500) {
                            try {
                                Thread.sleep(500 - timeDuration);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.i("xwc5", "timeDuration: " + timeDuration);
                        }
                        ThreadHelper.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The guard is cleared only after the copy ends, on the UI thread.
                                isSaveing = false;
                                mSavingProgress.setVisibility(View.GONE);
                                mSavingText.setText(R.string.video_saved_to_local_album);
                                ThreadUtils.runOnUiThreadDelay(new Runnable() {

                                    @Override
                                    public void run() {
                                        mSavingLayout.setVisibility(View.GONE);
                                    }
                                }, 500);
                                checkSaveStatus(mDestPath);
                            }
                        });
                    }
                };
                FrescoImageLoader.getInstance().backgroundTasksExecutor.execute(coverFolderDelTask);
            }
        }
    }

    private void showDispToast(int textId) {
        String strValue = getString(textId);
        showDispToast(strValue);
    }

    /**
     * Dismisses any shown top toast first, so only one is on screen; nothing is shown once the
     * screen is finishing.
     */
    private void showDispToast(String showText) {
        if (mDispDialog != null && mDispDialog.isShowing()) {
            mDispDialog.dismiss();
        }
        if (!isFinishing()) {
            mDispDialog = new TopToastDialog(this);
            mDispDialog.showToast(showText);
        }
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        // Kept so volume can be changed later from the sound button and music changes.
        videoPlayer = mp;
        // The seek bar takes the video's length from the play-state listener.
        mOnPlayStateListener.onProgress(mp.getDuration(), mp.getCurrentPosition());
        try {
            // Applies mute now that the player exists, since earlier calls found it null.
            checkMuteVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hides the preview image once the video is ready to show frames.
        if (mVideoPreviewImage != null) {
            mVideoPreviewImage.setVisibility(View.GONE);
        }
    }

    /**
     * goBack, doClose and the confirm dialog all end here, so a running upload is reported as
     * cancelled and stopped however the screen closes.
     */
    @Override
    public void finish() {
        if ((isUploading) && mUploadHelper != null) {
            mUploadHelper.statUpload(STATUS_CANCEL, STATUS_CANCEL);
            mUploadHelper.cancel();
        }
        super.finish();
    }

    /**
     * Looping music player, created lazily in playAudio and released in onDestroy.
     */
    private MediaPlayer audioPlayer;

    /**
     * Reuses one player: reset lets a new data source be set on it. prepare is synchronous on the
     * calling thread, and any failure is printed and leaves the music silent.
     */
    private void playAudio(String audioPath) {
        if (audioPlayer == null) {
            audioPlayer = new MediaPlayer();
        }
        try {
            audioPlayer.reset();
            audioPlayer.setDataSource(audioPath);
            audioPlayer.prepare();
            audioPlayer.setLooping(true);
            audioPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkMuteVideo() {
        // Volume is 0 when a music file exists or sound is off, and 1 only with no music and sound
        // on.
        setVideoVolume(FileUtils.exists(mAudioPath) || !mIsSoundOn ? 0 : 1);
    }

    private void muteVideo() {
        setVideoVolume(0);
    }

    private void setVideoVolume(float volume) {
        try {
            if (videoPlayer != null) {
                videoPlayer.setVolume(volume, volume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only for a video with an existing music file. It restarts the video from the merged path so
     * picture and music begin together, mutes it and starts the looping music; otherwise it leaves
     * playback and volume as they are.
     */
    private void doPreviewMixAudio() {
        boolean isNeedPreviewAudioMix = isVideoPreview() && FileUtils.exists(mAudioPath);
        if (isNeedPreviewAudioMix) {
            if (mPlayView != null) {
                mPlayView.setVideoPath(highRateMergePath);
                mPlayView.start();
            }
            muteVideo();
            playAudio(mAudioPath);
        }
    }

    /**
     * Shows the saving layout and runs the WelsaTix mux on a pool thread with the last argument
     * true, hiding the layout when it returns.
     */
    private void muxVideoWithAudio(final String audioFile, final String videoFile, final String muxedFile) {
        mSavingLayout.setVisibility(View.VISIBLE);
        ParallelAsyncTask<Object, Void, Boolean> task = new ParallelAsyncTask<Object, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Object... params) {
                WelsaTix.mux(audioFile, videoFile, muxedFile, true);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean ret) {
                if (ret) {
                    mSavingLayout.setVisibility(View.GONE);
                } else {
                    Toast.makeText(LocalVideoPreviewActivity.this, "合成失败", Toast.LENGTH_SHORT).show();
                }
            }
        };

        task.executeOnPoolExecutor();
    }

    private String getPreparedVideoPath(boolean isHighQuality) {
        // With an existing music file the _mux path is returned, otherwise the plain merged path.
        return !FileUtils.exists(mAudioPath) ? getCacheVideoPath(isHighQuality) : getMuxVideoPath(isHighQuality);
    }


    private String getCacheVideoPath(boolean isHighQuality) {
        String path;
        if (isHighQuality) {
            path = highRateMergePath;
        } else {
            path = lowRateMergePath;
        }
        return path;
    }

    /**
     * For a merged path ending in highRateMergeFile plus a stamp, returns that path plus "_mux",
     * which clearMuxVideoFiles later matches by suffix.
     */
    private String getMuxVideoPath(boolean isHighQuality) {
        return getCacheVideoPath(isHighQuality) + "_" + MUX_SUFFIX;
    }

    /**
     * Returns the music file name without its extension only when the name has exactly one dot:
     * "song.mp3" gives "song", while "a.b.mp3" or a missing file gives "".
     */
    private String getMusicId() {
        String ret = "";
        if (!TextUtils.isEmpty(mAudioPath)) {
            File f = new File(mAudioPath);
            if (f.exists()) {
                String[] splits = f.getName().split("\\.");
                if (splits.length == 2) {
                    ret = splits[0];
                }
            }
        }
        return ret;
    }

    /**
     * Picks the merged file for the quality asked. With music it writes the _mux file and returns
     * it only when the mux call reports success, otherwise the plain merged file. Any throwable is
     * printed and an empty string is returned.
     */
    private String handleVideo(boolean isHighQuality) {
        String dealResult = "";
        try {
            String muxFilePath = getMuxVideoPath(isHighQuality);
            String cacheFilePath = getCacheVideoPath(isHighQuality);
            if (FileUtils.exists(mAudioPath)) {
                // 合成mux文件
                boolean bMuxResult = (WelsaTix.mux(mAudioPath, cacheFilePath, muxFilePath, false));
                Log.e("WelsaTix", "result:" + bMuxResult);
                dealResult = bMuxResult ? muxFilePath : cacheFilePath;
            } else {
                dealResult = cacheFilePath;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return dealResult;
    }

    /**
     * Runs the mux cleanup on a pool thread.
     */
    private void asyncClearMuxVideoFiles() {
        NoParamAsyncTask task = new NoParamAsyncTask() {

            @Override
            protected Void doInBackground(Void... params) {
                clearMuxVideoFiles();
                return null;
            }

        };
        task.executeOnPoolExecutor();
    }

    private void clearMuxVideoFiles() {
        // Rebuilds the same cache directory as mBasePath, deleting every file whose name ends with
        // the mux suffix.
        String mCacheFileDir = GlobalFunctions.GetAppDir(BaseApplication.getContext()) + "video/cache/";
        File file = new File(mCacheFileDir);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File cacheFile : files) {
                if (cacheFile.getName().endsWith(MUX_SUFFIX)) {
                    cacheFile.delete();
                }
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        processPlaybackError();
        // Returning false makes MediaPlayer also call onCompletion after this error.
        return false;
    }

    private void processPlaybackError() {
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(LocalVideoPreviewActivity.this, "视频文件错误，请检查录音和相机权限是否开启");
                goBack();
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i("xwc", "LocalVideoPreviewActivity onComplete...");
        if (mp != null) {
            mp.seekTo(0);
            mp.start();
        }
        if (audioPlayer != null) {
            audioPlayer.seekTo(0);
            audioPlayer.start();
        }
    }

    /**
     * Accepts send, done, go, next or an Enter key. It hides the keyboard, and non-empty text
     * becomes the shown caption while the field is cleared; empty text keeps the old caption.
     * Returns true to consume the action.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_NEXT
                || (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            String content = mEditText.getText().toString();
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            if (!TextUtils.isEmpty(content)) {
                // 设置简介
                mTvComment.setText(content);
                mEditText.setText("");
            }
            handled = true;
        }
        return handled;
    }

    private View btnCloseActivity;

}
