/*
 * Backs a music list that opens with a search row, a category grid and a title row in main mode,
 * and shows only track rows in search and category modes. Adapter positions are list indexes
 * shifted by mDefaultCount, which setMode fixes once from the mode given to the constructor.
 * Tapping a row's play area goes through playMusicItem, which keeps mPlayingIndex and each item's
 * isPlaying in step with MusicControlManager play and stop calls. Search text goes to
 * MusicEditListener, track choices to MusicItemListener and category taps to the shared
 * MusicCateAdapter.
 */
package com.bralefen.video.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.video.R;
import com.bralefen.video.manager.MusicControlManager;
import com.bralefen.video.model.MusicCateListBean;
import com.bralefen.video.model.MusicItemBean;
import com.bralefen.video.model.MusicItemListBean;

import java.util.ArrayList;

public class MusicMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "MusicMainAdapter";
    private Context mContext;

    public static final int MODE_MAIN = 0; //主界面
    public static final int MODE_SEARCH = 1; //搜索模式
    public static final int MODE_CATE = 2; //归类模式
    /**
     * Picks the layout. Only MODE_MAIN gets header rows, and search mode alone highlights the
     * keyword in titles.
     */
    private int mWorkMode = MODE_MAIN;

    private static final int TYPE_EDIT = 0;
    private static final int TYPE_CATE = 1;
    private static final int TYPE_TITLE = 2;
    private static final int TYPE_ITEM = 3;

    /**
     * Fixed header positions in main mode, matching the checks in getItemViewType.
     */
    private static final int POSITION_EDIT = 0;
    private static final int POSITION_CATE = 1;
    private static final int POSITION_HEADER = 2;

    private static final int REMAIN_MAIN_COUNT = 3;
    private static final int REMAIN_SEARCH_COUNT = 0;
    private static final int REMAIN_CATE_COUNT = 0;
    /**
     * Number of header rows before the first track. It is the offset between an adapter position
     * and an index in mMusicItemInfoList: 3 in main mode, 0 in the others.
     */
    private int mDefaultCount = REMAIN_MAIN_COUNT;

    private MusicCateAdapter mMusicCateAdapter;
    private MusicCateAdapter.MusicCateListener mMusicCateListener;
    private MusicItemListener mMusicItemListener;
    private MusicEditListener mMusicEditListener;
    private TextView.OnEditorActionListener mOnEditorActionListener;
    private String mKeyword;
    /**
     * Start offset and total count of the last page the caller loaded. addItemData uses the start
     * to skip a page that is not newer.
     */
    private int mItemStartPos = 0;
    private int mItemTotal = 0;
    private ArrayList<MusicItemBean> mMusicItemInfoList = new ArrayList<MusicItemBean>();
    /**
     * List index of the row last tapped for play, or -1 before any tap. It stays set after
     * resetPlayState.
     */
    private int mPlayingIndex = -1;

    public MusicMainAdapter(Context context, int mode) {
        mContext = context;
        setMode(mode);
        init();
    }

    /**
     * Sets the header count for the mode. Called once from the constructor, so each adapter keeps
     * one mode for its life.
     */
    private void setMode(int mode) {
        mWorkMode = mode;
        if (mWorkMode == MODE_MAIN) {
            mDefaultCount = REMAIN_MAIN_COUNT;
        } else if (mWorkMode == MODE_SEARCH) {
            mDefaultCount = REMAIN_SEARCH_COUNT;
        } else if (mWorkMode == MODE_CATE) {
            mDefaultCount = REMAIN_CATE_COUNT;
        }
    }

    private void init() {
        initView();
        initListener();
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    private void initListener() {
        // Built once and shared by every search row that onCreateViewHolder inflates.
        mOnEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean hide = false;
                // The key event is null for plain IME actions, so it is checked before use. Send
                // or Enter consumes the action even when the text is blank. Only a non-blank
                // trimmed query reaches the listener, and Enter only on key down, as key up
                // comes here too.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    hide = true;
                    String value = String.valueOf(v.getText()).trim();
                    if (!TextUtils.isEmpty(value) && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                        if (mMusicEditListener != null) {
                            mMusicEditListener.onSearchItem(value);
                        }
                    }
                }
                return hide;
            }
        };
    }

    private void initView() {
        // A single category adapter exists for the life of this adapter. setCateData and
        // setMusicCateListener reach the grid through it even before the grid row is created.
        mMusicCateAdapter = new MusicCateAdapter(mContext);
    }

    public void setCateData(MusicCateListBean musicCateData) {
        mMusicCateAdapter.setCateData(musicCateData);
    }

    /**
     * Replaces the whole track list with copies of the page's items and takes its start and total.
     * Null data or a null list is ignored and the old rows stay.
     */
    public void setItemData(MusicItemListBean musicItemData) {
        if (isValidData(musicItemData)) {
            mMusicItemInfoList.clear();
            mItemStartPos = musicItemData.getStart();
            mItemTotal = musicItemData.getTotal();
            for (int m = 0; m < musicItemData.getList().size(); m++) {
                mMusicItemInfoList.add(new MusicItemBean(musicItemData.getList().get(m)));
            }
            notifyDataSetChanged();
        }
    }


    /**
     * Appends a later page only when its start is greater than the current one, so a repeated or
     * older page is dropped. Example in main mode: 20 tracks loaded from start 0, then a page
     * starting at 20 with 20 tracks, inserts rows 23 through 42.
     */
    public void addItemData(MusicItemListBean musicItemData) {
        if (isValidData(musicItemData)) {
            if (mItemStartPos < musicItemData.getStart()) {
                mItemStartPos = musicItemData.getStart();
                mItemTotal = musicItemData.getTotal();
                int count = mMusicItemInfoList.size();
                for (int m = 0; m < musicItemData.getList().size(); m++) {
                    mMusicItemInfoList.add(new MusicItemBean(musicItemData.getList().get(m)));
                }
                // The new rows begin after the headers and the tracks already held.
                notifyItemRangeInserted(mDefaultCount + count, musicItemData.getList().size());
            }
        }
    }

    public int getItemStartPos() {
        return mItemStartPos;
    }

    public int getItemTotal() {
        return mItemTotal;
    }

    /**
     * Goes by the total from the last loaded page, not by how many rows are held.
     */
    public boolean hasItemInfo() {
        return mItemTotal > 0;
    }

    private boolean isValidData(MusicItemListBean data) {
        return data != null && data.getList() != null;
    }

    public void setMusicItemListener(MusicItemListener listener) {
        mMusicItemListener = listener;
    }

    public void setMusicEditListener(MusicEditListener listener) {
        mMusicEditListener = listener;
    }

    /**
     * Passed straight to the category adapter, which handles the grid taps.
     */
    public void setMusicCateListener(MusicCateAdapter.MusicCateListener listener) {
        mMusicCateListener = listener;
        mMusicCateAdapter.setItemListener(mMusicCateListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Each view type gets its own layout. The search row gets the shared editor listener, and
        // the category row gets a 4-column vertical grid driven by the shared category adapter.
        if (viewType == TYPE_EDIT) {
            View mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_main_item_edit, parent, false);
            MusicEditViewHolder editViewHolder = new MusicEditViewHolder(mainView);
            holder = editViewHolder;
            editViewHolder.mEditText.setOnEditorActionListener(mOnEditorActionListener);
        } else if (viewType == TYPE_CATE) {
            View mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_main_item_cate, parent, false);
            MusicCateViewHolder viewHolder = new MusicCateViewHolder(mainView);
            holder = viewHolder;

            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false);
            viewHolder.mRecyclerView.setLayoutManager(layoutManager);
            viewHolder.mRecyclerView.setAdapter(mMusicCateAdapter);
        } else if (viewType == TYPE_TITLE) {
            View mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_main_item_title, parent, false);
            MusicTitleViewHolder viewHolder = new MusicTitleViewHolder(mainView);
            holder = viewHolder;
        } else if (viewType == TYPE_ITEM) {
            View mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_main_item_detail, parent, false);
            MusicItemViewHolder viewHolder = new MusicItemViewHolder(mainView);
            holder = viewHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows need no binding. Their content comes from their layouts, the editor listener
        // and the category adapter.
        if (holder instanceof MusicEditViewHolder) {

        } else if (holder instanceof MusicCateViewHolder) {

        } else if (holder instanceof MusicTitleViewHolder) {

        } else if (holder instanceof MusicItemViewHolder) {
            MusicItemViewHolder musicViewHolder = (MusicItemViewHolder) holder;
            // Turns the adapter position into a list index. In main mode position 5 gives index 2.
            // An index out of range leaves the row unbound.
            final int nItemIndex = position - mDefaultCount;
            MusicItemBean musicItemInfo = null;
            if (nItemIndex >= 0 && nItemIndex < mMusicItemInfoList.size()) {
                musicItemInfo = mMusicItemInfoList.get(nItemIndex);
            }
            if (musicItemInfo != null) {
                int textColor;
                // A playing track gets its own title color and the stop icon. Others get the
                // default color and the play icon.
                if (musicItemInfo.isPlaying) {
                    textColor = 0xfff06464;
                } else {
                    textColor = 0xff333333;
                }
                SpannableString strTitle = new SpannableString(musicItemInfo.title);
                // Only the first match of the keyword is colored, and indexOf matches case
                // exactly. The base title color is set after this and does not replace the span.
                if (mWorkMode == MODE_SEARCH) {
                    if (!TextUtils.isEmpty(mKeyword)) {
                        int pos = musicItemInfo.title.indexOf(mKeyword);
                        if (pos >= 0) {
                            strTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#F7BB58")), pos, pos + mKeyword.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    musicViewHolder.mTvTitle.setText(strTitle);
                } else {
                    musicViewHolder.mTvTitle.setText(musicItemInfo.title);
                }
                musicViewHolder.mTvTitle.setTextColor(textColor);
                musicViewHolder.mTvAuthor.setText(getAuthorInfo(musicItemInfo.author));
                musicViewHolder.mTvDuration.setText(getDurationTime(musicItemInfo.duration));
                int nPlayResId;
                if (musicItemInfo.isPlaying) {
                    nPlayResId = R.drawable.music_item_stop;
                } else {
                    nPlayResId = R.drawable.music_item_play;
                }
                musicViewHolder.mImgPlayState.setImageResource(nPlayResId);
                // The listener captures the index from this bind. playMusicItem refreshes the rows
                // it changes, so they are bound again with current state.
                musicViewHolder.mPlayContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playMusicItem(nItemIndex);
                    }
                });
                // Copied into finals so the click listener reports this row's values when it
                // fires.
                final String playUrl = musicItemInfo.playurl;
                final String musicId = musicItemInfo.musicid;
                final String musicPic = musicItemInfo.img;
                musicViewHolder.mSelectContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mMusicItemListener != null) {
                            mMusicItemListener.onSelectItem(musicId, playUrl, musicPic);
                        }
                    }
                });

                FrescoImageLoader.getInstance().displayImage(musicViewHolder.mCoverIcon, musicItemInfo.img);
            }
        }
    }

    /**
     * Turns a length in seconds into minutes and seconds, with no zero padding: "125" gives "2:5".
     * Text that does not parse, or null, is returned unchanged.
     */
    private String getDurationTime(String duration) {
        String num = duration;
        try {
            int n = Integer.parseInt(duration);
            int s = n % 60;
            int m = n / 60;
            num = new StringBuffer().append(m).append(":").append(s).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * Clears the playing flag on each playing track and refreshes only those rows. It makes no
     * stop call and does not clear mPlayingIndex, so a later tap on that same row takes the toggle
     * path and plays it again.
     */
    public void resetPlayState() {
        for (int i = 0; i < mMusicItemInfoList.size(); i++) {
            if (mMusicItemInfoList.get(i).isPlaying) {
                mMusicItemInfoList.get(i).isPlaying = false;
                notifyItemChanged(getAdapterIndex(i));
            }
        }
    }

    /**
     * Empties the track list only. Start, total and the playing index are kept.
     */
    public void resetAllData() {
        mMusicItemInfoList.clear();
        notifyDataSetChanged();
    }

    /**
     * Tapping a new row calls stop when the earlier index is still in range, then plays the new
     * row. Both rows are refreshed. Example in main mode: tap index 2, then index 4; index 2 is
     * stopped and index 4 played, and positions 5 and 7 are redrawn. Tapping the same row again
     * toggles between stop and play.
     */
    private void playMusicItem(final int nIndex) {
        int nLastIndex = mPlayingIndex;

        mPlayingIndex = nIndex;
        MusicItemBean lastItemInfo = null;
        MusicItemBean curItemInfo = null;
        // Both indexes are checked against the list, because the list can be replaced or cleared
        // after an index was stored.
        if (mPlayingIndex >= 0 && mPlayingIndex < mMusicItemInfoList.size()) {
            curItemInfo = mMusicItemInfoList.get(mPlayingIndex);
        }
        if (nLastIndex >= 0 && nLastIndex < mMusicItemInfoList.size()) {
            lastItemInfo = mMusicItemInfoList.get(nLastIndex);
        }
        // On a different row, stop is called for the earlier row whenever it is in range, even if
        // resetPlayState had already cleared its flag.
        if (nLastIndex != mPlayingIndex) {
            if (lastItemInfo != null) {
                lastItemInfo.isPlaying = false;
                MusicControlManager.getInstance().asyncStopAudio();
            }
            if (curItemInfo != null) {
                curItemInfo.isPlaying = true;
                MusicControlManager.getInstance().asyncPlayAudio(curItemInfo.musicid, curItemInfo.playurl);
            }
            // With no row played before, nLastIndex is -1 and no row was playing. Position 0, the
            // search row, is left alone, so its typed text stays.
            if (nLastIndex >= 0) {
                notifyItemChanged(getAdapterIndex(nLastIndex));
            }
            notifyItemChanged(getAdapterIndex(mPlayingIndex));
        } else {
            if (curItemInfo != null) {
                if (curItemInfo.isPlaying) {
                    MusicControlManager.getInstance().asyncStopAudio();
                } else {
                    MusicControlManager.getInstance().asyncPlayAudio(curItemInfo.musicid, curItemInfo.playurl);
                }
                // The flag is flipped after the call so the branch above reads the state from
                // before the tap.
                curItemInfo.isPlaying = !curItemInfo.isPlaying;
            }
            notifyItemChanged(getAdapterIndex(mPlayingIndex));
        }
    }

    /**
     * Adds the header count to a list index. A negative index maps to position 0.
     */
    private int getAdapterIndex(int itemIndex) {
        int adapterPos = 0;
        if (itemIndex >= 0) {
            adapterPos = mDefaultCount + itemIndex;
        }
        return adapterPos;
    }

    /**
     * Returns an empty string for a null or empty author. Otherwise the name follows a fixed
     * label.
     */
    private String getAuthorInfo(String author) {
        String authorInfo = "";
        if (!TextUtils.isEmpty(author)) {
            authorInfo = "作者:" + author ;
        }
        return authorInfo;
    }

    @Override
    public int getItemCount() {
        // Header rows for the mode plus one row per held track.
        return mDefaultCount + mMusicItemInfoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Outside main mode every position, 0 included, is a track row.
        if (mWorkMode == MODE_MAIN) {
            if (0 == position) {
                return TYPE_EDIT;
            } else if (1 == position) {
                return TYPE_CATE;
            } else if (2 == position) {
                return TYPE_TITLE;
            }
        }
        return TYPE_ITEM;
    }

    private class MusicTitleViewHolder extends RecyclerView.ViewHolder {
        public View mRootView;

        public MusicTitleViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView;
        }
    }

    private class MusicCateViewHolder extends RecyclerView.ViewHolder {
        public View mRootView;
        public RecyclerView mRecyclerView;

        public MusicCateViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView;
            // The grid that shows categories inside this single list row.
            mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.music_cate_grid);
        }
    }

    private class MusicEditViewHolder extends RecyclerView.ViewHolder {
        public View mRootView;
        public EditText mEditText;

        public MusicEditViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView;
            // The search box, wired to the shared editor listener in onCreateViewHolder.
            mEditText = (EditText) mRootView.findViewById(R.id.edit_search_text_id);
        }
    }

    private class MusicItemViewHolder extends RecyclerView.ViewHolder {
        public View mRootView;
        /**
         * Tapping this area plays or stops the row. Tapping the select area reports the track to
         * MusicItemListener.
         */
        public RelativeLayout mPlayContainer;
        public LinearLayout mSelectContainer;
        public SimpleDraweeView mCoverIcon;
        public TextView mTvTitle;
        public TextView mTvAuthor;
        public TextView mTvDuration;
        public ImageView mImgPlayState;

        public MusicItemViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView;
            mPlayContainer = (RelativeLayout) mRootView.findViewById(R.id.play_container);
            mSelectContainer = (LinearLayout) mRootView.findViewById(R.id.select_container);
            mCoverIcon = (SimpleDraweeView) mRootView.findViewById(R.id.img_music_icon);
            mTvTitle = (TextView) mRootView.findViewById(R.id.tv_title);
            mTvAuthor = (TextView) mRootView.findViewById(R.id.tv_author);
            mTvDuration = (TextView) mRootView.findViewById(R.id.tv_duration);
            mImgPlayState = (ImageView) mRootView.findViewById(R.id.music_play_state);
        }
    }

    public interface MusicItemListener {
        /**
         * Called with the id, play URL and cover image of the track whose select area was tapped.
         */
        void onSelectItem(String musicId, String playUrl, String musicPic);
    }

    public interface MusicEditListener {
        /**
         * Receives the trimmed, non-empty text from the search row when the action fires.
         */
        void onSearchItem(String keyWord);
    }
}
