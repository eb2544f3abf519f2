/*
 * Drives a UIControl playback engine for a view. init creates the controller and registers the
 * inner callback object. open creates the engine with the stored media and codec styles, sets the
 * source and prepares it asynchronously. The other calls pass straight through to the engine.
 * Engine callbacks return through m_Ctrlisten, which forwards them to the UIInterface given to
 * setListener and turns the known info codes into named events. While no controller exists (before
 * init or after release), every pass-through call does nothing or returns -1. reset keeps the
 * controller for another open, but release drops both the controller and the listener, so init
 * must run again afterwards.
 */
package com.bralefen.editvideo.sdk;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.interf.ControlInterf;
import com.seldavel.UIControl;

/**
 * A player over UIControl, for a view: init, setListener, open, then start, pause, seekTo, and
 * reset or release. The engine's events reach the UIInterface (info 19 begin play, 3 first frame,
 * 20 capture over).
 */
public class BaseMediaCtrl {
    /**
     * Created by init and set to null by release; every public call checks it first.
     */
    private UIControl m_ui_ctrl = null;
    /**
     * May be null; each callback checks it before forwarding, so events with no listener are
     * dropped.
     */
    private UIInterface m_listen = null;
    /**
     * Both styles are kept from init and reused by every open; the codec style is also reused when
     * reset detaches the surface.
     */
    private int m_nMediaStyle = 0;
    private int m_nCodecStyle = 0;

    public int init(int mediaStyle, int codecStyle) {
        m_nMediaStyle = mediaStyle;
        m_nCodecStyle = codecStyle;
        m_ui_ctrl = new UIControl();
        // The callback object is registered before any open, so onPrepared and info events can
        // reach the listener once preparation starts.
        m_ui_ctrl.set_listen(m_Ctrlisten);
        return 0;
    }

    public void setListener(UIInterface listen) {
        m_listen = listen;
    }

    public int getMediaStyle() {
        return m_nMediaStyle;
    }

    public int getCodecStyle() {
        return m_nCodecStyle;
    }

    /**
     * Starts preparing attr's source; onPrepared follows. 0, or create's error.
     */
    public int open(UrlAttr attr) {
        if (m_ui_ctrl == null) {
            return -1;
        }
        // Runs on every open. A nonzero result skips the data source and preparation and is
        // returned unchanged to the caller.
        int i_err = m_ui_ctrl.create_ex(null, m_nMediaStyle, m_nCodecStyle);
        if (i_err == 0) {
            m_ui_ctrl.setDataSource(attr.getUrl(), attr.getAttr(), attr.getStartTime());
            // Returns before preparation finishes; onCtrlPrepared reports the video size later.
            m_ui_ctrl.prepareAsync();
        }
        return i_err;
    }

    public void start() {
        if (m_ui_ctrl != null) {
            m_ui_ctrl.start();
        }
    }

    public void pause() {
        if (m_ui_ctrl != null) {
            m_ui_ctrl.pause();
        }
    }

    public void seekTo(int pos) {
        if (m_ui_ctrl != null) {
            m_ui_ctrl.seekTo(pos);
        }
    }

    public int getCurrentPosition() {
        // -1 means there is no controller, which callers can tell apart from a real position of 0.
        return m_ui_ctrl == null ? -1 : m_ui_ctrl.getCurrentPosition();
    }

    public int getDuration() {
        return m_ui_ctrl == null ? -1 : m_ui_ctrl.getDuration();
    }

    public void setSurface(int codecStyle, Surface surface, int pixelFormat, int width, int height) {
        if (m_ui_ctrl != null) {
            m_ui_ctrl.setSurface(codecStyle, surface, pixelFormat, width, height);
        }
    }

    /**
     * Detaches the surface and stops; the controller stays for the next open.
     */
    public void reset() {
        if (m_ui_ctrl != null) {
            // The surface is detached with the codec style from init and with zeroed format and
            // size, before the engine itself is reset.
            m_ui_ctrl.setSurface(m_nCodecStyle, null, 0, 0, 0);
            m_ui_ctrl.reset();
        }
    }

    public void release() {
        if (m_ui_ctrl != null) {
            m_ui_ctrl.release();
            // After this, every call is a no-op until init creates a new controller.
            m_ui_ctrl = null;
        }
        // Cleared even when no controller existed, so the old view gets no further events.
        m_listen = null;
    }

    private final ControlInterf m_Ctrlisten = new ControlInterf() {
        @Override
        public void onCtrlPrepared() {
            if (m_listen != null) {
                m_listen.onPrepared(BaseMediaCtrl.this, m_ui_ctrl.getVideoWidth(), m_ui_ctrl.getVideoHeight());
            }
        }

        @Override
        public void onCtrlCompletion() {
            if (m_listen != null) {
                m_listen.onCompletion(BaseMediaCtrl.this);
            }
        }

        @Override
        public void onCtrlBufferingUpdate(int percent) {
        }

        @Override
        public boolean onCtrlInfo(int what, int extra) {
            if (m_listen != null) {
                // Follows the class comment: 19 is begin play, with extra passed on as the error;
                // 3 is the first frame; 20 means capture is over. Any other code is dropped.
                if (what == 19) {
                    m_listen.onBeginPlay(BaseMediaCtrl.this, extra);
                } else if (what == 3) {
                    m_listen.onPlaySuccess(BaseMediaCtrl.this);
                } else if (what == 20) {
                    m_listen.onFreeCapture(BaseMediaCtrl.this, extra);
                }
            }
            // Reports every info code as handled, including codes that were not forwarded.
            return true;
        }

        @Override
        public boolean onCtrlError(int what, int extra) {
            if (m_listen != null) {
                m_listen.onErr(BaseMediaCtrl.this, what, extra);
            }
            return true;
        }

        @Override
        public void onCtrlSeekComplete() {
            if (m_listen != null) {
                m_listen.onSeekComplete();
            }
        }

        @Override
        public void onCtrlVideoSizeChanged(int width, int height) {
            if (m_listen != null) {
                m_listen.onVideoSizeChanged(BaseMediaCtrl.this, width, height);
            }
        }

        @Override
        public boolean onCtrlIsCanStart() {
            // With no listener the engine may start; otherwise the listener decides.
            return m_listen == null || m_listen.onIsCanStart();
        }

        @Override
        public void onCtrlPlayerOpen(SurfaceHolder holder) {
        }

        @Override
        public void onCtrlSubtileInfo(int type, int streamIdx, int msgType, int msgErr) {
        }

        @Override
        public void onCtrlMp4EditInfo(int type, int id, long wParam, long lParam) {
        }
    };
}
