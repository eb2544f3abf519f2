/*
 * Supplies a ViewPager with fragments from an internal list that callers append to or replace
 * wholesale. Each change calls notifyDataSetChanged, and getItemPosition answers POSITION_NONE so
 * the pager rebuilds every page instead of keeping stale fragments.
 */
package com.bralefen.video.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class BaseFragmentAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Fragment> mFragments = null;
	public BaseFragmentAdapter(FragmentManager fm) {
		super(fm);
		mFragments = new ArrayList<Fragment>();
	}
	

	public void addFragment(Fragment fragment) {
		// A null fragment or list is ignored silently, with no change and no notification.
		if (fragment != null && mFragments != null) {
			mFragments.add(fragment);
			notifyDataSetChanged();
		}
	}
	
	public void setFragment(Fragment fragment) {
		if (fragment != null && mFragments != null) {
			mFragments.clear();
			mFragments.add(fragment);
			notifyDataSetChanged();
		}
	}
	
	public void addFragments(ArrayList<Fragment> fragments) {
		if (mFragments != null && fragments != null) {
			mFragments.addAll(fragments);
			notifyDataSetChanged();
		}
	}
	
	public void setFragments(ArrayList<Fragment> fragments) {
		if (mFragments != null && fragments != null) {
			mFragments.clear();
			mFragments.addAll(fragments);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public Fragment getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		return position >= 0 && position < getCount() ? mFragments.get(position) : null;
	}

	@Override
	public int getCount() {
		return mFragments == null ? 0 : mFragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Reports every existing fragment as gone, which makes the pager destroy and recreate its
		// pages after each set or add.
		return POSITION_NONE;
	}
}
