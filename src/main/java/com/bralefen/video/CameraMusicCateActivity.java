/*
 * Shows the music items of one category in a vertical list, fetched page by page through
 * MusicControlManager, and lets the user pick one to mix into a video. onCreate wires listeners,
 * builds views and the adapter, reads the category id and start source from the intent, checks the
 * network, then requests the first page. Scrolling to the bottom while idle requests the next page
 * from the adapter's start position. Picking an item either uses the already downloaded file or
 * downloads it behind a blocking progress overlay, then opens the preview via the base class; a
 * network error tip can be tapped to retry.
 */
package com.bralefen.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.base.BaseApplication;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video.adapter.MusicMainAdapter;
import com.bralefen.video.manager.MusicControlManager;
import com.bralefen.video.model.MusicItemListBean;
import com.qihoo.utils.NetWorkState;

public class CameraMusicCateActivity extends CameraBaseMusicActivity implements View.OnClickListener {

    private static final String TAG = "CameraMusicCateActivity";

    private static final String KEY_CATE = "KEY_CATE";

    /**
     * Direction arguments for canScrollVertically: negative asks about scrolling up, positive
     * about scrolling down.
     */
    private static final int SCROLL_DIRECTION_UP = -1;
    private static final int SCROLL_DIRECTION_DOWN = 1;

    private Context mContext;
    private RecyclerView mMusicRecyclerView;
    private RelativeLayout mLoadingContainer;
    private ImageView mImgLoadingIcon;
    private TextView mTvLoadingPercent;
    private RelativeLayout mTipContainer;
    private TextView mTvIip;

    private MusicMainAdapter mMusicMainAdapter;
    private RecyclerView.OnScrollListener mScrollListener;
    private MusicMainAdapter.MusicItemListener mMusicItemListener;
    private View.OnTouchListener mLoadingTouchListener;
    private Animation mDownloadAnim;

    /**
     * Read from KEY_CATE; when null or empty no list request is made.
     */
    private String mCateId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera_music_cate);
        mContext = this;

        // init must run before checkNetStatus, which asks the adapter created in initView whether
        // it has items.
        init();
        parseIntent();
        checkNetStatus();
        updateData();
    }

    private void init() {
        // Listeners are built first because initView hands them to the adapter, the list and the
        // overlay; swapping the order would register nulls.
        initListener();
        initView();
        initText();
    }

    public static void startCateActivity(Context context, String cateId, String startSource) {
        if (context != null) {
            Intent intent = new Intent(context, CameraMusicCateActivity.class);
            intent.putExtra(KEY_CATE, cateId);
            intent.putExtra(INTENT_PARAM_START_FROM, startSource);
            context.startActivity(intent);
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mCateId = intent.getStringExtra(KEY_CATE);
            // A missing extra sets mStartSource to null, which getIntentBySource treats as a
            // return to LocalVideoActivity.
            mStartSource = intent.getStringExtra(INTENT_PARAM_START_FROM);
        }
    }

    private void checkNetStatus() {
        // Offline with an empty list shows the tappable network error tip; the loading overlay is
        // hidden either way. When online nothing changes here.
        if (!NetWorkState.isNetworkAvailable(mContext)) {
            if (!mMusicMainAdapter.hasItemInfo()) {
                showTip(TIP_TYPE_NETWORK_ERROR);
            }
            showLoading(false, TYPE_LOADING_NET_INFO);
        }
    }

    private void updateData() {
        // The first page starts at position 0, and both callbacks replace the adapter's data
        // instead of appending.
        int nStartPos = 0;
        if (!TextUtils.isEmpty(mCateId)) {
            MusicControlManager.getInstance().getCateDetailList(new MusicControlManager.GetMusicItemListCallBack() {
                @Override
                public void cached(MusicItemListBean data) {
                    mMusicMainAdapter.setItemData(data);
                }

                @Override
                public void success(MusicItemListBean data, boolean bCategoryChanged) {
                    // The tip is chosen after the new data is set: no items shows the no-content
                    // tip, otherwise any tip is hidden.
                    mMusicMainAdapter.setItemData(data);
                    if (!mMusicMainAdapter.hasItemInfo()) {
                        showTip(TIP_TYPE_NO_CONTENT);
                    } else {
                        showTip(TIP_TYPE_NONE);
                    }

                    showLoading(false, TYPE_LOADING_NET_INFO);
                }

                @Override
                public void failed() {
                    // A failure keeps whatever items are already shown and only reports the
                    // network error when the list is empty.
                    if (!mMusicMainAdapter.hasItemInfo()) {
                        showTip(TIP_TYPE_NETWORK_ERROR);
                    } else {
                        showTip(TIP_TYPE_NONE);
                    }

                    showLoading(false, TYPE_LOADING_NET_INFO);
                }
            }, mCateId, nStartPos);
        }
    }

    private void loadMoreItem() {
        // Paging uses the adapter's own counters: with start 20 and total 20 no request is made,
        // with start 20 and total 45 the page from 20 is fetched and appended by addItemData.
        int nStartPos = mMusicMainAdapter.getItemStartPos();
        int nTotal = mMusicMainAdapter.getItemTotal();
        if (nStartPos < nTotal) {
            if (!TextUtils.isEmpty(mCateId)) {
                MusicControlManager.getInstance().getCateDetailList(new MusicControlManager.GetMusicItemListCallBack() {
                    @Override
                    public void cached(MusicItemListBean data) {
                        mMusicMainAdapter.addItemData(data);
                    }

                    @Override
                    public void success(MusicItemListBean data, boolean bCategoryChanged) {
                        mMusicMainAdapter.addItemData(data);
                    }

                    @Override
                    public void failed() {

                    }
                }, mCateId, nStartPos);
            }
        }
    }

    private void initListener() {
        mScrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // canScrollVertically(1) is false only at the bottom edge, so the next page is
                // requested once scrolling stops there.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //加载更多
                    if (!recyclerView.canScrollVertically(SCROLL_DIRECTION_DOWN)) {
                        loadMoreItem();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };

        mMusicItemListener = new MusicMainAdapter.MusicItemListener() {
            @Override
            public void onSelectItem(String id, String url, String cover_url) {
                // The local path is looked up and the selection recorded before any download, so
                // the same path is used when the download finishes.
                final String musicPath = MusicControlManager.getInstance().getMusicPath(id);
                MusicControlManager.getInstance().setCurrentSelectMusicInfo(id, musicPath, cover_url);
                // An existing file skips the download and opens the preview at once.
                if (FileUtils.exists(musicPath)) {
                    jumpToPreview(musicPath);
                } else {
                    // Without network no download starts and only a toast is shown.
                    if (NetWorkState.isNetworkAvailable(mContext)) {
                        showLoading(true, TYPE_LOADING_DOWNLOAD);
                        MusicControlManager.getInstance().downloadMusic(id, url,
                                new MusicControlManager.DownloadCallBack() {
                                    @Override
                                    public void downloadProgress(int nProgress) {
                                        // Progress is shown as a percent string, e.g. 42 becomes
                                        // "42%".
                                        mTvLoadingPercent.setText(nProgress + "%");
                                    }

                                    @Override
                                    public void success() {
                                        showLoading(false, TYPE_LOADING_DOWNLOAD);
                                        // jumpToPreview re-checks that the file exists at
                                        // musicPath and does nothing if it does not.
                                        jumpToPreview(musicPath);
                                    }

                                    @Override
                                    public void failed() {
                                        showLoading(false, TYPE_LOADING_DOWNLOAD);
                                        ToastUtils.showToast(BaseApplication.getContext(),
                                                getString(R.string.music_download_fail));
                                    }
                                });
                    } else {
                        ToastUtils.showToast(BaseApplication.getContext(),
                                getString(R.string.music_download_net_error));
                    }
                }
            }
        };

        //消费事件
        mLoadingTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the overlay, so the list beneath cannot
                // be used while loading is shown.
                return true;
            }
        };
    }

    private void showLoading(boolean bShow, int nType) {
        // Hiding ignores nType and stops the spinner animation.
        if (!bShow) {
            mLoadingContainer.setVisibility(View.GONE);
            mImgLoadingIcon.clearAnimation();
        } else {
            if (nType == TYPE_LOADING_DOWNLOAD) {
                mLoadingContainer.setVisibility(View.VISIBLE);
                // 0x4c000000 is ARGB black with alpha 0x4c (76 of 255), dimming the screen to
                // about 30 percent during downloads.
                mLoadingContainer.setBackgroundColor(0x4c000000);
                mTvLoadingPercent.setVisibility(View.VISIBLE);
                mImgLoadingIcon.startAnimation(mDownloadAnim);
            } else if (nType == TYPE_LOADING_NET_INFO) {
                // Fetching list info uses a clear background and no percent text; a type other
                // than these two shows nothing.
                mLoadingContainer.setVisibility(View.VISIBLE);
                mLoadingContainer.setBackgroundColor(Color.TRANSPARENT);
                mTvLoadingPercent.setVisibility(View.GONE);
                mImgLoadingIcon.startAnimation(mDownloadAnim);
            }
        }
    }

    private void showTip(int nType) {
        // Only the network error tip gets a click listener, making it a retry button; the other
        // cases clear it. An unknown type leaves the tip unchanged.
        switch (nType) {
            case TIP_TYPE_NONE:
                mTipContainer.setVisibility(View.GONE);
                mTvIip.setOnClickListener(null);
                break;
            case TIP_TYPE_NETWORK_ERROR:
                mTipContainer.setVisibility(View.VISIBLE);
                mTvIip.setText(R.string.music_tip_network_error);
                mTvIip.setOnClickListener(this);
                break;
            case TIP_TYPE_NO_CONTENT:
                mTipContainer.setVisibility(View.VISIBLE);
                mTvIip.setText(R.string.music_tip_no_data);
                mTvIip.setOnClickListener(null);
                break;
        }
    }

    @Override
    protected void onPause() {
        // Play state in the adapter is reset before the base pause stops audio.
        mMusicMainAdapter.resetPlayState();
        super.onPause();
    }

    private void initView() {
        mMusicRecyclerView = (RecyclerView) findViewById(R.id.music_recycler_view);
        mLoadingContainer = (RelativeLayout) findViewById(R.id.music_loading_container);
        mImgLoadingIcon = (ImageView) findViewById(R.id.music_loading_icon);
        mTvLoadingPercent = (TextView) findViewById(R.id.music_loading_percent);
        mTipContainer = (RelativeLayout) findViewById(R.id.music_tip_container);
        mTvIip = (TextView) findViewById(R.id.tv_music_tip);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mMusicRecyclerView.setLayoutManager(linearLayoutManager);

        // The adapter must exist before checkNetStatus and updateData run, both of which query it.
        mMusicMainAdapter = new MusicMainAdapter(mContext, 2);
        mMusicMainAdapter.setMusicItemListener(mMusicItemListener);
        mMusicRecyclerView.setAdapter(mMusicMainAdapter);
        mMusicRecyclerView.addOnScrollListener(mScrollListener);
        // One animation instance is shared by both loading types.
        mDownloadAnim = AnimationUtils.loadAnimation(CameraMusicCateActivity.this, R.anim.music_download_anim);

        mLoadingContainer.setOnTouchListener(mLoadingTouchListener);
    }

    private void initText() {
        setTitle(getString(R.string.setting_music_select_title));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the error tip shows the transparent loading overlay and refetches the first
            // page; the success or failed callback hides it again.
            case R.id.tv_music_tip:
                //提示文字的更新（点击刷新作用）
                showLoading(true, TYPE_LOADING_NET_INFO);
                updateData();
                break;
            default:
                break;
        }
    }
}
