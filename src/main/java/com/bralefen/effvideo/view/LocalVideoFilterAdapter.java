/*
 * Binds a list of FilterBean items to LocalFilterItemView cells in a horizontal list and tracks
 * one selected filter by its filterId plus its list index. A tap on an unselected cell, or
 * simulateSelectItem, records the id and index and reports the bean through CallBack.selectGift.
 * selectItemId only marks an id as checked and never calls back. Every bind compares the stored id
 * with the item's id, so each state change is followed by notifyDataSetChanged to repaint the
 * checked marks.
 */
package com.bralefen.effvideo.view;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bralefen.bean.comment.FilterBean;
import com.bralefen.utils.DisplayUtils;

import java.util.List;

class LocalVideoFilterAdapter extends RecyclerView.Adapter<LocalVideoFilterAdapter.FilterViewHolder> implements LocalFilterItemView.SelectCallback {

    public static final String TAG = "LocalVideoFilterAdapter";

    /**
     * Returned to each cell through canUnSelected; any selection sets it true and only reset sets
     * it false.
     */
    private boolean selected = false;
    private List<FilterBean> mFilters;

    // 当前选中的滤镜ID，如果是选中状态
    private String mSelectFilterID;
    /**
     * Position of the chosen filter in mFilters; reset leaves it unchanged, so it keeps the last
     * index after the panel hides.
     */
    private int mIndex = 0;

    @Override
    public boolean canUnSelected() {
        return selected;
    }

    private CallBack mCallback;

    @Override
    public int getItemCount() {
        return mFilters == null ? 0 : mFilters.size();
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        FilterBean curItem = mFilters.get(position);
        holder.setData(curItem);
        // TextUtils.equals accepts nulls, so a cleared selection simply leaves every item that has
        // an id unchecked.
        boolean checked = TextUtils.equals(mSelectFilterID, curItem.filterId);
        LocalFilterItemView itemView = (LocalFilterItemView) holder.itemView;
        itemView.setValue(curItem, checked);
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LocalFilterItemView gridItem = new LocalFilterItemView(parent.getContext());
        gridItem.setSelectCallback(this);

        // Each cell is built in code at a fixed 65 by 75 dp and centred, not inflated from a
        // layout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtils.dip2px(65), DisplayUtils.dip2px(75));
        lp.gravity = Gravity.CENTER;
        gridItem.setLayoutParams(lp);

        FilterViewHolder viewHolder = new FilterViewHolder(gridItem);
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
        mSelectFilterID = null;
        notifyDataSetChanged();

        if (mCallback != null) {
            mCallback.reset();
        }
    }

    /**
     * 选中的时候用到的是哪个
     */
    private LocalFilterItemView mSelectView = null;

    public void bundleData(List<FilterBean> giftBeans) {
        this.mFilters = giftBeans;

        notifyDataSetChanged();
    }

    public int getSelectFilterIndex() {
        return mIndex;
    }

    public void setSelectFilterIndex(int index) {
        mIndex = index;
    }

    public void selectItemId(String filterId) {
        mSelectFilterID = filterId;
        this.selected = true;
        notifyDataSetChanged();
    }

    public void simulateSelectItem(int index) {
        // 模拟对应位置的滤镜被选中
        this.selected = true;
        FilterBean curItem = mFilters.get(index);
        mSelectFilterID = curItem.filterId;
        mIndex = index;
        // Unlike selectItemId this does not call notifyDataSetChanged, so the checked marks
        // repaint only on a later refresh; index must lie within mFilters.
        mCallback.selectGift(curItem);
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {

        public FilterViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(mOnClickListener);
        }

        private FilterBean mData;

        public void setData(FilterBean mData) {
            this.mData = mData;
        }

        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalFilterItemView giftItem = (LocalFilterItemView) itemView;
                // Tapping the already selected cell changes nothing but still triggers the refresh
                // below; a filter cannot be toggled off here.
                if (!giftItem.isSelected()) {
                    giftItem.setSelected();
                    mSelectView = giftItem;
                    selected = true;
                    mSelectFilterID = mData.filterId;
                    // indexOf finds the first bean equal to mData, which keeps
                    // getSelectFilterIndex in step with the tapped cell.
                    mIndex = mFilters.indexOf(mData);

                    // 回调选中滤镜
                    mCallback.selectGift(mData);
                }
                notifyDataSetChanged();
            }
        };
    }

    public interface CallBack {
        void reset();

        void selectGift(FilterBean data);
    }
}
