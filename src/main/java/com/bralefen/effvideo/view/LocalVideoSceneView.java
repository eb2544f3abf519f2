/*
 * Shows a six-column grid panel of scene items, fetches the list through SceneListManager and
 * drives per-item PNG downloads through SceneVideoManager. initView inflates the layout, binds the
 * grid adapter and starts the first fetch. Cached and fresh results flow through getGiftList into
 * updateDataList, which puts year-video entries in front before binding. Selecting a gift-type
 * item requests its PNG. The manager's download callbacks are posted back to the UI thread, update
 * the item's download state, and then either hand the result to the OnClickGiftListener (when the
 * item is still selected) or just redraw the grid. After onDestroy, the null context and mDestroy
 * flag make the list and download-result callbacks skip their UI work.
 */
package com.bralefen.effvideo.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.camera.NetWorkUnableReachableWidget;
import com.bralefen.camera.ToastDialog;
import com.bralefen.camera.listener.DataChangedListener;
import com.bralefen.camera.report.DataStatsAgent;
import com.bralefen.camera.report.ReportAgent;
import com.bralefen.detail.gift.SceneListManager;
import com.bralefen.detail.gift.SceneUtils;
import com.bralefen.detail.gift.SceneVideoManager;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.effvideo.yearvideo.bean.YearVideoBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpError;
import com.bralefen.thread.ThreadHelper;
import com.bralefen.utils.LivingLog;
import com.qihoo.utils.NetWorkState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 礼物显示的面板，自带加载礼物列表的功能
 *
 */
public class LocalVideoSceneView extends RelativeLayout implements View.OnClickListener, WeakHandler.IHandler, NetWorkUnableReachableWidget.OnReloadListener, SceneVideoManager.OnDownloadPngListener {

    /**
     * Span count for the GridLayoutManager in initView; orientation 1 is vertical, so items fill
     * six per row and the grid scrolls up and down.
     */
    public final static int SCENE_COLUMN_NUM = 6;
    private Context mContext = null;
    /**
     * Set by onDestroy and cleared by init; while true, isContextFinished reports finished, so
     * list callbacks, message handling and animation ends do nothing.
     */
    private boolean mDestroy = false;

    //礼物列表
    private RecyclerView mGiftView = null;
    /**
     * Guards against overlapping fetches: it is set when a request starts and cleared only in
     * success or failed, so show or reload calls during a request are ignored.
     */
    private boolean mIsGetList = false;
    /**
     * True only after a fetch returned a non-empty list; show() keeps refetching while it is
     * false.
     */
    private boolean getListSuccess = false;
    /**
     * Set once the first non-empty cached list is bound; later cached deliveries are skipped, and
     * failed() uses it to decide whether the error view is needed.
     */
    private boolean mUsedCached = false;

    //礼物可见的回调
    private OnGiftCallBack mGiftCallBack = null;

    //礼物view适配器
    private LocalVideoSceneAdapter mGiftAdapter;
    private DataChangedListener mListener;

    //网络异常处理
    private NetWorkUnableReachableWidget mNetworkLayout;
    private ToastDialog mTopToastDialog;
    private ScrollController mScrollController = null;

    private ObjectAnimator mShowAnimation = null;
    private ObjectAnimator mHiddenAnimation = null;

    public static final int MSG_WHAT_CLOSE_GIFT_VIEW = 100;
    private WeakHandler mHandler = new WeakHandler(this);
    /**
     * Year-video entries merged in front of each bound list; getGiftList replaces it with a new
     * empty list on every fetch.
     */
    private List<YearVideoBean> validVideos;
    /**
     * Id of the item to preselect; applied when it changes and again on every merge in
     * mergeYearVideo.
     */
    private String festival = "";


    public LocalVideoSceneView(Context context) {
        super(context);
        initView(context);
    }

    public LocalVideoSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LocalVideoSceneView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Re-arms a panel after onDestroy by restoring the context and clearing the destroyed flag; it
     * neither refetches nor re-registers anything.
     */
    public void init(Context context) {
        mContext = context;
        mDestroy = false;
    }

    private void initView(Context context) {
        mContext = context;
        View rootView = inflate(context,R.layout.layout_local_gift,this);
        mTopToastDialog = new ToastDialog(mContext);

        mGiftView = (RecyclerView) rootView.findViewById(R.id.gift_list_view);
        mNetworkLayout = (NetWorkUnableReachableWidget) rootView.findViewById(R.id.network_layout);
        mNetworkLayout.setOnReloadListener(this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, SCENE_COLUMN_NUM, 1, false);
        mGiftView.setLayoutManager(gridLayoutManager);
        mGiftAdapter = new LocalVideoSceneAdapter();
        mGiftAdapter.setCallback(mGiftPagerCallBack);
        mGiftView.setAdapter(mGiftAdapter);

        setOnClickListener(this);
        initAnimation();
        // Runs last because it calls mGiftAdapter.isEmpty and mNetworkLayout.startLoading, which
        // need the adapter and network layout created above.
        getGiftList();
        // The manager is a singleton; this registration is cleared in onDetachedFromWindow while
        // this view still holds it, so the manager stops pointing at a detached view.
        SceneVideoManager.getInstance().setCommonDownloadPngListener(this);
        sPngListenerOwner = this;
    }

    /**
     * Records which panel last registered as the manager's PNG listener, so onDetachedFromWindow
     * clears only a registration it owns and detaching an older panel leaves a newer panel's
     * listener in place.
     */
    private static LocalVideoSceneView sPngListenerOwner = null;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering again on each attach lets a panel that was detached and re-attached receive
        // download callbacks again.
        SceneVideoManager.getInstance().setCommonDownloadPngListener(this);
        sPngListenerOwner = this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (sPngListenerOwner == this) {
            SceneVideoManager.getInstance().setCommonDownloadPngListener(null);
            sPngListenerOwner = null;
        }
    }

    /**
     * Queues every item except the first for download: with [a, b, c], only b and c are sent to
     * the manager. A null or empty list does nothing.
     */
    public void downloadAll() {
        List<GiftBean> list = mGiftAdapter.getData();
        if (list == null || list.size() < 1) {
            return;
        }
        list = list.subList(1, list.size());
        if (list != null) {
            SceneVideoManager.getInstance().addDownloadTask(list);
        }
    }

    /**
     * An empty id applies to whatever the adapter has selected. A non-empty id acts only when it
     * matches the current selection, so a stale id is ignored.
     */
    public void setSelectedAgain(String id, boolean bShow) {
        if (TextUtils.isEmpty(id)) {
            setSelectedAgain(bShow, false);
        } else {
            if (mGiftAdapter != null && TextUtils.equals(id, mGiftAdapter.getSelectGiftID())) {
                mGiftAdapter.setSelectedAgain(bShow, false);
            }
        }
    }

    public void setSelectedAgain(boolean bShow, boolean isAdd) {
        if (null != mGiftAdapter) {
            mGiftAdapter.setSelectedAgain(bShow, isAdd);
        }
    }

    public void setSelectedAgain(boolean bShow, boolean isAdd, boolean bRefresh) {
        if (null != mGiftAdapter) {
            mGiftAdapter.setSelectedAgain(bShow, isAdd, bRefresh);
        }
    }

    /**
     * Treats a destroyed panel or a null context as finished; otherwise it casts the context to
     * Activity and asks whether it is finishing.
     */
    private boolean isContextFinished() {
        if (mDestroy || mContext == null) {
            return true;
        }
        return ((Activity) mContext).isFinishing();
    }

    /**
     * Retries the fetch while no non-empty list has arrived. The visibility change and callback
     * fire only on the transition to VISIBLE, so repeated calls do not notify again.
     */
    public void show() {
        if (!getListSuccess) {
            getGiftList();
        }
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            if (mGiftCallBack != null) {
                mGiftCallBack.show();
            }
        }
    }

    /**
     * Show slides the panel from the popup height up to its resting position, and hide does the
     * reverse. Both have zero duration and leave visibility changes to their listeners.
     */
    private void initAnimation() {
        mShowAnimation = ObjectAnimator.ofFloat(this,
                "translationY", SceneUtils.getGiftPopupHeight(), 0);
        mShowAnimation.setDuration(0);
        mShowAnimation.setInterpolator(new DecelerateInterpolator());
        mShowAnimation.addListener(mShowListener);

        mHiddenAnimation = ObjectAnimator.ofFloat(this,
                "translationY", 0, SceneUtils.getGiftPopupHeight());
        mHiddenAnimation.setDuration(0);
        mHiddenAnimation.addListener(mHiddenListener);
    }

    /**
     * Acts only on the transition to INVISIBLE: it clears the adapter selection and notifies the
     * callback once.
     */
    public void dismiss() {
        if (getVisibility() != INVISIBLE) {
            setVisibility(INVISIBLE);
            if (mGiftAdapter != null) {
                mGiftAdapter.reset();
            }
            if (mGiftCallBack != null) {
                mGiftCallBack.dismiss();
            }
        }
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE ? true : false;
    }

    @Override
    public void onClick(View v) {
        // Every click delivered to the panel itself dismisses it, because initView registers the
        // panel as its own click listener.
        switch (v.getId()) {
            default:
                dismiss();
        }
    }

    /**
     * 初始化礼物列表
     */
    private void getGiftList() {
        if (mIsGetList) {
            return;
        }
        mIsGetList = true;
        // Each fetch starts with an empty year-video list, which both the cached and success paths
        // merge.
        validVideos = new ArrayList<>();

        // The loading indicator appears only when nothing is shown yet, so a refresh over existing
        // data keeps the grid visible.
        if (mGiftAdapter.isEmpty()) {
            mNetworkLayout.startLoading();
        }

        SceneListManager.getInstance().updateVideoGiftList(new SceneListManager.GetListCallBack() {
            @Override
            public void cached(List<GiftBean> giftBeanList) {
                if (isContextFinished()) {
                    return;
                }
                // Only the first non-empty cache is bound. mIsGetList stays set here because the
                // network result still follows.
                if (!mUsedCached && giftBeanList != null && giftBeanList.size() != 0) {
                    mUsedCached = true;
                    updateDataList(giftBeanList,validVideos);
                    mNetworkLayout.loadingFinished();
                }
            }

            @Override
            public void success(List<GiftBean> giftBeanList, boolean isDataChanged) {
                // Cleared before the finished check, so a later show or reload can fetch again
                // even when this result is dropped.
                mIsGetList = false;
                if (isContextFinished()) {
                    return;
                }
                // A null list keeps the current grid and only stops the loader. An empty list
                // resets the selection and shows the error view with getListSuccess false, so
                // show() will retry.
                if (giftBeanList == null) {
                    mNetworkLayout.loadingFinished();
                } else {
                    if (giftBeanList.size() != 0) {
                        getListSuccess = true;
                    } else {
                        getListSuccess = false;
                        mGiftPagerCallBack.reset();
                        mNetworkLayout.networkError();
                    }
                    // The grid is rebound and the listener told only when the source reports a
                    // change; otherwise the earlier binding stays.
                    if (isDataChanged) {
                        updateDataList(giftBeanList,validVideos);
                        if (mListener != null) {
                            mListener.onDataChanged(LocalVideoSceneView.this);
                        }
                    }

                    mNetworkLayout.loadingFinished();
                }
            }

            @Override
            public void failed() {
                mIsGetList = false;
                // Failures while the panel is hidden are silent. A visible panel with no cached
                // data shows the toast and the error view; one already showing cached data just
                // hides the loader.
                if (isContextFinished() || !isShowing()) {
                    return;
                }
                if (!mUsedCached) {
                    if (mTopToastDialog != null) {
                        mTopToastDialog.showToast("礼物列表获取失败，请稍后重试");
                    }
                    mNetworkLayout.networkError();
                } else {
                    mNetworkLayout.loadingFinished();
                }
            }
        });
    }

    /**
     * updateDataList,将年度视频合并到礼物列表前部后交给适配器显示
     *
     * @param giftBeanList 新礼物数据结构
     */
    private void updateDataList(List<GiftBean> giftBeanList,List<YearVideoBean> yearVideoBeanList) {
        // mergeYearVideo inserts into giftBeanList itself, so the caller's list is the one the
        // adapter receives.
        mGiftAdapter.bundleData(mergeYearVideo(giftBeanList,yearVideoBeanList));
    }

    private List<GiftBean> mergeYearVideo(List<GiftBean> giftBeanList, List<YearVideoBean> yearVideoBeanList) {
        if(yearVideoBeanList!=null&&yearVideoBeanList.size()>0){
            int size=yearVideoBeanList.size();
            // Walking backwards and inserting at index 0 keeps the year-video order. For example,
            // year entries [Y1, Y2] and gifts [G1] become [Y2, G1] and then [Y1, Y2, G1].
            for (int i=size-1;i>=0;i--){
                giftBeanList.add(0,yearVideoBeanList.get(i).convertGiftBean());
            }
        }
        // Selects the festival item on every merge; this happens before updateDataList passes the
        // merged list to bundleData.
        if(!TextUtils.isEmpty(festival)){
            mGiftAdapter.selectItemId(festival);
        }
        return giftBeanList;
    }

    /**
     * receive the notification
     *
     * @param msg
     */
    @Override
    public void handleMessage(Message msg) {
        // Ignores messages once the panel is destroyed or its Activity is finishing.
        if (isContextFinished() || mDestroy) {
            return;
        }
        switch (msg.what) {
            case MSG_WHAT_CLOSE_GIFT_VIEW: {
                // Drops any queued copies of the close message, so one dismiss handles all of
                // them.
                mHandler.removeMessages(MSG_WHAT_CLOSE_GIFT_VIEW);
                dismiss();
            }
            break;
        }
    }

    /**
     * activity/fragment destroy the Context
     */
    public void onDestroy() {
        // Dismisses while the context is still set, then unregisters from the default event bus if
        // registered. Finally it marks the panel destroyed so pending list, message and animation
        // callbacks return early.
        dismiss();
        if (EventBusManager.getInstance().getDefaultEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultEventBus().unregister(this);
        }
        mDestroy = true;
        mContext = null;
    }

    public void setFestival(String festival) {
        // Acts only when the id changes. An empty id is stored but selects nothing; a non-empty id
        // selects now and again on every later merge.
        if(!TextUtils.equals(festival,this.festival)){
            this.festival = festival;
            if(!TextUtils.isEmpty(festival)&& mGiftAdapter !=null){
                mGiftAdapter.selectItemId(festival);
            }
        }
    }

    @Override
    public void onReload() {
        // The error view's reload goes through the same guarded fetch, so a reload during an
        // active request is ignored.
        getGiftList();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a finger is down on the panel, the outer ScrollController is stopped and told not
        // to intercept, so drags inside the grid stay here; lifting the finger hands scrolling
        // back.
        if (mScrollController != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mScrollController.setCanScroll(false);
                    mScrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    mScrollController.setCanScroll(true);
                    mScrollController.requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    mScrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mScrollController.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Repeats the interception requests at the intercept stage without touching setCanScroll;
        // the return value still comes from RelativeLayout.
        if (mScrollController != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mScrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    mScrollController.requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    mScrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mScrollController.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void onShowGift(GiftBean bean) {
        Log.i("xwc", "onShowGift bean: " + bean.filename);
        // The PNG is requested only when a click listener is set, because its result goes to that
        // listener through success or fail below.
        if (mOnClickGiftListener != null) {
            SceneVideoManager.getInstance().loadPng(bean);
        }
    }

    /**
     * Success sends two events, the success event and then the general download event; failure
     * sends only the general one. Both are keyed by the gift id.
     */
    private void reportDownload(String giftid, boolean b) {
        if (b) {
            Map<String, String> keyvalues = new HashMap<>();
            keyvalues.put("PARAM_SCENE_DOWNLOAD_UID", giftid);
            ReportAgent.onEvent("EVENT_SCENE_DOWNLOAD_SUCCESS", keyvalues);
        }
        Map<String, String> keyvalues = new HashMap<>();
        keyvalues.put("PARAM_SCENE_DOWNLOAD_UID", giftid);
        ReportAgent.onEvent("EVENT_SCENE_DOWNLOAD", keyvalues);
    }

    /**
     * 检查Activity 是否finished
     *
     * @return
     */
    private boolean isActivityFinished() {
        // Unlike isContextFinished, this also reports finished for a non-Activity context and
        // ignores mDestroy; the download callbacks below use it.
        boolean isfinished = true;
        isfinished = mContext == null || !(mContext instanceof Activity) || ((Activity) mContext).isFinishing();
        return isfinished;
    }

    private ObjectAnimator.AnimatorListener mShowListener = new ObjectAnimator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
            // Visibility is set at the start so the slide-in is seen, and again at the end unless
            // the panel has been destroyed meanwhile.
            setVisibility(View.VISIBLE);
        }

        public void onAnimationRepeat(Animator animation) { /* Ignore */ }

        public void onAnimationCancel(Animator animation) { /* Ignore */ }

        public void onAnimationEnd(Animator animation) {
            if(!isContextFinished()) {
                setVisibility(View.VISIBLE);
            }
        }
    };

    private ObjectAnimator.AnimatorListener mHiddenListener = new ObjectAnimator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
            // The panel stays visible while sliding out; the end handler then mirrors dismiss by
            // hiding, clearing the selection and notifying the callback.
            setVisibility(View.VISIBLE);
        }

        public void onAnimationRepeat(Animator animation) { /* Ignore */ }

        public void onAnimationCancel(Animator animation) { /* Ignore */ }

        public void onAnimationEnd(Animator animation) {
            if(!isContextFinished()) {
                setVisibility(View.INVISIBLE);
                if (mGiftAdapter != null) {
                    mGiftAdapter.reset();
                }

                if (mGiftCallBack != null) {
                    mGiftCallBack.dismiss();
                }
            }
        }
    };


    /**
     * 设置礼物的点击以及与礼物相关的操作回调
     **/
    private LocalVideoSceneAdapter.CallBack mGiftPagerCallBack = new LocalVideoSceneAdapter.CallBack() {

        @Override
        public void selectGift(GiftBean bean) {
            // Only gift-type items are shown, and a finishing context closes the panel instead.
            // Other types get an upgrade toast, the logging reset and a cleared adapter selection.
            if (bean == null) {
                return;
            }

            if (bean.isGift()) {
                if (isContextFinished()) {
                    dismiss();
                } else {
                    onShowGift(bean);
                }
            } else {
                if (mTopToastDialog != null) {
                    mTopToastDialog.showToast("暂不支持的礼物类型，请升级到最新版！");
                }
                reset();
                if (mGiftAdapter != null) {
                    mGiftAdapter.reset();
                }
            }
        }

        @Override
        public void unSelectGift() {
            if (mOnClickGiftListener != null) {
                mOnClickGiftListener.onUnSelectGift();
            }
        }

        @Override
        public void reset() {
            LivingLog.d("wzt-gift", "------reset");
        }
    };

    /**
     * Receives the PNG result for the selected item; onShowGift skips loading while this is null.
     */
    private OnClickGiftListener mOnClickGiftListener = null;

    public static interface OnClickGiftListener {

        void onUnSelectGift();

        void onClick(GiftBean giftBean, String png, boolean between);
    }

    public void setOnClickGiftListener(OnClickGiftListener mOnClickGiftListener) {
        this.mOnClickGiftListener = mOnClickGiftListener;
    }

    public static interface OnGiftCallBack {

        void show();

        void dismiss();
    }

    /**
     * Clears the selection without changing visibility or calling the callbacks, unlike dismiss.
     */
    public void closeGift() {
        if (mGiftAdapter != null) {
            mGiftAdapter.reset();
        }
    }

    public void setOnDataChangedListener(DataChangedListener listener) {
        this.mListener = listener;
    }

    /**
     * Only closes the toast dialog; the rest of teardown is in onDestroy above.
     */
    public void onDestory() {
        if (mTopToastDialog != null) {
            mTopToastDialog.dismiss();
        }
    }

    @Override
    public void success(final GiftBean giftBean, final String png) {
        // Runs through post, so the download state and the adapter are changed on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                boolean betw = false;
                // betw is true when this result changes the state, for example DOWNLOADING
                // becoming DOWNLOADED; it is false for an item that was already downloaded.
                if (giftBean.mDownloadState != giftBean.DOWNLOADED) {
                    betw = true;
                }
                giftBean.mDownloadState = giftBean.DOWNLOADED;
                if (!isActivityFinished()) {
                    // The result is forwarded only while the item is still the adapter's
                    // selection; otherwise the grid is just redrawn to show the new state.
                    if (mGiftAdapter != null && TextUtils.equals(giftBean.giftid, mGiftAdapter.getSelectGiftID())) {
                        mOnClickGiftListener.onClick(giftBean, png, betw);
                    } else {
                        if (mGiftAdapter != null) {
                            Log.i("xwc110", "giftBean.giftid: " + giftBean.giftid + " 不改变");
                            mGiftAdapter.notifyDataSetChanged();
                        }
                    }
                    reportDownload(giftBean.giftid, true);
                }
            }
        });
    }

    @Override
    public void fail(final GiftBean giftBean, final HttpError error) {
        Log.i("xwc5", "onDOwnload failed...");
        post(new Runnable() {
            @Override
            public void run() {
                boolean betw = false;
                // betw is true when the item was not already marked undownloaded, for example a
                // DOWNLOADING item that failed.
                if (giftBean.mDownloadState != giftBean.UN_DOWNLOADED) {
                    betw = true;
                }
                giftBean.mDownloadState = giftBean.UN_DOWNLOADED;
                if (!isActivityFinished()) {
                    // A failure on the selected item reaches the listener with a null bean and an
                    // empty path; for any other item, the grid is redrawn.
                    if (mGiftAdapter != null && TextUtils.equals(giftBean.giftid, mGiftAdapter.getSelectGiftID())) {
                        mOnClickGiftListener.onClick(null, "", betw);
                    } else if (mGiftAdapter != null) {
                        giftBean.mDownloadState = giftBean.UN_DOWNLOADED;
                        mGiftAdapter.notifyDataSetChanged();
                    }

                    if (mTopToastDialog != null) {
                        // The toast wording depends on whether the network is available app-wide.
                        // Statistics are recorded only when an error object is supplied.
                        if (!NetWorkState.isNetworkAvailable(BaseApplication.getContext())) {
                            mTopToastDialog.showToast(R.string.network_gitf_dl_neterror);
                        } else {
                            mTopToastDialog.showToast(R.string.network_gitf_dl_error);
                        }
                        if (error != null) {
                            DataStatsAgent.statDownloadResource("scene", giftBean.getGiftUrl(), giftBean.giftid, error.getErrorType(), error.getMessage());
                        }
                    }
                    reportDownload(giftBean.giftid, false);
                }
            }
        });
    }

    @Override
    public void downloadStart(final GiftBean giftBean) {
        // Marks the item as downloading on the UI thread and redraws the grid so the new state
        // shows.
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                giftBean.mDownloadState = GiftBean.DOWNLOADING;
                if (mGiftAdapter != null) {
                    mGiftAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void onProgressChanged(GiftBean giftBean, int progress) {
        // Progress is only logged; the grid is not redrawn for each step.
        Log.i("xwc", "progress: " + progress);
    }
}
