/*
 * Shows GiftBean scene items in a grid of LocalSceneItemView cells, with a cancel item inserted
 * first and blank cells padding the count. One item at a time is selected by giftid. A tap chooses
 * an item, toggles the selected one off or, on the cancel item, clears the choice, and each
 * outcome goes to CallBack as selectGift or unSelectGift. setSelectedAgain lets the caller update
 * the flag after a download and undo the selection if it failed. Every bind compares the stored id
 * with the item's id, so state changes are followed by notifyDataSetChanged.
 */
package com.bralefen.effvideo.view;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bralefen.bean.comment.GiftBean;
import com.bralefen.detail.gift.SceneUtils;
import com.bralefen.detail.gift.SceneVideoManager;
import com.bralefen.utils.DisplayUtils;

import java.util.List;

class LocalVideoSceneAdapter extends RecyclerView.Adapter<LocalVideoSceneAdapter.SceneViewHolder> implements LocalSceneItemView.SelectCallback {

    public static final String TAG = "LocalVideoSceneAdapter";

    private static final int columnWidth = SceneUtils.getGridItemWidth();
    private static final int columnHeight = SceneUtils.getGridItemHeight();

    /**
     * Passed to every bound cell and returned through canUnSelected; true while an item is chosen.
     */
    private boolean selected = false;
    private List<GiftBean> mGifts;

    // 当前选中的礼物，如果是选中状态
    private String mSelectGiftID;

    @Override
    public boolean canUnSelected() {
        return selected;
    }

    public void setSelectedAgain(boolean selected, boolean downloadOk) {
        setSelectedAgain(selected, downloadOk, true);
    }

    /**
     * With refresh false the cells keep their old state until the next refresh.
     */
    public void setSelectedAgain(boolean selected, boolean downloadOk, boolean refresh) {
        this.selected = selected;
        if (refresh) {
            notifyDataSetChanged();
        }

        // 单独处理一下下载异常状态
        if (!downloadOk && mSelectView != null) {
            mSelectView.setUnSelected();
            mSelectGiftID = null;
            mCallback.unSelectGift();
        }
    }

    private CallBack mCallback;

    @Override
    public int getItemCount() {
        // 补足为6的整数倍后再多留一个空位
        return mGifts == null ? 0 : mGifts.size() % 6 == 0 ?  mGifts.size() + 1 : mGifts.size() + (6 - mGifts.size() % 6 ) + 1;
    }

    @Override
    public void onBindViewHolder(SceneViewHolder holder, int position) {
        // Positions past the data are padding; they stay invisible but keep their place in the
        // grid.
        if (position < mGifts.size()) {
            GiftBean curItem = mGifts.get(position);

            holder.setData(curItem);
            boolean checked = TextUtils.equals(mSelectGiftID, curItem.giftid);

            LocalSceneItemView gridItem = (LocalSceneItemView) holder.itemView;
            gridItem.setValue(curItem, checked, this.selected);
            gridItem.setVisibility(View.VISIBLE);
        } else {
            // 填充空
            holder.itemView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public SceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LocalSceneItemView gridItem = new LocalSceneItemView(parent.getContext());
        gridItem.setSelectCallback(this);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtils.dip2px(65), DisplayUtils.dip2px(65));
        lp.gravity = Gravity.CENTER;
        gridItem.setLayoutParams(lp);

        SceneViewHolder viewHolder = new SceneViewHolder(gridItem);
        return viewHolder;
    }

    public void setCallback(CallBack callback) {
        this.mCallback = callback;
    }

    public void reset() {
        this.selected = false;

        // 这两个变量也需要清楚
        if (mSelectView != null) {
            mSelectView.setUnSelected();
            mSelectView = null;
        }
        mSelectGiftID = null;

        if (mCallback != null) {
            mCallback.reset();
        }

        notifyDataSetChanged();
    }

    /**
     * 选中的时候用到的是哪个
     */
    private LocalSceneItemView mSelectView = null;

    public void bundleData(List<GiftBean> giftBeans) {
        // The given list itself is changed: each call inserts a new cancel bean at its front.
        this.mGifts = giftBeans;

        // 在首位插入取消项
        mGifts.add(0, getCancelBean());
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        // A size of 1 means only the cancel item is present.
        return mGifts == null || mGifts.size() <= 1;
    }

    public String getSelectGiftID() {
        return mSelectGiftID;
    }

    public void selectItemId(String giftId) {
        // Only a changed id sets the flag and refreshes; repeating the current id does nothing.
        if (!TextUtils.equals(mSelectGiftID, giftId)) {
            mSelectGiftID = giftId;
            this.selected = true;
            notifyDataSetChanged();
        }
    }

    private GiftBean getCancelBean() {
        GiftBean giftBean = new GiftBean();
        giftBean.isCancel = true;
        return giftBean;
    }

    class SceneViewHolder extends RecyclerView.ViewHolder {

        public SceneViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(mOnClickListener);
        }

        private GiftBean mData;

        public void setData(GiftBean mData) {
            this.mData = mData;
        }

        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LocalSceneItemView giftItem = (LocalSceneItemView) itemView;
                // Tapping the cancel item clears the choice whether or not one existed, and still
                // reports unSelectGift.
                if (mData.isCancel) {
                    giftItem.setCancelState(selected);
                    mSelectGiftID = null;
                    mCallback.unSelectGift();
                    selected = false;
                    notifyDataSetChanged();
                } else if (!giftItem.isSelected()) {
                    giftItem.setSelected();
                    mSelectView = giftItem;
                    selected = true;
                    mSelectGiftID = mData.giftid;
                    // Shows the download mark when the scene's zip is not yet stored locally and
                    // the cell has that view.
                    if (!SceneVideoManager.getInstance().isLocalZipExist(mData) && giftItem.imageDownload != null) {
                        giftItem.imageDownload.setVisibility(View.VISIBLE);
                    }

                    notifyDataSetChanged();

                    // 回调选中礼物
                    mCallback.selectGift(mData);
                } else {
                    // A second tap on the selected item toggles it off.
                    giftItem.setUnSelected();
                    mSelectGiftID = null;
                    selected = false;
                    mCallback.unSelectGift();

                    notifyDataSetChanged();
                }
            }
        };
    }

    public List<GiftBean> getData() {
        return mGifts;
    }

    public interface CallBack {

        void reset();

        void unSelectGift();

        void selectGift(GiftBean data);
    }
}
