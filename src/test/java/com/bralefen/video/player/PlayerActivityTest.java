/*
 * Opens PlayerActivity with a three-item feed, as a tap in the home feed would, and checks its
 * vertical pager, each page's controls and the video setup. open puts the feed list and start
 * position in the intent, runs the activity through setup and idles the main looper. page and text
 * read views from the fragment of the pager's current item, so after a swipe they follow the new
 * page. drag synthesizes a ten-step finger move over the pager. Each test starts StubServer first,
 * so the network requests the pages make can be answered.
 */
package com.bralefen.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.video.R;
import com.bralefen.video.model.HomeItemBean;
import com.bralefen.video.utils.IOUtils;
import com.qihoo.qplayer.utils.LibUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private ActivityController<PlayerActivity> mController;
    private PlayerActivity mActivity;
    private VerticalViewPager mPager;

    @Before
    public void setUp() {
        StubServer.start();
    }

    /** A feed item as the home feed gives it. */
    static HomeItemBean item(String id, String author, String title) throws Exception {
        // The id goes into the cover, comment and play addresses. Every item reports 12 plays, 3
        // comments and 30 likes, which the control test reads back.
        return new HomeItemBean(new JSONObject("{"
                + "\"base\":{\"img\":\"http://p1.imgcdn.example/cover/" + id + ".png\",\"title\":\"" + title + "\",\"playcouts\":\"12\"},"
                + "\"auther\":{\"img\":\"http://p5.imgcdn.example/avatar/lin.png\",\"title\":\"" + author + "\",\"isFollow\":0},"
                + "\"comment\":{\"title\":\"3\",\"uri\":\"http://v.videoapp.example/android/comment/list?videoid=" + id + "\"},"
                + "\"play\":{\"playurl\":\"http://tf.mediacdn.example/video/" + id + ".mp4\"},"
                + "\"like\":{\"title\":\"30\",\"islike\":0},\"share\":{\"title\":\"1\"}}"));
    }

    /** Opens the player the way a tap in the home feed does. */
    private void open(int position) throws Exception {
        ArrayList<HomeItemBean> feed = new ArrayList<>();
        feed.add(item("1001", "Lin", "Sunrise on the lake"));
        feed.add(item("1002", "Sam", "My cat at the window"));
        feed.add(item("1003", "Kai", "Street food tour"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        intent.putExtra(PlayerActivity.KEY_DATA, feed);
        intent.putExtra(PlayerActivity.KEY_POSITION, position);
        // setup takes the activity through create, start, resume and visible before the pager is
        // looked up.
        mController = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        mActivity = mController.get();
        mPager = mActivity.findViewById(R.id.viewpager);
        idle();
    }

    private static void idle() {
        // 500 ms of looper time lets page changes and posted UI updates finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private View page() {
        VerticalPagerAdapter adapter = (VerticalPagerAdapter) mPager.getAdapter();
        return adapter.get(mPager.getCurrentItem()).fragment.getView();
    }

    private String text(int id) {
        return ((TextView) page().findViewById(id)).getText().toString();
    }

    /** Drags a finger over the pager from one height to another. */
    private void drag(float fromY, float toY) {
        float x = mPager.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        mPager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Moves are evenly spaced between the two heights. Example: from 800 to 100 px, step i
            // gives y = 800 - 70i, so 730 down to 100, each 20 ms apart, and the up comes 20 ms
            // after the last move.
            float y = fromY + (toY - fromY) * i / 10;
            mPager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        mPager.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, toY, 0));
        idle();
    }

    @Test
    public void opensAtTheTappedVideoAndSwipesToTheNextAndPrevious() throws Exception {
        open(1);
        assertEquals(1, mPager.getCurrentItem());
        assertEquals("Sam", text(R.id.player_name));
        assertEquals("Plays: 12", text(R.id.player_play_count));
        assertEquals("My cat at the window", text(R.id.player_description));

        // Dragging up moves from item 1 to item 2; the two downward drags then go back through
        // item 1 to item 0.
        drag(mPager.getHeight() * 0.8f, mPager.getHeight() * 0.1f);
        assertEquals(2, mPager.getCurrentItem());
        assertEquals("Kai", text(R.id.player_name));

        drag(mPager.getHeight() * 0.1f, mPager.getHeight() * 0.8f);
        drag(mPager.getHeight() * 0.1f, mPager.getHeight() * 0.8f);
        assertEquals(0, mPager.getCurrentItem());
        assertEquals("Lin", text(R.id.player_name));
    }

    @Test
    public void pageControlsFollowLikeOpenCommentsSendAndClose() throws Exception {
        // the page's comment list is held back until a comment has been typed
        final List<Runnable> held = new ArrayList<>();
        // From here on, overrideExecutor routes the work of each AsyncTask into held instead of
        // running it, until the executor is set back below.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        open(0);
        Button follow = page().findViewById(R.id.player_follow);
        assertEquals("Follow", follow.getText().toString());
        follow.performClick();
        idle();
        assertEquals("Following", follow.getText().toString());
        assertTrue(follow.isSelected());

        TextView favor = page().findViewById(R.id.player_favor_count);
        TextView commentCount = page().findViewById(R.id.player_comment_count);
        assertEquals("30", favor.getText().toString());
        assertEquals("3", commentCount.getText().toString());
        favor.performClick();
        idle();
        assertTrue(favor.isSelected());

        View layer = page().findViewById(R.id.player_comment_layer);
        assertEquals(View.GONE, layer.getVisibility());
        commentCount.performClick();
        idle();
        assertEquals(View.VISIBLE, layer.getVisibility());
        final ListView list = page().findViewById(R.id.player_comment_list);

        EditText edit = page().findViewById(R.id.player_edit);
        Button send = page().findViewById(R.id.player_send);
        // Send stays disabled while the field is empty; typing into the focused field shows and
        // enables it.
        assertFalse(send.isEnabled());
        assertTrue(edit.requestFocus());
        edit.setText("Nice one");
        idle();
        assertEquals(View.VISIBLE, send.getVisibility());
        assertTrue(send.isEnabled());
        send.performClick();
        idle();
        // Sending adds the typed comment locally as the list's only row, clears the field and
        // disables send again.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("", edit.getText().toString());
        assertFalse(send.isEnabled());

        // the server's comments arrive: they come first, the typed one stays after them
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The held tasks are replayed on the pool executor, so the page's comment request runs
        // only now. Wait.until pumps the main looper so their results reach the list.
        for (Runnable task : held) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        }
        Wait.until("the comments", () -> list.getAdapter().getCount() == 4);
        String[] titles = {"What a view!", "Where is this lake?", "Near my home town", "Nice one"};
        for (int i = 0; i < titles.length; i++) {
            // A null convertView makes the adapter build each row fresh so its title can be read.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.chat_title)).getText().toString());
        }

        page().findViewById(R.id.player_comment_close).performClick();
        idle();
        assertEquals(View.GONE, layer.getVisibility());
        page().findViewById(R.id.player_close).performClick();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void pageVideoIsPreparedThroughTheDownloadedPlayerLibrary() throws Exception {
        // The player library folder for this version is deleted first, so opening the page has to
        // fetch the library again.
        final File libDir = new File(LibUtils.getVideoLibPath(RuntimeEnvironment.getApplication(), "4.6.12"));
        IOUtils.delete(libDir.getPath());
        open(2);
        // Until the video plays, the cover background and the loading view are shown.
        assertEquals(View.VISIBLE, page().findViewById(R.id.player_background).getVisibility());
        assertEquals(View.VISIBLE, page().findViewById(R.id.player_loading).getVisibility());

        // the video opens once both its address and the surface are there: the surface comes up
        SurfaceView surface = page().findViewById(R.id.surface);
        final ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The fake surface never creates itself, so each pass calls surfaceCreated on a copy of
        // the holder's callbacks; the copy lets callbacks register or unregister during the loop.
        // The wait ends once exactly one file sits in the library folder.
        Wait.until("the player library", () -> {
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
            String[] libs = libDir.list();
            return libs != null && libs.length == 1;
        });
        // The single file has the armeabi media player library's name.
        assertTrue(libDir.list()[0].startsWith("libmediaplayer-armeabi"));
        // leaving the screen while the video is not playing
        mController.pause().stop().destroy();
    }
}
