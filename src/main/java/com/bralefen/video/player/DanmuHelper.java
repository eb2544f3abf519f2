/*
 * Turns comments into right-to-left scrolling bullet comments on a DanmakuView. The constructor
 * prepares the view with a QihuDanmakuParser and this helper's own DanmakuContext, whose factory
 * later makes each bullet. load queues comments from the view's current time, and the other
 * methods pass position, pause, resume and stop straight to the view.
 */
package com.bralefen.video.player;

import com.bralefen.video.model.CommentBean;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Shows a page's comments as bullet comments over its video, one entering every INTERVAL ms. A
 * list loaded again adds only the comments not shown yet.
 */
public class DanmuHelper {
    private static final long INTERVAL = 1500;

    private final DanmakuView mView;
    private final DanmakuContext mContext = DanmakuContext.create();
    /**
     * Membership is by object identity, so a comment object that reappears in a reloaded list is
     * skipped, while a new object with the same text is still shown.
     */
    private final Set<CommentBean> mShown = Collections.newSetFromMap(new IdentityHashMap<CommentBean, Boolean>());

    public DanmuHelper(DanmakuView view) {
        mView = view;
        mView.prepare(new QihuDanmakuParser(), mContext);
    }

    public void load(List<CommentBean> comments) {
        // A page whose comments have not arrived yet passes null, and nothing is queued.
        if (comments == null) {
            return;
        }
        // For example, three unseen comments loaded at time t enter at t, t+1500 and t+3000; a
        // skipped comment does not advance the time.
        long time = mView.getCurrentTime();
        for (CommentBean comment : comments) {
            if (mShown.add(comment)) {
                BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
                danmaku.text = comment.title;
                danmaku.setTime(time);
                mView.addDanmaku(danmaku);
                time += INTERVAL;
            }
        }
    }

    public void start(long position) {
        mView.start(position);
    }

    public void onPause() {
        mView.pause();
    }

    public void onResume() {
        mView.resume();
    }

    public void stop() {
        mView.stop();
    }
}
