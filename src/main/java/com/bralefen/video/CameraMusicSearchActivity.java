/*
 * Searches music by keyword and lists the results with the same adapter, loading overlay and tip
 * banner as the main music screen. The keyword comes from the intent or from text submitted in the
 * edit field, and each search goes through MusicControlManager.getSearchList starting at position
 * 0. onCreate builds listeners and views first, then reads the intent, fills the field, checks the
 * network and fetches results. Scrolling to the bottom pages more results for the same keyword,
 * picking an item opens the preview, downloading the file first if needed, and cancel closes the
 * screen.
 */
package com.bralefen.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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

public class CameraMusicSearchActivity extends CameraBaseMusicActivity implements View.OnClickListener{
    private static final String TAG = "CameraMusicSearchActivity";

    /**
     * Extra key shared by startSearchActivity and parseIntent, so both sides agree on where the
     * keyword travels.
     */
    private static final String KEY_KEYWORD = "KEY_KEYWORD";

    private Context mContext;

    private RecyclerView mMusicRecyclerView;
    private EditText mEdit;
    private TextView mTvCancel;
    private RelativeLayout mLoadingContainer;
    private ImageView mImgLoadingIcon;
    private TextView mTvLoadingPercent;
    private RelativeLayout mTipContainer;
    private TextView mTvIip;

    private MusicMainAdapter mMusicMainAdapter;

    private RecyclerView.OnScrollListener mScrollListener;
    private TextView.OnEditorActionListener mOnEditorActionListener;
    private MusicMainAdapter.MusicItemListener mMusicItemListener;
    private View.OnTouchListener mLoadingTouchListener;

    private Animation mDownloadAnim;

    private static final int SCROLL_DIRECTION_UP = -1;
    private static final int SCROLL_DIRECTION_DOWN = 1;
    /**
     * Current query; while null or empty no search request is ever sent, and a non-empty submit
     * from the edit field replaces it.
     */
    private String mKeyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init runs before parseIntent because initContent writes into mEdit, which initView
        // creates; parseIntent must then run before initContent and updateData read mKeyWord.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_music_search);
        mContext = this;
        init();
        parseIntent();
        initContent();
        checkNetStatus();
        updateData();
    }

    private void initContent(){
        // With no keyword the field keeps its layout default text.
        if(!TextUtils.isEmpty(mKeyWord)){
            mEdit.setText(mKeyWord);
        }
    }

    private void init(){
        initListener();
        initView();
        initText();
    }

    /**
     * A null context starts nothing; the keyword may be empty, in which case the screen opens
     * without searching.
     */
    public static void startSearchActivity(Context context,String keyWord,String from){
        if(context != null){
            Intent i = new Intent(context,CameraMusicSearchActivity.class);
            i.putExtra(KEY_KEYWORD,keyWord);
            i.putExtra("INTENT_PARAM_START_FROM",from);
            context.startActivity(i);
        }
    }

    private void parseIntent(){
        Intent i = getIntent();
        if(i != null){
            mKeyWord = i.getStringExtra(KEY_KEYWORD);
            mStartSource = i.getStringExtra("INTENT_PARAM_START_FROM");
        }
    }

    /**
     * Unless the adapter already has items, an offline start shows the clickable network-error
     * tip; the overlay is hidden either way.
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
     * Without a keyword nothing is fetched, so the overlay and tip stay as they were. The keyword
     * is handed to the adapter before the request goes out.
     */
    private void updateData(){
        int nStartPos = 0;
        if(!TextUtils.isEmpty(mKeyWord)){
            mMusicMainAdapter.setKeyword(mKeyWord);
            MusicControlManager.getInstance().getSearchList(new MusicControlManager.GetMusicItemListCallBack() {
                @Override
                public void cached(MusicItemListBean data) {
                    mMusicMainAdapter.setItemData(data);
                }

                @Override
                public void success(MusicItemListBean data,boolean bChanged) {
                    // Unlike the main screen, the list is replaced whether or not the result
                    // changed, so every search shows the latest result.
                    mMusicMainAdapter.setItemData(data);

                    // An empty result shows the non-clickable no-data tip (2), a filled one hides
                    // the tip (0).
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
                    // With no items shown the network-error tip (1) appears and is clickable for
                    // retry; items already shown keep the tip hidden.
                    if(!mMusicMainAdapter.hasItemInfo()){
                        //避免重复显示的情况出现
                        showTip(1);
                    }else {
                        showTip(0);
                    }
                    showLoading(false,1);
                }
            },mKeyWord,nStartPos);
        }
    }

    /**
     * Pages only while the next start position is below the total and a keyword exists; each page
     * is appended, failures are ignored.
     */
    private void loadMoreItem(){
        int nStartPos = mMusicMainAdapter.getItemStartPos();
        int nTotal = mMusicMainAdapter.getItemTotal();
        if(nStartPos < nTotal && !TextUtils.isEmpty(mKeyWord)){
            MusicControlManager.getInstance().getSearchList(new MusicControlManager.GetMusicItemListCallBack() {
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
            },mKeyWord,nStartPos);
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
                    // The list stopped at the bottom, so the next page of results for the same
                    // keyword is requested.
                    if(!bCanScrollVertical){
                        loadMoreItem();
                    }
                }
            }
        };

        mOnEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean bReturn = false;
                // Reacts to the Send action or an Enter key; the event is null for plain editor
                // actions, hence the null check before reading its key code.
                if(actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
                    // Surrounding spaces are removed, so "  rain " searches "rain" and a field of
                    // only spaces sends nothing, though the action is still consumed.
                    String strEdit = String.valueOf(v.getText()).trim();
                    if(!TextUtils.isEmpty(strEdit)){
                        mKeyWord = strEdit;
                        // A new keyword restarts at position 0 and replaces the list; no overlay
                        // is shown for this request.
                        updateData();
                    }
                    bReturn = true;
                }
                return bReturn;
            }
        };
        mMusicItemListener = new MusicMainAdapter.MusicItemListener() {
            @Override
            public void onSelectItem(String itemId,String itemUri,final String itemPic) {
                // The selection is recorded before the file check, so it remains set even when the
                // download fails.
                final String musicPath = MusicControlManager.getInstance().getMusicPath(itemId);
                MusicControlManager.getInstance().setCurrentSelectMusicInfo(itemId,musicPath,itemPic);
                if(FileUtils.exists(musicPath)){
                    jumpToPreview(musicPath);
                }else {
                    if (NetWorkState.isNetworkAvailable(mContext)) {
                        // Type 0 shows the dimmed overlay with the percent text updated by
                        // downloadProgress.
                        showLoading(true,0);
                        MusicControlManager.getInstance().downloadMusic(itemId, itemUri, new MusicControlManager.DownloadCallBack() {
                            @Override
                            public void downloadProgress(int nPercent) {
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
        // Consumes every touch on the overlay so the results beneath cannot be tapped during
        // loading.
        mLoadingTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        };
    }

    /**
     * Hiding ignores the type; type 0 dims the background and shows the percent, type 1 stays
     * transparent without it, other types do nothing.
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
     * Only case 1 makes the tip clickable, which routes a retry through onClick; other values
     * leave the tip unchanged.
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
     * The adapter's play state is reset whenever the screen is paused, before the base class
     * pauses.
     */
    @Override
    protected void onPause() {
        mMusicMainAdapter.resetPlayState();
        super.onPause();
    }

    private void initView(){
        mMusicRecyclerView = (RecyclerView) findViewById(R.id.music_recycler_view);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mEdit = (EditText) findViewById(R.id.edit_search_text_id);
        mLoadingContainer = (RelativeLayout) findViewById(R.id.music_loading_container);
        mImgLoadingIcon = (ImageView) findViewById(R.id.music_loading_icon);
        mTvLoadingPercent = (TextView) findViewById(R.id.music_loading_percent);
        mTipContainer = (RelativeLayout) findViewById(R.id.music_tip_container);
        mTvIip = (TextView) findViewById(R.id.tv_music_tip);
        //默认垂直
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mMusicRecyclerView.setLayoutManager(linearLayoutManager);
        // Built with 1, where the main screen passes 0; no category or search-edit listeners are
        // attached here.
        mMusicMainAdapter = new MusicMainAdapter(mContext,1);
        mMusicMainAdapter.setMusicItemListener(mMusicItemListener);
        mMusicRecyclerView.setAdapter(mMusicMainAdapter);
        //添加滑动监听
        mMusicRecyclerView.addOnScrollListener(mScrollListener);
        // Both the cancel text and the retry tip are dispatched by view id in onClick.
        mTvCancel.setOnClickListener(this);
        mEdit.setOnEditorActionListener(mOnEditorActionListener);
        mDownloadAnim = AnimationUtils.loadAnimation(this,R.anim.music_download_anim);
        mLoadingContainer.setOnTouchListener(mLoadingTouchListener);
    }

    private void initText(){
        setTitle(getString(R.string.setting_music_select_title));
    }

    /**
     * Cancel simply finishes the activity; the retry tip reshows the transparent overlay and
     * repeats the search for the current keyword.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_music_tip:
                //点击网络重试,展示遮挡层
                showLoading(true,1);
                updateData();
                break;
        }
    }
}
