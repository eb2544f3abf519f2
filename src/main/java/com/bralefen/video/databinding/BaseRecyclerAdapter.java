package com.bralefen.video.databinding;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.video.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the lists that BaseSwipeRefreshLayout pages: the items, then a footer that shows the
 * progress bar while more may come (status true) and the "no more" text once the last page is in.
 * Subclasses build and bind the item rows through onCreate and onBind.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    protected static final int TYPE_NORMAL = 0;
    protected static final int TYPE_FOOT = 1;
    protected List<T> mList = new ArrayList<>();
    private boolean isHashMore = true;
    private Context mContext;

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
    }

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    public abstract void onBind(RecyclerView.ViewHolder viewHolder, int realPosition, T data);

    /** Keeps the given list, so addData appends to it; the footer goes back to loading. */
    public void setData(ArrayList<T> list) {
        mList = list;
        setStatus(true);
        notifyDataSetChanged();
    }

    public void addData(ArrayList<T> list) {
        mList.addAll(list);
        setStatus(true);
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mList;
    }

    /** true: more may come; false: the footer shows the finished text. */
    public void setStatus(boolean hasMore) {
        isHashMore = hasMore;
        if (!isHashMore) {
            notifyDataSetChanged();
        }
    }

    public boolean getStatus() {
        return isHashMore;
    }

    @Override
    public int getItemViewType(int position) {
        return position + 1 == getItemCount() ? TYPE_FOOT : TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // The footer is counted only when there are items.
        return mList != null && mList.size() > 0 ? mList.size() + 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOT) {
            return new BindHomeAdapter.FootViewHolder(LayoutInflater.from(mContext).inflate(R.layout.recycleview_footview, parent, false));
        }
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOT) {
            BindHomeAdapter.FootViewHolder foot = (BindHomeAdapter.FootViewHolder) holder;
            foot.progressBar.setVisibility(isHashMore ? View.VISIBLE : View.INVISIBLE);
            foot.tvFinishView.setVisibility(isHashMore ? View.INVISIBLE : View.VISIBLE);
        } else {
            onBind(holder, position, mList.get(position));
        }
    }
}
