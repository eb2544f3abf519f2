/*
 * Home video adapter for a staggered waterfall grid: each HomeItemBean becomes an item_home_item
 * row whose cover height depends on its view type, and one footer row from the base class follows
 * the items. View types are chosen by position, and a holder's cover height is fixed when the
 * holder is created. Binding sets the item and a click listener that opens PlayerActivity with the
 * whole list and the tapped position. An empty list shows nothing, not even the footer.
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

public class BindHomeVideoAdapter extends BindHomeAdapter<HomeItemBean> {

    private final static int Middle=2;
    private final static int SMALL=3;
    public BindHomeVideoAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {

        // The footer is checked first, then position 0, then multiples of 9. With 20 items the
        // count is 21: position 20 is FOOT, 0 is SMALL, 9 and 18 are Middle, and the rest are
        // NORMAL. With 9 items, position 9 is FOOT, not Middle.
        return position + 1== getItemCount() ? FOOT : position==0?SMALL: position%9 == 0 ? Middle : NORMAL;

    }
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // In a staggered grid the footer spans every column.
        if (isStaggeredGridLayout(holder)) {
            int type = getItemViewType(holder.getLayoutPosition());
            if (type == FOOT) {
                StaggeredGridLayoutManager.LayoutParams p =
                        (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                p.setFullSpan(true);
            }
        }
    }

    private boolean isStaggeredGridLayout(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            return true;
        }
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == FOOT) {
            viewHolder = createFootView();
        } else {
            ItemHomeItemBinding binding = DataBindingUtil
                    .inflate(LayoutInflater.from(parent.getContext()),
                            R.layout.item_home_item, parent, false);
            viewHolder = new BindingHolder(binding.getRoot());

            // Height is set once per holder; this works because RecyclerView reuses a holder only
            // for rows of the same view type.
            switch (viewType) {
                case NORMAL:
                    binding.imageCover.getLayoutParams().height= (int)mContext.getResources()
                            .getDimension(R.dimen.home_waterfall_item_normal);
                    break;
                case Middle:
                    binding.imageCover.getLayoutParams().height= (int)mContext.getResources()
                            .getDimension(R.dimen.home_waterfall_item_middle);
                    break;
                case SMALL:
                    binding.imageCover.getLayoutParams().height= (int)mContext.getResources()
                            .getDimension(R.dimen.home_waterfall_item_small);
                    break;
                default:
                    binding.imageCover.getLayoutParams().height= (int)mContext.getResources()
                            .getDimension(R.dimen.home_waterfall_item_normal);
            }

            ((BindingHolder) viewHolder).setBinding(binding);

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == FOOT) {
            bindFootView(holder);
        } else {
            ItemHomeItemBinding binding = (ItemHomeItemBinding) ((BindingHolder) holder).getBinding();
            // There is no header here, so the position maps straight to mList.
            binding.setVariable(2, mList.get(position));
            binding.executePendingBindings();
            bindListener(binding,position);
        }
    }
    @Override
    public int getItemCount() {

        // A null or empty list gives 0 rows; otherwise one extra footer row is added.
        return mList != null && mList.size() > 0 ?  mList.size() + 1 : 0;
    }
    /**
     * The position is captured at bind time; it stays current because every data change shown here
     * goes through notifyDataSetChanged, which rebinds every row.
     */
    public void bindListener(ItemHomeItemBinding binding,final int position){
        binding.imageMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, PlayerActivity.class);
                // The whole list goes into the extras, cast to Serializable, together with the
                // tapped index, so the player receives all items and the start position.
                intent.putExtra(PlayerActivity.KEY_DATA, (Serializable) mList);
                intent.putExtra(PlayerActivity.KEY_POSITION,position);
                mContext.startActivity(intent);
            }
        });
    }
}
