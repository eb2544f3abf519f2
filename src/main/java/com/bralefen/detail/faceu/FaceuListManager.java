/*
 * Loads the face-effect item list. It reads the encrypted copy saved in preferences, falls back to
 * a bundled raw resource when that copy is empty, and hands the parsed list to the caller through
 * GetListCallBack.cached on the UI thread. It then posts a list request. On a reply it saves the
 * raw text as the new cache and reports success, with a flag telling whether that text differs
 * from what was loaded. On failure it hands back the cached list. asyncUpdateFacuList moves the
 * whole sequence off the calling thread.
 */
package com.bralefen.detail.faceu;

import android.text.TextUtils;
import android.util.Log;

import com.engine.utils.EncryptBean;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.camera.asyctask.NoParamAsyncTask;
import com.bralefen.camera.model.FaceItemBean;
import com.bralefen.camera.utils.TextResourceReader;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.BaseCameraRequest;
import com.bralefen.network.Request.BaseHttpListDataListener;
import com.bralefen.network.bean.BaseListResponseBean;
import com.bralefen.network.utils.HttpEncryptUtils;
import com.bralefen.thread.ThreadHelper;

import java.util.List;

/**
 * 每次获取net的时候，都是啥时候都可以拉，fu数据如果发生变化，那么就很好办，
 * 存到本地，直接换数据就行了，回调的时候，最好是传递true，表示数据发生了变化，同是通知到预览界面
 */
public class FaceuListManager {
    /**
     * Preference key for the AES and Base64 encrypted list text; setCacheInfo and getCacheInfo
     * must use the same key.
     */
    private static String FACEU_LIST_PREFERENCE_SAVE_KEY = "fu_l_p_s_k";// faceu 列表存储的key

    /**
     * 数据变化的回调
     * */
    public interface GetListCallBack {
        /**
         * cached can receive null when the loaded text does not parse, and failed receives that
         * same cached list so the caller can keep showing it.
         */
        public void cached(List<FaceItemBean> list);
        public void success(List<FaceItemBean> list, boolean isChange);
        public void failed(List<FaceItemBean> list);
    }

    public static FaceuListManager mFaceuListManager = null;
    private FaceuListManager() {}
    /**
     * Double-checked locking, so that only one thread constructs the shared instance.
     */
    public static FaceuListManager getInstance() {
        if (mFaceuListManager == null) {
            synchronized (FaceuListManager.class) {
                if (mFaceuListManager == null) {
                    mFaceuListManager = new FaceuListManager();
                }
            }
        }
        return mFaceuListManager;
    }

    /**
     * 异步更新数据，其中包括获取net数据，回调到ui线程
     * */
    public void asyncUpdateFacuList(GetListCallBack getListCallBack) {
        // The task's background method runs the full update, so reading preferences, decrypting
        // and parsing stay off the caller's thread.
        NoParamAsyncTask asyncTask = new NoParamAsyncTask() {
            @Override
            protected Void doInBackground(Void... params) {
                updateFaceuList(getListCallBack);
                return null;
            }
        };
        asyncTask.executeOnPoolExecutor();
    }

    /**
     * 同步更新faceu数据，处理所有的业务逻辑，区别于异步更新，不用异步task调用，
     * 如果外面直接调用，则是耗时任务，注意在子线程使用，
     * 因为已经有了回调，所以调用者，最好判断一下是不是ui线程，如果是，要切到非ui线程进行处理
     * */
    private void updateFaceuList(GetListCallBack getListCallBack) {
        // 在子线程
        // 1、读取本地数据，本地数据有可能是已有的数据，有可能是默认数据
        String cacheInfo = getCacheInfo();
        // Empty means nothing is saved yet or decryption failed, so the bundled raw resource is
        // parsed instead.
        if (TextUtils.isEmpty(cacheInfo)) {// 默认数据
            cacheInfo = TextResourceReader.readTextFileFromResource(BaseApplication.getContext(), R.raw.faceu);
        }
        // Kept final so the response listener can compare the server text with exactly the text
        // the cached list came from.
        final String oldCacheInfo = cacheInfo;

        // 2、将本地数据返回
        final List<FaceItemBean> cacheList = parse(oldCacheInfo);
        // The cached list is posted before the request is sent, so the screen gets data even when
        // the network fails.
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getListCallBack != null) {
                    getListCallBack.cached(cacheList);
                }
            }
        });

        // 3、拉取net数据，发送net请求，并且回调回来，紧跟着更新本地
        BaseCameraRequest mReq = new BaseCameraRequest(0, "http://api.example/android/emoticon/catlist", new BaseHttpListDataListener() {
            @Override
            public void onFailure(HttpError error) {
                // 如果是获取失败，则回调给上层
                if (getListCallBack != null) {
                    getListCallBack.failed(cacheList);
                }
                Log.i("dbg33", "onFailure");
            }

            @Override
            public Class getParseClass() {
                return FaceItemBean.class;
            }

            @Override
            public void onDataReturn(Object obj, String jsonObj) {
                // 成功获取到数据，对数据进行解析
                // 是否要回调true
                boolean isChange = false;
                // A plain text comparison: any difference, including whitespace or field order,
                // counts as a change. When nothing was saved, the reply is compared with the
                // bundled resource text.
                if (!TextUtils.equals(jsonObj, oldCacheInfo)) {
                    isChange = true;
                }
                // Saved before the callback runs, so the next update compares against this reply.
                setCacheInfo(jsonObj);// 更新到本地
                if (getListCallBack != null) {
                    // The cast relies on the list listener delivering FaceItemBean items, as
                    // getParseClass declares.
                    List<FaceItemBean> listBean = (List<FaceItemBean>)obj;
                    getListCallBack.success(listBean, isChange);
                }
                Log.i("dbg33", "onDataReturn");
            }

        });
        // Fixed post parameters of the list request; none of them depends on the cached data.
        mReq.addPostParameter("vr", "1.0.0");
        mReq.addPostParameter("ver", "1");
        mReq.addPostParameter("id", "0");
        mReq.addPostParameter("cat", "1");
        HttpClient.addRequest(mReq);
    }

    private List<FaceItemBean> parse(String info) {
        // Returns the wrapper's data list, or null when the text is empty or EncryptBean yields no
        // bean.
        if (!TextUtils.isEmpty(info)) {
            EncryptBean<FaceListResponseBean> encryptBean = new EncryptBean<>();
            FaceListResponseBean listResponseBean = encryptBean.parseString(info, FaceListResponseBean.class);
            if (listResponseBean != null) {
                return listResponseBean.data;
            }
        }
        return null;
    }
    private class FaceListResponseBean extends BaseListResponseBean<FaceItemBean> {}

    /**
     * Synchronized on the instance together with getCacheInfo, so a read never overlaps a write.
     */
    private synchronized void setCacheInfo(String info) {
        PreferenceManager.setString(FACEU_LIST_PREFERENCE_SAVE_KEY, HttpEncryptUtils.encryptWithAESAndBase64(info));
    }

    /**
     * Returns an empty string when nothing is stored or decryption throws, which sends
     * updateFaceuList to the bundled resource.
     */
    private synchronized String getCacheInfo() {// 读取本地缓存数据，可能是默认数据也可能不是
        String string = PreferenceManager.getString(FACEU_LIST_PREFERENCE_SAVE_KEY);
        String non_crypted_string = "";
        if(TextUtils.isEmpty(string)){
            return non_crypted_string;
        }
        try {
            non_crypted_string = HttpEncryptUtils.decryptWithBase64AndAES(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return non_crypted_string;
    }

    private String getDefaultInfo() {// 获取系统默认数据
        return PreferenceManager.getChangeFaceuData();
    }

}
