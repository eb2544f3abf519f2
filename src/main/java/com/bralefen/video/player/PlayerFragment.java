/*
 * onCreateView builds the page from mData: it binds the model, a PlayerControllerPresenter and a
 * comment adapter, creates a PlayerPresenter inside the video layer, and starts a CommentLoader
 * when the page has no comments. The page's observable comments field is the shared state: the
 * callback copies each new list into the adapter, and the player presenter is given the same field
 * for its bullet comments. setUserVisibleHint starts or stops playback as the pager changes its
 * primary page, and onDestroyView tears the player down.
 */
package com.bralefen.video.player;

import android.databinding.Observable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.video.BR;
import com.bralefen.video.R;
import com.bralefen.video.databinding.BindingBaseAdapter;
import com.bralefen.video.databinding.FragmentPlayerBinding;
import com.bralefen.video.model.CommentBean;
import com.calladex.net.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the player: its video with the bullet comments over it, and the page's controls and
 * comments. The video plays while the page is the pager's primary one. A fragment may be reused
 * for another page: setData then gives it that page, shown when its view is made again.
 */
public class PlayerFragment extends Fragment {
    private static final String TAG = "PlayerFragment";

    /**
     * Must be set through setData before onCreateView, which dereferences it at once.
     */
    private VideoPageBean mData;
    private FragmentPlayerBinding mBinding;
    private PlayerPresenter mPlayerPresenter;
    private BindingBaseAdapter<CommentBean> mCommentAdapter;

    /**
     * Fires whenever the page's comment list is replaced, whether by CommentLoader or by a sent
     * comment, and refills the list adapter with it.
     */
    private final Observable.OnPropertyChangedCallback mCommentsCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            mCommentAdapter.setData(mData.comments.get());
        }
    };

    public void setData(VideoPageBean data) {
        mData = data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final PlayerControllerPresenter presenter = new PlayerControllerPresenter(getActivity(), mData);
        mBinding = FragmentPlayerBinding.inflate(inflater, container, false);
        mCommentAdapter = new BindingBaseAdapter<>(R.layout.item_video_chat, BR.model);
        // The callback reports only later changes, so the list already held is shown here.
        mCommentAdapter.setData(mData.comments.get());
        mBinding.setModel(mData);
        mBinding.setPresenter(presenter);
        mBinding.setAdapter(mCommentAdapter);
        mBinding.videoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                presenter.isEditing.set(hasFocus);
            }
        });
        // Registered for each created view and removed in onDestroyView, so a fragment reused for
        // another page does not keep listening to the old one.
        mData.comments.addOnPropertyChangedCallback(mCommentsCallback);

        mPlayerPresenter = new PlayerPresenter(getContext(), mBinding.videoLayer);
        mBinding.videoLayer.addView(mPlayerPresenter.get());
        mPlayerPresenter.setDanmuSource(mData.comments);
        // Comments already held are queued at once; later ones come through the danmu source.
        mPlayerPresenter.getDanmuHelper().load(mData.comments.get());
        mPlayerPresenter.setFirstLoadFinishObserver(presenter.isBackgroundShown);
        // Once the page holds any list, even one with only typed comments, it is not fetched
        // again.
        if (mData.comments.get() == null) {
            new CommentLoader(mData).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mData.commentUri);
        }
        // A page made while hidden waits for setUserVisibleHint(true) to start playing.
        if (getUserVisibleHint()) {
            mPlayerPresenter.setPlaySourseAndStart(mData.videoUri);
        }
        return mBinding.getRoot();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The old hint is read before super replaces it, so playback is started or stopped only on
        // a real change. The adapter repeats false for non-primary pages, and before a view exists
        // mPlayerPresenter is null, so only the hint is recorded for onCreateView.
        boolean wasVisible = getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (mPlayerPresenter != null && isVisibleToUser != wasVisible) {
            if (isVisibleToUser) {
                mPlayerPresenter.setPlaySourseAndStart(mData.videoUri);
            } else {
                mPlayerPresenter.stop();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden pages are already stopped, so only the visible page's player follows the
        // fragment's lifecycle.
        if (getUserVisibleHint()) {
            mPlayerPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            mPlayerPresenter.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mData.comments.removeOnPropertyChangedCallback(mCommentsCallback);
        mPlayerPresenter.stop();
        mPlayerPresenter.destroy();
        // Cleared so setUserVisibleHint does nothing until a view is created again.
        mPlayerPresenter = null;
        mBinding = null;
    }

    /**
     * Fetches a page's comments from its comment address: a signed answer whose "data" holds the
     * comments. A failure leaves the page without comments.
     */
    private static class CommentLoader extends AsyncTask<String, Void, List<CommentBean>> {
        /**
         * A static task holding the page rather than the fragment, so its result lands on the page
         * even after the fragment's view is gone or reused.
         */
        private final VideoPageBean mPage;

        CommentLoader(VideoPageBean page) {
            mPage = page;
        }

        @Override
        protected List<CommentBean> doInBackground(String... uris) {
            // With no comment address the page stays without comments.
            if (TextUtils.isEmpty(uris[0])) {
                return null;
            }
            String result = new HttpRequest(uris[0]).request();
            try {
                // An answer that is not JSON or lacks a data array throws here, is logged with the
                // raw answer, and leaves the page unchanged.
                JSONArray data = new JSONObject(result).getJSONArray("data");
                List<CommentBean> comments = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    comments.add(new CommentBean(data.getJSONObject(i)));
                }
                return comments;
            } catch (Exception e) {
                Log.e(TAG, "comments of " + uris[0] + ": " + result, e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<CommentBean> comments) {
            if (comments != null) {
                // comments typed before the list arrived follow the server's
                if (mPage.comments.get() != null) {
                    comments.addAll(mPage.comments.get());
                }
                // Setting the field fires the fragment's callback, refreshing the list if a view
                // is alive.
                mPage.comments.set(comments);
            }
        }
    }
}
