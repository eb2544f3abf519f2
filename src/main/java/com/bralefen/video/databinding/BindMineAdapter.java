/*
 * Adapter for a list of item_home_item rows, built on BaseRecyclerAdapter through its onCreate and
 * onBind hooks. Each row gets the small cover height and is bound to the mList entry at the real
 * position that the base class passes in.
 */
package com.bralefen.video.databinding;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.video.R;

public class BindMineAdapter<T> extends BaseRecyclerAdapter {
    /**
     * Kept here to read the dimension resource in onCreate.
     */
    private Context mContext;

    public BindMineAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        ItemHomeItemBinding binding = DataBindingUtil
                .inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.item_home_item, parent, false);
        // This file's own BindingHolder is typed to ItemHomeItemBinding, which lets onBind read
        // the binding without a cast.
        BindingHolder mViewHolder = new BindingHolder(binding.getRoot());

        binding.imageCover.getLayoutParams().height= (int)mContext.getResources()
                .getDimension(R.dimen.home_waterfall_item_small);

        mViewHolder.setBinding(binding);
        return mViewHolder;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int realPosition, Object dataBean) {
        // The dataBean argument is not used; the item is read from mList by realPosition, set on
        // variable id 2 and applied at once.
        ItemHomeItemBinding binding = ((BindingHolder) viewHolder).getBinding();
        binding.setVariable(2, mList.get(realPosition));
        binding.executePendingBindings();
    }

    public static class BindingHolder extends RecyclerView.ViewHolder {
        private ItemHomeItemBinding binding;

        public BindingHolder(View itemView) {
            super(itemView);
        }

        public ItemHomeItemBinding getBinding() {
            return binding;
        }

        public void setBinding(ItemHomeItemBinding binding) {
            this.binding = binding;
        }
    }
}
