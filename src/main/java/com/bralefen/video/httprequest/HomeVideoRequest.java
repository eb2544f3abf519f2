package com.bralefen.video.httprequest;

import android.content.Context;

import org.json.JSONObject;

import com.bralefen.video.model.HomeItemList;

/**
 * One page of a home feed: GET http://&lt;FEED_HOST&gt;/android/&lt;method&gt;?start=&lt;offset&gt; plus the
 * common parameters ("home/list", "home/nearby"). executeOnPoolExecutor takes the offset; the
 * listener gets the page as a HomeItemList, or null when the request or its answer failed.
 */
public class HomeVideoRequest extends AsyncRequest {

    /** The host of the home feed server, a setting of the client. */
    public static String FEED_HOST = "v.videoapp.example";

    /**
     * The two middle arguments are null at every call site; what they carry is not known, so they
     * are not read.
     */
    public HomeVideoRequest(Context context, Object unused1, Object unused2, String method) {
        super(context, method);
    }

    @Override
    protected String getAuthority() {
        return FEED_HOST;
    }

    /** The feed server answers over plain HTTP. */
    @Override
    protected void buildTomatoVideoUrl() {
        buildUrl("http", getAuthority(), "android/" + method);
        appendCommonParameter();
    }

    @Override
    protected Object doInBackground(Object... params) {
        appendGetParameter("start", (String) params[0]);
        JSONObject data = requestGetDataJsonObject();
        return data == null ? null : new HomeItemList(data);
    }
}
