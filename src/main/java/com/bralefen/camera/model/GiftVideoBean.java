/*
 * Serializable response shape: an error code, a message and a list of YearVideoBean entries.
 */
package com.bralefen.camera.model;

import com.bralefen.effvideo.yearvideo.bean.YearVideoBean;

import java.io.Serializable;
import java.util.List;

public class GiftVideoBean implements Serializable {
    public int error;
    public String msg;
    public List<YearVideoBean> data;
}
