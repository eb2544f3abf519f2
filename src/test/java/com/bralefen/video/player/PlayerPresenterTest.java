/*
 * Gives a PlayerPresenter three comments through an ObservableField and checks that its
 * DanmakuView shows them one at a time once the danmu helper starts. It also checks that pausing
 * the presenter holds back the rest. advance moves the main looper clock forward by the given
 * milliseconds, which drives the timed release of each comment.
 */
package com.bralefen.video.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.databinding.ObservableField;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bralefen.video.R;
import com.bralefen.video.model.CommentBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

/** Bullet comments of a page's comments over its video. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPresenterTest {

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void commentsFlyOverTheVideoOneByOneOnceItPlays() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout videoLayer = new FrameLayout(activity);
        PlayerPresenter presenter = new PlayerPresenter(activity, videoLayer);
        videoLayer.addView(presenter.get());
        ObservableField<List<CommentBean>> comments = new ObservableField<>();
        presenter.setDanmuSource(comments);

        List<CommentBean> loaded = new ArrayList<>();
        for (String title : new String[] {"first", "second", "third"}) {
            loaded.add(new CommentBean(new JSONObject().put("title", title)));
        }
        // The list reaches the presenter by being set on the field it was given, after
        // setDanmuSource.
        comments.set(loaded);
        // the first load of the video starts them
        presenter.getDanmuHelper().start(0L);
        DanmakuView danmu = presenter.get().findViewById(R.id.danmu);
        // One comment shows right after start and a second one after 1.6 s.
        assertEquals(1, danmu.getCurrentVisibleDanmakus().size());
        advance(1600);
        assertEquals(2, danmu.getCurrentVisibleDanmakus().size());

        // While paused, 10 s of looper time add no comment; after onResume, 1.5 s bring the third.
        presenter.onPause();
        advance(10000);
        assertEquals(2, danmu.getCurrentVisibleDanmakus().size());
        presenter.onResume();
        advance(1500);
        assertEquals(3, danmu.getCurrentVisibleDanmakus().size());
    }
}
