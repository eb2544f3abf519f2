/*
 * Builds the nearby grid on BindHomeAdapter, which supplies the FOOT and NORMAL types, mContext,
 * mList, createFootView, bindFootView and BindingHolder. The item count and view type are worked
 * out here, so the footer sits at the last position and exists only when there are videos. Tiles
 * are inflated through data binding. onViewAttachedToWindow stretches the footer across every
 * column of a staggered grid.
 */
package com.bralefen.video.databinding;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.video.R;
import com.bralefen.video.model.HomeItemBean;
import com.bralefen.video.player.PlayerActivity;

import java.io.Serializable;

/**
 * The nearby grid: one item_home_nearby tile (cover and author avatar) per video, and the footer,
 * spanning all columns, after the last one. A tap on a tile opens the player at that video with
 * the whole list, as on the video page.
 */
public class BindHomeNearbyAdapter extends BindHomeAdapter<HomeItemBean> {

    public BindHomeNearbyAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer: with 4 videos the count is 5, and position 4 is FOOT.
        return position + 1 == getItemCount() ? FOOT : NORMAL;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0, so no footer shows on its own.
        return mList != null && mList.size() > 0 ? mList.size() + 1 : 0;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // The instanceof check leaves other layout managers alone, because only staggered grid
        // params can be set to full span.
        if (params instanceof StaggeredGridLayoutManager.LayoutParams
                && getItemViewType(holder.getLayoutPosition()) == FOOT) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOT) {
            return createFootView();
        }
        ItemHomeNearbyBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.item_home_nearby, parent, false);
        BindingHolder holder = new BindingHolder(binding.getRoot());
        holder.setBinding(binding);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == FOOT) {
            bindFootView(holder);
            return;
        }
        ItemHomeNearbyBinding binding = (ItemHomeNearbyBinding) ((BindingHolder) holder).getBinding();
        // Sets the item on the layout's variable with id 2, and executePendingBindings applies it
        // at once rather than on the next frame, so a recycled tile does not show its old video.
        binding.setVariable(2, mList.get(position));
        binding.executePendingBindings();
        // A new listener replaces the recycled tile's old one and captures the position as it was
        // at bind time.
        binding.imageMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PlayerActivity.class);
                // The whole list goes to the player, cast to Serializable, with KEY_POSITION
                // marking the tapped video; mList must therefore be a serializable list.
                intent.putExtra(PlayerActivity.KEY_DATA, (Serializable) mList);
                intent.putExtra(PlayerActivity.KEY_POSITION, position);
                mContext.startActivity(intent);
            }
        });
    }
}
