/*
 * Wraps an EngineCon playback engine behind a player lifecycle and reports results to a
 * ControlInterf listener. init checks the codec and media styles and binds an EventHandler to a
 * looper. setDataSource creates the engine and registers m_Listener, and prepareAsync loads the
 * stored url. Engine callbacks arrive in m_Listener, which turns them into Messages so listener
 * callbacks run on the looper thread. A shared MediaState holds flags (error, prepare sent,
 * prepared, complete, stopped, play success) that gate most calls and stop one-shot notifications
 * from repeating. Playback calls only act once preparation has been recorded, so the order is
 * init, setDataSource, prepareAsync, then onCtrlPrepared or capture_sync_wait.
 */
package com.ixnovia.player;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.interf.ControlInterf;
import com.interf.PlayListener;
import com.ralrito.core.EngineCon;
import com.ralrito.utils.LogDebug;

import java.nio.ByteBuffer;

/**
 * Callers drive this class through its public lifecycle methods, and results come back
 * asynchronously through the ControlInterf given to init rather than through return values.
 */
public class PlayerEngine extends AbstractPlayer{
    /*
    * @brief 自定义debug信息输出过程时间
    */
    private long m_starttime;
    /**
     * Gates set_start_time and stat_time; while true, each of them logs a timing line.
     */
    private boolean m_bIsDebug = true;

    /**
     * Stored by init only after check_param passes; prepare picks LoadUrl for values 5 and 6 and
     * LoadPre for all others, and RegListener also receives it.
     */
    private int m_nMediaStyle;
    /**
     * Is 0 or 1 once init has passed check_param; 1 selects the hardware branch of setDisplay and
     * setSurface.
     */
    private int m_nCodecStyle;
    /**
     * Built in init on a looper; m_Listener and send_err post every notification through it, so
     * listener callbacks run on that looper's thread.
     */
    private EventHandler mEventHandler;
    /**
     * Created lazily by the first setDataSource and reused on later calls; while null,
     * pri_just_err and is_can_proc refuse work, and release sets it back to null.
     */
    private EngineCon m_media = null;
    private static final String TAG = "Player";

    /**
     * Created by init and set to null by release; the listener, the handler and the guard methods
     * all read its flags, so init must run before them.
     */
    private MediaState m_mediastate = null;
    private ControlInterf m_ctrlistener = null;
    /**
     * Written at each lifecycle step but read only by stop, which logs when it is IDLE and still
     * carries on.
     */
    private int mCurrentState = STATE_PLAYER_IDLE;

    /**
     * Keeps the url and attr from setDataSource so that prepareAsync and the reopen message (what
     * 13) can load them again.
     */
    mediaInfo m_mediaInfo = null;

    /**
     * Distinct values, powers of two apart from the error state 0, but this file only compares
     * them for equality.
     */
    private static final int STATE_PLAYER_STATE_ERROR = 0;
    private static final int STATE_PLAYER_IDLE = 1;
    private static final int STATE_PLAYER_INITIALIZED = 2;
    private static final int STATE_PLAYER_PREPARING = 4;
    private static final int STATE_PLAYER_PREPARED = 8;
    private static final int STATE_PLAYER_STARTED = 16;
    private static final int STATE_PLAYER_PAUSED = 32;
    private static final int STATE_PLAYER_STOPPED = 64;

    /**
     * what codes for EventHandler messages; MEDIA_ERROR, MEDIA_INFO and MEDIA_SET_VIDEO_SIZE also
     * carry data in arg1 and arg2.
     */
    private static final int MEDIA_PREPARED = 1;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_BUFFERING_UPDATE = 3;
    private static final int MEDIA_ERROR = 100;
    private static final int MEDIA_INFO = 200;
    private static final int MEDIA_SET_VIDEO_SIZE = 5;
    /**
     * Written into arg1 of a MEDIA_INFO message when the engine reports id 10, so they reach
     * onCtrlInfo as the info code.
     */
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    private void setCurState(int i_nState)
    {
        mCurrentState = i_nState;
    }

    private int getCurState()
    {
        return mCurrentState;
    }

    /**
     * Answers false without asking the engine when there is no engine, preparation has not been
     * recorded, or the error flag is set.
     */
    public boolean isPlaying()
    {
        if(!is_can_proc())
            return false;

        return m_media.IsPlaying();
    }

    /**
     * True only for codec style 1; style 0 takes the software branch.
     */
    private boolean stx_is_hw()
    {
        return m_nCodecStyle == 1;
    }

    /*
    * codecstyle: 0 software decoding, 1 hardware decoding
    * hardware decoding supports mediastyle 0 (SDK >= 16) and 3 (SDK >= 18)
    */
    private int check_param(int i_nMediaStyle,int i_nCodecStyle)
    {
        // Returns 0 or -1. Example: codec 1 with media style 3 on SDK 17 fails the version check
        // and returns -1, while codec 0 with any media style returns 0.
        int i_err = 0;
        // Any codec style other than 0 or 1 is rejected outright; software decoding (0) skips
        // every media style check.
        if((i_nCodecStyle != 0) && (i_nCodecStyle != 1))
        {
            LogDebug.e(TAG,"i_playCoreStyle fail" + i_nCodecStyle);
            i_err = -1;
        }
        else if(i_nCodecStyle == 1)
        {
            // Hardware decoding accepts only media styles 0 and 3, and each has its own minimum
            // SDK level below.
            if((i_nMediaStyle != 0) && (i_nMediaStyle != 3))
            {
                LogDebug.e(TAG,"hw no support mediastyle: "+ i_nMediaStyle);
                i_err = -1;
            }
            else
            {
                if(i_nMediaStyle == 0)
                {
                    if(Build.VERSION.SDK_INT < 16)
                    {
                        LogDebug.e(TAG,"hw player no support hw+ version: "+ Build.VERSION.SDK_INT);
                        i_err = -1;
                    }
                }
                else if(i_nMediaStyle == 3)
                {
                    if(Build.VERSION.SDK_INT < 18)
                    {
                        LogDebug.e(TAG,"hw player no support hw+ version: "+ Build.VERSION.SDK_INT);
                        i_err = -1;
                    }   
                }
            }
        }
        return i_err;
    }

    /**
     * Leaves the MediaState, listener and media info null, so init must succeed before any method
     * that reads them.
     */
    public PlayerEngine()
    {
        m_starttime = 0;
        mEventHandler = null;
        m_media = null;
        mCurrentState = STATE_PLAYER_IDLE;
    }

    public int init(ControlInterf i_ctrlisten,int i_nMediaStyle,int i_nCodecStyle)
    {
        int i_err = 0;
        // Resets the state to IDLE first so that a failed init ends in ERROR rather than in a
        // state left over from an earlier call.
        setCurState(STATE_PLAYER_IDLE);


        // The do-while(false) block lets each failing step break out to the shared error handling
        // below.
        do
        {
            m_mediastate = new MediaState();
            if(null == m_mediastate)
            {
                LogDebug.e(TAG,"m_mediastate fail");
                i_err = -1;
                break;
            }
            // Checked before storing, so a rejected pair leaves the previous styles in place.
            if((i_err = check_param(i_nMediaStyle,i_nCodecStyle)) < 0)
            {
                LogDebug.e(TAG,"check_param fail");
                break;
            }

            m_nMediaStyle = i_nMediaStyle;
            m_nCodecStyle = i_nCodecStyle;

            if(null == i_ctrlisten)
            {
                LogDebug.e(TAG,"i_ctrlisten null");
                i_err = -1;
                break;
            }

            m_ctrlistener = i_ctrlisten;

            /*
           * @brief 获取当前线程的消息处理对象,若当前线程拥有自己的消息处理对象,则使用自己的消息处理对象，否则从主线程取消息处理
           */
            Looper looper;
            // Whichever looper is chosen decides the thread on which every ControlInterf callback
            // is later delivered.
            if((looper = Looper.myLooper()) != null)
            {
                mEventHandler = new EventHandler(this, looper);
            }
            else if((looper = Looper.getMainLooper()) != null)
            {
                mEventHandler = new EventHandler(this, looper);
            }
            else
            {
                mEventHandler = null;
                i_err = -1;
                break;
            }
            /*
            * @brief         set event handler end
            */

            m_mediaInfo = new mediaInfo();
            if(null == m_mediaInfo)
            {
                LogDebug.e(TAG,"playinfo fail");
                i_err = -1;
                break;
            }

            // Reached only when every step above succeeded.
            setCurState(STATE_PLAYER_INITIALIZED);
        }while(false);

        // On failure the MediaState error flag is also set, so pri_just_err and is_can_proc refuse
        // work afterwards.
        if(0 != i_err)
        {
            setCurState(STATE_PLAYER_STATE_ERROR);
            if(null != m_mediastate)
            {
                m_mediastate.stx_set_err(true);
            }
        }

        return i_err;
    }


    /**
     * Delegates to MediaState.reset_state and does nothing if init never created the state.
     */
    private void reset_val()
    {
        if(null != m_mediastate)
        {
            m_mediastate.reset_state();
        }
    }

    /**
     * Also blanks the stored url and attr; it reads m_mediaInfo, so init must have got as far as
     * creating it.
     */
    private void reset_all_val()
    {
        m_mediaInfo.m_url = "";
        m_mediaInfo.m_attr = "";
        reset_val();
    }

    /**
     * Sets the error state and flag at once on the caller's thread, which may be the engine's
     * callback thread, then posts MEDIA_ERROR with the code in arg1 so the listener hears about it
     * on the looper thread.
     */
    private void send_err(int i_err)
    {

        setCurState(STATE_PLAYER_STATE_ERROR);
        if(null != m_mediastate)
        {
            m_mediastate.stx_set_err(true);
        }

        if(null != mEventHandler)
        {
            Message msg = mEventHandler.obtainMessage();
            msg.what = MEDIA_ERROR;
            msg.arg1 = i_err;
            mEventHandler.sendMessage(msg);
        }
    }

    /**
     * Returns nothing; every failure is reported later through onCtrlError by way of send_err.
     */
    public void setDataSource(String path, String attr, int i_nStartTime)
    {
        int i_err = 0;
        do
        {
            if("".equals(path))
            {
                i_err = -1;
                break;
            }

            // Starts the timer that stat_time measures from, so "play ready" and "play success"
            // diffs count from this call.
            set_start_time();
            // Drops the previous url, attr and flags before the new source is stored.
            reset_all_val();

            // An existing engine is reused; only the first call constructs one.
            if(null == m_media)
            {
                m_media = new EngineCon();
                if(null == m_media)
                {
                    LogDebug.e(TAG,"Player Core Constructor fail");
                    i_err =-1;
                    break;
                }
            }
            m_mediaInfo.m_url = path;
            m_mediaInfo.m_attr = attr;
            // The engine is set up with the codec style, then RegListener hooks m_Listener in so
            // engine callbacks start arriving.
            boolean bInit = m_media.InternalplayInit(m_nCodecStyle);
            if(!bInit)
            {
                LogDebug.e(TAG,"Player init fail");
                i_err =-1;
                break;
            }

            i_err = m_media.RegListener(m_Listener,m_nMediaStyle,m_nCodecStyle);
            if(i_err < 0)
            {
                LogDebug.e(TAG,"Player RegListener fail");
                break;
            }

            // Marked PREPARING here even though loading itself only starts in prepareAsync.
            setCurState(STATE_PLAYER_PREPARING);

        }while(false);


        if(0 != i_err)
        {
            send_err(i_err);
        }
    }

    /**
     * Returns 0 when the error flag is clear and the engine exists, else -1. Unlike is_can_proc it
     * does not require preparation, so the wrappers below work straight after setDataSource.
     */
    private int pri_just_err()
    {
        int i_err = 0;
        if(m_mediastate.stx_is_err())
        {
            i_err = -1;
            LogDebug.e(TAG,"have err prepareAsync direct return");
        }
        else if( null == m_media )
        {
            LogDebug.e(TAG,"m_media null");
            i_err = -1;
        }

        return i_err;
    }



    /**
     * Returns -1 when the guard fails, otherwise whatever the engine reports.
     */
    public int getSoundIdx()
    {
        int nNum = -1;
        int i_err = pri_just_err();
        if(i_err >= 0)
        {
            nNum = m_media.GetSoundIdx();
        }
        return nNum;
    }

    /**
     * Returns an empty string when the guard fails.
     */
    public String getMediaInfo()
    {
        String strtmp = "";
        int i_err = pri_just_err();
        if(i_err >= 0)
        {
            strtmp = m_media.GetAVInfo();
        }
        return strtmp;
    }

    public int ScreenShot(String url)
    {
        int i_err = pri_just_err();
        if(i_err >= 0)
        {
            i_err = m_media.ScreenShot(url);
        }

        return i_err;
    }
    
    /**
     * Like the capture and audio wrappers that follow, it runs pri_just_err and then passes its
     * arguments to the engine unchanged, returning the engine's int as is, or -1 when the guard
     * fails.
     */
    public int cap_pcm(ByteBuffer outputFrame,int i_nOffset,int i_nSize,long i_nTime,int i_nFlag)
    {
        int i_err = pri_just_err();
        if(i_err >= 0)
        {
            i_err = m_media.capPCM(outputFrame, i_nOffset,i_nSize,i_nTime,i_nFlag);
        }
        
        return i_err;
    }

    public int cap_aac(ByteBuffer outputFrame,int i_nOffset,int i_nSize,long i_nTime,int i_nFlag)
    {
        int i_err = pri_just_err();
        if(i_err >= 0)
        {
            i_err = m_media.capAAC(outputFrame, i_nOffset,i_nSize,i_nTime,i_nFlag);
        }
        return i_err;
    }

    public int cap_yuv(byte[] data,int i_nWidth,int i_nHeight,int i_nPitch,long pts)
    {
        int i_err = pri_just_err();
        if(i_err >= 0)
        {
            i_err = m_media.capYUV(data, i_nWidth,i_nHeight,i_nPitch,pts);
        }
        return i_err;
    }

    /**
     * Passes the style and current time to firstCap, which the engine receives before later
     * capture calls only if the caller orders them so.
     */
    public int first_cap(int i_nStyle,long i_nCurTime)
    {
        int i_err = pri_just_err();
        if(i_err >= 0)
        {
            i_err = m_media.firstCap(i_nStyle,i_nCurTime);
        }
        
        return i_err;
    }

    public int cap_rgb(ByteBuffer outputFrame,int i_nOffset,int i_nPitch,long i_nTime,int i_nFlag)
    {
        int i_err = pri_just_err();
        if(i_err >= 0)
        {
            i_err = m_media.capRGB(outputFrame, i_nOffset,i_nPitch,i_nTime, i_nFlag);
        }
        return i_err;
    }

    public int cap_h264(ByteBuffer outputFrame,int i_nSize,long i_pts,long i_dts,int i_nFlag)
    {
        int i_err = pri_just_err();
        if(i_err >= 0)
        {
            i_err = m_media.capH264(outputFrame, i_nSize,i_pts, i_dts,i_nFlag);
        }
        return i_err;
    }

    public int set_logo(ByteBuffer logo,int i_nOffX,int i_nOffY,int i_nWidth,int i_nHeight)
    {
        int i_err = pri_just_err();
        if(i_err >= 0)
        {
            LogDebug.i(TAG, "20161010 player engine set logo");
            i_err = m_media.setLogo(logo,i_nOffX,i_nOffY,i_nWidth,i_nHeight);
        }
        return i_err;
    }

    public int cap_eof()
    {
        int i_err = pri_just_err();
        if(i_err >= 0)
        {
            i_err = m_media.capEOF();
        }
        return i_err;
    }

    public int RecVideo(String url)
    {
        int i_err = pri_just_err();
        if(i_err >= 0)
        {
            i_err = m_media.RecVideo(url);
        }
        return i_err;
    }

    public int get_item_idx()
    {
        int i_err = pri_just_err();
        if(i_err >= 0)
        {
            i_err = m_media.get_item_idx();
        }
        return i_err;
    }

    public int setThirdPcm(ByteBuffer outputFrame,int i_nSize,long i_nTime,int i_nFlag)
    {
        int i_err = pri_just_err();
        if(i_err >= 0)
        {
            i_err = m_media.setThirdPcm(outputFrame, i_nSize,i_nTime, i_nFlag);
        }
        return i_err;
    }

    public int beginThirdAud(int i_nFlag,int i_nChannels,int i_nSampleRt,int i_nBitsPerSample)
    {
        int i_err = pri_just_err();
        if(i_err >= 0)
        {
            i_err = m_media.beginThirdAud(i_nFlag,i_nChannels,i_nSampleRt,i_nBitsPerSample);
        }
        return i_err;
    }

    public int endThirdAud()
    {
        int i_err = pri_just_err();
        if(i_err >= 0)
        {
            i_err = m_media.endThirdAud();
        }
        return i_err;
    }

    public int beginKTV(String url,int flag,long i_nSysTime)
    {
        int i_err = pri_just_err();
        if(i_err >= 0)
        {
            i_err = m_media.beginKTV(url,flag,i_nSysTime);
        }
        return i_err;
    }

    public int endKTV()
    {
        int i_err = pri_just_err();
        if(i_err >= 0)
        {
            i_err = m_media.endKTV();
        }
        return i_err;
    }

    public int audSetFlag(int flag)
    {
        int i_err = pri_just_err();
        if(i_err >= 0)
        {
            i_err = m_media.audSetFlag(flag);
        }
        return i_err;
    }

    /**
     * Returns 0 when the guard fails, which looks the same as a real position of 0.
     */
    public long audGetCurrent()
    {
        long cur = 0;
        int i_err = pri_just_err();
        if(i_err >= 0)
        {
            cur = m_media.audGetCurrent();
        }
        return cur;
    }

    /**
     * Returns 0 when the guard fails, as audGetCurrent does.
     */
    public long audGetDur()
    {
        long dur =  0;
        int i_err = pri_just_err();
        if(i_err >= 0)
        {
            dur = m_media.audGetDur();
        }
        return dur;
    }

    public int audSetTone(float i_f32Tone)
    {
        int i_err = pri_just_err();
        if(i_err >= 0)
        {
            i_err = m_media.audSetTone(i_f32Tone);
        }
        return i_err;
    }

    public int audSetScale(float i_front,float i_back)
    {
        int i_err = pri_just_err();
        if(i_err >= 0)
        {
            i_err = m_media.audSetScale(i_front,i_back);
        }
        return i_err;
    }

    /**
     * Returns -1 when the guard fails, so callers can tell a failed query from a timestamp of 0.
     */
    public long QueryVidPts()
    {
        long pts =  -1;
        int i_err = pri_just_err();
        if(i_err >= 0)
        {
            pts = m_media.QueryVidPts();
        }
        return pts;
    }

    /**
     * Unlike the other wrappers, any nonzero engine result, positive or negative, is reported
     * through send_err.
     */
    public void updateParam(String strUrl)
    {
        int i_err = pri_just_err();
        if(i_err >= 0)
        {
            i_err = m_media.updateParam(strUrl); 
        }

        if(i_err != 0)
        {
            send_err(i_err);
        }
    }
    
    /**
     * Starts the load of the stored url; readiness comes later, when the engine reports id 2 and
     * EventHandler handles MEDIA_PREPARED.
     */
    public void prepareAsync()
    {
        int i_err = pri_just_err();
        if(i_err >= 0)
        {
            // An empty url means setDataSource stored none, which counts as an error.
            if (!"".equals(m_mediaInfo.m_url))
            {
                i_err = prepare(m_mediaInfo.m_url,m_mediaInfo.m_attr);
                // Any nonzero result from prepare, positive or negative, is sent on as an error
                // below.
                if (i_err != 0)
                {
                    LogDebug.e(TAG,"open url fail");
                }
            }
            else
            {
                LogDebug.e(TAG,"url is empty fail");
                i_err = -1;
            }
        }

        if(i_err != 0)
        {
            send_err(i_err);
        }
    }

    /**
     * Blocks the calling thread, polling every millisecond with no upper bound, until the error
     * flag or the prepare-sent flag is set. Returns -1 on error and 0 once prepared. An interrupt
     * ends the wait with 0 even though preparation has not happened.
     */
    public int capture_sync_wait()
    {
        int i_err = 0;
        boolean bIsErr;
        boolean bIsSendPrepare;
        long t0 = System.currentTimeMillis();
        while(true)
        {
            // Both flags are read on each pass, and the error check runs first, so an error wins
            // if both are set.
            bIsErr = m_mediastate.stx_is_err();
            bIsSendPrepare = m_mediastate.stx_is_send_prepare();
            if( bIsErr )
            {
                i_err = -1;
                break;
            }
            if(bIsSendPrepare)
            {
                i_err = 0;
                // This does the same work as the MEDIA_PREPARED branch of the handler, but on the
                // waiting thread instead of the looper thread; whichever runs second finds it done.
                if(!m_mediastate.stx_is_prepare())
                {
                    setCurState(STATE_PLAYER_PREPARED);
                    m_media.GetMediaInfo();
                    LogDebug.i(TAG," getmediainfo end");

                    m_mediastate.stx_set_prepare(true);
                    m_ctrlistener.onCtrlPrepared();
                }
                break;
            }

             try
             {
                 Thread.sleep(1);
             }
             catch (InterruptedException e)
             {
                 e.printStackTrace();
                 break;
             }
        }

        // Logs how long the wait took, in milliseconds, together with the result.
        LogDebug.i(TAG,"capture_sync_wait diff " +(System.currentTimeMillis() - t0)+" i_err "+i_err);
        return i_err;
    }
    /**
     * Media styles 5 and 6 load through LoadUrl and the rest through LoadPre; both engine calls
     * take attr before path, the reverse of this method's parameter order.
     */
    private int prepare(String strPath,String strAttr)
    {
        int i_err;
        if(m_nMediaStyle == 5 || m_nMediaStyle == 6)
        {
            i_err = m_media.LoadUrl(strAttr,strPath);
            if( i_err < 0)
            {
                LogDebug.e(TAG,"Player LoadUrl fail");
            }
        }
        else
        {
            i_err = m_media.LoadPre(strAttr, strPath);
            if( i_err < 0 )
            {
                LogDebug.e(TAG,"Player LoadPre fail");
            }
        }
        return i_err;
    }


    /**
     * Stricter than pri_just_err: besides an engine and a clear error flag, it needs the prepared
     * flag that only the MEDIA_PREPARED handler or capture_sync_wait sets.
     */
    private boolean is_can_proc()
    {
        boolean bIsCanProc = true;
        do
        {
            if(null == m_media)
            {
                bIsCanProc = false;
                break;
            }

            if(!m_mediastate.stx_is_prepare())
            {
                LogDebug.e(TAG,"Player is can proc player no prepare, false");
                bIsCanProc = false;
                break;
            }

            if(m_mediastate.stx_is_err())
            {
                LogDebug.e(TAG,"have err, false");
                bIsCanProc = false;
                break;
            }
        }while(false);
        return bIsCanProc;

    }

    /**
     * Ignored until preparation is recorded. The state becomes STARTED only when Play returns 0;
     * any other code goes to send_err, which sets the error flag and turns later playback calls
     * into no-ops.
     */
    public void start()
    {
        int i_err;
        if( !is_can_proc())
            return;

        i_err = m_media.Play();
        if(i_err == 0)
        {
            setCurState(STATE_PLAYER_STARTED);
        }
        else
        {
            send_err(i_err);
        }
    }

    /**
     * Returns -1 when playback calls are not allowed yet.
     */
    public int getCurrentPosition()
    {
        int curPos;
        if( !is_can_proc())
            curPos = -1;
        else
            curPos = m_media.getpos();
        return curPos;
    }

    /**
     * Returns 0 when playback calls are not allowed yet.
     */
    public int ThumbNum()
    {
        int nNum;
        if( !is_can_proc())
            nNum = 0;
        else
            nNum = m_media.ThumbNum();
        return nNum;
    }

    public void pause()
    {
        int i_err;
        if( !is_can_proc())
            return;

        // As with start, a nonzero engine result is reported as an error and the state stays
        // unchanged.
        i_err = m_media.Pause();
        if( i_err != 0 )
        {
            send_err(i_err);
        }
        else
        {
            setCurState(STATE_PLAYER_PAUSED);
        }
    }


    /**
     * Passes the flag straight to the engine; only a nonzero result has an effect here, through
     * send_err.
     */
    public void io_proc(int i_nFlag)
    {
        int i_err;
        if( !is_can_proc())
            return;

        i_err = m_media.ioproc(i_nFlag);
        if( i_err != 0 )
        {
            send_err(i_err);
        }
    }

    /**
     * Returns -1 when playback calls are not allowed yet.
     */
    public int getDuration()
    {
        int nDur;
        if( !is_can_proc())
            nDur = -1;
        else
            nDur = m_media.getdur();

        return nDur;
    }

    /**
     * The engine's result is not checked and the state does not change; seekToEx behaves the same
     * with a start and end.
     */
    public void seekTo(int msec)
    {
        if( !is_can_proc())
            return;
        m_media.SeekTo(msec);
    }
    public void seekToEx(int start,int end)
    {
        if( !is_can_proc())
            return;
        m_media.SeekToEx(start,end);
    }

    /**
     * Tears down in order: the engine is finished first, then every pending message is dropped,
     * then the stop flag is set. Returns the SetDone result, which stop does not use.
     */
    private int PlayerDoneProc()
    {
        int i_err = 0;


        do
        {
            LogDebug.i(TAG,"Setdone");
            i_err = m_media.SetDone();
            LogDebug.i(TAG,"Setdone end");

            // A null token removes all callbacks and messages, so queued prepared, complete or
            // error notifications are not delivered after stop.
            mEventHandler.removeCallbacksAndMessages(null);
            LogDebug.i(TAG,"remove all msg");

            // The stop flag makes the reopen message (what 13) skip reloading if it is still
            // handled later.
            m_mediastate.stx_set_stop(true);
        }while(false);


        return i_err;
    }

    /**
     * Does nothing without an engine; otherwise it tears down even when the state is IDLE, where
     * it only logs first.
     */
    public void stop()
    {
        if(null == m_media)
        {
            return;
        }

        do{
            if(getCurState() == STATE_PLAYER_IDLE)
            {
                LogDebug.i(TAG,"have stopped");
            }

            PlayerDoneProc();
            reset_val();

            setCurState(STATE_PLAYER_STOPPED);

        }while(false);

    }

    /**
     * Same teardown as stop, but leaves the state at IDLE instead of STOPPED.
     */
    public void reset()
    {
        stop();
        setCurState(STATE_PLAYER_IDLE);
    }

    public void setLooping(boolean i_bLooping)
    {
    }

    public boolean isLooping()
    {
        return false;
    }

    /**
     * The hardware branch hands the holder to the engine whenever one exists, even before
     * preparation. The software branch needs preparation, detaches on a null holder, and is the
     * only branch that uses the pixel format and size.
     */
    public void setDisplay(SurfaceHolder holder,int pixelformat,int width,int height)
    {
        if(stx_is_hw())
        {
            if(null != m_media)
                m_media.setDisplay(holder);
        }
        else
        {
            if( !is_can_proc())
                return;

            if(null == holder)
            {
                m_media.DetachSurface();
                return;
            }

            m_media.SetSurface(holder.getSurface(),pixelformat,width,height);
        }


    }

    /**
     * Same split as setDisplay, but takes a Surface directly instead of getting one from a holder.
     */
    public void setSurface(Surface surface,int pixelformat,int width,int height)
    {
        if(stx_is_hw())
        {
            if(null != m_media)
                m_media.setSurface(surface);
        }
        else
        {
            if( !is_can_proc())
                return;

            if(null == surface)
            {
                m_media.DetachSurface();
                return;
            }
            m_media.SetSurface(surface,pixelformat,width,height);
        }

    }


    /**
     * Stops only when an engine exists, but always nulls the media info and MediaState. The
     * handler's guard then drops late messages, and init must run again before the object can be
     * used.
     */
    public void release()
    {
        if(null != m_media)
        {
            stop();
            m_ctrlistener = null;
            m_media = null;
        }
        m_mediaInfo = null;
        m_mediastate = null;
    }

    /**
     * Returns 0 when playback calls are not allowed yet; getVideoHeight does the same.
     */
    public int getVideoWidth()
    {
        if( !is_can_proc())
            return 0;
        else
            return m_media.width();
    }
    public int getVideoHeight()
    {
        if( !is_can_proc())
            return 0;
        else
            return m_media.height();
    }


    /**
     * Delivers posted notifications on the looper chosen in init. mPlayerEngine is the same
     * instance as the outer class, since init passes this, so the guard and the outer-field reads
     * see the same state.
     */
    private class EventHandler extends Handler
    {
        private PlayerEngine mPlayerEngine;

        public EventHandler(PlayerEngine mp, Looper looper) 
        {
            super(looper);
            mPlayerEngine = mp;
        }
        
        public void handleMessage(Message msg)
        {
            // Messages may still arrive after mEventHandler is cleared or after release(), such as
            // a late engine error. They are dropped here.
            if(mPlayerEngine.mEventHandler == null || mPlayerEngine.m_mediastate == null)
            {
                LogDebug.w(TAG," handler null return");
                return;
            }
            switch(msg.what)
            {
                // arg1 goes to the listener unchanged.
                case MEDIA_BUFFERING_UPDATE:
                {
                    if(m_ctrlistener != null)
                    {
                        m_ctrlistener.onCtrlBufferingUpdate(msg.arg1);
                    }
                    break;
                }
                // Prepared is recorded only when a listener is attached. Without one,
                // is_can_proc() stays false. capture_sync_wait() may have done it already.
                case MEDIA_PREPARED:
                {
                    if(m_ctrlistener != null && !m_mediastate.stx_is_prepare())
                    {
                        setCurState(STATE_PLAYER_PREPARED);
                        m_media.GetMediaInfo();
                        LogDebug.w(TAG," getmediainfo end");

                        m_mediastate.stx_set_prepare(true);
                        m_ctrlistener.onCtrlPrepared();
                    }
                    break;
                }
                // Sent both for id 5, at most once, and for id 18, each time it arrives.
                case MEDIA_PLAYBACK_COMPLETE:
                {
                    LogDebug.i(TAG,"PLAY COMPLETE");
                    if(m_ctrlistener != null)
                    {
                        m_ctrlistener.onCtrlCompletion();
                    }
                    break;
                }

                // Width and height come from NotifySurChange in arg1 and arg2.
                case MEDIA_SET_VIDEO_SIZE: {
                    if(m_ctrlistener != null) {
                        m_ctrlistener.onCtrlVideoSizeChanged(msg.arg1, msg.arg2);
                    }
                    break;
                }
                // Only the first error reaches the listener, through the send_err flag; later ones
                // are only logged. send_err sets only arg1, so arg2 arrives as 0.
                case MEDIA_ERROR:
                {

                    LogDebug.e(TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");
                    if(!m_mediastate.stx_is_send_err())
                    {
                        m_mediastate.stx_set_send_err(true);
                        if(null != m_ctrlistener)
                            m_ctrlistener.onCtrlError(msg.arg1, msg.arg2);
                    }

                    break;
                }
                // arg1 and arg2 are the info code and value built by m_Listener.
                case MEDIA_INFO: 
                {
                    if(m_ctrlistener != null)
                    {
                        m_ctrlistener.onCtrlInfo(msg.arg1,msg.arg2);
                    }
                    break;
                }
                // The reload always uses LoadUrl, whatever the media style. A failure goes
                // straight to onCtrlError as (-1, -1) without setting the error flag.
                case 13:
                {
                    // reopen the stored url unless stopped or in error
                    if(!(m_mediastate.stx_is_stop() || m_mediastate.stx_is_err()) )
                    {
                            int i_err = m_media.LoadUrl(m_mediaInfo.m_attr,m_mediaInfo.m_url);
                        if(i_err != 0)
                        {
                            m_ctrlistener.onCtrlError(-1, -1);
                        }
                    }
                }
                break; 
                // obj is the SubTitleInfo built by NotifySubtitle; the log line is written even
                // when no listener is attached.
                case 15:
                {
                    SubTitleInfo subinfo = (SubTitleInfo)msg.obj;
                    if(m_ctrlistener != null)
                    {
                        m_ctrlistener.onCtrlSubtileInfo(subinfo.nType, subinfo.nStreamIdx, subinfo.nMsgType,subinfo.nMsgErr);
                    }
                    LogDebug.i(TAG,"NTFY_SUBTITLE_MSG subtitle");
                break;
                }
                // obj is the mp4editinfo built by NotifyEditInfo, and its fields go to the
                // listener unchanged.
                case 16:
                {
                    mp4editinfo editInfo = (mp4editinfo) msg.obj;
                    if(m_ctrlistener != null)
                    {
                        m_ctrlistener.onCtrlMp4EditInfo(editInfo.nType,editInfo.nId,editInfo.wParam,editInfo.lParam);
                    }
                }
                break;
                default:
                break;
            }
        }
    }


    /**
     * Runs on whatever thread the engine calls it from. It mostly sets MediaState flags and posts
     * messages; ids 7 and nonzero 13 call send_err directly. It uses mEventHandler, which init
     * must already have created.
     */
    PlayListener m_Listener = new PlayListener()
    {
        @Override
        public void NotifyPlayState(int MsgId,int MsgValue)
        {
            switch(MsgId)
            {
                // The complete flag limits this to one notification until the flags are reset.
                case 5:
                {
                    LogDebug.i(TAG,"COMPLETE");
                    if(!m_mediastate.stx_is_complete())
                    {
                        Message tmp1 = mEventHandler.obtainMessage();
                        tmp1.what= MEDIA_PLAYBACK_COMPLETE;
                        mEventHandler.sendMessage(tmp1);
                        m_mediastate.stx_set_complete(true);
                    }
                }
                break;
                // The flag is set before posting because capture_sync_wait polls it. MsgValue
                // rides in arg1, but the handler does not read it.
                case 2:
                {
                    if(!m_mediastate.stx_is_send_prepare())
                    {
                        stat_time("play ready");
                        m_mediastate.stx_set_send_prepare(true);
                        Message msg = mEventHandler.obtainMessage();
                        msg.what = MEDIA_PREPARED;
                        msg.arg1 = MsgValue;
                        mEventHandler.sendMessage(msg);
                    }
                }
                break;

                case 3:
                {
                    // reported once, as info 3, when playback first succeeds
                    if(!m_mediastate.stx_is_play_succ())
                    {
                        Message tmp1 = mEventHandler.obtainMessage();
                        tmp1.what= MEDIA_INFO;
                        tmp1.arg1= 3;
                        mEventHandler.sendMessage(tmp1);
                        // Logs the time since setDataSource.
                        stat_time("play success");
                        m_mediastate.stx_set_play_succ(true);
                    }
                }
                break;
                // Value 0 maps to buffering end (702) and 1 to buffering start (701). Any other
                // value leaves arg1 at 0 from obtainMessage, and the message is still posted.
                case 10:
                {
                    Message tmp1 = mEventHandler.obtainMessage();
                    tmp1.what= MEDIA_INFO;
                    if(0 == MsgValue)
                    {
                        tmp1.arg1 = MEDIA_INFO_BUFFERING_END;
                    }
                    else if(1 == MsgValue)
                    {
                        tmp1.arg1 = MEDIA_INFO_BUFFERING_START;
                    }
                    mEventHandler.sendMessage(tmp1);
                }
                break;

                // Forwarded as info with arg1 65; a value of 3 is rewritten to 0, so (65, 3)
                // reaches onCtrlInfo as (65, 0).
                case 65:
                {
                    Message tmp1 = mEventHandler.obtainMessage();
                    tmp1.what= MEDIA_INFO;
                    if(MsgValue == 3)
                        MsgValue = 0;
                    tmp1.arg1 = MsgId;
                    tmp1.arg2 = MsgValue;
                    mEventHandler.sendMessage(tmp1);
                }
                break;
                // The value becomes the error code in arg1 of the MEDIA_ERROR message.
                case 7:
                {
                    send_err(MsgValue);
                }
                break;
                case 13:
                {
                    // value 0 asks the handler to reopen the url, anything else is an error
                    if(MsgValue == 0)
                    {
                        Message tmp1 = mEventHandler.obtainMessage();
                        tmp1.what= 13;
                        tmp1.arg1 = MsgValue;
                        mEventHandler.sendMessage(tmp1);
                    }
                    else
                    {
                        send_err(MsgValue);
                    }
                }
                break;
                // Each of these ids is forwarded unchanged to onCtrlInfo as (id, value).
                case 14:
                case 19:
                case 20:
                case 48:
                case 64:
                case 66:
                case 67:
                {
                    Message tmp1 = mEventHandler.obtainMessage();
                    tmp1.what= MEDIA_INFO;
                    tmp1.arg1= MsgId;
                    tmp1.arg2= MsgValue;
                    mEventHandler.sendMessage(tmp1);
                }
                break;
                // Unlike id 5, there is no flag here, so each report posts a completion.
                case 18:
                {
                    LogDebug.i(TAG,"LOOP COMPLETE");
                    Message tmp1 = mEventHandler.obtainMessage();
                    tmp1.what= MEDIA_PLAYBACK_COMPLETE;
                    mEventHandler.sendMessage(tmp1);
                }
                break;
                default:
                break;
            }
        }

        // The scale argument is dropped; only width and height reach the listener.
        public void NotifySurChange(int width,int height,int scale)
        {
            /*notify surface change */
            Message msg = mEventHandler.obtainMessage();
            msg.what = MEDIA_SET_VIDEO_SIZE;
            msg.arg1 = width;
            msg.arg2 = height;
            mEventHandler.sendMessage(msg);
            LogDebug.i(TAG,"notify change width "+ width+" height "+height);
        }

        // A new holder is built for each message, so queued messages never share one object.
        public void NotifySubtitle(int i_nType,int i_nStreamIdx,int o_msgType,int o_nMsgErr)
        {
            Message msg = mEventHandler.obtainMessage();
            msg.what = 15;

            SubTitleInfo subinfo = new SubTitleInfo();
            subinfo.nType = i_nType;
            subinfo.nStreamIdx = i_nStreamIdx;
            subinfo.nMsgType = o_msgType;
            subinfo.nMsgErr = o_nMsgErr;
            msg.obj = subinfo;

            mEventHandler.sendMessage(msg);
            LogDebug.i(TAG,"notify subtitle type "+ i_nType+" idx "+ i_nStreamIdx
                    +" msgType "+ o_msgType+" msgErr "+ o_nMsgErr);
        }

        // Packs the four values into a new mp4editinfo that EventHandler unpacks for
        // onCtrlMp4EditInfo.
        public void NotifyEditInfo(int MsgType,int MsgId,long wParam,long lParam)
        {
            Message msg = mEventHandler.obtainMessage();
            msg.what = 16;

            mp4editinfo mp4Info = new mp4editinfo();
            mp4Info.nType = MsgType;
            mp4Info.nId = MsgId;
            mp4Info.wParam = wParam;
            mp4Info.lParam = lParam;
            msg.obj = mp4Info;

            mEventHandler.sendMessage(msg);
        }
    };
    
    
    /***************************************
    *   ********************************
    * @brief struct 定义
    *    ********************************
    ***************************************/
    class mediaInfo
    {
        /**
         * Set by setDataSource and blanked by reset_all_val; prepareAsync treats blank as no
         * source.
         */
        String m_url;
        String m_attr;
    }

    class SubTitleInfo
    {
        /**
         * Copied from the NotifySubtitle arguments, in the same order the handler passes them on.
         */
        int nType ;
        int nStreamIdx ;
        int nMsgType ;
        int nMsgErr ;
    }

    class mp4editinfo
    {
        /**
         * The two long parameters pass through as they are, without any narrowing.
         */
        int nType ;
        int nId ;
        long wParam;
        long lParam;
    }

    /************************************************************
    * @brief : 自定义debug信息输出过程时间
    ************************************************************/
    private void set_start_time()
    {
        // Called from setDataSource only, so every stat_time diff counts from the last source set.
        if(m_bIsDebug)
        {
            m_starttime = System.currentTimeMillis();
            LogDebug.i(TAG,"stat_time: setDataSource " + "starttime: "+m_starttime);
        }
    }

    /**
     * Logs the milliseconds since set_start_time. Example: a start of 1000 and a "play ready" at
     * 1350 log a diff of 350.
     */
    private void stat_time(String str)
    {
        if(m_bIsDebug)
        {
            long time = System.currentTimeMillis();
            long diff = time - m_starttime;
            LogDebug.i(TAG,"stat_time: "+ str+ " diff time " + diff + " curtime "+time+" starttime "+m_starttime);
        }


    }
    

    
}
