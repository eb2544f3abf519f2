/*
 * Builds a home screen of three swipeable child pages (follow, video, nearby) under a fixed-mode
 * tab bar, and opens on the video page. onCreateView inflates the layout once, creates each page
 * by reflection from a class array, and pairs it with the title at the same index in
 * HomeFragmentAdapter. That adapter serves the titles to the TabLayout. Later onCreateView calls
 * reuse the cached root view.
 */
package com.bralefen.video.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.video.R;
import com.bralefen.video.adapter.BaseFragmentAdapter;
import com.qihoo.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页，分三个页面：关注，视频，附近
 */

public class HomeFragment extends BaseFragment {
	private View view;

	private HomeFragmentAdapter mAdapter;
	private ViewPager mViewPager;
	private TabLayout tabLayout;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_home, container, false);
			if (view != null) {
				mViewPager = (ViewPager)view.findViewById(R.id.homeViewPager);
				tabLayout = (TabLayout)view.findViewById(R.id.tab_layout);
				// Uses the child fragment manager because the pages are fragments nested inside
				// this one.
				mAdapter = new HomeFragmentAdapter(getChildFragmentManager());
				CharSequence[] tabs = {
						getResources().getString(R.string.follow),
						getResources().getString(R.string.video),
						getResources().getString(R.string.near)};
				// Must stay in the same order as tabs, since index i pairs a class with its title.
				Class<?>[] fragmentClasses= {
						HomeFollowFragment.class,
						HomeVideoFragment.class,
						HomeNearbyFragment.class
				};
				for(int i=0;i<fragmentClasses.length;i++) {
					try {
						// newInstance needs a public no-argument constructor. If it fails, neither
						// the page nor its title is added, so the remaining titles stay aligned
						// with their pages.
						Fragment fragment = (Fragment)fragmentClasses[i].newInstance();
						mAdapter.addFragment(fragment, tabs[i]);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				mViewPager.setAdapter(mAdapter);
				tabLayout.setTabMode(TabLayout.MODE_FIXED);
				tabLayout.setupWithViewPager(mViewPager);
				// Index 1 is the video page.
				mViewPager.setCurrentItem(1);
			}
		}else{
			ViewGroup parent =(ViewGroup)view.getParent();
			if(parent!=null){
				parent.removeView(view);
			}
		}

		return view;
	}

	/**
	 * Keeps page titles in a list parallel to the pages added through the inherited one-argument
	 * addFragment. getPageTitle reads the title by position, so every page must be added through
	 * the two-argument overload to keep both lists the same length.
	 */
	public static class HomeFragmentAdapter extends BaseFragmentAdapter {
		private List<CharSequence> titles = new ArrayList<CharSequence>();

		public HomeFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		public void addFragment(Fragment fragment, CharSequence title){
			addFragment(fragment);
			titles.add(title);
		}

		@Override
		public CharSequence getPageTitle (int position) {
			return titles.get(position);
		}

	}


}
