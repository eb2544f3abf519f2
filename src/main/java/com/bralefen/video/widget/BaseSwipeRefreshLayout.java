/*
 * Wraps a vertical staggered-grid RecyclerView in a pull-to-refresh layout and runs paging through
 * an ISwipeRefresh callback. A pull resets the paging offset and calls onRefresh. When scrolling
 * stops with the last item visible, onLoadMore is called, unless a refresh is running or the
 * adapter's status is false. The caller passes each fetched page to reflushData, which stops the
 * spinner, replaces or appends the adapter data depending on the stored offset, and stops further
 * loading once the offset reaches the total. setISwipeRefresh and setAdapter must be called before
 * the user pulls or scrolls, because the listeners use both directly.
 */
package com.bralefen.video.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import com.bralefen.video.R;
import com.bralefen.video.databinding.BaseRecyclerAdapter;
import com.bralefen.video.databinding.BindMineAdapter;
import com.bralefen.video.utils.MyItemAnimator;

import java.util.ArrayList;

public class BaseSwipeRefreshLayout extends SwipeRefreshLayout {
	private RecyclerView mRecyclerView;
	private StaggeredGridLayoutManager mLayoutManager;
	private ISwipeRefresh mISwipeRefresh;
	/**
	 * Paging offset stored by the last reflushData call; a value of 0 or less makes the next page
	 * replace the data instead of appending to it.
	 */
	private int start = 0;
	private BaseRecyclerAdapter mAdapter;
	private Context mContext;
	/**
	 * Largest last-visible adapter position across all spans; onScrolled writes it and the
	 * idle-state check reads it.
	 */
	private int lastVisiblePosition;
	private ArrayList mList;
	private int total = 0;
	private int[] lastPositions;

	public BaseSwipeRefreshLayout(Context context) {
		super(context);
		this.mContext = context;
	}

	public BaseSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	/**
	 * Builds the child RecyclerView with a one-column vertical staggered grid and registers the
	 * refresh and scroll listeners; only the two-argument constructor calls it.
	 */
	public void initView() {
		this.setBackgroundResource(R.color.white);
		setColorSchemeResources(android.R.color.black,
				android.R.color.holo_blue_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		mRecyclerView = new RecyclerView(mContext);
		// 瀑布流
		mLayoutManager = new StaggeredGridLayoutManager(1,
				StaggeredGridLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setItemAnimator(new MyItemAnimator());
		addView(mRecyclerView);
		setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Resetting start makes reflushData replace the adapter data with the first page
				// that onRefresh fetches, instead of appending to it.
				start = 0;
				mISwipeRefresh.onRefresh();
			}
		});
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Loads more only after the scroll has settled and the last visible position has
				// reached the final item; with 20 items, position 19 must be visible.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					if (lastVisiblePosition >= recyclerView.getLayoutManager()
							.getItemCount() - 1) {
						// getStatus works as a has-more flag, and reflushData clears it once start
						// reaches the total.
						if (!isRefreshing() && mAdapter.getStatus()) {
							mISwipeRefresh.onLoadMore();
						}
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// 瀑布流：取各列最后可见位置中的最大值
				if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
					StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView
							.getLayoutManager();

					// The array is sized from the span count at the first scroll after each
					// layout manager is set.
					if (lastPositions == null) {
						lastPositions = new int[layoutManager.getSpanCount()];
					}
			
					layoutManager.findLastVisibleItemPositions(lastPositions);
					// Starts at -1, so if every span reports no visible item, the result is still
					// "no position".
					lastVisiblePosition = -1;
					for (int i = 0; i < lastPositions.length; i++) {
						if (lastPositions[i] > lastVisiblePosition) {
							lastVisiblePosition = lastPositions[i];
						}
					}

				}
			}
		});

	}

	/**
	 * mStart is the offset to keep for the next request and mTotal the total count; a first page
	 * of 10 out of 35 passes mStart 10 and mTotal 35, and a fourth page passes mStart 40, which is
	 * at least 35 and so turns loading off.
	 */
	public void reflushData(ArrayList list, int mStart, int mTotal) {
		mList = list;
		// The spinner stops before the adapter check, so a refresh still ends when no adapter or
		// data list is set.
		if (isRefreshing()) {
			this.setRefreshing(false);
		}
		// Without an adapter or data list, the page is dropped and start and total keep their old
		// values.
		if (mAdapter == null || mAdapter.getDatas() == null) {
			return;
		}
		if (start <= 0) {
			mAdapter.setData(list);
		} else {
			mAdapter.addData(list);
		}
		start = mStart;
		total = mTotal;
		if (start >= mTotal) {
			mAdapter.setStatus(false);
		}
	}

	/**
	 * @param spanCount
	 *            行数或列数
	 * @param orientation
	 *            方向
	 */
	public void setLayoutManager(int spanCount, int orientation) {
		mLayoutManager = new StaggeredGridLayoutManager(spanCount,
				orientation);
		// Cleared so the next scroll allocates an array for the new span count.
		lastPositions = null;
		mRecyclerView.setLayoutManager(mLayoutManager);
	}

	// 自定义对应adapter类型
	public void setAdapter(RecyclerView.Adapter adapter) {
		mAdapter = (BindMineAdapter) adapter;
		mRecyclerView.setAdapter(adapter);
	}

	public interface ISwipeRefresh {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * Offset stored by the last reflushData call, or 0 after a pull-to-refresh.
	 */
	public int getStart() {
		return start;
	}

	public void setISwipeRefresh(ISwipeRefresh ISwipeRefresh) {
		this.mISwipeRefresh = ISwipeRefresh;
	}

	public RecyclerView getRecyclerView() {
		return mRecyclerView;
	}

}
