/*
 * Shows a music picker: a vertical list backed by MusicMainAdapter, filled with a category list
 * and a paged hot-song list fetched through the MusicControlManager singleton. onCreate runs init,
 * which reads the intent extras, builds the listeners before the views that take them, then checks
 * the network and requests data. Each fetch callback may deliver stored data through cached() and
 * fetched data through success(); after success or failure, the tip banner shows "no data",
 * "network error" or nothing. Picking a song opens the preview at once if its file exists, or
 * downloads it first behind a touch-blocking overlay. The right title button clears the current
 * mix path and posts an empty MusicMsgBean on the default event bus.
 */
package com.bralefen.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.base.BaseApplication;
import com.bralefen.manager.EventBusManager;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video.adapter.MusicCateAdapter;
import com.bralefen.video.adapter.MusicMainAdapter;
import com.bralefen.video.manager.MusicControlManager;
import com.bralefen.video.model.MusicCateListBean;
import com.bralefen.video.model.MusicItemListBean;
import com.bralefen.video.model.MusicMsgBean;
import com.qihoo.utils.NetWorkState;

/**
 * Implements the base activity Callback so the title-bar buttons report here, and OnClickListener
 * so the retry tip can call back into onClick.
 */
public class CameraMusicMainActivity extends CameraBaseMusicActivity implements com.bralefen.camera.activity.BaseActivity.Callback,View.OnClickListener{
    private static final String TAG = "CameraMusicMainActivity";

    private Context mContext;

    private RecyclerView mMusicRecyclerView;
    private RelativeLayout mLoadingContainer;
    private ImageView mImgLoadingIcon;
    private TextView mTvLoadingPercent;
    private RelativeLayout mTipContainer;
    private TextView mTvIip;

    private MusicMainAdapter mMusicMainAdapter;

    /**
     * These listeners are created in initListener, which init runs before initView; initView hands
     * them to the adapter and the list, so reversing that order would register nulls.
     */
    private RecyclerView.OnScrollListener mScrollListener;
    private MusicMainAdapter.MusicItemListener mMusicItemListener;
    private MusicMainAdapter.MusicEditListener mMusicEditListener;
    private MusicCateAdapter.MusicCateListener mMusicCateListener;
    private View.OnTouchListener mLoadingTouchListener;

    private Animation mDownloadAnim;

    /**
     * Only the downward value is used: it is passed to canScrollVertically, where a positive
     * direction asks whether more content lies below.
     */
    private static final int SCROLL_DIRECTION_UP = -1;
    private static final int SCROLL_DIRECTION_DOWN = 1;

    /**
     * Path of the music already chosen for mixing, read from the intent; it decides whether the
     * right button is enabled and is set to "" when that button clears it.
     */
    private String mAudioPath;

    /**
     * Set only by checkCloseBtnStatus, so it always reflects whether mAudioPath named an existing
     * file at the last check.
     */
    private boolean mIsCloseBtnEnable = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_music_main);
        mContext = this;
        init();
    }

    /**
     * Order matters: parseIntent must fill mAudioPath before initText checks it, and initView must
     * create the adapter before checkNetStatus and updateData use it.
     */
    private void init(){
        parseIntent();
        initListener();
        initView();
        initText();
        checkNetStatus();
        updateData();
        setCallback(this);
    }

    private void parseIntent(){
        Intent i = getIntent();
        if(i != null){
            mAudioPath = i.getStringExtra("key_mix_music_path");
            // mStartSource is declared in the base class; it is forwarded unchanged to the
            // category and search screens opened from here.
            mStartSource = i.getStringExtra("INTENT_PARAM_START_FROM");
        }
    }

    /**
     * A null context starts nothing; the extra keys must match the ones parseIntent reads.
     */
    public static void startMainActivity(Context context,String audioPath,String from){
        if(context != null){
            Intent i = new Intent(context,CameraMusicMainActivity.class);
            i.putExtra("key_mix_music_path",audioPath);
            i.putExtra("INTENT_PARAM_START_FROM",from);
            context.startActivity(i);
        }
    }

    /**
     * Runs before any fetch, so unless the adapter already holds items, an offline start shows the
     * clickable network-error tip straight away; the overlay is hidden either way.
     */
    private void checkNetStatus(){
        if (!NetWorkState.isNetworkAvailable(mContext)) {
            // 网络不可用
            if (!mMusicMainAdapter.hasItemInfo()) {
                // 请求失败的话,根据是否有缓存数据决定是否提示网络断开
                showTip(1);
            }
            showLoading(false, 1);
        }
    }

    /**
     * Always refreshes the categories and restarts the hot list at position 0; it is used on
     * create and again on each retry from the tip.
     */
    private void updateData(){
        int nStartPos = 0;
        MusicControlManager.getInstance().asyncGetCateList(new MusicControlManager.GetMusicCateListCallBack() {
            @Override
            public void cached(MusicCateListBean data) {
                mMusicMainAdapter.setCateData(data);
            }

            @Override
            public void success(MusicCateListBean data,boolean bChanged) {
                // The category data is replaced only when the result differs, leaving whatever
                // cached() already bound untouched otherwise.
                if(bChanged){
                    mMusicMainAdapter.setCateData(data);
                }
            }

            @Override
            public void failed() {
            }
        });
        MusicControlManager.getInstance().asyncGetHotList(new MusicControlManager.GetMusicItemListCallBack() {
            @Override
            public void cached(MusicItemListBean data) {
                mMusicMainAdapter.setItemData(data);
            }

            @Override
            public void success(MusicItemListBean data,boolean bChanged) {
                if(bChanged){
                    mMusicMainAdapter.setItemData(data);
                }

                // The tip is chosen after the list is set: an empty list shows the non-clickable
                // no-data tip (2), a filled list hides it (0).
                if(!mMusicMainAdapter.hasItemInfo()){
                    //避免重复显示的情况出现
                    showTip(2);
                }else {
                    showTip(0);
                }
                showLoading(false,1);
            }

            @Override
            public void failed() {
                // On failure, items already shown, for example from cached(), keep the tip hidden;
                // with none, the network-error tip (1) appears and becomes clickable for retry.
                if(!mMusicMainAdapter.hasItemInfo()){
                    //避免重复显示的情况出现
                    showTip(1);
                }else {
                    showTip(0);
                }
                showLoading(false,1);
            }
        },nStartPos);
    }

    /**
     * Pages from the adapter's next start position and stops once it reaches the total; for
     * example start 20 with total 20 sends no request. Both cached and fetched pages are appended,
     * and failures are ignored.
     */
    private void loadMoreItem(){
        int nStartPos = mMusicMainAdapter.getItemStartPos();
        int nTotal = mMusicMainAdapter.getItemTotal();
        if(nStartPos < nTotal){
            MusicControlManager.getInstance().asyncGetHotList(new MusicControlManager.GetMusicItemListCallBack() {
                @Override
                public void cached(MusicItemListBean data) {
                    mMusicMainAdapter.addItemData(data);
                }

                @Override
                public void success(MusicItemListBean data,boolean bChanged) {
                    mMusicMainAdapter.addItemData(data);
                }

                @Override
                public void failed() {

                }
            },nStartPos);
        }
    }

    private void initListener(){
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    //滑动停止
                    boolean bCanScrollVertical = recyclerView.canScrollVertically(SCROLL_DIRECTION_DOWN);
                    // The list came to rest and cannot scroll further down, meaning the bottom is
                    // reached, so the next page is requested.
                    if(!bCanScrollVertical){
                        loadMoreItem();
                    }
                }
            }
        };
        mMusicCateListener = new MusicCateAdapter.MusicCateListener() {
            @Override
            public void onClickItem(String cateId) {
                // Empty category ids are ignored, so a click on an item without an id opens
                // nothing.
                if(!TextUtils.isEmpty(cateId)){
                    CameraMusicCateActivity.startCateActivity(CameraMusicMainActivity.this,cateId,mStartSource);
                }
            }
        };
        mMusicEditListener = new MusicMainAdapter.MusicEditListener() {
            @Override
            public void onSearchItem(String keyWord) {
                if(!TextUtils.isEmpty(keyWord)){
                    CameraMusicSearchActivity.startSearchActivity(CameraMusicMainActivity.this,keyWord,mStartSource);
                }
            }
        };
        mMusicItemListener = new MusicMainAdapter.MusicItemListener() {
            @Override
            public void onSelectItem(String itemId,String itemUri,final String itemPic) {
                // The selection is recorded before the file is checked, so it stays set even if
                // the later download fails.
                final String musicPath = MusicControlManager.getInstance().getMusicPath(itemId);
                MusicControlManager.getInstance().setCurrentSelectMusicInfo(itemId,musicPath,itemPic);
                // A file already on disk skips the network and opens the preview at once.
                if(FileUtils.exists(musicPath)){
                    jumpToPreview(musicPath);
                }else {
                    if (NetWorkState.isNetworkAvailable(mContext)) {
                        // Event type 0 gives the dimmed overlay with the percent text, which
                        // downloadProgress keeps updated.
                        showLoading(true,0);
                        MusicControlManager.getInstance().downloadMusic(itemId, itemUri, new MusicControlManager.DownloadCallBack() {
                            @Override
                            public void downloadProgress(int nPercent) {
                                // A progress of 42 shows as "42%".
                                mTvLoadingPercent.setText(nPercent + "%");
                            }

                            @Override
                            public void success() {
                                showLoading(false,0);
                                jumpToPreview(musicPath);
                            }

                            @Override
                            public void failed() {
                                showLoading(false,0);
                                ToastUtils.showToast(BaseApplication.getContext(),getString(R.string.music_download_fail));
                            }
                        });
                    } else {
                        ToastUtils.showToast(BaseApplication.getContext(),getString(R.string.music_download_net_error));
                    }

                }
            }
        };
        // Returning true consumes every touch on the overlay, so the list underneath cannot be
        // tapped while loading or downloading.
        mLoadingTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        };
    }

    /**
     * Hiding ignores the event type. Showing with type 0 dims the background (alpha 0x4c, about
     * 30%) and shows the percent; type 1 keeps it transparent without percent; any other type
     * changes nothing.
     */
    private void showLoading(boolean bIsShow,int nEventType){
        if(!bIsShow){
            mLoadingContainer.setVisibility(View.GONE);
            mImgLoadingIcon.clearAnimation();
        }else {
            if(nEventType == 0){
                //下载音乐
                mLoadingContainer.setVisibility(View.VISIBLE);
                mLoadingContainer.setBackgroundColor(0x4c000000);
                mTvLoadingPercent.setVisibility(View.VISIBLE);
                mImgLoadingIcon.startAnimation(mDownloadAnim);
            }else if(nEventType == 1){
                //请求数据
                mLoadingContainer.setVisibility(View.VISIBLE);
                mLoadingContainer.setBackgroundColor(0x00000000);
                mTvLoadingPercent.setVisibility(View.GONE);
                mImgLoadingIcon.startAnimation(mDownloadAnim);
            }
        }
    }

    /**
     * Case 1 is the only one that attaches this activity as click listener, so only the
     * network-error tip can trigger a retry; values other than 0, 1 and 2 leave the tip as it was.
     */
    private void showTip(int nEvent){
        switch (nEvent){
            case 0:
                mTipContainer.setVisibility(View.GONE);
                mTvIip.setOnClickListener(null);
                break;
            case 1:
                mTipContainer.setVisibility(View.VISIBLE);
                mTvIip.setText(R.string.music_tip_network_error);
                mTvIip.setOnClickListener(this);
                break;
            case 2:
                mTipContainer.setVisibility(View.VISIBLE);
                mTvIip.setText(R.string.music_tip_no_data);
                mTvIip.setOnClickListener(null);
                break;
        }
    }

    /**
     * The adapter's play state is reset each time the screen leaves the foreground, before the
     * base class pauses.
     */
    @Override
    protected void onPause() {
        mMusicMainAdapter.resetPlayState();
        super.onPause();
    }

    private void initView(){
        mMusicRecyclerView = (RecyclerView) findViewById(R.id.music_recycler_view);
        mLoadingContainer = (RelativeLayout) findViewById(R.id.music_loading_container);
        mImgLoadingIcon = (ImageView) findViewById(R.id.music_loading_icon);
        mTvLoadingPercent = (TextView) findViewById(R.id.music_loading_percent);
        mTipContainer = (RelativeLayout) findViewById(R.id.music_tip_container);
        mTvIip = (TextView) findViewById(R.id.tv_music_tip);
        //默认垂直
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mMusicRecyclerView.setLayoutManager(linearLayoutManager);
        // This screen builds the adapter with 0, where the search screen passes 1.
        mMusicMainAdapter = new MusicMainAdapter(mContext,0);
        mMusicMainAdapter.setMusicItemListener(mMusicItemListener);
        mMusicMainAdapter.setMusicCateListener(mMusicCateListener);
        mMusicMainAdapter.setMusicEditListener(mMusicEditListener);
        mMusicRecyclerView.setAdapter(mMusicMainAdapter);
        //添加滑动监听
        mMusicRecyclerView.addOnScrollListener(mScrollListener);
        // Loaded once and shared by both overlay modes; showLoading starts it and clears it.
        mDownloadAnim = AnimationUtils.loadAnimation(this,R.anim.music_download_anim);
        mLoadingContainer.setOnTouchListener(mLoadingTouchListener);
    }

    private void initText(){
        setTitle(getString(R.string.setting_music_title));
        setRightButtonText(getString(R.string.music_title_right_text));
        setRightButtonPadding(DensityUtil.dip2px(13.0F));
        checkCloseBtnStatus();
    }

    /**
     * The button looks disabled (grey) unless mAudioPath names an existing file, in which case it
     * turns black.
     */
    private void checkCloseBtnStatus(){
        mIsCloseBtnEnable = FileUtils.exists(mAudioPath);
        if(!mIsCloseBtnEnable){
            setRightButtonTextColor(0xffb3b5bb);
        }else {
            setRightButtonTextColor(0xff000000);
        }
    }

    @Override
    public void onTitleViewClick(View view) {

    }

    @Override
    public void onLeftButtonClick(View view) {

    }

    /**
     * Does nothing while disabled. Otherwise the path is cleared first so checkCloseBtnStatus
     * greys the button, then the selection is cleared and a message carrying the empty path is
     * posted.
     */
    @Override
    public void onRightButtonClick(View view) {
        if(mIsCloseBtnEnable){
            mAudioPath = "";
            checkCloseBtnStatus();
            MusicMsgBean msgBean = new MusicMsgBean();
            msgBean.mAudioPath = mAudioPath;
            MusicControlManager.getInstance().clearCurrentSelectMusicInfo();
            EventBusManager.getInstance().getDefaultEventBus().post(msgBean);
        }
    }

    @Override
    public void onLeftButtonCheckedChange(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onRightButtonCheckedChange(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Only the tip is handled here; its listener is attached only in the network-error state,
     * where a click shows the transparent overlay and runs the full fetch again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_music_tip:
                //点击网络重试,展示遮挡层
                showLoading(true,1);
                updateData();
                break;
        }
    }
}
