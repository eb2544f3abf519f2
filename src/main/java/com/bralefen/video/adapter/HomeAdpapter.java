/*
 * Feeds a staggered-grid RecyclerView with home feed items followed by one footer row.
 * getItemViewType picks the cover height class by position, and onCreateViewHolder passes that
 * type to ItemViewHolder, which sets the cover height once. RecyclerView reuses holders only
 * within a view type, so the height stays right. The footer shows a progress bar or a finished
 * label depending on the flag set by setStatus. onViewAttachedToWindow makes the footer span the
 * whole row when the layout params come from StaggeredGridLayoutManager.
 */
package com.bralefen.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralefen.video.R;
import com.bralefen.video.model.HomeItemBean;
import com.bralefen.video.utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class HomeAdpapter extends RecyclerView.Adapter {

    private List<HomeItemBean> mList = new ArrayList<>();
    private static final int NORMAL = 0;
    private static final int Middle = 1;
    private static final int SMALL = 2;
    private static final int FOOT = 3;
    /**
     * True shows the loading spinner in the footer; false shows the finished text.
     */
    private boolean isHashMore = true;
    private Context mContext;

    public HomeAdpapter(Context context) {
        mContext = context;
    }


    public void setData(ArrayList<HomeItemBean> list) {
        // Keeps the caller's list object itself, so a later addData appends into that same list.
        mList = list;
        // Any new data resets the footer to its loading state.
        setStatus(true);
        notifyDataSetChanged();
    }

    public void addData(ArrayList<HomeItemBean> list) {
        mList.addAll(list);
        setStatus(true);
        notifyDataSetChanged();
    }

    /**
     * 瀑布流图片高度分为正常、中等、较小，最后一项为底部
     */
    @Override
    public int getItemViewType(int position) {
        // The footer test runs first, so the last position is always FOOT. With 10 items
        // getItemCount is 11: position 10 is FOOT, 0 is SMALL, 9 is Middle, and 1 to 8 are NORMAL.
        // With only 9 items, position 9 becomes the footer, not Middle.
        return (position + 1 == getItemCount() ? FOOT :
                position == 0 ? SMALL :
                        position % 9 == 0 ? Middle :
                                NORMAL
        );

    }


    /***
     * 设置底部加载更多数据的状态标志
     */
    public void setStatus(boolean isFinish) {
        // Despite the parameter name, true means more may load and the spinner is shown.
        isHashMore = isFinish;
    }

    public boolean getStatus() {
        return isHashMore;
    }

    /***
     * 在瀑布流布局中让底部的item占满整行。
     * 起作用的是 holder.itemView.getLayoutParams()).setFullSpan(true);
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (isStaggeredGridLayout(holder)) {
            // The type is recomputed from the holder's current layout position, so only the holder
            // at the last position gets full span.
            if (getItemViewType(holder.getLayoutPosition()) == FOOT) {//底部的样式，占满一行。
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                lp.setFullSpan(true);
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
        RecyclerView.ViewHolder holder = null;
        if (viewType == FOOT) {
            // Footer holders carry no data; their look is set wholly in onBindViewHolder from
            // isHashMore.
            View foot = LayoutInflater.from(mContext).inflate(R.layout.recycleview_footview, null);
            holder = new FootViewHolder(foot);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_adapter, null);
            // viewType fixes the cover height class for the holder's whole life.
            holder = new ItemViewHolder(view, viewType);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == FOOT) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            if (isHashMore) {
                footViewHolder.progressBar.setVisibility(View.VISIBLE);
                footViewHolder.tvFinishView.setVisibility(View.INVISIBLE);
            } else {
                footViewHolder.progressBar.setVisibility(View.INVISIBLE);
                footViewHolder.tvFinishView.setVisibility(View.VISIBLE);
            }
        } else {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // Safe to index mList here because the footer occupies the only position past the
            // list's end.
            HomeItemBean itemBean = mList.get(position);
            if (itemBean != null) {
                bindView(viewHolder, itemBean);
            }
        }

    }


    /**
     * 底部的加载更多数据的holder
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

    /****
     * 首页列表数据的holder
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgCover;
        public TextView tvLocate;
        public TextView tvTtile;
        public TextView tvName;
        public TextView tvComment;
        public ImageView imgVvatar;

        public ItemViewHolder(View itemView, int ViewType) {
            super(itemView);
            imgCover = (ImageView) itemView.findViewById(R.id.imageCover);
            tvLocate = (TextView) itemView.findViewById(R.id.tv_locate);
            tvTtile = (TextView) itemView.findViewById(R.id.tv_title);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvComment = (TextView) itemView.findViewById(R.id.tv_comment);
            imgVvatar = (ImageView) itemView.findViewById(R.id.img_avatar);
            switch (ViewType) {
                case NORMAL:
                    // getDimension returns pixels as a float; the cast truncates the fraction.
                    imgCover.getLayoutParams().height = (int) itemView.getContext().getResources().getDimension(R.dimen.home_waterfall_item_normal);
                    break;
                case Middle:
                    imgCover.getLayoutParams().height = (int) itemView.getContext().getResources().getDimension(R.dimen.home_waterfall_item_middle);
                    break;
                case SMALL:
                    imgCover.getLayoutParams().height = (int) itemView.getContext().getResources().getDimension(R.dimen.home_waterfall_item_small);
                    break;
                // Only non-footer types reach this constructor, so the default branch covers any
                // other value with the normal height.
                default:
                    imgCover.getLayoutParams().height = (int) itemView.getContext().getResources().getDimension(R.dimen.home_waterfall_item_normal);
                    break;
            }
        }
    }

    private void bindView(ItemViewHolder viewHolder, HomeItemBean itemBean) {
        // Each image path is set in both branches, and loading a null model makes Glide clear the
        // target, so a recycled view does not keep the previous row's picture.
        if (!TextUtils.isEmpty(itemBean.base.img)) {
            Glide.with(mContext)
                    .load(itemBean.base.img)
                    .dontAnimate()
                    .into(viewHolder.imgCover);
        } else {
            Glide.with(mContext)
                    .load((String) null)
                    .into(viewHolder.imgCover);
        }
        // Empty text fields are set to "" for the same reason: a reused holder must not show stale
        // text.
        if (!TextUtils.isEmpty(itemBean.auther.region)) {
            viewHolder.tvLocate.setText(itemBean.auther.region);
        } else {
            viewHolder.tvLocate.setText("");
        }

        if (!TextUtils.isEmpty(itemBean.base.title)) {
            viewHolder.tvTtile.setText(itemBean.base.title);
        } else {
            viewHolder.tvTtile.setText(itemBean.base.title);
        }

        if (!TextUtils.isEmpty(itemBean.auther.title)) {
            viewHolder.tvName.setText(itemBean.auther.title);
        } else {
            viewHolder.tvName.setText("");
        }

        // Avatars are drawn through GlideCircleTransform, unlike the cover.
        if (!TextUtils.isEmpty(itemBean.auther.img)) {
            Glide.with(mContext)
                    .load(itemBean.auther.img)
                    .dontAnimate()
                    .transform(new GlideCircleTransform(mContext))
                    .into(viewHolder.imgVvatar);
        } else {
            Glide.with(mContext)
                    .load((String) null)
                    .into(viewHolder.imgVvatar);
        }

        // With no comment text, the item's base title is shown in its place.
        if (!TextUtils.isEmpty(itemBean.comment.title)) {
            viewHolder.tvComment.setText(itemBean.comment.title);
        } else {
            viewHolder.tvComment.setText(itemBean.base.title);
        }
    }

    @Override
    public int getItemCount() {
        // An empty or null list yields zero rows, so no footer appears alone; otherwise the count
        // is the item count plus one for the footer.
        return mList != null && mList.size() > 0 ? mList.size() + 1 : 0;
    }
}
