/*
 * Follow-tab adapter that puts one follow header at position 0 and, after it, one data-bound
 * item_follow row per HomeItemBean, with no footer. Item rows are shifted by one, so row n shows
 * mList entry n minus 1.
 */
package com.bralefen.video.databinding;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.video.R;
import com.bralefen.video.model.HomeItemBean;

public class BindHomeFollowAdapter extends BindHomeAdapter<HomeItemBean> {
    /**
     * Differs from NORMAL and FOOT in the base class, so the header gets its own recycled holders.
     */
    private final static int HEAD = 3;

    public BindHomeFollowAdapter(Context context) {
        super(context);
    }


    @Override
    public int getItemCount() {

        // The header row is always present, even with a null or empty list; for example, 4 items
        // give 5 rows.
        return mList == null ? 1 : mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEAD : NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (HEAD == viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.follow_headview, null);
            viewHolder = new HeadViewHolder(view);
        } else {
            ItemFollowBinding binding = DataBindingUtil
                    .inflate(LayoutInflater.from(parent.getContext()),
                            R.layout.item_follow, parent, false);
            viewHolder = new BindingHolder(binding.getRoot());
            ((BindingHolder) viewHolder).setBinding(binding);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position > 0) {
            ItemFollowBinding binding = (ItemFollowBinding) ((BindingHolder)(holder)).getBinding();
            // Position 1 binds mList.get(0); binding variable id 2 receives the item, and
            // executePendingBindings applies it at once rather than on the next frame.
            binding.setVariable(2, mList.get(position - 1));
            binding.executePendingBindings();

        }
    }

    public static class HeadViewHolder extends RecyclerView.ViewHolder {
        private TextView tvFollow;

        public HeadViewHolder(View itemView) {
            super(itemView);
            tvFollow=(TextView) itemView.findViewById(R.id.btn_follow);
        }
    }
}
