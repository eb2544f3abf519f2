/*
 * Builds one video page's player view and drives playback together with its comment overlay
 * (danmu). The constructor inflates the layout, hands its surface to the player controller and
 * hands its danmu view to DanmuHelper. Starting goes through VideoCacheManager, whose callback
 * stores the returned path and plays it. When playback completes, the same URI is requested again,
 * so the video loops. Player callbacks arrive in the anonymous VideoControlView, and a property
 * callback reloads the overlay whenever the bound comment list changes.
 */
package com.bralefen.video.player;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.video.R;
import com.bralefen.video.databinding.PlayerVideoLayerBinding;
import com.bralefen.video.model.CommentBean;
import com.qihoo.qplayer.controller.BaseMediaPlayerController;

import java.util.List;

public class PlayerPresenter implements VideoCacheManager.OnHitListener {
    private static final String TAG = "PlayerPresenter";

    private BaseMediaPlayerController mController;

    private Context mContext;

    private PlayerVideoLayerBinding mBinding;

    /**
     * Bound comment list. It is null until setDanmuSource is called, and it is kept so destroy()
     * can detach the callback.
     */
    private ObservableField<List<CommentBean>> mDanmuSource = null;

    private DanmuHelper mDanmuHelper;

    private String mPlayUri;

    /**
     * Set by destroy() so that a cache answer arriving afterwards does not start the released
     * controller.
     */
    private boolean mDestroyed = false;

    /**
     * Read at each progress update, so a flag supplied later through setFirstLoadFinishObserver
     * replaces this default. It is set to false once the first load finishes.
     */
    private ObservableBoolean mFirstLoadObserver = new ObservableBoolean(false);

    private VideoControlView mVideoControl = new VideoControlView() {

        // Armed by showPrepared and cleared on the first progress value past 300, so the overlay
        // starts once per prepared load.
        private boolean isFirstLoad = false;

        @Override
        public void updatePlayProgress(int playProgress, int bufferProgress) {
            // first load counts as finished once playback has moved past 300
            if (isFirstLoad && playProgress > 300) {
                mFirstLoadObserver.set(false);
                isFirstLoad = false;
                mDanmuHelper.start(0L);
            }
        }

        @Override
        public void showPrepared() {
            isFirstLoad = true;
        }

        @Override
        public void showComplete() {
            // Requests the current URI again, which prepares it afresh. showPrepared then re-arms
            // the first-load check, so the overlay restarts from 0 on every loop.
            PlayerPresenter.this.setPlaySourseAndStart(mPlayUri);
        }
    };

    private Observable.OnPropertyChangedCallback mDanmuCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            ObservableField<List<CommentBean>> danmuSource = (ObservableField) observable;
            // Reloads the overlay with the whole new list each time the field is set.
            PlayerPresenter.this.mDanmuHelper.load(danmuSource.get());
        }
    };

    public PlayerPresenter(Context context, ViewGroup root) {

        this.mContext = context;

        this.mBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.player_video_layer, root, false);

        this.mController = new BaseMediaPlayerController(mVideoControl, this.mBinding.surface);

        mDanmuHelper = new DanmuHelper(mBinding.danmu);

    }

    public View get() {
        return mBinding.getRoot();
    }

    public void setPlaySource(String playUri) {
        this.mPlayUri = playUri;
    }

    public void setPlaySourseAndStart(String playUri) {
        // Does not play directly: the cache manager calls onResult once with a playable path, and
        // never calls it for a null or blank URI.
        VideoCacheManager.getInstance().request(playUri, this);
    }

    @Override
    public void onResult(String playUri) {
        // Runs on the main thread, from the cache task's progress update.
        if (mDestroyed) {
            return;
        }
        this.mPlayUri = playUri;
        start();
    }

    public void setDanmuSource(ObservableField<List<CommentBean>> danmus) {
        // Detaches from a previous, different source so that it no longer reloads the overlay.
        // danmus must not be null, because the callback is added to it.
        if (mDanmuSource != null && mDanmuSource != danmus) {
            mDanmuSource.removeOnPropertyChangedCallback(mDanmuCallback);
        }
        this.mDanmuSource = danmus;
        mDanmuSource.addOnPropertyChangedCallback(mDanmuCallback);
    }

    public DanmuHelper getDanmuHelper() {
        return mDanmuHelper;
    }

    public void start() {
        mController.playDataSource(mPlayUri);
    }

    public void stop() {
        mController.stop();
        mDanmuHelper.stop();
    }

    public void destroy() {
        // Releases the controller and detaches the danmu source; danmu is halted by stop().
        mDestroyed = true;
        if (mDanmuSource != null) {
            mDanmuSource.removeOnPropertyChangedCallback(mDanmuCallback);
        }
        mController.release();
    }

    /**
     * The player pauses and resumes only while it plays; before that (library download,
     * preparing) it keeps its state.
     */
    public void onPause() {
        try {
            mController.pause();
        } catch (IllegalStateException e) {
            Log.w(TAG, "onPause: not playing, " + e.getMessage());
        }
        // The overlay is paused even when the controller was not playing.
        mDanmuHelper.onPause();
    }

    public void onResume() {
        try {
            mController.start();
        } catch (IllegalStateException e) {
            Log.w(TAG, "onResume: not prepared, " + e.getMessage());
        }
        mDanmuHelper.onResume();
    }

    public void setFirstLoadFinishObserver(ObservableBoolean firstLoadObserver) {
        this.mFirstLoadObserver = firstLoadObserver;
    }


}
