/*
 * Base decoder whose methods do nothing: each int method returns 0 and get_pts returns 0, so a
 * subclass must override them to decode anything.
 */
package com.hw.filter;

import android.view.Surface;

public class BaseDecoder
{

    BaseDecoder()
    {
    }

    public int tras_dec_info(int i_nMine, int i_nWidth, int i_nHeight, int i_nExtraSize, int i_nSpsSize, int i_nPpsSize, int i_nFpsRatio)
    {
        return 0;
    }
    public int create(Surface surface)
    {
        return 0;
    }
    public int decode()
    {
        return 0;
    }
    public int release()
    {
        return 0;
    }
    public long get_pts()
    {
        return 0;
    }
}
