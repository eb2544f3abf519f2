package com.bralefen.video.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.video.R;
import com.bralefen.video.databinding.BindMineAdapter;
import com.bralefen.video.httprequest.AsyncRequest;
import com.bralefen.video.httprequest.HomeVideoRequest;
import com.bralefen.video.model.HomeItemList;
import com.bralefen.video.widget.BaseSwipeRefreshLayout;
import com.qihoo.fragments.BaseFragment;

/**
 * The Mine tab: a BaseSwipeRefreshLayout list of videos (BindMineAdapter rows), fed page by page
 * from the "home/list" feed. It loads the first page when shown, again on a pull, and the next
 * page when the list is scrolled to its end, until the total is reached.
 */
public class MyFragment extends BaseFragment implements BaseSwipeRefreshLayout.ISwipeRefresh {
    private View view;
    private BaseSwipeRefreshLayout mRefreshLayout;
    private HomeVideoRequest mRequest;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused; a reused view is detached from its old parent.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my, container, false);
            mRefreshLayout = (BaseSwipeRefreshLayout) view.findViewById(R.id.mineRefreshLayout);
            mRefreshLayout.setAdapter(new BindMineAdapter(getActivity()));
            mRefreshLayout.setISwipeRefresh(this);
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onRefresh() {
        requestData(0);
    }

    @Override
    public void onLoadMore() {
        requestData(mRefreshLayout.getStart());
    }

    /**
     * One request at a time: a call made while one is pending is dropped, except a reload from
     * offset 0, which supersedes the pending one.
     */
    private void requestData(int start) {
        if (mRequest != null && start > 0) {
            return;
        }
        mRequest = new HomeVideoRequest(getActivity(), null, null, "home/list");
        mRequest.setOnRecivedDataListener(new AsyncRequest.OnRecivedDataListener() {
            @Override
            public void OnRecivedData(AsyncRequest request, Object data) {
                if (request != mRequest) {
                    return;
                }
                mRequest = null;
                if (data instanceof HomeItemList) {
                    HomeItemList page = (HomeItemList) data;
                    mRefreshLayout.reflushData(page.list, page.start, page.total);
                } else {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });
        mRequest.executeOnPoolExecutor(String.valueOf(start));
    }
}
