/*
 * A RecyclerView that tells a listener when the user has scrolled to the last item. onScrolled
 * caches the layout manager and the largest last-visible position. onScrollStateChanged then calls
 * the ILoadMoreListener when scrolling goes idle at the last item while isLoadMore is false. The
 * caller sets that flag through setLoadingMore while a page loads and clears it afterwards, which
 * stops repeated calls for the same end of the list.
 */
package com.bralefen.video.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

public class LoadMoreRecycleView extends RecyclerView {

    /**
     * Cached by onScrolled and null until the first scroll, so state changes before any scroll
     * never trigger loading.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * -1 until a scroll has measured the visible positions.
     */
    private   int lastVisibleItemPosition = -1;
    private static final  int LINEAR_LAYOUT = 0;
    private static final int GRID_LAYOUT = 1;
    private static final int STAGGERED = 2;
    private int[] lastPositions;
    private ILoadMoreListener listenter;
    private int mLayoutManagerType;
    /**
     * Load-more is suppressed while this flag is true; only setLoadingMore changes it.
     */
    private boolean isLoadMore = false;
    public LoadMoreRecycleView(Context context) {
        this(context,null);
    }



    public LoadMoreRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Ignores defStyle and passes through to the two-argument constructor.
     */
    public LoadMoreRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public void setLoadingMore(boolean isloading){
        isLoadMore=isloading;
    }

    public boolean isLoading() {
        return isLoadMore;
    }

    private void initView() {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A scroll must have happened, the scroll must have settled and at least one child
                // must be laid out, so an empty list never triggers loading.
                boolean nullView=layoutManager!=null&&newState == RecyclerView.SCROLL_STATE_IDLE&&recyclerView.getLayoutManager().getChildCount() > 0;
                // With 15 items, the last visible position must be at least 14.
                if (nullView && lastVisibleItemPosition >= recyclerView.getLayoutManager().getItemCount()-1&&!isLoadMore ){
                    if (listenter!=null) {
                        listenter.onLoadMore();//利用listener监听加载更多

                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                layoutManager = getLayoutManager();

                if (layoutManager instanceof LinearLayoutManager) {
                    mLayoutManagerType = LINEAR_LAYOUT;
                } else if (layoutManager instanceof GridLayoutManager) {
                    mLayoutManagerType = GRID_LAYOUT;
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    mLayoutManagerType = STAGGERED;
                } else {
                    // Any layout manager that is not one of these three classes makes scrolling
                    // throw.
                    throw new RuntimeException("LayoutManager error");
                }


                switch (mLayoutManagerType) {
                    case LINEAR_LAYOUT:
                        lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        break;
                    case GRID_LAYOUT:
                        lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                        break;
                    case STAGGERED:
                        // Allocated once, from the span count of the first staggered layout
                        // manager seen here.
                        if (lastPositions == null) {
                            lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        }
                        ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                        // Starts at -1, so spans with no visible item leave "no position".
                        lastVisibleItemPosition = -1;
                        for (int i = 0; i < lastPositions.length; i++) {
                            if (lastPositions[i] > lastVisibleItemPosition) {
                                lastVisibleItemPosition = lastPositions[i];
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * 回调onLoadMore事件，在改时间中不要忘了调用setLoadingMore(true)
     */
    public void setOnLoadmoreListener(ILoadMoreListener l){
        listenter=l;

    }

    public interface ILoadMoreListener{
        void onLoadMore();
    }


}
