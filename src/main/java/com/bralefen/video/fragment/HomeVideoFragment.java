/*
 * Shows items from the "home/list" endpoint in a two-column staggered grid that loads further
 * pages by server offset as the user scrolls. The root view is built once and reused. initData
 * shows the spinner, sends the first request a second later, and routes pull-to-refresh and
 * load-more into requestData. Only one request is in flight at a time. A refresh that arrives
 * while one is pending is recorded in refreshPending, and the reply then triggers a fresh request
 * from offset 0 instead of being shown. refreshData writes each shown reply into the adapter and
 * moves start forward.
 */
package com.bralefen.video.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.video.R;
import com.bralefen.video.databinding.BindHomeVideoAdapter;
import com.bralefen.video.httprequest.AsyncRequest;
import com.bralefen.video.httprequest.HomeVideoRequest;
import com.bralefen.video.model.HomeItemList;
import com.bralefen.video.utils.MyItemAnimator;
import com.bralefen.video.widget.LoadMoreRecycleView;
import com.qihoo.fragments.BaseFragment;

public class HomeVideoFragment extends BaseFragment {
	private View view;

	private SwipeRefreshLayout mPullRefreshLayout;
	private LoadMoreRecycleView mRecyclerView;
	private BindHomeVideoAdapter mAdapter;
	private HomeVideoRequest homeVideoRequest;//请求主页数据
	private int total = 0;
	/**
	 * Offset sent with each request. At 0 the reply replaces the rows; above 0 it is appended.
	 */
	private int start;
	/**
	 * True between a pull-to-refresh that hit a pending request and that request's reply.
	 */
	private boolean refreshPending = false;

	private RecyclerView.LayoutManager mLayoutManager;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_video, container, false);
			if (view != null) {
				initView(view);
				initData();
			}
		}else{
			// Detaches the reused root from any earlier container, since a View cannot have two
			// parents.
			ViewGroup parent =(ViewGroup)view.getParent();
			if(parent!=null){
				parent.removeView(view);
			}
		}





		return view;
	}

	private void initView(View view){
		mPullRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
		mRecyclerView = (LoadMoreRecycleView)view.findViewById(R.id.mainRecyclerView);

		mPullRefreshLayout.setBackgroundResource(R.color.white);

		mPullRefreshLayout.setColorSchemeResources(R.color.black,
				android.R.color.holo_blue_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);

		mLayoutManager = new StaggeredGridLayoutManager(2,
				StaggeredGridLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(mLayoutManager);

		mAdapter = new BindHomeVideoAdapter(getActivity());
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.setItemAnimator(new MyItemAnimator());
	}

	public void initData(){
		start = 0;
		// Posted so the spinner is set after the layout is attached; the first page is requested
		// one second later.
		mPullRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mPullRefreshLayout.setRefreshing(true);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						start = 0;
						requestData();
					}
				}, 1000);
			}
		});

		mPullRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				start = 0;
				// When a request is already running, the call below sends nothing; the flag makes
				// the running request's reply start the refresh instead.
				if(homeVideoRequest!=null) refreshPending = true;
				requestData();
			}
		});

		mRecyclerView.setOnLoadmoreListener(new LoadMoreRecycleView.ILoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Load-more is skipped once refreshData has marked the last page through
				// setStatus(false).
				if(mAdapter.getStatus()){
					mRecyclerView.setLoadingMore(true);
					requestData();
				}

			}
		});
	}

	private void requestData(){
		try{
			// A call made while a request is pending is dropped.
			if(homeVideoRequest==null){
				homeVideoRequest = new HomeVideoRequest(getActivity(), null, null, "home/list");
				homeVideoRequest.setOnRecivedDataListener(new AsyncRequest.OnRecivedDataListener() {

					@Override
					public void OnRecivedData(final AsyncRequest request, Object data) {
						// Cleared before the replay so the requestData call below is not dropped.
						homeVideoRequest = null;
						if(refreshPending){
							refreshPending = false;
							// Resets the offset so the replayed request starts from the first page
							// and its reply replaces the rows rather than appending them.
							start = 0;
							if(mRecyclerView.isLoading())mRecyclerView.setLoadingMore(false);
							requestData();
							return;
						}
						// Reached only for replies that are shown; the replay path keeps the pull
						// spinner running.
						if(mPullRefreshLayout.isRefreshing()) mPullRefreshLayout.setRefreshing(false);
						if(mRecyclerView.isLoading())mRecyclerView.setLoadingMore(false);
						if (data != null && data instanceof HomeItemList) {
							final HomeItemList homeItemList = (HomeItemList)data;
							refreshData(homeItemList);
						}
					}
				});

				homeVideoRequest.executeOnPoolExecutor(String.valueOf(start));
			}

		}catch (Exception e){
			// If setup fails, both indicators are stopped so neither spinner stays on.
			e.printStackTrace();
			if(mPullRefreshLayout.isRefreshing()) mPullRefreshLayout.setRefreshing(false);
			if(mRecyclerView.isLoading())mRecyclerView.setLoadingMore(false);
		}
	}

	/**
	 * Example: start 0 and a reply with start=20, total=20 replace the rows, set start to 20, and
	 * disable load-more because 20>=20. A null list leaves start, total and the rows unchanged.
	 */
	private void refreshData(HomeItemList homeItemList){
		if(homeItemList!=null){
			if(homeItemList.list!=null){
				if(start<=0){
					mAdapter.setData(homeItemList.list);
				}else {
					mAdapter.addData(homeItemList.list);
				}

				start=homeItemList.start;
				total=homeItemList.total;
				if(start>=total&&total>0){
					mAdapter.setStatus(false);
				}
			}
		}
	}
}
