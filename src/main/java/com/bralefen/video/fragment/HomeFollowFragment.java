/*
 * Shows items from the "home/list" endpoint in a two-column staggered grid that pages by a server
 * offset, and after each reply switches itself to a one-column list driven by followAdapter. The
 * root view is inflated once and reused. initData wires the first load, pull-to-refresh and
 * load-more, and all three go through requestData. requestData keeps one current request and hands
 * its reply to refreshData, which sets or appends rows and advances start. Each refreshData call
 * also schedules switchAdapter five seconds later, which replaces the grid's layout manager and
 * adapter.
 */
package com.bralefen.video.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.video.R;
import com.bralefen.video.databinding.BindHomeFollowAdapter;
import com.bralefen.video.databinding.BindHomeVideoAdapter;
import com.bralefen.video.httprequest.AsyncRequest;
import com.bralefen.video.httprequest.HomeVideoRequest;
import com.bralefen.video.model.HomeItemBean;
import com.bralefen.video.model.HomeItemList;
import com.bralefen.video.utils.MyItemAnimator;
import com.bralefen.video.widget.LoadMoreRecycleView;
import com.qihoo.fragments.BaseFragment;

import java.util.ArrayList;

import org.json.JSONObject;

public class HomeFollowFragment extends BaseFragment {
	/**
	 * Root view, inflated on the first onCreateView and returned again on later calls, so the list
	 * and its adapters are kept rather than rebuilt.
	 */
	private View view;

	private SwipeRefreshLayout mPullRefreshLayout;
	private LoadMoreRecycleView mRecyclerView;
	private BindHomeVideoAdapter mAdapter;
	private HomeVideoRequest homeVideoRequest;//请求主页数据
	private int total = 0;
	/**
	 * Offset sent as the request argument. At 0 the next reply replaces the grid's rows; after
	 * each reply it holds the start value the server returned.
	 */
	private int start;

	private RecyclerView.LayoutManager mLayoutManager;

	private BindHomeFollowAdapter followAdapter;
	/**
	 * Stays true until the first delayed switch sets it false; switchAdapter reads it to choose
	 * between keeping the grid and moving to the follow list.
	 */
	private boolean isVideoData=true;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// A View can have only one parent, so a reused root is detached from its previous
		// container before it is returned for the new one.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_video, container, false);
			if (view != null) {
				initView(view);
				initData();
			}
		}else{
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
		followAdapter=new BindHomeFollowAdapter(getActivity());
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.setItemAnimator(new MyItemAnimator());
	}

	public void initData(){
		start = 0;
		// Posted to the layout's queue so setRefreshing runs once the view is attached; the first
		// page request is sent one second after that.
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
				requestData();
			}
		});

		mRecyclerView.setOnLoadmoreListener(new LoadMoreRecycleView.ILoadMoreListener() {
			@Override
			public void onLoadMore() {
				// getStatus turns false once refreshData sees the last page, after which reaching
				// the end of the list sends nothing.
				if(mAdapter.getStatus()){
					mRecyclerView.setLoadingMore(true);
					requestData();
				}

			}
		});
	}

	private void requestData(){
		try{
			// Only one request runs at a time. Calls made while one is pending are dropped, except a
			// reload from offset 0, which supersedes the pending one. The current request's callback
			// clears the field so the next call can send.
			if(homeVideoRequest==null||start<=0){
				final HomeVideoRequest current = new HomeVideoRequest(getActivity(), null, null, "home/list");
				homeVideoRequest = current;
				homeVideoRequest.setOnRecivedDataListener(new AsyncRequest.OnRecivedDataListener() {

					@Override
					public void OnRecivedData(final AsyncRequest request, Object data) {
						// A reply whose request was replaced by a reload from offset 0 is
						// discarded whole, so it neither changes the rows nor stops the newer
						// request's spinner.
						if(homeVideoRequest!=current) return;
						homeVideoRequest = null;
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
			e.printStackTrace();
			if(mPullRefreshLayout.isRefreshing()) mPullRefreshLayout.setRefreshing(false);
			if(mRecyclerView.isLoading())mRecyclerView.setLoadingMore(false);
		}
	}

	/**
	 * Example: start 0 and a reply with start=20, total=45 sets the rows and start=20; load-more
	 * then sends "20", and a reply with start=40 appends; a reply with start=45 appends and, as
	 * 45>=45, turns load-more off. A total of 0 never turns it off.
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

		// Every call, even one whose reply had no list, schedules its own switch five seconds
		// later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				isVideoData=false;
				switchAdapter();
			}
		},5000);
	}

	/**
	 * With isVideoData false, this swaps in a single-column LinearLayoutManager and followAdapter,
	 * then fills that adapter from getTest; with it true, only the load-more indicator is cleared.
	 */
	private void switchAdapter(){
		if(isVideoData){
			mRecyclerView.setLoadingMore(false);
		}else {
			mRecyclerView.setLoadingMore(true);
			mLayoutManager = new LinearLayoutManager(getActivity());
			mRecyclerView.setLayoutManager(mLayoutManager);
			mRecyclerView.setAdapter(followAdapter);
			followAdapter.setData(getTest());

		}
	}

	/**
	 * Returns ten HomeItemBean objects, each built from an empty JSONObject, which switchAdapter
	 * hands to followAdapter.
	 */
	private  ArrayList<HomeItemBean> getTest(){
		ArrayList<HomeItemBean> list =new ArrayList<>();
		for (int i=0;i<10;i++){
			list.add(new HomeItemBean(new JSONObject()));
		}
		return list;
	}
}
