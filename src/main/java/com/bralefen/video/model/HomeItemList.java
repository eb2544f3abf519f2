package com.bralefen.video.model;

import com.qihoo.model.BaseModel;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One page of a home feed, filled from the "data" of the server's answer by BaseModel: the items,
 * the offset of the next page (start) and the number of items in the whole feed (total).
 */
public class HomeItemList extends BaseModel {
    public ArrayList<HomeItemBean> list;
    public int start;
    public int total;

    public HomeItemList(JSONObject json) {
        super(json);
    }
}
