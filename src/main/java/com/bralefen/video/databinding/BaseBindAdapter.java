/*
 * Generic RecyclerView adapter that wraps a list of items with one header row in front and one
 * footer row at the end, and shows no rows at all when the list is empty. Subclasses supply the
 * item holder through mViewHolder and the item view type through positionType; this class creates
 * the header and footer holders and binds only the footer. The footer follows isHashMore: it shows
 * a progress bar while more data may come and a finish text once setStatus(false) is called.
 * setData and addData both reset that status to true before refreshing.
 */
package com.bralefen.video.databinding;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralefen.video.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBindAdapter<T> extends RecyclerView.Adapter {
    protected  static int TYPE_HEADER = 100;
    protected  static int TYPE_FOOT = 101;
    /**
     * setData replaces this with the caller's list, so later addData calls append into that same
     * list object.
     */
    protected List<T> mList = new ArrayList<>();
    protected boolean isHashMore = true;
    private View mHeaderView;
    private ArrayList<String> mDatas = new ArrayList<>();
    private Context mContext;
    protected RecyclerView.ViewHolder mViewHolder;
    /**
     * The single view type returned for every item row; subclasses set it and must keep it apart
     * from 100 and 101.
     */
    protected int positionType  ;

    public BaseBindAdapter(Context context) {
        this.mContext = context;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // The header slot is always counted, so its view changes rather than a row being added.
        notifyItemChanged(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setData(ArrayList<T> list) {
        this.mList = list;
        setStatus(true);
        notifyDataSetChanged();
    }

    public void addData(ArrayList<T> list) {
        this.mList.addAll(list);
        setStatus(true);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Header is checked first. Example: 3 items give count 5, with 0 as header, 1 to 3 as
        // positionType, and 4 as footer.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position + 1 == getItemCount()) {
            return TYPE_FOOT;
        }
        return positionType;
    }

    /**
     * Only the false case refreshes here; the true case relies on the caller, and setData and
     * addData do refresh right after.
     */
    public void setStatus(boolean isFinish) {
        this.isHashMore = isFinish;
        if (!isHashMore) {
            notifyDataSetChanged();
        }
    }

    public boolean getStatus() {
        return isHashMore;
    }


    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // In a staggered grid the footer is given full span, so it sits alone across all columns
        // below the items.
        if (isStaggeredGridLayout(holder)){
            int type = getItemViewType(holder.getLayoutPosition());
            if (type == TYPE_FOOT) {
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
        // Every type other than the header and the footer falls back to the subclass's
        // mViewHolder. With no header view set, the header slot holds an empty view.
        RecyclerView.ViewHolder viewHolder = mViewHolder;
        if (viewType == TYPE_HEADER) {
            viewHolder = new Holder(mHeaderView != null ? mHeaderView : new View(mContext));
        } else if (viewType == TYPE_FOOT) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.recycleview_footview, null);
            viewHolder = new FootViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only the footer is bound here; header and item rows are left as created, so subclasses
        // must bind their items by overriding this method.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        } else if (getItemViewType(position) == TYPE_FOOT) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            if (isHashMore) {
                footViewHolder.progressBar.setVisibility(View.VISIBLE);
                footViewHolder.tvFinishView.setVisibility(View.INVISIBLE);
            } else {
                footViewHolder.progressBar.setVisibility(View.INVISIBLE);
                footViewHolder.tvFinishView.setVisibility(View.VISIBLE);
            }

        }
    }
    @Override
    public int getItemCount() {
        // A null or empty list gives 0, so neither the header nor the footer shows; otherwise the
        // two extra rows are added, for example 1 item gives 3.
        int count = 0;
        if (mList != null && mList.size() > 0) {
            count = mList.size() + 2;
        }
        return count;
    }

    public List<T> getDatas() {
        return mList;
    }

    class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
            if (itemView == mHeaderView) {

            }
        }
    }

    /**
     * Footer holder that looks up the progress bar and the finish text in recycleview_footview
     * once, when it is created.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder {
        private TextView tvFinishView;
        private ProgressBar progressBar;

        public FootViewHolder(View itemView) {
            super(itemView);
            tvFinishView = (TextView) itemView.findViewById(R.id.tv_finish);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        }
    }
}
