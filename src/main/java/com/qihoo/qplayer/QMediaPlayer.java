/*
 * Wraps a native media engine in a state machine modelled on the platform MediaPlayer, using the
 * States enum. Each constructor sets up an event handler on a Looper, sends native parameters and
 * calls _setup with a WeakReference to the player. setDataSource stores a path or a segment array
 * and moves Idle to Initialized. prepareAsync turns that source into JSON, hands it to native and
 * moves to Preparing. Native events come in through postEventFromNative and are queued on
 * EventHandler, which calls prepared, completion, seekComplete, error and the other callbacks;
 * these update mStates and notify listeners. Stop is asynchronous: mIsStoping, mNeedStop and
 * mNeedRelease defer prepare and release until the stop-complete event arrives.
 */
package com.qihoo.qplayer;

import android.content.Context;
import android.graphics.ImageFormat;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.qihoo.qplayer.bean.Segment;
import com.qihoo.qplayer.bean.VideoInfo;
import com.qihoo.qplayer.utils.AgreementUtil;
import com.qihoo.qplayer.utils.ContinuePlayVideoCheckUtils;
import com.qihoo.qplayer.utils.LibLoadUtil;
import com.qihoo.qplayer.utils.LibUtils;
import com.qihoo.qplayer.utils.NetUtil;
import com.qihoo.qplayer.utils.QihooLog;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QMediaPlayer {
    private static final String CLASS_NAME = "QMediaPlayer";

    public final static String SO_VERSION = "4.6.12";

    /**
     * Read only by the constructors, to decide whether to load the native library through
     * LibLoadUtil before any native call.
     */
    private enum Company
    {
        yingshi_360,
        torlato,
    }
    private final int SDK_VERSION = Build.VERSION.SDK_INT;
    private final Company company = Company.yingshi_360;

    /**
     * Receives native events and the position-refresh tick. It is null only when neither the
     * current thread nor the main thread has a Looper; postEventFromNative and the refresh helpers
     * then drop their messages.
     */
    private EventHandler mEventHandler;

    /**
     * Checked by EventHandler: while it is 0, every incoming message is dropped before dispatch.
     */
    private int mNativeContext;
    /**
     * Index of the first segment to play. setDataSource keeps it within 0..length-1, and it is
     * passed unchanged to the segment JSON.
     */
    private int mOffset;
    private Segment[] mSegments;
    protected Context mContext;
    /**
     * Single-URL source. For file: URIs only the path part is kept. internalPrepareAsync uses this
     * in preference to mSegments when both are set.
     */
    protected String mPath;
    /**
     * Only replaced when a non-null map is passed, so a null headers argument keeps earlier
     * headers. reset does not clear it.
     */
    private Map<String, String> mHeaders;

    /**
     * SeekComplete后再次seek使用
     */
    private boolean mIsSeeking = false;
    /**
     * Set when seekTo arrives while a seek is in flight. seekComplete then issues one more native
     * seek to the latest mSeekMsec instead of notifying. For example, seekTo(10000), then
     * seekTo(20000) and seekTo(30000) during that seek, sends only 30000 next.
     */
    private boolean mNeedSeekAgain;
    /**
     * Latest requested seek target. getCurrentPosition reports it in place of the native position
     * while a seek is running.
     */
    private int mSeekMsec;
    /**
     * Native position sampled right after a native seek is issued. While native still reports this
     * same value, getCurrentPosition returns mSeekMsec, which hides the pre-seek position.
     */
    private int mSeekLastPos;

    /**
     * True from the native stop call until MSG_MEDIA_STOP_COMPLETE reaches stopComplete. While it
     * is true, prepareAsync returns silently, stop does not call native again, and release is
     * deferred to the pool.
     */
    protected boolean mIsStoping = false;
    /**
     * release() 里 mNeedStop 或 mIsStoping 成立时，都不去C_release()
     * */
    protected boolean mNeedStop = false;
    /**
     * 此变量 被 release()、stopComplete() 函数修改，EventHandler 中的stop完成消息会调用 stopComplete() 函数。
     * */
    protected boolean mNeedRelease = false;

    /**
     * 交给jni层输出音频的audiotrack。
     */
    private AudioTrack mAudio = null;

    /**
     * Per-instance sequence number taken from staticCount. In this class it appears only in log
     * messages, to tell instances apart.
     */
    protected int mTag = 0;
    private static int staticCount = 0;

    /**
     * Only a request. It reaches native when internalSetHardDecode runs during the next prepare,
     * so changing it after prepare does not affect the current stream.
     */
    private boolean mEnableHardDecode = false;

    /**
     * Like mEnableHardDecode, forwarded to native only by internalSetDownloadingPlayer during
     * prepare.
     */
    private boolean mDownloadingPlay = false;

    /**
     *
     * imageFormat - Surface返回视频的格式，必须是ImageFormat.RGB_565，ImageFormat.YV12，ImageFormat.NV16.默认为RGB_565.
     * */
    private static int mSurfaceImageFormat = 0;

    /**
     * Code for the self-rescheduling position tick. The value -1 differs from every event code
     * below, and handleMessage also uses it to skip the per-tick debug log.
     */
    private static final int MSG_REFERENCE_POSITION = -1;
    /**
     * Receives msg.arg1 of MSG_DOWNLOADING_PLAY_ERROR as the error code.
     */
    public interface OnDownloadingPlayError{
        void onPlayError(int errcode);
    }
    /**
     * Fed by positionChanged about every INTERVAL ms while ticks are queued, that is between start
     * and pause, stop, completion or release.
     */
    public interface OnPositionChangeListener {
        /*play position 目前没有在player 进行管理，请在onCompletion等地设置成0.*/
        void  onPlayPositionChanged(QMediaPlayer qplayer, int currentPosition, int bufPosition);
    }
    public interface OnInfoListener {
        void onInfo(QMediaPlayer qplayer,Object obj);
    }

    /**
     * MediaPlayer已经在android中存在，为了防止和和系统的发生冲突，统一使用Q开头
     * */
    public enum States{
        /**
         * Transitions made here: setDataSource Idle to Initialized, prepareAsync to Preparing, a
         * successful prepare event to Prepared, start and pause between Started and Paused, stop
         * to Stopped, failures to Error, release to End. reset forces Idle.
         */
        Idle,Initialized,Preparing,Prepared,Started,Paused,Stopped,PlaybackCompleted,Error,End
    }

    protected States mStates;
    protected States mTargetStates;
    /**
     * Event codes that arrive from native as Message.what through postEventFromNative. They are
     * compared directly with msg.what, so they must match the values native sends.
     */
    private static final int MEDIA_NOP = 0; // interface test message
    private static final int MEDIA_PREPARED = 1;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_BUFFERING_UPDATE = 3;
    private static final int MEDIA_SEEK_COMPLETE = 4;
    private static final int MEDIA_SET_VIDEO_SIZE = 5;
    private static final int MEDIA_TIMED_TEXT = 99;
    private static final int MEDIA_ERROR = 100;
    private static final int MEDIA_INFO = 200;
    private static final int MEDIA_AUDIO_OPEN = 1004;
    private static final int MEDIA_BUFFING_BEGIN = 1005;
    private static final int MEDIA_BUFFING_END = 1006;
    private static final int MEDIA_STREAM_END = 1007;
    private static final int MEDIA_STREAM_ERROR = 1009;
    private static final int MSG_MEDIA_NETWORK_JITTER = 1012;
    private static final int MSG_MEDIA_STOP_COMPLETE = 1013;    //stop complete 返回后调用，可接着prepareAsync
    private static final int MSG_DOWNLOADING_PLAY_ERROR = 1014;

    /**
     * Value of arg1 in MEDIA_STREAM_END that marks a local source. Any other value is treated as a
     * network source.
     */
    private static final int LOCAL_VIDEO = 1;

    protected OnPreparedListener mOnPreparedListener;
    protected OnCompletionListener mOnCompletionListener;
    protected OnBufferingUpdateListener mOnBufferingUpdateListener;
    protected OnSeekCompleteListener mOnSeekCompleteListener;
    protected OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    protected OnErrorListener mOnErrorListener;
    protected OnInfoListener mOnInfoListener;
    protected OnPositionChangeListener mOnPositionChangeListener;
    protected OnDownloadingPlayError mOnDownloadingPlayError;


    /**
     * Milliseconds between position ticks. positionChanged reschedules itself with this delay,
     * which gives about three listener calls per second.
     */
    private static final int INTERVAL = 300;

    public QMediaPlayer(Context context) {
        QihooLog.debug(CLASS_NAME, "QMediaPlayer", "......");
        if (company == Company.torlato && LibUtils.isLibraryExist(context, "")) {
            LibLoadUtil.loadLib();
        }
        // Post-increment, so the first player built gets tag 0.
        mTag = staticCount++;
        QihooLog.debug(CLASS_NAME, "QMediaPlayer", " Tag = " + mTag);
        // The handler is created before _setup so that events native posts from then on have a
        // queue to land on instead of being dropped.
        createEventHandler();

        final String MANUFACTURER = Build.MANUFACTURER;
        // One manufacturer and one model get openGL 0. Every other device gets 1. The parameter is
        // sent before _setup.
        if("motorola".equals(MANUFACTURER) || Build.MODEL.equals("X909")){
            _setParams("openGL", 0);
        } else{
            _setParams("openGL",1);
        }


        QihooLog.debug(CLASS_NAME, "QMediaPlayer", "will call C setup ......... Tag = "+ mTag);
        // Only the application context is kept, so the player does not hold on to an Activity
        // passed in.
        mContext = context.getApplicationContext();
        String dir = null;
        if (mContext != null) {
            // The library directory comes from the package name, so a package a.b gives
            // /data/data/a.b/lib/. It stays null when there is no application context.
            dir = "/data/data/" + mContext.getApplicationContext().getPackageName() + "/lib/";
        }
        // Native gets a WeakReference. postEventFromNative unwraps it and ignores events once the
        // player has been garbage-collected.
        _setup(new WeakReference<QMediaPlayer>(this), dir);
        mStates = States.Idle;
        // The image format is static, so building any player resets it to RGB_565 for all players
        // and overwrites an earlier setSurfaceImageFormat.
        setSurfaceImageFormat(ImageFormat.RGB_565);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public QMediaPlayer(Context context, Object p2pclient) {
        // Same steps as the main constructor, except that no openGL parameter is sent and no
        // library loading is tried.
        mTag = staticCount++;
        QihooLog.debug(CLASS_NAME, "QMediaPlayer", " Tag =  " + mTag);
        createEventHandler();
        mContext = context.getApplicationContext();
        String dir = null;
        if (mContext != null) {
            dir = "/data/data/" + mContext.getApplicationContext().getPackageName() + "/lib/";
        }
        _setup(new WeakReference<QMediaPlayer>(this), dir);
        mStates = States.Idle;
        setSurfaceImageFormat(ImageFormat.RGB_565);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public QMediaPlayer(Context context, boolean openGLEnable){
        // Like the main constructor, except that openGLEnable false forces openGL to 0 on every
        // device.
        QihooLog.debug(CLASS_NAME, "QMediaPlayer", "enableOpenGL = " + openGLEnable);
        if (company == Company.torlato && LibUtils.isLibraryExist(context, "")) {
            LibLoadUtil.loadLib();
        }
        mTag = staticCount++;
        QihooLog.debug(CLASS_NAME, "QMediaPlayer", " Tag =  " + mTag);
        createEventHandler();
        if(openGLEnable){
            /*就算app下发设置不了opengl，我们也根据机型自动设置。
            个别机型的设置会出现问题，所以，我们做一次机型匹配
            */
            final String MANUFACTURER = Build.MANUFACTURER;
            if("motorola".equals(MANUFACTURER) || Build.MODEL.equals("X909")){
                _setParams("openGL", 0);
            }else{
                _setParams("openGL", 1);
            }
        }
        else {
            _setParams("openGL", 0);
        }
        QihooLog.debug(CLASS_NAME, "QMediaPlayer", "will call C setup .........");
        mContext = context.getApplicationContext();
        String dir = null;
        if (mContext != null) {
            dir = "/data/data/" + mContext.getApplicationContext().getPackageName() + "/lib/";
        }
        _setup(new WeakReference<QMediaPlayer>(this), dir);
        mStates = States.Idle;
        setSurfaceImageFormat(ImageFormat.RGB_565);
    }

    /**
     * Static and independent of any instance: passes empty identifiers and the device API level to
     * native _init.
     */
    public static void staticInit() {
        int sdkVersion =Build.VERSION.SDK_INT;
        QihooLog.debug(CLASS_NAME, "static", "version = " + sdkVersion);
        _init("", "", "",sdkVersion);

    }

    public static boolean isSupport() {
        return LibUtils.isSupport();
    }

    /**
     * Prefers the constructing thread's Looper, so callbacks run on the thread that built the
     * player. Threads without a Looper fall back to the main thread.
     */
    private void createEventHandler()  {
        Looper looper;
    	if ((looper = Looper.myLooper()) != null) {
            QihooLog.debug(CLASS_NAME, "createEventHandler", "Use current Thread Looper... Tag = " + mTag);
            mEventHandler = new EventHandler(looper, this);
        } else if ((looper = Looper.getMainLooper()) != null) {
        	QihooLog.debug(CLASS_NAME, "createEventHandler", "Use Main Thread Looper... Tag = " + mTag);
            mEventHandler = new EventHandler(looper, this);
        } else {
            QihooLog.error(CLASS_NAME, "createEventHandler","create mEventHandler from null Tag = "+mTag);
            mEventHandler = null;
        }
    }

    /**
     * Asks native what is actually in use. This can differ from enableHardDecode, for example on
     * the model that internalSetHardDecode always sets to 0.
     */
    public boolean isHardDecoding() {
        QihooLog.debug(CLASS_NAME, "isHardDecoding","begin........... Tag = " + mTag);
        boolean isUseHardWare = _isUseHardware();
        QihooLog.debug(CLASS_NAME, "isHardDecoding", "isUseHardWare = " + isUseHardWare);
        QihooLog.debug(CLASS_NAME,"isHardDecoding","end........... Tag = " + mTag);
        return isUseHardWare;
    }

    /**
     * Only records the flag. It is sent to native at the next internalPrepareAsync.
     */
    public void enableHardDecode(boolean open) {
        QihooLog.debug(CLASS_NAME, "enableHardDecode","begin........... Tag = " + mTag);
        mEnableHardDecode =  open;
        QihooLog.debug(CLASS_NAME, "enableHardDecode", "end........... Tag = " + mTag);
    }


    /**
     * Sends the openGL parameter right away. The same device exclusion as in the constructor
     * applies, so open true can still send 0.
     */
    protected void enableOpenGL(boolean open) {
        QihooLog.debug(CLASS_NAME,"enableOpenGL","...........");
        if(open){
            /*就算app下发设置不了opengl，我们也根据机型自动设置。
            个别机型的设置会出现问题，所以，我们做一次机型匹配
            */
            final String MANUFACTURER = Build.MANUFACTURER;
            if("motorola".equals(MANUFACTURER) || Build.MODEL.equals("X909")){
                _setParams("openGL", 0);
            } else{
                _setParams("openGL",1);
            }
        }
        else {
            _setParams("openGL", 0);
        }
    }

    /**
     * Only records the flag. It is sent at the next internalPrepareAsync as the downloadingplay
     * parameter.
     */
    public void enableDownloadingPlay(boolean open) {
        QihooLog.debug(CLASS_NAME, "enableDownloadingPlayer","begin........... Tag = " + mTag);
        mDownloadingPlay =  open;
        QihooLog.debug(CLASS_NAME, "enableDownloadingPlayer", "end........... Tag = " + mTag);
    }

    /**
     * A null holder, or a holder whose getSurface is null, makes no native call at all.
     */
    public void setDisplay(SurfaceHolder sh) {
        QihooLog.debug(CLASS_NAME, "setDisplay", "surfaceHolder is null = " + (sh == null) + " Tag = " + mTag);
        if(sh!=null && sh.getSurface()!=null){
            QihooLog.debug(CLASS_NAME, "setDisplay", "will call C _setVideoSurface Tag = " + mTag);
            _setVideoSurface(sh.getSurface());
        }
    }

    /**
     * A null surface is ignored, so no native call is made to clear the surface.
     */
    public void setSurface(Surface surface) {
        QihooLog.debug(CLASS_NAME, "setSurface", "surface is null = " + (surface == null) + " Tag = " + mTag);
        if (surface != null) {
            QihooLog.debug(CLASS_NAME,"setSurface", "will call C _setVideoSurface Tag = " + mTag);
            _setVideoSurface(surface);
        }
    }

    public void setDataSource(Context context, Uri uri)
            throws IllegalArgumentException, IllegalStateException {
        QihooLog.debug(CLASS_NAME, "setDataSource", "uri = " + uri + " Tag = " + mTag);
        setDataSource(context, uri, null);
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IllegalArgumentException, IllegalStateException {
        QihooLog.debug(CLASS_NAME, "setDataSource", "uri = " + uri + " headers = " + headers + " Tag = " + mTag);
        final String scheme = uri.getScheme();
        if(scheme == null || scheme.equals("file")) {
            setDataSource(uri.getPath());
            return;
        }
        setDataSource(uri.toString(), headers);
    }

    public void setDataSource(String path) throws IllegalArgumentException, IllegalStateException {
        QihooLog.debug(CLASS_NAME, "setDataSource", "path = " + path + " Tag = " + mTag);
        setDataSource(path, null);
    }

    public void setDataSource(Segment[] segments, int offset)
            throws IllegalArgumentException, IllegalStateException {
        QihooLog.debug(CLASS_NAME, "setDataSource", "segments = " + segments + " offset = " + offset + " Tag = " + mTag);
        setDataSource(segments, offset, null);
    }

    /**
     * Starts at the first segment, offset 0.
     */
    public void setDataSource(Segment[] segments)
            throws IllegalArgumentException, IllegalStateException {
        QihooLog.debug(CLASS_NAME, "setDataSource", "segments = " + segments + " Tag = " + mTag);
        setDataSource(segments, 0, null);
    }

    /**
     * A null or empty path throws IllegalArgumentException before the state is checked. After that
     * only Idle is accepted; any other state throws IllegalStateException. On success the state
     * becomes Initialized.
     */
    public void setDataSource(String path, Map<String, String> headers)
            throws IllegalArgumentException, IllegalStateException {
        QihooLog.debug(CLASS_NAME, "setDataSource", "path = " + path + " headers = " + headers + " Tag = " + mTag);
        if(TextUtils.isEmpty(path)){
            throw new IllegalArgumentException();
        }
        if (mStates == States.Idle) {
            Uri uri = Uri.parse(path);
            final String scheme = uri.getScheme();
            mPath = "file".equals(scheme) ? uri.getPath(): path;
            if(headers != null){
                mHeaders = headers;
            }
            mStates = States.Initialized;
        }else{
            QihooLog.error(CLASS_NAME, "setDataSource", new IllegalStateException(mStates.toString())+ " Tag = " + mTag);
            throw new IllegalStateException(mStates.toString());
        }
    }

    /**
     * Argument checks come before the state check. An empty or null array, or an offset outside
     * the array, throws IllegalArgumentException.
     */
    public void setDataSource(Segment[] segments, int offset, Map<String, String> headers)
            throws IllegalArgumentException, IllegalStateException {
        QihooLog.debug(CLASS_NAME, "setDataSource", "segments = " + segments + ", offset = " + offset + ", headers = " + headers + " Tag = " + mTag);
        if(segments == null || segments.length <= 0){
            throw  new IllegalArgumentException("segments illegal");
        }
        // The offset must index an existing segment. With 3 segments, 0, 1 and 2 pass, while -1
        // and 3 throw.
        if(segments.length - 1 < offset || offset < 0){
            throw new IllegalArgumentException("offset illegalArgument");
        }
        if (mStates == States.Idle) {
            // The array is stored by reference, so element changes made before prepareAsync appear
            // in the JSON built there.
            mSegments = segments;
            mOffset = offset;
            if(headers != null){
                mHeaders = headers;
            }
            mStates = States.Initialized;
        }else{
            QihooLog.error(CLASS_NAME, "setDataSource", new IllegalStateException(mStates.toString()));
            throw new IllegalStateException(mStates.toString());
        }
    }

    /**
     * Turns the stored flag into the hardware parameter. One specific device model is always sent
     * 0, even when the flag is set.
     */
    protected void internalSetHardDecode(){
        QihooLog.debug(CLASS_NAME,"internalSetHardDeocde", "begin.... Tag = " + mTag);
            QihooLog.debug(CLASS_NAME,"internalSetHardDeocde", "mEnableHardDecode = " + mEnableHardDecode + " Tag = " + mTag);
            if (mEnableHardDecode) {
                final String MANUFACTURER = Build.MANUFACTURER;
                if ("samsung".equals(MANUFACTURER) && Build.MODEL.equals("SM-G9008V")) {
                    QihooLog.debug(CLASS_NAME, "internalSetHardDeocde", "will disable hardDecode. Tag = " + mTag);
                    _setParams("hardware", 0);
                } else {
                    QihooLog.debug(CLASS_NAME, "internalSetHardDeocde", "will open hardDecode. Tag = " + mTag);
                    _setParams("hardware", 1);
                }
            } else {
                QihooLog.debug(CLASS_NAME, "internalSetHardDeocde", "will disable hardDecode. Tag = " + mTag);
                _setParams("hardware", 0);
            }
        QihooLog.debug(CLASS_NAME,"internalSetHardDeocde","end.... Tag = "+mTag);
    }

    /**
     * Sends mDownloadingPlay to native as the downloadingplay parameter, 1 or 0.
     */
    protected void internalSetDownloadingPlayer(){
        QihooLog.debug(CLASS_NAME,"internalSetDownloadingPlayer","begin.... Tag = " + mTag);
        QihooLog.debug(CLASS_NAME,"internalSetDownloadingPlayer","mDownloadingPlay = " + mDownloadingPlay+" Tag = "+mTag);
        if(mDownloadingPlay){
            QihooLog.debug(CLASS_NAME,"internalSetDownloadingPlayer","will open downloadingPlay . Tag = " + mTag);
            _setParams("downloadingplay", 1);
        } else{
            QihooLog.debug(CLASS_NAME,"internalSetDownloadingPlayer","will disable downloadingPlay. Tag = " + mTag);
            _setParams("downloadingplay", 0);
        }
        QihooLog.debug(CLASS_NAME,"internalSetDownloadingPlayer","end.... Tag = "+mTag);
    }

    /**
     * The keys and values arrays are null here because mHeaders has already gone into the JSON
     * builder in internalPrepareAsync.
     */
    protected void internalSetDataSource(String jsonStr) {
        QihooLog.debug(CLASS_NAME, "internalSetDataSource", "path = " + jsonStr + " Tag = " + mTag);
        QihooLog.debug(CLASS_NAME, "internalSetDataSource", "will call c _setDataSource. Tag = " + mTag);
        _setDataSource(jsonStr, null, null);
    }

    /**
     * While a stop is pending (mNeedStop) or running (mIsStoping), this returns silently. Once the
     * stop completes, stopComplete calls prepareAsync itself if the state is Initialized by then,
     * for example after reset and a new setDataSource.
     */
    public void prepareAsync() throws IllegalStateException,IllegalArgumentException {
        QihooLog.debug(CLASS_NAME, "prepareAsync", "...... Tag = " + mTag);
        QihooLog.debug(CLASS_NAME, "prepareAsync", "mPath = " + mPath + ", mSegments = " + mSegments + " Tag = " + mTag);
        QihooLog.debug(CLASS_NAME, "prepareAsync", "mIsStoping = " + mIsStoping + ", mNeedStop = " + mNeedStop + " Tag = " + mTag);
        if(mNeedStop){
            QihooLog.debug(CLASS_NAME, "prepareAsync", "mediaplayer need stop, when stop over call prepare again. will return. Tag = " + mTag);
        } else if(mIsStoping){
            QihooLog.debug(CLASS_NAME, "prepareAsync", "mediaPlayer is stoping, will return. Tag = " + mTag);
        } else {
            // Needs a non-empty path or a non-null segment array; otherwise
            // IllegalArgumentException is thrown.
            if(!TextUtils.isEmpty(mPath) || mSegments != null) {
                internalPrepareAsync();
            } else{
                QihooLog.error(CLASS_NAME, "prepareAsync  Tag = " + mTag, new IllegalArgumentException("source path illegalArgument"));
                throw new IllegalArgumentException("source path illegalArgument");
            }
        }
    }

    /**
     * Accepted only from Initialized or Stopped with no stop running; any other state throws
     * IllegalStateException.
     */
    private void internalPrepareAsync() throws IllegalStateException {
        QihooLog.debug(CLASS_NAME, "internalPrepareAsync", "....... Tag = " + mTag);
        QihooLog.debug(CLASS_NAME, "internalPrepareAsync", "mStates = " + mStates + ", mIsStoping = " + mIsStoping + " Tag = " + mTag);
        if ((mStates == States.Initialized || mStates == States.Stopped) && !mIsStoping) {
            // The path wins over segments when both are set.
            String jsonStr = "";
            if(!TextUtils.isEmpty(mPath)){
                jsonStr = AgreementUtil.generateJSON(mPath, mHeaders);
            }
            else if(mSegments != null && mSegments.length > 0){
                // Each Segment is flattened into three parallel arrays, with index i describing
                // segment i, because that is the form the segment JSON builder takes.
                String[] uris = new String[mSegments.length];
                float[] durations = new float[mSegments.length];
                int[] discontinuitys = new int[mSegments.length];
                for(int i = 0; i < mSegments.length; i ++){
                    uris[i] = mSegments[i].getUrl();
                    durations[i] = mSegments[i].getDuration();
                    discontinuitys[i] = mSegments[i].getDiscontinuity();
                }
                jsonStr = AgreementUtil.generateSegmentJSON(uris, durations, discontinuitys, mOffset, mHeaders);
            }
            QihooLog.debug(CLASS_NAME, "internalPrepareAsync","jsonStr = " + jsonStr + " Tag = " + mTag);
            // Order: data source first, then the hardware and downloading parameters, then
            // _prepareAsync. The parameters therefore reach native before the prepare they apply
            // to.
            if(!TextUtils.isEmpty(jsonStr)) {
                internalSetDataSource(jsonStr);
                internalSetHardDecode();
                internalSetDownloadingPlayer();
                QihooLog.debug(CLASS_NAME, "internalPrepareAsync", "will call C _prepareAsync. Tag = " + mTag);
                // The argument 0 is passed as keepPaused. A return of 0 means no prepared event
                // will follow, so the failure is handled synchronously on the caller's thread.
                int ret = _prepareAsync(0);
                if (ret == 0) {  //prepareAsync 失败,消息未上抛
                    // The state is still Initialized or Stopped at this point, so stop only logs.
                    // The state is then forced to Error and the error listener runs inline.
                    stop();
                    mStates = States.Error;
                    QihooLog.error(CLASS_NAME, "internalPrepareAsync", "prepareAsync error Tag = " + mTag);
                    if (mOnErrorListener != null && mStates != States.Initialized) {
                        //prepareAsync  error，回调OnError
                        mOnErrorListener.onError(this, ErrorCode.ERROR_REQUEST_FAILED, 0);
                    }
                } else {
                    // The outcome arrives later as MEDIA_PREPARED and is handled by prepared().
                    mStates = States.Preparing;
                }
            } else {
                // An empty JSON string takes the same Error path without calling native.
                stop();
                mStates = States.Error;
                if (mOnErrorListener != null && mStates != States.Initialized) {
                    //没有流，回调OnError
                    QihooLog.error(CLASS_NAME, "internalPrepareAsync  Tag = " + mTag, new IllegalArgumentException("jsonStr is empty"));
                    mOnErrorListener.onError(this, ErrorCode.ERROR_REQUEST_FAILED, 0);
                }
            }
        } else {
            QihooLog.error(CLASS_NAME, "internalPrepareAsync Tag = " + mTag, new IllegalStateException(mStates.toString()));
            throw new IllegalStateException(mStates.toString());
        }
    }

    /**
     * Legal from Prepared, Paused or PlaybackCompleted. In Started it only logs; any other state
     * throws.
     */
    public void start() throws IllegalStateException {
        QihooLog.debug(CLASS_NAME, "start", "start............ Tag = " + mTag);
        if(mStates == States.Prepared || mStates == States.Paused || mStates == States.PlaybackCompleted) {
            // The state is set before the native call. Audio then resumes, and a tick is sent with
            // no delay so the first position is reported immediately.
            mStates = States.Started;
            QihooLog.debug(CLASS_NAME,"start","will Call C start............ Tag = "+mTag);
            _start();
            audioPlay();
            starRefersh();
        } else if(mStates != States.Started){
            QihooLog.error(CLASS_NAME, "start Tag = " + mTag, new IllegalStateException(mStates.toString()));
            throw new IllegalStateException(mStates.toString());
        } else{
            QihooLog.debug(CLASS_NAME,"start","already  start............ Tag = " + mTag);
        }
    }

    /**
     * Legal only in Started; a second pause only logs. Any other state throws.
     */
    public void pause() throws IllegalStateException {
        QihooLog.debug(CLASS_NAME, "pause", "pause............ Tag = " + mTag);
        if (mStates == States.Started) {
            _pause();
            // The native pause comes first. The track is then stopped, flushed and paused, and the
            // ticks are cancelled.
            audioPause();
            stopRefersh();
            mStates = States.Paused;
        }
        else if(mStates != States.Paused){
            QihooLog.error(CLASS_NAME, "pause Tag = " + mTag, new IllegalStateException(mStates.toString()));
            throw new IllegalStateException(mStates.toString());
        } else {
            QihooLog.debug(CLASS_NAME, "pause", "already pause");
        }
    }

    /**
     * Asynchronous. The native stop is issued and mIsStoping stays true until
     * MSG_MEDIA_STOP_COMPLETE. In Preparing the request is only stored in mNeedStop and carried
     * out by prepared(). Only End reaches the throw.
     */
    public void stop() throws IllegalStateException {
        QihooLog.debug(CLASS_NAME, "stop", "stop............ Tag = " + mTag);
        QihooLog.debug(CLASS_NAME, "stop", "mStates = "+mStates);
        if (mStates == States.Prepared ||
                mStates == States.Started ||
                mStates == States.Paused||
                mStates == States.PlaybackCompleted||
                mStates == States.Error) {
            // A second stop while native is still stopping does nothing, so native receives at
            // most one stop per stop-complete cycle.
            if(mIsStoping){
                QihooLog.error(CLASS_NAME, "stop", "mediaPlaye is stoping, can't call C stop again.");
            }else{
                // The surface is detached before the native stop.
                detachDisplay();
                QihooLog.debug(CLASS_NAME, "stop", "will call C stop ....");
                _stop();
                audioStop();
                stopRefersh();
                // mStates becomes Stopped right away even though native finishes later. mIsStoping
                // is what separates the two.
                mStates = States.Stopped;
                mIsStoping = true;
            }

        } else if (mStates == States.Stopped || mStates == States.Idle || mStates == States.Initialized) {               //already stopped
            QihooLog.debug(CLASS_NAME, "stop", "already stop or no need stop.");
        } else if(mStates == States.Preparing){
            mNeedStop = true;
            QihooLog.debug(CLASS_NAME,"stop","currentState is Preparing, can't Stop, stop will postpone call!");
        } else {
            QihooLog.error(CLASS_NAME, "stop Tag =  " + mTag, new IllegalStateException(mStates.toString()));
            throw new IllegalStateException(mStates.toString());
        }
    }

    /**
     * While seeking, returns the target. Afterwards, if native still returns the position sampled
     * when the seek was issued, it returns the target as well. For example, playing at 5000 then
     * seekTo(60000): mSeekLastPos holds whatever native read then, such as 5000, and a later
     * native reading of 5000 is shown as 60000.
     */
    public int getCurrentPosition(){
        if (mIsSeeking) {
            return mSeekMsec;
        } else {
            int curPos = _getCurrentPosition();
            if (curPos == mSeekLastPos) {
                return mSeekMsec;
            }
            return curPos;
        }
    }

    /**
     * Empty input only logs and returns an empty string without calling native. Otherwise the
     * native result is returned as is.
     */
    public static String getHLSUrl(String url, String opt) {
        QihooLog.debug(CLASS_NAME, "getHLSUrl", "begin...");
        String retUrl = "";
        if (!TextUtils.isEmpty(url)) {
            QihooLog.debug(CLASS_NAME, "getHLSUrl", "will call c _getHLSUrl");
            retUrl = _getHLSUrl(url, opt);
            QihooLog.debug(CLASS_NAME, "getHLSUrl", "url = " + retUrl);
        } else {
            QihooLog.error(CLASS_NAME, "getHLSUrl", new IllegalAccessException("input path Illegal"));
        }
        QihooLog.debug(CLASS_NAME, "getHLSUrl", "end...");
        return retUrl;

    }

    /**
     * Returns null when native returns null or when parsing throws. Missing keys default through
     * optInt and optString to 0 and an empty string.
     */
    public static VideoInfo getVideoInfo(String url) {
        QihooLog.debug(CLASS_NAME, "getVideoInfo", "path = " + url);
        VideoInfo videoInfo = null;
        String videoInfoJson = "";
        try {
            videoInfoJson = _getVideoInfo(url, "");
            if (videoInfoJson != null) {
                JSONObject jsonObject = new JSONObject(videoInfoJson);
                int duration = jsonObject.optInt("duration");
                String fileformat = jsonObject.optString("fileformat");
                videoInfo = new VideoInfo(duration, fileformat);
            } else {
                QihooLog.warn(CLASS_NAME, "getVideoInfo", "native _getVideoInfo return null ");
            }
        } catch (JSONException e) {
            QihooLog.error(CLASS_NAME, "getVideoInfo", "videoInfoStr = " + videoInfoJson, e);
        } catch (Exception e) {
            QihooLog.error(CLASS_NAME, "getVideoInfo", e);
        }
        return videoInfo;
    }

    /**
     * Based only on the Java state, so a buffering stall in Started still counts as playing.
     */
    public boolean isPlaying() {
        return mStates == States.Started;
    }

    /**
     * Legal in Prepared, Started, Paused and PlaybackCompleted; other states throw. At most one
     * native seek is outstanding; requests that arrive meanwhile only overwrite the target.
     */
    public void seekTo(int msec) throws IllegalStateException {
        QihooLog.debug(CLASS_NAME, "seekTo", "msec = " + msec + " Tag = " + mTag);
        if (mStates == States.Prepared ||
                mStates == States.Started ||
                mStates == States.Paused||
                mStates == States.PlaybackCompleted) {
            // The target is stored before the in-flight check, so the newest request wins when
            // seekComplete issues the follow-up seek.
            mSeekMsec = msec;
            if (mIsSeeking) {
                QihooLog.debug(CLASS_NAME,"seekTo","will again seek isSeeking , Tag = " + mTag);
                mNeedSeekAgain = true;
            } else {
                mIsSeeking = true;
                QihooLog.debug(CLASS_NAME,"seekTo","will call C seekTo ");
                _seekTo(msec);
                // Sampled right after the native call, so getCurrentPosition can recognise the
                // stale pre-seek reading.
                mSeekLastPos = _getCurrentPosition();
            }
        } else {
            QihooLog.error(CLASS_NAME,"seekTo Tag = " + mTag,new IllegalStateException(mStates.toString()));
            throw new IllegalStateException(mStates.toString());
        }
    }
    /**
     * 正在stop或需要stop时，先放入缓存池，等stop完成后再释放。
     * */
    public void release(){
        QihooLog.debug(CLASS_NAME, "release", "begin........... Tag = "+mTag);
        stopRefersh();
        QihooLog.debug(CLASS_NAME, "release", "mStates = " + mStates + ", mNeedStop = " + mNeedStop + ", mIsStoping = " + mIsStoping + " Tag = " + mTag);
        // Immediate release happens only in Idle, Initialized or Stopped with no stop pending or
        // running. Otherwise the player is parked in MediaPlayerCachePool with mNeedRelease set,
        // and stopComplete calls release again when a later stop finishes.
        if(!mNeedStop && (mStates == States.Idle||mStates == States.Initialized ||  mStates == States.Stopped) && !mIsStoping) {
            mNeedRelease = false;
            mStates= States.End;
            QihooLog.debug(CLASS_NAME, "release", "will call C _release");
            // Native is released first. Then queued handler messages, including ticks and
            // undelivered native events, are discarded, the AudioTrack is freed, and the pool
            // entry is removed.
            _release();
            mEventHandler.removeCallbacksAndMessages(null);
            if (mAudio != null) {
                mAudio.release();
                mAudio = null;
            }
            MediaPlayerCachePool.removeMediaPlayer(this);
        } else{
            mNeedRelease = true;
            QihooLog.debug(CLASS_NAME, "release", "will put mediaPlayer to pool. ");
            MediaPlayerCachePool.putMediaPlayer(this);
        }
        // Cleared in both branches, so a deferred release no longer reaches these listeners; every
        // call site checks them for null.
        mOnSeekCompleteListener = null;
        mOnErrorListener = null;
        mOnBufferingUpdateListener = null;
        mOnCompletionListener = null;
        mOnPreparedListener = null;
        mOnVideoSizeChangedListener = null;
        mOnInfoListener = null;
        QihooLog.debug(CLASS_NAME, "release", "end........... Tag = " + mTag);
    }

    /**
     * 简单的reset逻辑
     */
    public void reset() throws IllegalStateException {
        QihooLog.debug(CLASS_NAME, "reset", "reset begin ........... Tag = " + mTag);
        stopRefersh();
        // stop runs first and may leave mIsStoping true. In End, stop throws and reset passes the
        // exception on.
        stop();
        // Forcing Idle lets setDataSource succeed right away, even while native is still stopping.
        // The headers and listeners survive the reset.
        mStates = States.Idle;
        mIsSeeking = false;
        mNeedSeekAgain = false;
        mSeekMsec = 0;
        mSeekLastPos = 0;
        mPath = "";
        mSegments = null;
        QihooLog.debug(CLASS_NAME, "reset", "reset end ........... Tag = " + mTag);
    }

    public int getVideoWidth() {
        QihooLog.debug(CLASS_NAME,"getVideoWidth", ".............");
        return _getVideoWidth();
    }

    public int getVideoHeight() {
        QihooLog.debug(CLASS_NAME,"getVideoHeight", ".............");
        return _getVideoHeight();
    }

    public int getBufferredPosition()
    {
        return _getBufferredPosition();
    }

    public void  detachDisplay(){
        QihooLog.debug(CLASS_NAME, "detachDisplay", "....... Tag = " + mTag);
        QihooLog.debug(CLASS_NAME, "detachDisplay", "will call C _detachSurface  Tag = " + mTag);
        _detachSurface();
    }

    /**
     * The value is taken as megabytes and passed to native unchanged.
     */
    public void setMaxCacheSize(long Megabyte){
        QihooLog.debug(CLASS_NAME, "setMaxCacheSize", "....... Tag = " + mTag);
        _setMaxCacheSize(Megabyte);
    }

    public int getDuration(){
        QihooLog.debug(CLASS_NAME, "getDuration", "....... Tag = " + mTag);
        return _getDuration();
    }

    /**
     * 设置视频类型
     */
    public void setVideoType(int type) {
        _setVideoType(type);
    }

    /**
     * Not called from Java in this class. It receives the WeakReference handed to _setup and
     * reposts the event to the player's handler, so listeners run on that Looper's thread instead
     * of the thread that delivered the event.
     */
    private static void postEventFromNative(Object mediaplayer_ref,
                                            int what, int arg1, int arg2, Object obj) {
        if(mediaplayer_ref != null){
            QMediaPlayer c = (QMediaPlayer)((WeakReference<QMediaPlayer>)mediaplayer_ref).get();
            if (c != null && c.mEventHandler != null) {
                Message m = c.mEventHandler.obtainMessage(what, arg1, arg2, obj);
                c.mEventHandler.sendMessage(m);
            }
        }
    }

    private boolean existDataSource() {
        boolean exist = false;
        if (!TextUtils.isEmpty(mPath) || mSegments == null) {
            exist = true;
        }
        return exist;
    }

    /**
     * Translates message codes into the state-machine methods of the enclosing player, all on the
     * Looper chosen in createEventHandler.
     */
    private class EventHandler extends Handler {
        private static final String CLASS_NAME = "EventHandler";
        /**
         * Used only to read mNativeContext. Every other call goes to the enclosing instance, which
         * the constructors pass in as this.
         */
        QMediaPlayer mMediaPlayer = null;
        public EventHandler(Looper looper,QMediaPlayer MediaPlayer) {
            super(looper);
            mMediaPlayer = MediaPlayer;
        }
        @Override
        public void handleMessage(Message msg) {
            if(msg.what != MSG_REFERENCE_POSITION){
                QihooLog.debug(CLASS_NAME, "handleMessage",  "......  Tag = "+mTag);
            }
            // A dropped tick is not rescheduled, so the position loop ends here as well.
            if (mMediaPlayer.mNativeContext == 0) {
                QihooLog.debug(CLASS_NAME,"handleMessage", "mediaplayer went away with unhandled events Tag = " + mTag);
                return;
            }
            switch (msg.what) {

                case MSG_MEDIA_STOP_COMPLETE:
                    QihooLog.debug(CLASS_NAME,"handleMessage","MSG_MEDIA_STOP_COMPLETE. Tag = "+mTag);
                    stopComplete();
                    break;
                case MSG_REFERENCE_POSITION:
                    positionChanged();
                    break;
                case MEDIA_PREPARED:
                    QihooLog.debug(CLASS_NAME, "handleMessage",  "MEDIA_PREPARED. msg.arg1 = "+msg.arg1+", msg.arg2 = "+msg.arg2+" Tag = "+mTag);
                    // arg1 equal to 1 means success; any other value is failure.
                    boolean isSuccess =  msg.arg1 == 1 ? true: false;
                    QihooLog.debug(CLASS_NAME, "handleMessage","MEDIA_PREPARED. isSuccess = "+isSuccess+" Tag = "+mTag);
                    prepared(isSuccess);
                    return;
                case MEDIA_PLAYBACK_COMPLETE:
                    QihooLog.debug(CLASS_NAME, "handleMessage", "MEDIA_PLAYBACK_COMPLETE. Tag = "+mTag);
                    completion();
                    return;
                case MEDIA_BUFFERING_UPDATE:
                    QihooLog.debug(CLASS_NAME, "handleMessage", "MEDIA_BUFFERING_UPDATE. Tag = "+mTag);
                    // Values of 100 or more are ignored here. A 100 reaches the listener only
                    // through MEDIA_BUFFING_END.
                    if(msg.arg1 < 100) {
                        bufferingUpdate(msg.arg1,msg.arg2);
                    }
                    return;
                case MEDIA_SEEK_COMPLETE:
                    QihooLog.debug(CLASS_NAME,"handleMessage","MEDIA_SEEK_COMPLETE. Tag = " + mTag);
                    seekComplete();
                    return;
                case MEDIA_SET_VIDEO_SIZE:
                    QihooLog.debug(CLASS_NAME,"handleMessage", "MEDIA_SET_VIDEO_SIZE. Tag = " + mTag);
                    int width = msg.arg1;
                    int heigh = msg.arg2;
                    videoSizeChanged(width,heigh);
                    return;
                case MSG_MEDIA_NETWORK_JITTER :
                    QihooLog.debug(CLASS_NAME, "handleMessage", "MSG_MEDIA_NETWORK_JITTER. Tag = " + mTag);
                    // Network jitter and stream errors pass only arg2 and obj on to error(); arg1
                    // is not used.
                    error(MSG_MEDIA_NETWORK_JITTER,msg.arg2,msg.obj);
                    break;
                case MEDIA_STREAM_ERROR:
                    QihooLog.debug(CLASS_NAME,"handleMessage","MEDIA_STREAM_ERROR. msg.arg1 = "+msg.arg1+", msg.arg2 = "+msg.arg2+" Tag = "+mTag);
                    error(MEDIA_STREAM_ERROR, msg.arg2, msg.obj);
                    break;
                case MEDIA_BUFFING_BEGIN:
                    QihooLog.debug(CLASS_NAME, "handleMessage", "MEDIA_BUFFING_BEGIN. Tag = "+mTag);
                    //这里不通知播放起停状态，只给一个percent为0的消息
                    bufferingUpdate(0, msg.arg2);
                    break;
                case MEDIA_BUFFING_END:
                    QihooLog.debug(CLASS_NAME, "handleMessage", "MEDIA_BUFFING_END. Tag = " + mTag);
                    bufferingUpdate(100, msg.arg2);
                    break;
                case MEDIA_STREAM_END: //非本地视频且网络不可用时，按网络抖动处理
                    QihooLog.debug(CLASS_NAME, "handleMessage","MEDIA_STREAM_END.  Tag = " + mTag + "isLocal= "+ msg.arg1 +" ,msg arg2="+msg.arg2);
                    // streamEnd only logs. For example, arg1 of 0 with no network gives
                    // error(MSG_MEDIA_NETWORK_JITTER), and error() checks the network again before
                    // stopping.
                    streamEnd();
                    if (msg.arg1 != LOCAL_VIDEO && mContext != null && !NetUtil.isNetworkAvailable(mContext)) {
                        error(MSG_MEDIA_NETWORK_JITTER, msg.arg2, msg.obj);
                    }
                    break;
                case MEDIA_AUDIO_OPEN: //通过arg1，arg2建立audiotrack
                    QihooLog.debug(CLASS_NAME, "handleMessage", "MEDIA_AUDIO_OPEN. Tag = " + mTag);
                    // arg1 is the sample rate and arg2 the channel count.
                    newAudioTrack(msg.arg1,msg.arg2);
                    break;
                case MSG_DOWNLOADING_PLAY_ERROR: //边下边播出错.
                    QihooLog.debug(CLASS_NAME,"handleMessage","MSG_DOWNLOADING_PLAY_ERROR. Tag = "+mTag);
                    QihooLog.debug(CLASS_NAME,"handleMessage","MSG_DOWNLOADING_PLAY_ERROR. msg.arg1 = "+msg.arg1+" Tag = "+mTag);
                    if(mOnDownloadingPlayError != null){
                        mOnDownloadingPlayError.onPlayError(msg.arg1);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs when native reports that a stop has finished. mIsStoping is cleared first, so the
     * release or prepareAsync called from here is not blocked by it. A deferred release takes
     * priority. Exceptions from prepareAsync are only logged, because no caller is waiting for
     * them.
     */
    private synchronized void stopComplete(){
        QihooLog.debug(CLASS_NAME,"stopComplete","begin............. Tag = "+mTag);
        QihooLog.debug(CLASS_NAME,"stopComplete","will reset mIsStoping. Tag = "+mTag);
        mIsStoping = false;
        QihooLog.debug(CLASS_NAME,"stopComplete","mStates = "+mStates+", mNeedRelease = "+mNeedRelease+" Tag = "+mTag);
        if(mNeedRelease){
            QihooLog.debug(CLASS_NAME,"stopComplete","will call release, Tag = "+mTag);
            release();
        } else if(mStates == States.Initialized){
            //prepareAsync
            try {
                QihooLog.debug(CLASS_NAME,"stopComplete","mediaplayer stopComplete, will call prepareAsync. Tag = "+mTag);
                prepareAsync();
            } catch (IllegalStateException e){
                QihooLog.error(CLASS_NAME,"stopComplete","StateException  Tag = " +mTag);
            } catch (IllegalArgumentException e){
                QihooLog.warn(CLASS_NAME, "stopComplete", "data Source is empty, count't prepareAsync. Tag = " + mTag);
            }
        }
        QihooLog.debug(CLASS_NAME,"stopComplete","end............. Tag = "+mTag);
    }

    /**
     * If another seek arrived meanwhile, it is issued and seeking continues without notifying. The
     * listener hears only about the last seek completing.
     */
    protected void seekComplete(){
        QihooLog.debug(CLASS_NAME,"seekComplete","seekComplete....... Tag = " + mTag);
        if (mNeedSeekAgain) {
            QihooLog.debug(CLASS_NAME,"seekComplete","will again seek ,mSeekMsec = "+mSeekMsec+" , Tag = " + mTag);
            mNeedSeekAgain = false;
            QihooLog.debug(CLASS_NAME,"seekComplete","will call C seekTo ");
            _seekTo(mSeekMsec);
            mSeekLastPos = _getCurrentPosition();
        } else {
            mIsSeeking = false;
            if (mOnSeekCompleteListener != null) {
                QihooLog.debug(CLASS_NAME, "seekComplete", "will notification onSeekComplete....... Tag = " + mTag);
                mOnSeekCompleteListener.onSeekComplete(this);
            }
        }
    }

    /**
     * Only percent reaches the listener; bit is used for logging.
     */
    protected void bufferingUpdate(int percent, int bit) {
        QihooLog.debug(CLASS_NAME,"bufferingUpdate","percent = "+percent+", bufferSize = "+bit+" Tag = "+mTag);
        /**
         * 出错状态下不再回调缓冲进度
         * */
        if (mStates == States.Error) {
            return;
        }else if(mOnBufferingUpdateListener != null) {
            mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
        }
    }

    /**
     * Acts only in Started, so a completion event in any other state, such as Paused, is ignored.
     * Ticks stop before the listener runs.
     */
    protected void completion(){
        QihooLog.debug(CLASS_NAME, "completion", "completion....... Tag = " + mTag);
        if (mStates == States.Started ) {
            mStates = States.PlaybackCompleted;
            stopRefersh();
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(this);
            }
        }
    }

    /**
     * The next tick is queued before the listener runs, so the loop continues every INTERVAL ms
     * until stopRefersh removes it, even if the listener throws.
     */
    protected void positionChanged(){
        int currentPos;
        int bufPoss ;
        currentPos = getCurrentPosition();
        bufPoss = getBufferredPosition();

        starRefershDelayed();
        if (mOnPositionChangeListener != null) {
            mOnPositionChangeListener.onPlayPositionChanged(this, currentPos, bufPoss);
        }
    }

    /**
     * Removes only queued ticks. Because positionChanged queues the next tick before notifying, a
     * stop made from inside that callback still ends the loop.
     */
    private void stopRefersh() {
        QihooLog.debug(CLASS_NAME, "stopRefersh", "......");
        if(mEventHandler != null && mEventHandler.hasMessages(MSG_REFERENCE_POSITION)) {
            mEventHandler.removeMessages(MSG_REFERENCE_POSITION);
        }
    }

    /**
     * Immediate tick used by start. Every path into start (from Prepared, from Paused after pause,
     * from PlaybackCompleted after completion) has no tick queued, so only one loop runs.
     */
    private void starRefersh() {
        if(mEventHandler != null){
            mEventHandler.sendEmptyMessage(MSG_REFERENCE_POSITION);
        }
    }

    private void starRefershDelayed() {
        if(mEventHandler != null){
            mEventHandler.sendEmptyMessageDelayed(MSG_REFERENCE_POSITION, INTERVAL);
        }
    }

    /**
     * mIsSeeking is cleared first so that getCurrentPosition reports native values again.
     */
    protected void error(int what, int arg2, Object obj){
        QihooLog.debug(CLASS_NAME, "error","what = "+what+", extra = "+arg2+", obj = "+obj+" Tag = "+mTag);
        mIsSeeking = false;
        switch(what){
            case MEDIA_STREAM_ERROR:
                QihooLog.debug(CLASS_NAME, "error", "MEDIA_STREAM_ERROR....");
                // stop runs while the old state is still set, so the native stop is issued from
                // the playing state. The listener then sees Error.
                stop();
                mStates = States.Error;
                if(mOnErrorListener != null){
                    //OnError流失败回调
                    mOnErrorListener.onError(this, ErrorCode.ERROR_STREAM, 0);
                }
                break;

            // Ignored when the network is available and ContinuePlayVideoCheckUtils allows
            // continuing. Otherwise it ends like a stream error, with code ERROR_NETWORK_JITTER.
            case MSG_MEDIA_NETWORK_JITTER:
                QihooLog.debug(CLASS_NAME, "error", "MSG_MEDIA_NETWORK_JITTER....");
                boolean networkAvailable = NetUtil.isNetworkAvailable(mContext);
                boolean continuePlay = ContinuePlayVideoCheckUtils.continuePlayForNetworkJitter();
                QihooLog.debug(CLASS_NAME, "error", "networkAvailable = "+networkAvailable+", continuePlay = "+continuePlay);
                if(networkAvailable && continuePlay){ //网络可用，且能继续播
                    break;
                }
                QihooLog.debug(CLASS_NAME,"error","will call stop.");
                stop();
                mStates = States.Error;
                if(mOnErrorListener != null){
                    mOnErrorListener.onError(this, ErrorCode.ERROR_NETWORK_JITTER, 0);
                }
                break;
            // Unknown codes stop playback but do not set Error; the state stays as stop() left it.
            // obj is passed to the listener.
            default:
                //未知失败回调
                QihooLog.warn(CLASS_NAME, "error", "unknown error.");
                stop();
                if(mOnErrorListener != null){
                    mOnErrorListener.onError(this, ErrorCode.ERROR_UNKNOWN, obj);
                }
                break;
        }
    }
    protected void prepared(boolean isSuccess){
        QihooLog.debug(CLASS_NAME, "prepared", "begin ....... Tag = " + mTag);
        QihooLog.debug(CLASS_NAME, "prepared", "mStates = " + mStates + ", Tag = " + mTag);
        QihooLog.debug(CLASS_NAME, "prepared", "isSuccess = " + isSuccess + ", Tag = " + mTag);
        // A stop was requested while preparing. stop() only acts in states such as Prepared, so
        // the state is briefly set to Prepared and then restored, unless it was Preparing, in
        // which case it stays Stopped. mNeedStop is cleared in every case.
        if(mNeedStop){
            QihooLog.debug(CLASS_NAME,"prepared","prepareing call stop, now need awaken stop. Tag = "+mTag);
            States oldState = mStates;
            if(mStates == States.Idle || mStates == States.Initialized || mStates == States.Preparing) {
                mStates = States.Prepared;
                // From Preparing this issues the native stop and sets mIsStoping, so the later
                // stop-complete event reaches stopComplete.
                stop();
                if (oldState != States.Preparing) {
                    mStates = oldState;
                }
            }
            mNeedStop = false;
        }
        else if(isSuccess ){   //准备成功
            QihooLog.debug(CLASS_NAME,"prepared","prepare success. , Tag = "+mTag);
            if(mStates == States.Preparing){
                mStates = States.Prepared;
                if (mOnPreparedListener != null) {
                    QihooLog.debug(CLASS_NAME,"prepared","mOnPreparedListener != null. Tag = "+mTag);
                    mOnPreparedListener.onPrepared(this);
                }else{
                    QihooLog.debug(CLASS_NAME, "prepared", "mOnPreparedListener == null. Tag = " + mTag);
                }
            }
        }
        else{
            QihooLog.debug(CLASS_NAME, "prepared", "prepare fail. , Tag = " + mTag);
            // Failure in Preparing: the state is set to Prepared briefly so that stop() issues the
            // native stop. Error is then set and ERROR_REQUEST_FAILED is reported.
            if(mStates == States.Preparing){
                mStates = States.Prepared;

                stop();
                mStates = States.Error;

                /**
                 * prepare 失败，回调OnError
                */
                if(mOnErrorListener != null && mStates != States.Initialized){
                    mOnErrorListener.onError(this, ErrorCode.ERROR_REQUEST_FAILED,0);
                }
            }
        }
        QihooLog.debug(CLASS_NAME, "prepared", "end ....... Tag = "+mTag);
    }

    public States getState()
    {
        return mStates;
    }

    /**
     * Can be overridden; here it only logs. The network check for MEDIA_STREAM_END runs in
     * handleMessage after this call.
     */
    protected void streamEnd(){
        QihooLog.debug(CLASS_NAME, "streamEnd", "streamEnd....... Tag = "+mTag);
    }


    protected void videoSizeChanged(int width, int heigh){
        QihooLog.debug(CLASS_NAME,"videoSizeChanged","width = "+width+", height = "+heigh+" Tag = "+mTag);
        if(mOnVideoSizeChangedListener != null) {
            mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, heigh);
        }
    }

    /**
     * Values passed as the what argument of OnErrorListener.onError.
     */
    public static class ErrorCode{
        /** 请求失败*/
        public final static int ERROR_REQUEST_FAILED = 1;
        /** 流错误*/
        public final static int ERROR_STREAM = 2;
        /** 网络抖动*/
        public final static int ERROR_NETWORK_JITTER = 3;

        public final static int ERROR_LOAD_SO = 4;
        /** 未知错误*/
        public final static int ERROR_UNKNOWN = 5;
    }
    /**
     * Key names for the native _setParams. The constructors and the internalSet methods use the
     * same literal strings. Each value class maps disable to 0 and enable to 1.
     */
    public class ParamsKey{
        public final static String OPENGL = "openGL";
        public final static String HARDWARE = "hardware";
        public final static String DOWNLOADINGPLAY = "downloadingplay";
        public final static String OPENSLES = "openSLES";

        public class OpenglValue{
            public final static int disable = 0;
            public final static int enable = 1;

        }
        public class HardwareValue{
            public final static int disable = 0;
            public final static int enable = 1;
        }
        public class DownLoadingPlayValue{
            public final static int disable = 0;
            public final static int enable  = 1;
        }
        public class OpenSLESValue{
            public final static int disable = 0;
            public final static int enable = 1;
        }
    }

    /**
     * The field is static, so the value applies to every player. Each constructor resets it to
     * RGB_565.
     */
    protected static void setSurfaceImageFormat(int imageFormat){
        QihooLog.debug(CLASS_NAME,"setSurfaceImageFormat","imageFormat = "+imageFormat);
        mSurfaceImageFormat = imageFormat;
    }

    public static int getSurfaceImageFormat(){
        QihooLog.debug(CLASS_NAME,"getSurfaceImageFormat","mSurfaceImageFormat = "+mSurfaceImageFormat);
        return mSurfaceImageFormat;
    }

    /**
     * Releases any earlier track first, so a repeated MEDIA_AUDIO_OPEN replaces it. A channel
     * count of 1 becomes mono; any other count becomes stereo.
     */
    private void newAudioTrack(int sampleRate, int channel){
        QihooLog.debug(CLASS_NAME,"newAudioTrack","begin......... Tag = "+mTag);
        QihooLog.debug(CLASS_NAME,"newAudioTrack","rate = "+sampleRate+", channels = "+channel+" Tag = "+mTag);
        try {
            if(mAudio != null){
                mAudio.release();
                mAudio = null;
            }

            if(channel == 1){
                channel = AudioFormat.CHANNEL_OUT_MONO;
            }
            else{
                channel = AudioFormat.CHANNEL_OUT_STEREO;
            }
            
            // The buffer is twice the platform minimum for 16-bit PCM. For example, a reported
            // minimum of 3528 bytes gives 7056.
            int bufSize = 2*AudioTrack.getMinBufferSize(sampleRate,channel,AudioFormat.ENCODING_PCM_16BIT);
            QihooLog.debug(CLASS_NAME,"newAudioTrack","MinBufferSize = "+bufSize);
            mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                    channel, AudioFormat.ENCODING_PCM_16BIT,
                    bufSize, AudioTrack.MODE_STREAM);

        }
        catch (Exception e){
            /**
             * 解决部分机型报错: invalid channel mask
             */
            if(channel == 1){
                channel = AudioFormat.CHANNEL_OUT_MONO;
            }
            else{
                channel = AudioFormat.CHANNEL_OUT_STEREO;
            }
            // Second attempt. If it also throws, mAudio stays null, native receives no track and
            // the video plays without sound.
            try {
                int bufSize = 2*AudioTrack.getMinBufferSize(sampleRate,channel,AudioFormat.ENCODING_PCM_16BIT);
                QihooLog.warn(CLASS_NAME, "newAudioTrack", "exception, MinBufferSize = " + bufSize);
                mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                        channel, AudioFormat.ENCODING_PCM_16BIT,
                        bufSize, AudioTrack.MODE_STREAM);
            } catch (Exception ex) {
                mAudio = null;
                QihooLog.error(CLASS_NAME, "newAudioTrack", "this video will quietly played. Tag = " + mTag);
            }
        }
        // Native receives the track only after construction succeeded.
        if(mAudio != null){
            _audioTrackReady(mAudio);
        }
        QihooLog.debug(CLASS_NAME,"newAudioTrack","end......... Tag = "+mTag);
    }

    /**
     * stop and flush come before pause, so audio buffered at pause time is discarded and playback
     * after start begins with newly written data.
     */
    private void audioPause(){
        QihooLog.debug(CLASS_NAME,"audioPause", "audioPause......... Tag = "+mTag);
        if(mAudio != null && mAudio.getState() == AudioTrack.STATE_INITIALIZED){
            mAudio.stop();
            mAudio.flush();
            mAudio.pause();
        }
    }

    /**
     * Stops and discards queued samples but keeps the track, which audioPlay can start again.
     */
    private void audioStop(){
        QihooLog.debug(CLASS_NAME,"audioStop", "audioStop......... Tag = "+mTag);
        if(mAudio != null && mAudio.getState() == AudioTrack.STATE_INITIALIZED){
            mAudio.stop();
            mAudio.flush();
        }
    }

    /**
     * Each audio helper checks STATE_INITIALIZED, so a track that failed to initialise is never
     * driven.
     */
    private void audioPlay(){
        QihooLog.debug(CLASS_NAME,"audioPlay", "audioPlay......... Tag = "+mTag);
        if(mAudio != null && mAudio.getState() == AudioTrack.STATE_INITIALIZED){
            mAudio.play();
        }
    }

    private void audioFlush(){
        QihooLog.debug(CLASS_NAME,"audioFlush", "audioFlush......... Tag = "+mTag);
        if(mAudio != null && mAudio.getState() == AudioTrack.STATE_INITIALIZED){
            mAudio.stop();
            mAudio.flush();
            if(mStates == States.Started){
                mAudio.play();
            }
            else if(mStates == States.Paused){
                mAudio.pause();
            }
        }
    }



    /**
     * Called by completion() on the handler thread, only when playback ended while in Started.
     */
    public interface OnCompletionListener {
        void onCompletion(QMediaPlayer mp);
    }

    // Interface definition of a callback to be invoked indicating
    // the completion of a seek operation.
    public interface OnSeekCompleteListener {
        void onSeekComplete(QMediaPlayer mp);
    }

    // Interface definition of a callback to be invoked when there
    // has been an error during playback or setup.
    public interface OnErrorListener {
        // Called to indicate an error.
        // @param what the type of error that has occurred, see ErrorCode
        void onError(QMediaPlayer mp, int what, Object obj);
    }

    // Interface definition of a callback to be invoked indicating buffering
    // status of
    // a media resource being streamed over the network.
    public interface OnBufferingUpdateListener {
        // @param mp the MediaPlayer the update pertains to
        // @param percent the percentage (0-100) of the content

        void onBufferingUpdate(QMediaPlayer mp, int percent);
    }

    /**
     * Register a callback to be invoked when the end of a media source has been reached during playback.
     *
     */
    public void setOnCompletionListener(OnCompletionListener lsnr) {
        mOnCompletionListener = lsnr;
    }

    /**
     * Register a callback to be invoked when a seek operation has been completed.
     *
     */
    public void setOnSeekCompleteListener(OnSeekCompleteListener lsnr) {
        mOnSeekCompleteListener = lsnr;
    }

    /**
     * Register a callback to be invoked when an error occurs during playback or setup.
     *
     */
    public void setOnErrorListener(OnErrorListener lsnr){
        mOnErrorListener = lsnr;
    }

    /**
     * Register a callback to be invoked to indicate buffering status of a media resource.
     *
     */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener lsnr) {
        mOnBufferingUpdateListener = lsnr;
    }

    /**
     * Register a callback to be invoked when the media file is loaded and ready to go.
     *
     */
    public void setOnPreparedListener(OnPreparedListener lsnr)
    {
        mOnPreparedListener = lsnr;
    }
    /**
     * Receives the width and height from arg1 and arg2 of MEDIA_SET_VIDEO_SIZE.
     */
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener lsnr) {
        mOnVideoSizeChangedListener = lsnr;
    }
    public void setOnInfoListener(OnInfoListener lsnr)
    {
        mOnInfoListener = lsnr;
    }

    /**
     *
     * @hide
     */
    public void setOnPositionChangeListener(OnPositionChangeListener lsnr) {
        // Not cleared by release, unlike the listeners cleared there.
        mOnPositionChangeListener = lsnr;
    }

    public void setOnDownloadingPlayError(OnDownloadingPlayError lsnr){
        mOnDownloadingPlayError = lsnr;
    }


    // Interface definition of a callback to be invoked when the video size changes.
    public interface OnVideoSizeChangedListener {
        // Called to indicate the video size
        // @param mp the MediaPlayer associated with this callback
        // @param width the width of the video
        // @param height the height of the video
        void onVideoSizeChanged(QMediaPlayer mp, int width, int height);
    }


    // Invoked when the media source is ready for playback.

    public interface OnPreparedListener {
        // Called when the media file is ready for playback.
        // @param mp the MediaPlayer that is ready for playback
        void onPrepared(QMediaPlayer mp);
    }
    /**
     * Native entry points. _setup receives the WeakReference that postEventFromNative later
     * unwraps, and _audioTrackReady receives the AudioTrack created in Java.
     */
    protected native final void _setup(Object mediaplayer_ref, String jniLibPath);
    /**
     * internalPrepareAsync, the only caller in this class, always passes 0.
     */
    protected native int _prepareAsync(int keepPaused);
    private static final native int _init(String deviceID, String deivceType, String companyID, int sdkVersion);
    private native void _setDataSource(String path, String[] keys, String[] values);
    private native void _start();
    private native void _pause();
    private native void _stop();
    private native void _seekTo(int msec);
    private native void _release();
    private native int _getVideoWidth();
    private native int _getVideoHeight();
    private native void _setVideoSurface(Surface s);
    private native int _getBufferredPosition();
    private native int _getCurrentPosition();
    private native void _setVideoType(int videoType);
    private native void _setParams(String key, int value);
    private native boolean _isUseHardware();
    private native void _detachSurface();
    private native void _setMaxCacheSize(long maxCacheSize);
    private native int _getDuration();
    private native void _audioTrackReady(AudioTrack audio);
    protected static native String  _getHLSUrl(String urlStr, String opt);
    protected static native String _getVideoInfo(String path, String opt);
    protected native void setEncryptKey(byte[] key);
}
