/*
 * Fetches the filter category list from a fixed HTTP endpoint through a process-wide singleton.
 * requestFilterList hands the work to a pooled background task, which builds a request with
 * version and fixed category parameters and queues it on HttpClient. The response listener parses
 * the JSON into FilterItemBean items and reports the outcome through GetListCallBack; here only
 * success (with cached false) or failed is ever called.
 */
package com.bralefen.filter.network;

import com.bralefen.camera.asyctask.NoParamAsyncTask;
import com.bralefen.camera.model.FilterItemBean;
import com.bralefen.env.AppEnv;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.BaseCameraRequest;
import com.bralefen.network.Request.BaseHttpDataListener;
import com.bralefen.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterListManger {
    private static final String TAG = FilterListManger.class.getSimpleName();

    private FilterListManger() {
    }

    public static FilterListManger mFilterListManger;

    /**
     * Double-checked locking creates the instance once; later calls return the same object.
     */
    public static FilterListManger getInstance() {
        if (mFilterListManger == null) {
            synchronized (FilterListManger.class) {
                if (mFilterListManger == null)
                    mFilterListManger = new FilterListManger();
            }
        }
        return mFilterListManger;
    }

    /**
     * Returns at once; the callback runs later from the HTTP listener.
     */
    public void requestFilterList(final GetListCallBack callback) {
        NoParamAsyncTask asyncTask = new NoParamAsyncTask() {
            @Override
            protected Void doInBackground(Void... params) {
                getFilterList(callback);
                return null;
            }
        };
        asyncTask.executeOnPoolExecutor();
    }

    private void getFilterList(final GetListCallBack callback) {
        Map<String, String> params = new HashMap<>();
        String admire_list_Url = "http://v.filters.example/android/emoticon/catlist";
        String url = HttpUtils.formatUrlByMethod(admire_list_Url, params);
        BaseCameraRequest request = new BaseCameraRequest(0, url, new BaseHttpDataListener() {
            @Override
            public Class getParseClass() {
                return null; // 和json绑定的类
            }

            @Override
            public void onDataReturn(Object result, String json) {
                // The list is parsed from the raw JSON string. A null result is routed to
                // onFailure with no error, so callers see it the same way as a network failure.
                List<FilterItemBean> list = FilterItemBean.parse(json);
                if (list == null) {
                    onFailure(null);
                    return;
                }
                LogUtils.d(TAG, "onDataReturn list = " + list.toString());
                // With a null callback, the result is only logged.
                if (callback != null)
                    callback.success(list, false);
            }

            @Override
            public void onFailure(HttpError error) {
                if (callback != null)
                    callback.failed();
            }
        });
        // Sends the app version name and code along with fixed id, category and platform values.
        request.addPostParameter("vr", AppEnv.getVersionName());
        request.addPostParameter("ver", String.valueOf(AppEnv.getVersionCode()));
        request.addPostParameter("id", "0");
        request.addPostParameter("cat", "2");
        request.addPostParameter("f", "android_new");
        HttpClient.addRequest(request);
    }

    /**
     * cached is declared but is not invoked by this class.
     */
    public interface GetListCallBack {
        void cached(List<FilterItemBean> list);

        void success(List<FilterItemBean> list, boolean cached);

        void failed();
    }
}
