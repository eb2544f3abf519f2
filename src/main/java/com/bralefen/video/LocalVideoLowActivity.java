/*
 * Recording screen for low-end devices. It shows a CameraPreview, adds a LocalVideoControlFragment
 * one second after creation, and records the camera to an MP4 file with MediaRecorder. The
 * fragment drives the screen through two callback objects: m_delegate for camera switch and flash,
 * and mOnStateListener for starting, stopping and discarding a recording. startRcord builds and
 * starts a recorder on the preview's camera. stopRecordMain stops and releases it; it is called
 * before a new start, on any setup failure and in onPause. The recorder, the camera and the flash
 * flag are state shared by these paths.
 */
package com.bralefen.video;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bralefen.GlobalFunctions;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.comment.FilterBean;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.effvideo.LocalVideoInfo;
import com.bralefen.live.LiveControlListener;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video.fragment.LocalVideoControlFragment;
import com.bralefen.video.manager.LocalVideoManager;
import com.bralefen.view.CameraPreview;

import java.util.ArrayList;

public class LocalVideoLowActivity extends BaseFragmentActivity implements WeakHandler.IHandler {

    /**
     * Used only to post the delayed fragment add; no messages are sent, so handleMessage has no
     * work.
     */
    private WeakHandler					m_handler 				= new WeakHandler(this);
    RelativeLayout 		m_rl_main;

    @Override
    public void handleMessage(Message msg) {

    }

    LocalVideoControlFragment m_living_frag;

    /**
     * Adds the control fragment over rl_main_low. commitAllowingStateLoss is used because this
     * runs from a one-second delayed post that may land after the state is saved, where commit
     * would throw.
     */
    public void beginShowRecord() {
        m_living_frag =  LocalVideoControlFragment.newInstance();
        m_living_frag.setLiveControlListener(m_delegate);
        m_living_frag.setHardLiveActivity(false);
        this.getSupportFragmentManager().beginTransaction()
                .add(R.id.rl_main_low, m_living_frag)
                .commitAllowingStateLoss();

        m_living_frag.setOnStateListener(mOnStateListener);
    }


    /**
     * Forwards the fragment's camera and flash calls to this activity's public methods of the same
     * names.
     */
    LiveControlListener m_delegate = new LiveControlListener() {
        @Override
        public boolean HasFrontCamera() {
            return LocalVideoLowActivity.this.HasFrontCamera();
        }

        @Override
        public boolean GetFrontCameraSupportFlash() {
            return LocalVideoLowActivity.this.GetFrontCameraSupportFlash();
        }

        @Override
        public boolean IsUseFrontCamera() {
            return LocalVideoLowActivity.this.IsUseFrontCamera();
        }

        @Override
        public void OnClickSwitchInFragLive() {
            LocalVideoLowActivity.this.OnClickSwitchInFragLive();
        }

        @Override
        public void OnClickFlashInFragLive() {
            LocalVideoLowActivity.this.OnClickFlashInFragLive();
        }

        @Override
        public void FaceU(boolean b_on_off, String str_id, boolean b_faceugift, String str_id_restore) {
            LocalVideoLowActivity.this.FaceU(b_on_off, str_id, b_faceugift, str_id_restore);
        }

        @Override
        public void onSwitchSize() {
        }

        @Override
        public void onSetMute(boolean open) {
        }

        @Override
        public void onClickDelayRecord() {
        }
    };

    /**
     * checkCameraPermission and canStartRecord always answer true, so only startRecord, stopRecord
     * and onDiscard reach the recorder.
     */
    private LocalVideoControlFragment.OnStateListener mOnStateListener = new LocalVideoControlFragment.OnStateListener() {
        @Override
        public boolean checkCameraPermission() {
            return true;
        }

        @Override
        public void onCloseClick() {

        }

        @Override
        public void onPanelChange(boolean isShow) {

        }

        @Override
        public void onSetFilter(FilterBean filterBean) {

        }

        @Override
        public void onClickDarkCorner(boolean open) {

        }

        @Override
        public void onValueChange(int type, float value) {

        }

        @Override
        public void onClickMusic() {

        }

        @Override
        public void setGift(GiftBean giftBean, String res) {

        }

        @Override
        public void stopGift() {

        }

        @Override
        public void setFestival(String tag) {

        }

        @Override
        public void startTakePic() {

        }

        @Override
        public boolean canStartRecord() {
            return true;
        }

        @Override
        public void startRecord(String savePath) {
            startRcord(savePath);
        }

        @Override
        public void startAndStop(String savePath) {
        }

        @Override
        public void stopRecord(boolean toSegmentActivity) {
            // Stops with jump set and no toast.
            stopRecordMain(true, false);
        }

        @Override
        public void onClickGame(boolean isChecked) {

        }


        @Override
        public void onDeleteVideo() {

        }

        @Override
        public void onDiscard(String path) {
            // Stops without jumping or toasting, the same quiet stop that onPause uses.
            stopRecordMain(false, false);
        }

        @Override
        public void onConfirmVideo() {

        }
    };

    String mSavePath = null;

    // 录制
    private MediaRecorder mediarecorder = null;
    private CamcorderProfile		m_media_profile					= null;
    private Camera mCamera = null;

    /**
     * 640x480 is only handed to the preview config; the recorded frame size comes from the
     * camera's preview size in startRcord.
     */
    private int videoWidth = 640;
    private int videoHeight = 480;
    private CameraPreview mCameraPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because a window feature cannot be
        // requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video_low);
        // Keeps the display on while this activity is shown, so screen timeout does not interrupt
        // a recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = this.getIntent();
        if (intent != null) {
            try {
                // Defaults to the front camera when the extra is absent.
                isOpenFrontCamera = intent.getBooleanExtra("isFrontCamera", true);
                String tmp = intent.getStringExtra("label");
                // An empty or missing label keeps the default localVideoLabel.
                if (!TextUtils.isEmpty(tmp)) {
                    localVideoLabel = tmp;
                }
            } catch (Exception ex) {

            }
        }

        m_rl_main = (RelativeLayout) this.findViewById(R.id.rl_main_low);
        mCameraPreview = (CameraPreview) this.findViewById(R.id.camera_preview);
        mCameraPreview.setCameraCondfig(videoWidth, videoHeight, videoWidth, videoHeight);
        // The front camera is used only when it is both requested and present; for example,
        // isFrontCamera true on a device without one still opens the back camera.
        if (isOpenFrontCamera && mCameraPreview.hasFrontCamera()) {
            mCameraPreview.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            mCameraPreview.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
        }

        // The control fragment is added one second later rather than here.
        m_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                beginShowRecord();
            }
        }, 1000);

        // Only warns; recording is still allowed below this free-space threshold.
        if (GlobalFunctions.GetAppDirFreeSize(this) < 200) {
            ToastUtils.showToast(this, "手机存储空间不足，可能会影响视频录制");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        // Stops and releases any running recorder before the activity pauses, with no toast.
        stopRecordMain(false, false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initRecord() {

    }

    private void startRcord(String savePath) {
        // A recorder left from an earlier start is stopped and released first, so at most one
        // recorder exists.
        if (mediarecorder != null) {
            stopRecordMain(false, false);
        }
        mSavePath = savePath;
        mediarecorder = new MediaRecorder();
        mediarecorder.reset();
        // The camera comes from the preview. A null means there is no camera to record from, so
        // the new recorder is released and the camera-error toast is shown.
        mCamera = mCameraPreview.getCamera();
        if (mCamera == null) {
            stopRecordMain(false, true);
            return;
        }
        try {

            Camera.Parameters parameter = mCamera.getParameters();
            // This preview size sets both the encoded frame size and the dimensions passed to
            // LocalVideoManager.
            Camera.Size previewSize = parameter.getPreviewSize();

            // unlock must come before setCamera so the recorder can use the camera the preview
            // already opened.
            mCamera.unlock();
            mediarecorder.setCamera(mCamera);
            // The sources are set before setProfile, as MediaRecorder requires.
            mediarecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // Starts from the high-quality profile and overrides its fields: H.264 video at
            // 1024*1024 = 1,048,576 bit/s at the preview size.
            m_media_profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            m_media_profile.videoBitRate = 1024 * 1024;
            m_media_profile.videoCodec = MediaRecorder.VideoEncoder.H264;
            m_media_profile.videoFrameHeight = previewSize.height;
            m_media_profile.videoFrameWidth = previewSize.width;
            int rotation = mCameraPreview.getCameraOrientation();
            // At 0 or 180 degrees the preview width and height are kept; at 90 or 270 they are
            // swapped. For example, a 640x480 preview at 90 is reported as 480 wide by 640 high.
            if (rotation % 180 == 0) {
                LocalVideoManager.setVideoWidth(previewSize.width);
                LocalVideoManager.setVideoHeight(previewSize.height);

            } else {
                //竖方向，宽高交换
                LocalVideoManager.setVideoWidth(previewSize.height);
                LocalVideoManager.setVideoHeight(previewSize.width);
            }
            // Audio is mono AAC at 64 kbit/s and 16 kHz, in an MPEG-4 container.
            m_media_profile.audioChannels = 1;
            m_media_profile.audioCodec = MediaRecorder.AudioEncoder.AAC;
            m_media_profile.audioBitRate = 64000;
            m_media_profile.audioSampleRate = 16000;
            m_media_profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
            mediarecorder.setProfile(m_media_profile);
            // 60 * 1000 ms caps each recording at 60 seconds.
            mediarecorder.setMaxDuration(60 * 1000);
            // Stores the rotation as orientation metadata in the file; the frames themselves are
            // not rotated.
            mediarecorder.setOrientationHint(rotation);
            mediarecorder.setOutputFile(savePath);
            // prepare must follow every setter and come before start.
            mediarecorder.prepare();
            mediarecorder.start();
        } catch (Exception ex) {
            // Any setup failure releases the recorder with isToast set. If the recorder never
            // started, stop throws, so the outer catch in stopRecordMain shows the permission
            // toast instead of the camera-error toast.
            stopRecordMain(false, true);
        }


    }

    /**
     * Stops and releases the recorder if one exists. With jump set it goes to jump; otherwise
     * isToast decides the camera-error toast. If stop throws, the recorder is still released and
     * cleared, and the permission toast shows only when isToast is set.
     */
    private void stopRecordMain(boolean jump, boolean isToast) {
        try {
            if (mediarecorder != null) {
                try {
                    // stop throws a RuntimeException when no valid data was recorded, such as a
                    // very short clip.
                    mediarecorder.stop();
                } finally {
                    mediarecorder.release();
                    mediarecorder = null;
                }
            }
            if (jump) {
                jump();
            } else {
                if (isToast) {
                    ToastUtils.showToast(this, "摄像出现问题");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (isToast) {
                ToastUtils.showToast(this, "录制出现问题，请检查权限");
            }
        }
    }

    private void jump() {

    }

    public boolean HasFrontCamera() {
        // Returns false while there is no preview.
        return mCameraPreview != null ? mCameraPreview.hasFrontCamera() : false;
    }

    public boolean GetFrontCameraSupportFlash() {
        return false;
    }

    public boolean IsUseFrontCamera() {
        // Falls back to true without a preview, matching the isOpenFrontCamera default.
        return mCameraPreview != null ? mCameraPreview.isFrontCamera() : true;
    }

    public void onSeekFilter(float index) {
    }

    public void OnClickSwitchInFragLive() {
        if (m_living_frag != null && mCameraPreview != null) {
            // After a switch, the flash is reset to off in both the fragment and mFlashOn, and the
            // flash button is enabled only for the back camera.
            mCameraPreview.swichCamera();

            if (!HasFrontCamera()) {
                ToastUtils.showToast(this, "没有前置摄像头");
            } else {
                m_living_frag.flashOpen(false);
                mFlashOn = false;
                if (mCameraPreview.isFrontCamera()) {
                    m_living_frag.flashEnable(false);
                } else {
                    m_living_frag.flashEnable(true);
                }
            }
        }

    }

    /**
     * Mirrors the fragment's flash button; cleared on each camera switch.
     */
    boolean mFlashOn = false;

    public void OnClickFlashInFragLive() {
        if (m_living_frag != null && mCameraPreview != null) {
            // Acts on the old value and flips it afterwards; for example, false turns the flash on
            // and leaves mFlashOn true.
            if (mFlashOn) {
                m_living_frag.flashOpen(false);
                mCameraPreview.turnOffFlash();
            } else {
                m_living_frag.flashOpen(true);
                mCameraPreview.turnOnFlash();
            }
            mFlashOn = !mFlashOn;
        }
    }

    public void FaceU(boolean needFaceU, String resPath, boolean isFaceUGift, String restorePath) {
    }

    public void Shoulian(boolean b_on_off, float f_index) {
    }

    /**
     * 本地视频标签
     */
    private String localVideoLabel = "#花椒小视频#";

    ArrayList<LocalVideoInfo> timeList = new ArrayList<>();
    /**
     * 是否打开前置摄像头标识
     */
    public boolean isOpenFrontCamera = true;
}
