/*
 * Pager adapter that turns a list of home items into VideoPageBean pages and binds each page to a
 * PlayerFragment. setData replaces the whole list. getItem reuses the fragment passed by the base
 * class or makes one, and links bean and fragment both ways; destroyItem undoes that link.
 */
package com.bralefen.video.player;

import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.bralefen.video.model.HomeItemBean;

import java.util.ArrayList;
import java.util.List;

public class VerticalPagerAdapter extends RecycleFragmentPagerAdapter<PlayerFragment> {
    private List<VideoPageBean> list = new ArrayList<>();

    public VerticalPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public VideoPageBean get(int position) {
        return list.get(position);
    }


    public void setData(List<HomeItemBean> datas) {
        // A null list is ignored, and the current pages stay as they are.
        if (datas != null) {
            list.clear();
            for (HomeItemBean data : datas) {
                list.add(VideoPageBean.valueOf(data));
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public PlayerFragment getItem(PlayerFragment fragment, int position) {
        // A null argument means there is no fragment to reuse, so a new one is created.
        if (fragment == null) {
            fragment = new PlayerFragment();
        }
        VideoPageBean data = list.get(position);
        fragment.setData(data);
        data.fragment = fragment;
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Only a bean still linked to this page's fragment has its link cleared.
        if (position < list.size() && list.get(position).fragment == object) {
            list.get(position).fragment = null;
        }

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        System.out.println("setPrimaryItem: " + position);
    }
}
