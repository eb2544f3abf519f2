/*
 * Bottom panel that lists the built-in colour filters and slides them in and out. At construction
 * it builds filter beans from a string resource plus three parallel static tables, hands them to
 * LocalVideoFilterAdapter and checks the first one. setDefaultFilter and selectItem pick a filter,
 * and the adapter callback reports it to OnClickFilterListener.onSelect and saves its filterId
 * under LAST_FILTER_ID. show and dismiss switch visibility, by animation or directly on Huawei
 * devices, and hiding resets the adapter's selection. onDestroy marks the view dead so later
 * animation ends and handler messages are ignored until init is called again.
 */
package com.bralefen.effvideo.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.bralefen.R;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.comment.FilterBean;
import com.bralefen.detail.gift.SceneUtils;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜选择面板
 */
public class LocalVideoFilterView extends RelativeLayout implements View.OnClickListener, WeakHandler.IHandler {

    /**
     * 面板隐藏的消息
     */
    public static final int MSG_WHAT_CLOSE_GIFT_VIEW = 100;

    /**
     * sharedpreference中的key
     */
    public static final String LAST_FILTER_ID = "last_filter_id";

    // 默认的滤镜
    private static final String DEFAULT_FILTER_ID = "filter2";
    /**
     * 上下文
     */
    private Context mContext = null;

    /**
     * 是否已经销毁
     */
    private boolean mDestroy = false;

    /**
     * 滤镜列表
     */
    private RecyclerView mFilterView = null;
    private LocalVideoFilterAdapter mFilterAdapter;
    private List<FilterBean> mFilters;

    /**
     * 显示动画
     */
    private ObjectAnimator mShowAnimation = null;
    /**
     * 隐藏动画
     */
    private ObjectAnimator mHiddenAnimation = null;

    /**
     * 展示动画监听器
     */
    private Animator.AnimatorListener mShowListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
            // Makes the panel visible as soon as the slide-in starts, so it is seen while moving
            // up.
            setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Skipped once the view is destroyed or its Activity is finishing.
            if (!isContextFinished()) {
                setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 隐藏动画监听器
     */
    private Animator.AnimatorListener mHiddenListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
            // Kept visible during the slide-out so the movement is seen.
            setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!isContextFinished()) {
                // After hiding, the adapter's selection is cleared so no cell shows as checked
                // when the panel is shown again.
                setVisibility(View.INVISIBLE);
                if (mFilterAdapter != null) {
                    mFilterAdapter.reset();
                }
            }
        }
    };

    private LocalVideoFilterAdapter.CallBack mFilterPagerCallBack = new LocalVideoFilterAdapter.CallBack() {

        @Override
        public void selectGift(FilterBean data) {
            // The preference is written only when a listener is set, so without one a tapped
            // filter is not remembered.
            if (mOnClickFilterListener != null) {
                mOnClickFilterListener.onSelect(data);
                // 选定一个滤镜，保存在本地，下次显示这个UI的时候默认显示该滤镜
                PreferenceManager.setString(LAST_FILTER_ID, data.filterId);
            }
        }

        @Override
        public void reset() {
        }
    };

    public LocalVideoFilterView(Context context) {
        super(context);
        initView(context);
    }

    public LocalVideoFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LocalVideoFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Reattaches a context and clears the destroy flag, undoing onDestroy so animation ends and
     * messages take effect again.
     */
    public void init(Context context) {
        mContext = context;
        mDestroy = false;
    }

    private void initView(Context context) {
        mContext = context;
        // Inflates into this view itself, so the list becomes a child of the panel.
        View rootView = inflate(context, R.layout.layout_local_filter, this);

        mFilterView = (RecyclerView) rootView.findViewById(R.id.filter_list_view);
        mFilterView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        mFilterAdapter = new LocalVideoFilterAdapter();
        mFilterAdapter.setCallback(mFilterPagerCallBack);
        mFilterView.setAdapter(mFilterAdapter);

        // A click that reaches the panel itself, outside the list cells, hides it.
        setOnClickListener(this);
        initAnimation();
        // Must follow setAdapter, since it fills and selects through mFilterAdapter.
        initFilterList();
    }

    private void initFilterList() {
        initDefaultData();
        mFilterAdapter.bundleData(this.mFilters);
        if (mFilters.size() > 0) {
            // Marks the first filter, filter0, as checked without calling back; the adapter index
            // stays 0.
            mFilterAdapter.selectItemId(mFilters.get(0).filterId);
        }
    }

    public void setDefaultFilter() {
        // Falls back to filter2 when nothing has been stored yet.
        String filterId = PreferenceManager.getString(LAST_FILTER_ID, DEFAULT_FILTER_ID);
        int size = mFilters.size();
        FilterBean spFilterBean = null;
        for (int i = 0; i < size; i++) {
            FilterBean filterBean = mFilters.get(i);

            if (filterBean.filterId.equals(filterId)) {
                spFilterBean = filterBean;
                mFilterAdapter.setSelectFilterIndex(i);
                LinearLayoutManager layoutManager = (LinearLayoutManager) (mFilterView.getLayoutManager());
                // Scrolls so that the match sits with two entries before it at the left edge; for
                // i = 5 the list starts at position 3.
                layoutManager.scrollToPositionWithOffset(i - 2, 0);
                break;
            }
        }

        // A stored id of "0" and an id not found in the list both fall back to the first filter at
        // index 0.
        if (filterId.equals("0") || spFilterBean == null) {
            spFilterBean = mFilters.get(0);
            mFilterAdapter.setSelectFilterIndex(0);
            mFilterView.getLayoutManager().scrollToPosition(0);
        }

        if (mFilters.size() > 0) {
            mFilterAdapter.selectItemId(spFilterBean.filterId);
        }

        // Unlike a tap, this reports the filter to the listener without writing the preference.
        if (mOnClickFilterListener != null) {
            mOnClickFilterListener.onSelect(spFilterBean);
        }
    }

    /**
     * 获取选中的滤镜位置
     *
     * @return
     */
    public int getSelectedIndex() {
        return mFilterAdapter.getSelectFilterIndex();
    }

    /**
     *  代码模拟选中一个滤镜
     * @param index
     */
    public void selectItem(int index) {
        // This already records the selection and, through the adapter callback, notifies the
        // listener and saves the id; index must be a valid position.
        mFilterAdapter.simulateSelectItem(index);

        if (index >= 0 && index < mFilters.size()) {

            FilterBean filter = mFilters.get(index);
            String filterId = filter.filterId;
            // 保存在本地，下次显示这个UI的时候默认显示该滤镜
            PreferenceManager.setString(LAST_FILTER_ID, filterId);
            // UI展示选中的滤镜
            mFilterAdapter.selectItemId(filterId);
            // The selectItemId call above repaints the checked marks, and the smooth scroll brings
            // the chosen cell into view.
            RecyclerView.LayoutManager gridLayoutManager = mFilterView.getLayoutManager();
            gridLayoutManager.smoothScrollToPosition(mFilterView, null, index);
        }
    }

    /**
     * Parallel to sAssetFilterFileNames and sPreviewResIds: entry i of each describes the filter
     * with id "filter" + i, and each hex string is parsed with Color.parseColor.
     */
    private static String[] sPreviewColorList = {
            "#B7B7B7",  // 无 #B7B7B7
            "#FFC0A5",  // 自然 #FFC0A5
            "#B3CBE8",  // 清新 #B3CBE8
            "#EF4C4C",  // 鲜亮 #EF4C4C
            "#7D93D8",  // 雪梨 #7D93D8
            "#FFB9D2",  // 甜美 #FFB9D2
            "#E05086",  // 樱红 #E05086、
            "#E29994",  // 洛丽塔 #E29994
            "#EF8401",  // 落日 #EF8401
            "#8BBF9F",  // 绿茵 #8BBF9F
            "#2BBACF",  // 珊瑚 #2BBACF
            "#FFB9D2",  // 粉嫩 #FFB9D2
            "#58DEE0",  // 都市 #58DEE0
            "#52CCBF",
            "#FFAE95",
            "#2A84C8",
            "#881212",
            "#FF6BB1",
            "#E7BC77",
            "#646879"
    };

    /**
     * Asset name for each filter, stored on the bean as assetName in the same order.
     */
    private static String[] sAssetFilterFileNames = {
            "mlp_normal.png",
            "mlp_nature",
            "mlp_clean",
            "mlp_vivid",
            "mlp_fresh",
            "mlp_sweety",
            "mlp_rosy",
            "mlp_lolita",
            "mlp_sunset",
            "mlp_grass",
            "mlp_coral",
            "mlp_pink",
            "mlp_urban",
            "mlp_crisp",
            "ext_mlp_valencia",
            "mlp_beach",
            "mlp_vintage",
            "ext_mlp_brannan",
            "ext_mlp_walden",
            "ext_mlp_inkwell"
    };

    /**
     * Drawable used as the preview icon of each filter, in the same order as the tables above.
     */
    private static int[] sPreviewResIds = {
            R.drawable.mlp_normal_icon, // 无
            R.drawable.mlp_nature_icon,    // 自然
            R.drawable.mlp_clean_icon,    // 清新
            R.drawable.mlp_vivid_icon,    // 鲜亮
            R.drawable.mlp_fresh_icon,    // 雪梨
            R.drawable.mlp_sweety_icon,    // 甜美
            R.drawable.mlp_rosy_icon,    // 樱红、
            R.drawable.mlp_lolita_icon,    // 洛丽塔
            R.drawable.mlp_sunset_icon,    // 落日
            R.drawable.mlp_grass_icon,    // 绿茵
            R.drawable.mlp_coral_icon,    // 珊瑚
            R.drawable.mlp_pink_icon,    // 粉嫩
            R.drawable.mlp_urban_icon,    // 都市
            R.drawable.mlp_crisp_icon,    // 玫瑰
            R.drawable.ext_mlp_valencia_icon, // 外部导入
            R.drawable.mlp_beach_icon,    // 海滩
            R.drawable.mlp_vintage_icon,    // 复古
            R.drawable.ext_mlp_brannan_icon, // 外部导入
            R.drawable.ext_mlp_walden_icon, // 外部导入
            R.drawable.ext_mlp_inkwell_icon // 外部导入
    };

    /**
     * Display names from R.array.color_filter_names; their count sets how many filters are built,
     * so it must not exceed the length of the three static tables.
     */
    public String[] mNameList;

    private void initDefaultData() {
        mFilters = new ArrayList<>();

        mNameList = getContext().getResources().getStringArray(R.array.color_filter_names);

        for (int i = 0; i < mNameList.length; ++i) {
            FilterBean bean = new FilterBean();
            // Ids follow list position, so filter0 is the first entry and the default filter2 is
            // the third.
            bean.filterId = "filter" + i;
            bean.des = mNameList[i];
            bean.assetName = sAssetFilterFileNames[i];
            bean.mColor = Color.parseColor(sPreviewColorList[i]);
            bean.mResId = sPreviewResIds[i];
            mFilters.add(bean);
        }
    }

    /**
     * 上下文对象已经结束
     *
     * @return true or false
     */
    private boolean isContextFinished() {
        // True if destroyed or without a context; otherwise it asks the Activity, so a non-null
        // context must be an Activity.
        return (mDestroy) ? true : (mContext != null ? ((Activity) mContext).isFinishing() : true);
    }


    /**
     * 显示滤镜面板
     */
    public void show() {
        // Nothing happens when already visible; GONE and INVISIBLE both lead to showing.
        if (getVisibility() != View.VISIBLE) {
            // 华为机型直接显示，不走动画
            if (DeviceUtils.isHuawei()) {
                setVisibility(View.VISIBLE);
            } else {
                mShowAnimation.start();
            }
        }
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        // Slides from the popup height below its place up to 0; with a duration of 0 the panel
        // jumps there at once and the listeners still run.
        mShowAnimation = ObjectAnimator.ofFloat(this, "translationY", SceneUtils.getGiftPopupHeight(), 0);
        mShowAnimation.setDuration(0);
        mShowAnimation.setInterpolator(new DecelerateInterpolator());
        mShowAnimation.addListener(mShowListener);

        mHiddenAnimation = ObjectAnimator.ofFloat(this, "translationY", 0, SceneUtils.getGiftPopupHeight());
        mHiddenAnimation.setDuration(0);
        mHiddenAnimation.addListener(mHiddenListener);
    }

    /**
     * 隐藏滤镜面板
     */
    public void dismiss() {
        // Runs from VISIBLE or GONE; the Huawei branch resets the adapter itself because no hide
        // listener runs on that path.
        if (getVisibility() != View.INVISIBLE) {
            if (DeviceUtils.isHuawei()) {
                setVisibility(View.INVISIBLE);

                if (mFilterAdapter != null) {
                    mFilterAdapter.reset();
                }
            } else {
                mHiddenAnimation.start();
            }
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages arriving after destroy or while the Activity finishes are ignored.
        if (isContextFinished() || mDestroy) {
            return;
        }

        switch (msg.what) {
            case MSG_WHAT_CLOSE_GIFT_VIEW:
                // Drops any further queued close messages so the panel is not dismissed again by
                // them.
                mHandler.removeMessages(MSG_WHAT_CLOSE_GIFT_VIEW);
                dismiss();
                break;
        }
    }

    /**
     * Handler
     */
    private WeakHandler mHandler = new WeakHandler(this);

    /**
     * Hides before setting the flag; afterwards hide-animation ends no longer change visibility or
     * reset the adapter.
     */
    public void onDestroy() {
        dismiss();
        // 标记销毁
        mDestroy = true;
        mContext = null;
    }

    /**
     * 选择滤镜的回调
     */
    public interface OnClickFilterListener {
        /**
         * Of these three methods, only onSelect is called from this class.
         */
        void onClick();
        void onSelect(FilterBean filter);
        void onUnSelect();
    }


    private OnClickFilterListener mOnClickFilterListener = null;

    /**
     * Only one listener is held; a new call replaces the previous one.
     */
    public void setOnClickGiftListener(OnClickFilterListener listener) {
        this.mOnClickFilterListener = listener;
    }

}
