package com.calladex.qihoo;

import android.content.Context;
import android.util.Base64;

import com.calladex.IDRMManager;
import com.calladex.net.HttpRequest;

import org.json.JSONObject;

/**
 * Fetches the content key of a video from the DRM service: a signed answer whose JSON holds the
 * key in Base64. Any failure gives null.
 */
public class DRMQihooImpl extends IDRMManager {
    private static final String KEY_URL = "http://drm.player.example/drm/key";

    private final String mVid;
    private final String mDrmType;

    public DRMQihooImpl(String vid, String drmType) {
        mVid = vid;
        mDrmType = drmType;
    }

    @Override
    public byte[] getDRMCertificateKey(Context context) {
        HttpRequest request = new HttpRequest(KEY_URL);
        request.appendGetParameter("vid", mVid);
        request.appendGetParameter("drm_type", mDrmType);
        String result = request.request();
        if (result == null) {
            return null;
        }
        try {
            return Base64.decode(new JSONObject(result).getString("key"), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
