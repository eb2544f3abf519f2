/*
 * Base adapter for home-screen lists of HomeItemBean that holds the list, the load-more status and
 * shared footer helpers, and leaves view types and binding to subclasses. setData swaps in a new
 * list, addData appends to the current one, and both reset isHashMore to true. Subclasses that
 * show a footer build it with createFootView and fill it with bindFootView. The footer shows a
 * progress bar while isHashMore is true and the finish text once setStatus(false) has been called.
 */
package com.bralefen.video.databinding;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralefen.video.R;
import com.bralefen.video.model.HomeItemBean;

import java.util.ArrayList;
import java.util.List;

public abstract class BindHomeAdapter<T> extends RecyclerView.Adapter {

    /**
     * Typed to HomeItemBean rather than T, so the type parameter has no effect on the stored data.
     */
    public List<HomeItemBean> mList = new ArrayList<>();
    protected final static int NORMAL = 0;
    /**
     * View type constants shared with subclasses, which add their own values above these, such as
     * 2 and 3.
     */
    protected final static int FOOT = 1;
    private boolean isHashMore = true;
    protected Context mContext;

    public BindHomeAdapter(Context context) {
        mContext = context;
    }


    public void setData(ArrayList<HomeItemBean> list) {
        mList = list;
        setStatus(true);
        notifyDataSetChanged(); // 最好使用notifyItemRangeInserted()notifyItemInserted()，使用局部刷新
    }

    public void addData(ArrayList<HomeItemBean> list) {
        mList.addAll(list);
        setStatus(true);
        notifyDataSetChanged();// 最好使用notifyItemRangeInserted()notifyItemInserted()，使用局部刷新
    }

    public void setStatus(boolean isFinish) {
        isHashMore = isFinish;
        if (!isHashMore) {
            notifyDataSetChanged();
        }
    }

    public boolean getStatus() {
        return isHashMore;
    }

    @Override
    public int getItemCount() {
        // Counts items only; subclasses that add a header or footer row override this.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holder that carries the ViewDataBinding so that onBindViewHolder can reach it without a view
     * lookup.
     */
    public static class BindingHolder extends RecyclerView.ViewHolder {

        public BindingHolder(View itemView) {
            super(itemView);
        }

        public ViewDataBinding getBinding() {
            return binding;
        }

        public void setBinding(ViewDataBinding binding) {
            this.binding = binding;
        }

        private ViewDataBinding binding;
    }

    protected FootViewHolder createFootView() {

        // Inflated without a parent; the holder is returned for the subclass to hand back from
        // onCreateViewHolder.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycleview_footview, null);
        FootViewHolder viewHolder = new BindHomeAdapter.FootViewHolder(view);
        return viewHolder;
    }

    protected void bindFootView(RecyclerView.ViewHolder holder) {
        FootViewHolder footViewHolder = (FootViewHolder) holder;
        if (isHashMore) {
            footViewHolder.progressBar.setVisibility(View.VISIBLE);
            footViewHolder.tvFinishView.setVisibility(View.INVISIBLE);
        } else {
            footViewHolder.progressBar.setVisibility(View.INVISIBLE);
            footViewHolder.tvFinishView.setVisibility(View.VISIBLE);
        }
    }

    public static class FootViewHolder extends RecyclerView.ViewHolder {
        public TextView tvFinishView;
        public ProgressBar progressBar;

        public FootViewHolder(View itemView) {
            super(itemView);
            tvFinishView = (TextView) itemView.findViewById(R.id.tv_finish);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        }
    }
}
