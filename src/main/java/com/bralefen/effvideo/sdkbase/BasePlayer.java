/*
 * Wraps a UIControl playback controller: init creates the controller and a UrlAttr and registers
 * the internal callback. begin creates the pipeline for a codec style, fills the URL attributes,
 * sets the data source and starts async preparation; reset or release tears it down. Controller
 * events arrive through m_Ctrlisten, and playback starts automatically once preparation succeeds.
 * With no player_listen set, completion and errors reset the player, and info 19 attaches the
 * surface kept by begin. All calls except init and set_listen check the controller first and
 * return a sentinel when init has not run or release has cleared it.
 */
package com.bralefen.effvideo.sdkbase;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.bralefen.editvideo.sdk.UrlAttr;
import com.interf.ControlInterf;
import com.interf.audio_cap_interf;
import com.interf.pcm_cap_interf;
import com.ralrito.utils.LogDebug;
import com.seldavel.UIControl;

public class BasePlayer {
    private static final String TAG = "BasePlayer";

    /**
     * Receives player events. onPlayerPrepared gets the video size read from the controller at the
     * moment preparation succeeds.
     */
    public interface player_listen {

        public void onPlayerPrepared(int videoWidth, int videoHeight);

        public void onPlayerComplete();

        public void onPlayerInfo(int what, int extra);

        public void onPlayerErr(int what, int extra);
    }

    /**
     * Null before init and after release; every null check in this class tests this field.
     */
    private UIControl m_ui_ctrl = null;
    private UrlAttr m_url_attr = null;
    /**
     * Codec style stored by begin and reused by setSurface and reset_player; it stays 0 until
     * begin runs.
     */
    private int m_nCodecStyle = 0;
    /**
     * Surface stored by begin but not attached there. It is attached only in the info-19 branch
     * when no listener is set.
     */
    private Surface m_surface = null;

    /**
     * When null, the callbacks fall back to their own handling: reset on completion or error, and
     * surface attach on info 19.
     */
    private player_listen m_listen = null;

    public void set_listen(player_listen i_listen) {
        m_listen = i_listen;
    }

    public int open_player_query(int i_nFlag, audio_cap_interf i_ui_interf, pcm_cap_interf i_pcm_cap_interf) {
        // -1 is returned when there is no controller.
        int i_err = -1;
        if (null != m_ui_ctrl) {
            i_err = m_ui_ctrl.open_player_query(i_nFlag, i_ui_interf, i_pcm_cap_interf);
        }
        return i_err;
    }

    public void close_player_query() {
        if (null != m_ui_ctrl) {
            m_ui_ctrl.close_player_query();
        }
    }

    public long QueryVidPts() {
        // -1 marks that there is no controller to query.
        long pts = -1;
        if (null != m_ui_ctrl) {
            pts = m_ui_ctrl.QueryVidPts();
        }
        return pts;
    }

    public int init() {
        int i_err = 0;
        m_ui_ctrl = new UIControl();
        if (null == m_ui_ctrl) {
            i_err = -1;
        } else {
            m_ui_ctrl.set_listen(m_Ctrlisten);
            m_url_attr = new UrlAttr();
            if (null == m_url_attr) {
                i_err = -1;
            }
        }
        return i_err;
    }

    private void set_param(int mediaStyle, int codecStyle, String strUrl, int cache_style) {
        // Fields are written straight into the object returned by query_info, then Invalid is
        // called on the UrlAttr. Start time is 0, and user agent and site are empty.
        UrlAttr.Url_Attr_Info info = m_url_attr.query_info();
        info.m_nMediaStyle = mediaStyle;
        info.m_nCodecStyle = codecStyle;
        info.m_pUrl = strUrl;
        info.m_pUA = "";
        info.m_pSite = "";
        info.m_nStartTime = 0;
        info.m_nCacheLevel = cache_style;
        m_url_attr.Invalid();
    }

    public int pause() {
        if (null != m_ui_ctrl) {
            m_ui_ctrl.pause();
        }
        return 0;
    }

    /**
     * Resume calls start on the controller, the same call used to auto-start after preparation.
     */
    public int resume() {
        if (null != m_ui_ctrl) {
            m_ui_ctrl.start();
        }
        return 0;
    }

    public int getDuration() {
        int dur = -1;
        if (null != m_ui_ctrl) {
            dur = m_ui_ctrl.getDuration();
        }
        return dur;
    }

    public int getCurrentPosition() {
        int curPos = -1;
        if (null != m_ui_ctrl) {
            curPos = m_ui_ctrl.getCurrentPosition();
        }
        return curPos;
    }

    public int get_state() {
        // 0 is returned when there is no controller.
        int state = 0;
        if (null != m_ui_ctrl) {
            state = m_ui_ctrl.get_ctrl_state();
        }
        return state;
    }

    public int begin(int codecStyle, String strUrl, Surface i_Surface, int cache_style) {
        int i_err = -1;
        if (null == m_ui_ctrl) {
            i_err = -1;
        } else {
            // Codec style and surface are stored before create_ex, so they keep the new values
            // even if creation fails.
            m_nCodecStyle = codecStyle;
            m_surface = i_Surface;
            i_err = m_ui_ctrl.create_ex(null, 0, codecStyle);
            // On a non-zero error the code only logs and returns it; no data source is set and no
            // preparation starts.
            if (0 != i_err) {
                LogDebug.e(TAG, "captrans create i_err: " + i_err);
            } else {
                set_param(0, codecStyle, strUrl, cache_style);
                // The URL, attributes and start time are read back from the UrlAttr that set_param
                // just filled.
                m_ui_ctrl.setDataSource(m_url_attr.getUrl(), m_url_attr.getAttr(), m_url_attr.getStartTime());
                // Preparation is asynchronous, so a return of 0 means only that it started;
                // success or failure arrives later through onCtrlPrepared or onCtrlError.
                m_ui_ctrl.prepareAsync();
            }
        }
        return i_err;
    }

    public void seekTo(int pos) {
        if (null != m_ui_ctrl) {
            m_ui_ctrl.seekTo(pos);
        }
    }

    /**
     * Empty hook called by both reset and release before the controller is touched.
     */
    private void pri_reset_val() {
    }

    /**
     * Keeps the controller for reuse. reset_player does not check for null, so this checks the
     * controller first.
     */
    public int reset(){
        int i_err = 0;
        pri_reset_val();
        if (null != m_ui_ctrl) {
            reset_player();
        }
        return i_err;
    }

    public int release() {
        int i_err = 0;
        pri_reset_val();
        if (null != m_ui_ctrl) {
            // The controller is nulled after release, so every later call sees no controller until
            // init runs again.
            m_ui_ctrl.release();
            m_ui_ctrl = null;
        }
        // The callback field is kept, so a later init registers it again.
        return i_err;
    }

    public void setSurface(Surface i_surface) {
        if (null != m_ui_ctrl) {
            // Uses the codec style from the last begin; passing null detaches the surface, as
            // reset_player does.
            m_ui_ctrl.setSurface(m_nCodecStyle, i_surface, 0, 0, 0);
        }
    }

    private int reset_player(){
        // The surface is detached before reset, and m_ui_ctrl must be non-null here because this
        // method has no check of its own.
        m_ui_ctrl.setSurface(m_nCodecStyle, null, 0, 0, 0);
        m_ui_ctrl.reset();
        return 0;
    }

    /**
     * These callbacks use m_ui_ctrl directly, so they expect the controller to be set when an
     * event arrives.
     */
    private ControlInterf m_Ctrlisten = new ControlInterf() {
        /**
         * 准备成功 回调
         */
        @Override
        public void onCtrlPrepared() {
            if (null != m_listen) {
                m_listen.onPlayerPrepared(m_ui_ctrl.getVideoWidth(), m_ui_ctrl.getVideoHeight());
            }
            // The listener is notified first, so onPlayerPrepared runs before start is called.
            m_ui_ctrl.start();
        }

        /**
         * 视频播放完成的回调
         */
        @Override
        public void onCtrlCompletion() {
            // With a listener set, the player is left as is on completion; the reset happens only
            // without a listener.
            if (null != m_listen) {
                m_listen.onPlayerComplete();
            } else {
                reset_player();
            }
        }

        @Override
        public void onCtrlBufferingUpdate(int percent) {
        }

        @Override
        public void onCtrlSeekComplete() {
        }

        /**
         * 视频尺寸变化
         *
         * @param width  宽
         * @param height 高
         */
        @Override
        public void onCtrlVideoSizeChanged(int width, int height) {
        }

        @Override
        public boolean onCtrlIsCanStart() {
            // Always true, so the controller is always allowed to start.
            return true;
        }

        @Override
        public boolean onCtrlInfo(int what, int extra) {
            // A listener receives every info code, while the fallback branch acts only on code 19.
            if (null != m_listen) {
                m_listen.onPlayerInfo(what, extra);
            } else {
                // 19: 开始播放，extra 为 0 时设置 Surface
                if (what == 19) {
                    LogDebug.i(TAG, "begin play============== " + extra);
                    if (0 == extra) {
                        m_ui_ctrl.setSurface(m_nCodecStyle, m_surface, 0, 0, 0);
                    }
                }
            }
            return true;
        }

        /**
         * 播放出错
         *
         * @param framework_err 错误类型
         * @param impl_err      附加错误码
         * @return 总是 true
         */
        @Override
        public boolean onCtrlError(int framework_err, int impl_err) {
            // With a listener set, only the listener is told, and no reset happens here.
            if (null != m_listen) {
                m_listen.onPlayerErr(framework_err, impl_err);
            } else {
                reset_player();
            }
            // Always true, meaning the error is reported as handled.
            return true;
        }

        @Override
        public void onCtrlPlayerOpen(SurfaceHolder i_holder) {
        }

        @Override
        public void onCtrlSubtileInfo(int in_type, int in_type1, int i_type, int i_errcode) {
        }

        @Override
        public void onCtrlMp4EditInfo(int i_nType, int in_msg_type, long in_wpara, long in_lpara) {
        }
    };
}
