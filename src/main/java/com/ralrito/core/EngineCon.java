/*
 * Wraps a native media engine. Most operations (loading, playback, seeking, capture, audio tuning)
 * go straight to native methods. The Java code builds the codec init string for SetInit and checks
 * stream info after GetVidInfo. It also manages an optional hardware helper: RegListener registers
 * the native listener and, for codec style 1, fetches an AbstractHW from HWFactory using the media
 * style and mItemIdx. setDisplay and setSurface then forward surfaces to that helper. RegListener
 * must therefore run first, or surfaces are not forwarded.
 */
package com.ralrito.core;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.ixnovia.player.AbstractHW;
import com.ixnovia.player.HWFactory;
import com.interf.PlayListener;
import com.ralrito.utils.LogDebug;

import java.nio.ByteBuffer;

public class EngineCon {

    private static final String TAG = "EngineCon";
    /**
     * Passed to HWFactory when RegListener fetches the hardware instance, so it must be set before
     * RegListener is called.
     */
    public int mItemIdx = 0;

    /**
     * Recorded by RegListener. Surfaces reach the hardware helper only while this is 0.
     */
    private int m_nMediaStyle = 0;
    /**
     * Stays null unless RegListener ran with codec style 1 and the factory returned an instance.
     */
    private AbstractHW m_hw = null;

    public int get_item_idx()
    {
        return mItemIdx;
    }

    /**
     * Stream kind codes handed to the native IsStream check in GetMediaInfo.
     */
    public static final int video_type = 1;
    public static final int audio_type = 2;
    public native int LoadUrl(String i_url, String i_opt);
    public native int LoadPre(String i_url, String i_opt);
    public native int Play();
    public native int Pause();
    public native int Stop();
    public native void SeekTo(int i_second);
    public native int SetDone();
    public native int RecVideo(String i_filePath);
    public native int ScreenShot(String i_filePath);
    public native int GetVidInfo();
    public native int GetSoundIdx();
    public native long QueryVidPts();
    public native int setLogo(ByteBuffer i_logo, int i_w, int i_h, int i_x, int i_y);
    public native int updateParam(String i_param);
    public native long audGetCurrent();
    public native long audGetDur();
    public native int audSetFlag(int i_flag);
    public native int audSetScale(float i_scale_left, float i_scale_right);
    public native int getdur();
    public native int getpos();
    public native void SeekToEx(int i_second, int i_seek_flag);
    public native int width();
    public native int height();
    public native int ThumbNum();
    public native int firstCap(int indx,long pts);
    public native int ioproc(int reset);
    public native int SetInit(String param);
    public native boolean IsPlaying();
    public native int audSetTone(float tone_flag);
    public native int SetSurface(Surface surface, int surfaceFormat, int surfaceW, int surfaceH);
    public native String GetAVInfo();

    public native int capPCM(ByteBuffer pcm_data, int nsize, int idx, long pts, int nFrameOver);
    public native int capRGB(ByteBuffer rbg_data, int nsize, int nType, long nTimeStamp,int nFrameOver);
    public native int capAAC(ByteBuffer aac_data, int nsize, int idx, long pts, int nFrameOver);
    public native int capH264(ByteBuffer h264_data, int nsize, long pt, long dt ,int flag);
    public native int capYUV(byte[] yuv_data, int i_timestamp, int i_order, int i_log, long nSevCap_diff_time);
    public native int capEOF();

    public native int beginThirdAud(int i_first, int i_second, int i_third, int i_fourth);
    public native int setThirdPcm(ByteBuffer in, int i_size, long i_pts, int i_flag);
    public native int endThirdAud();

    public native int beginKTV(String conf, int i_type, long stamp);
    public native int endKTV();

    /**
     * Sends {"CODECTYPE":"n"} to SetInit; codec style 1 yields {"CODECTYPE":"1"}. Returns true
     * only when SetInit reports 0.
     */
    public boolean InternalplayInit(int i_nCodecStyle){
        String strInitParams = "";
        try {
            String strCodecType = "\"CODECTYPE\":\"" + i_nCodecStyle + "\"";
            strInitParams += "{" + strCodecType + "}";
        } catch (Exception ex) {
        }

        int nInitRet = SetInit(strInitParams);
        if (nInitRet != 0)
            return false;
        return true;
    }

    /**
     * Fails only when GetVidInfo returns nonzero. A missing video or audio stream is just logged,
     * and the method still returns true.
     */
    public  boolean GetMediaInfo()
    {
        int nRet = GetVidInfo();
        if (nRet!= 0) {
            return  false;
        }

        boolean bIsStream = IsStream(video_type);
        if (!bIsStream)
        {
            LogDebug.e(TAG, "no Video");
        }

        bIsStream = IsStream(audio_type);
        if (!bIsStream)
        {
            LogDebug.e(TAG, "no Audio");
        }
        return  true;
    }

    /**
     * A null holder forwards a null surface to the helper. If nothing is forwarded (style not 0,
     * or no helper), the result is 0.
     */
    public int setDisplay(SurfaceHolder i_holder)
    {
        int i_nRet = 0;
        if (m_nMediaStyle ==  0 && m_hw != null)
            i_nRet = m_hw.setSurface(i_holder == null ? null : i_holder.getSurface());
        return i_nRet;
    }

    public int setSurface(Surface i_surface)
    {
        int i_nRet = 0;
        if (m_nMediaStyle ==  0 && m_hw != null)
            i_nRet = m_hw.setSurface(i_surface);
        return i_nRet;
    }

    /**
     * The media style is stored before anything can fail, so it sticks even on an error return. A
     * nonzero SetPlayListener result is returned as is. Codec styles other than 1 return 0 without
     * creating a helper. A null factory result gives -1.
     */
    public int RegListener(PlayListener i_listen, int i_nMediaStyle, int i_nCodecStyle)
    {
        int i_nRet = 0;
        int nSetListen = 0;
        m_nMediaStyle = i_nMediaStyle;

        nSetListen = SetPlayListener(i_listen);
        if (nSetListen != 0) {
            LogDebug.e(TAG, "RegPlayerListener fail");
            i_nRet = nSetListen;
        }
        else {
            // only hardware codec style needs the hw instance
            if (i_nCodecStyle != 1)
                return i_nRet;

            m_hw = HWFactory.get_hw_ins(i_nMediaStyle, mItemIdx);
            if (m_hw == null) {
                i_nRet = -1;
            } else {
                // The init result becomes the return value. A negative result skips listener
                // setup. A nonnegative result, e.g. 2, is returned unless SethwListener fails, in
                // which case its code replaces it.
                if ((i_nRet = m_hw.init()) >= 0) {
                    int nSetHwListen = m_hw.SethwListener();
                    if (nSetHwListen != 0) {
                        LogDebug.e(TAG, "hw set listener fail");
                        i_nRet = nSetHwListen;
                    }
                }
            }
        }

        return i_nRet;
    }

    public native int SetPlayListener(PlayListener data);
    public native boolean IsStream(int s);
    public native void DetachSurface();
}
