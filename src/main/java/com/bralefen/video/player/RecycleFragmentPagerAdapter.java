package com.bralefen.video.player;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * Pager adapter of fragments that reuses the fragments of destroyed pages: a destroyed page's
 * fragment is detached and kept, and the next page to show gets it back through getItem, to fill
 * with its own data. Only the primary page's fragment is user-visible.
 */
public abstract class RecycleFragmentPagerAdapter<T extends Fragment> extends PagerAdapter {
    private final FragmentManager mFragmentManager;
    private final LinkedList<T> mRecycled = new LinkedList<>();
    private FragmentTransaction mCurTransaction;
    private Fragment mCurrentPrimaryItem;

    public RecycleFragmentPagerAdapter(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * The fragment of a page. recycled is a detached fragment of an earlier page, or null; return
     * it, filled for this page, to reuse it.
     */
    public abstract T getItem(T recycled, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        T recycled = mRecycled.poll();
        T fragment = getItem(recycled, position);
        if (fragment == recycled) {
            mCurTransaction.attach(fragment);
        } else {
            if (recycled != null) {
                mCurTransaction.remove(recycled);
            }
            mCurTransaction.add(container.getId(), fragment);
        }
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        T fragment = (T) object;
        mCurTransaction.detach(fragment);
        mRecycled.add(fragment);
        if (fragment == mCurrentPrimaryItem) {
            mCurrentPrimaryItem = null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
