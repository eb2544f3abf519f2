/*
 * Fetches the gift list used when recording video. It reads the encrypted copy saved under a key
 * chosen by platform, falls back to a bundled raw resource, and delivers the parsed list through
 * GetListCallBack.cached on the UI thread before sending the request. A reply that parses is saved
 * and reported through success, with a flag telling whether its text differs from what was loaded.
 * An unparseable reply or a request failure calls failed instead. For the video platform, parsing
 * drops every gift that is neither an Android FaceU gift nor marked with effectPngGift 1 in its
 * iOS properties.
 */
package com.bralefen.detail.gift;

import android.text.TextUtils;

import com.engine.utils.EncryptBean;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.camera.asyctask.NoParamAsyncTask;
import com.bralefen.camera.model.GiftVideoBean;
import com.bralefen.camera.utils.TextResourceReader;
import com.bralefen.effvideo.yearvideo.bean.YearVideoBean;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.BaseCameraRequest;
import com.bralefen.network.Request.BaseHttpDataListener;
import com.bralefen.network.utils.HttpEncryptUtils;
import com.bralefen.thread.ThreadHelper;
import com.bralefen.utils.LivingLog;
import com.qihoo.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneListManager {
    /**
     * 直播获取礼物列表
     */
    public static final int GIFT_ANDROID_LIVE = 1;
    /**
     * 视频获取礼物列表
     */
    public static final int GIFT_ANDROID_VIDEO = 13;

    /**
     * Each platform has its own encrypted cache: the video platform uses the second key, and any
     * other value uses this one.
     */
    private static String GIFT_PREFERENCE_SAVE_LIVE_KEY = "p_k_g_l"; // 直播列表缓存
    private static String GIFT_PREFERENCE_SAVE_VIDEO_KEY = "p_k_g_l_v";// 视频录制列表缓存

    /**
     * 数据变化的回调
     * */
    public interface GetListCallBack {
        /**
         * cached can receive null when the loaded text does not parse; failed carries no list.
         */
        public void cached(List<GiftBean> list);

        public void success(List<GiftBean> list, boolean isChange);

        public void failed();
    }

    public static SceneListManager mSceneListManager = null;

    private SceneListManager() {
    }

    /**
     * Double-checked locking, so that only one thread constructs the shared instance.
     */
    public static SceneListManager getInstance() {
        if (mSceneListManager == null) {
            synchronized (SceneListManager.class) {
                if (mSceneListManager == null) {
                    mSceneListManager = new SceneListManager();
                }
            }
        }
        return mSceneListManager;
    }

    /**
     * 更新视频录制的礼物列表
     *
     * @param getListCallBack
     */
    public void updateVideoGiftList(final GetListCallBack getListCallBack) {
        final int platform = GIFT_ANDROID_VIDEO;
        // Fixes the platform to video, which selects the video cache key and the FaceU filtering
        // in parse.
        asyncDownloadGiftList(getListCallBack, platform);
    }

    /**
     * 异步更新礼物列表,其中包括获取net数据，回调到ui线程
     * */
    private void asyncDownloadGiftList(final GetListCallBack getListCallBack, final int platform) {
        NoParamAsyncTask asyncTask = new NoParamAsyncTask() {
            @Override
            protected Void doInBackground(Void... params) {
                downloadGiftList(getListCallBack, platform);
                return null;
            }
        };
        // Runs downloadGiftList on a pool thread, so reading preferences, decrypting and parsing
        // stay off the caller's thread.
        asyncTask.executeOnPoolExecutor();
    }

    private void downloadGiftList(GetListCallBack getListCallBack, final int platform) {
        // 1、读取本地数据，本地数据有可能是已有的数据，有可能是默认数据
        String cacheString = getCacheString(platform);
        // Empty means nothing is saved yet or decryption failed, so the bundled raw resource is
        // parsed instead.
        if (TextUtils.isEmpty(cacheString)) {// 默认数据
            cacheString = TextResourceReader.readTextFileFromResource(BaseApplication.getContext(), R.raw.gift);
        }
        // Kept final so onDataReturn can compare the reply with exactly the text the cached list
        // came from.
        final String oldCacheInfo = cacheString;

        // 2、将本地数据返回
        final List<GiftBean> cacheList = parse(oldCacheInfo, platform);
        // The cached list is posted before the request, so the screen has gifts even when the
        // network fails.
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getListCallBack != null) {
                    getListCallBack.cached(cacheList);
                }
            }
        });

        final BaseHttpDataListener mJsonRequestListener = new BaseHttpDataListener() {

            @Override
            public Class getParseClass() {
                // No parse class is given; onDataReturn parses the raw text itself with parse.
                return null;
            }

            @Override
            public void onFailure(HttpError error) {
                if (getListCallBack != null) {
                    getListCallBack.failed();
                }
            }

            @Override
            public void onDataReturn(Object object, String jsonObj) {
                // A reply that parses to null, such as empty text or a non-zero error field, is
                // treated exactly like a network failure and is never saved.
                List<GiftBean> resultList = parse(jsonObj, platform);
                if (resultList == null) {
                    onFailure(null);
                    return;
                }
                LivingLog.d("dbg_gift", "gift list = " + resultList.toString());

                // Saved before success is reported, so the next run compares against this reply.
                saveCacheList(jsonObj, platform);
                if (getListCallBack != null) {
                    // The flag comes from a raw text comparison, so any textual difference counts
                    // as a change.
                    getListCallBack.success(resultList, !TextUtils.equals(jsonObj, oldCacheInfo));
                }
                if (NetworkUtils.isWifiConnected(BaseApplication.getContext())) {
                }
            }
        };
        getGiftList(mJsonRequestListener);
    }

    private String getDefaultString() {// 获取系统默认数据
        return PreferenceManager.getChangeGiftData();
    }

    /**
     * 获取礼物的列表 .
     */

    private static void getGiftList(BaseHttpDataListener listener) {
        Map<String, String> headers1 = new HashMap<>();
        headers1.put("f", "android_new");
        // The base URL already holds its query; the f entry is passed to
        // HttpUtils.formatUrlByMethod along with it.
        String url = HttpUtils.formatUrlByMethod("http://api.example/android/emoticon/catlist?videoid=0&cat=3", headers1);

        BaseCameraRequest pocketModelRequest = new BaseCameraRequest(0, url, listener);

        // The post parameters are fixed. The length is the text of Integer.MAX_VALUE, 2147483647,
        // so that starting at 0 the whole list comes back in one page.
        pocketModelRequest.addSecurityPostParameter("platform", 1); // 手机的type
        pocketModelRequest.addSecurityPostParameter("start", "0");
        pocketModelRequest.addSecurityPostParameter("length", Integer.MAX_VALUE + "");
        pocketModelRequest.addSecurityPostParameter("version", "2");

        HttpClient.addRequest(pocketModelRequest);
    }

    private List<GiftBean> parse(String params, int platform) {
        if (!TextUtils.isEmpty(params)) {
            EncryptBean<GiftVideoBean> encryptBean = new EncryptBean<>();
            GiftVideoBean giftVideoBean = encryptBean.parseString(params, GiftVideoBean.class);
            // Only a bean whose error field is 0 yields a list; anything else returns null.
            if (giftVideoBean != null && giftVideoBean.error == 0) {
                List<GiftBean> giftList = processGift(giftVideoBean);
                if (isGiftVideo(platform)) {// 如果是视频获取礼物，并且返回的礼物不是ios或者安卓动画，这就移除
                    // After a removal, i-- keeps the index on the element that shifted into slot
                    // i. For [X, Y] with both removed: removing X at 0 makes i -1, the loop raises
                    // it to 0, and Y, now at 0, is checked.
                    for (int i = 0; i < giftList.size(); i++) {
                        GiftBean gift = giftList.get(i);
                        if (!gift.isAndroidFaceU()) {
                            if (gift.property == null || gift.property.property_ios == null
                                    || gift.property.property_ios.effectPngGift != 1) {
                                giftList.remove(i);
                                i--;
                            }
                        }
                    }
                }
                return giftList;
            }
        }
        return null;
    }

    private List<GiftBean> processGift(GiftVideoBean results) {
        List<YearVideoBean> data = results.data;
        List<GiftBean> giftList = new ArrayList<>();
        if (data != null && data.size() > 0) {
            // Walking backward while inserting at the front keeps the server order. For [A, B, C],
            // C goes in first, then B in front, then A, giving [A, B, C].
            for (int i = data.size() - 1; i >= 0; i--) {
                GiftBean giftBean = data.get(i).convertGiftBean();
                giftList.add(0, giftBean);
            }
        }
        return giftList;
    }

    private boolean isGiftVideo(int platform) {
        return platform == GIFT_ANDROID_VIDEO;
    }

    /**
     * 保存列表
     */
    private synchronized void saveCacheList(String json, int platform) {
        // The cache key follows the same platform choice as getCacheString, so a save and a later
        // read use the same key.
        if (isGiftVideo(platform)) {
            PreferenceManager.setString(GIFT_PREFERENCE_SAVE_VIDEO_KEY, HttpEncryptUtils.encryptWithAESAndBase64(json) );
        } else {
            PreferenceManager.setString(GIFT_PREFERENCE_SAVE_LIVE_KEY, HttpEncryptUtils.encryptWithAESAndBase64(json));
        }
    }

    /**
     * 获取礼物列表的json字符串
     */
    private synchronized String getCacheString(int platform) {
        String string;
        if (isGiftVideo(platform)) {
            string = PreferenceManager.getString(GIFT_PREFERENCE_SAVE_VIDEO_KEY);
        } else {
            string = PreferenceManager.getString(GIFT_PREFERENCE_SAVE_LIVE_KEY);
        }

        // Returns an empty string when nothing is stored or decryption throws, which makes
        // downloadGiftList use the bundled resource.
        String non_crypted_string = "";
        if(TextUtils.isEmpty(string)){
            return non_crypted_string;
        }
        try {
            non_crypted_string = HttpEncryptUtils.decryptWithBase64AndAES(string );
        } catch (Exception e) {
            e.printStackTrace();
        }

        return non_crypted_string;
    }
}
