/*
 * Base encoder whose methods do nothing: int methods return 0, getInputSurface and get_vid_extra
 * return null, and the void methods are empty, so callers get these defaults unless a subclass
 * overrides them.
 */
package com.hw.filter;

import android.view.Surface;

import com.interf.video_cap_interf;

import java.nio.ByteBuffer;

public class BaseEncoder
{

    BaseEncoder()
    {
    }

    public int adjust_bitrate(int bps)
    {
        return 0;
    }

    public int encode()
    {
        return 0;
    }

    public int set_eof()
    {
        return 0;
    }

    public int release()
    {
        return 0;
    }

    public int init()
    {
        return 0;
    }

    public void start_record()
    {

    }

    /**
     * Returns null here, so a caller that needs an input surface gets one only from an overriding
     * subclass.
     */
    public Surface getInputSurface()
    {
        return null;
    }

    public int tras_enc_param(int i_nWidth, int i_nHeight, int i_nBitRate, int i_nFrameRate, int i_nKeyInterval)
    {
        return 0;
    }

    public int get_width()
    {
        return 0;
    }

    public int get_height()
    {
        return 0;
    }

    public ByteBuffer get_vid_extra()
    {
        return null;
    }

    public void set_listen(video_cap_interf i_interf)
    {

    }
}
