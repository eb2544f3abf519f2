/*
 * Exercises the home video list's paging, pull-to-refresh and handling of a failed or empty feed
 * under Robolectric. setUp starts StubServer and registers a handler for the api.example feed path
 * whose answer depends on the static sEmptyFeed flag. Only tests that point the static
 * HomeVideoRequest.FEED_HOST at api.example reach that handler; the others load from the default
 * host. show attaches a fragment and moves the main looper past its delayed first load, and
 * tearDown settles pending requests and puts FEED_HOST back. A count of 11 means ten feed rows
 * plus the footer row, which footer reads from the last adapter position.
 */
package com.bralefen.video.fragment;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bralefen.testing.MainLooper;
import com.bralefen.testing.PendingRequests;
import com.bralefen.testing.Touch;
import com.bralefen.video.R;
import com.bralefen.video.databinding.BindHomeVideoAdapter;
import com.bralefen.video.httprequest.HomeVideoRequest;
import com.bralefen.video.model.HomeItemList;
import com.bralefen.video.widget.BaseSwipeRefreshLayout;
import com.bralefen.video.widget.LoadMoreRecycleView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home pages' paging against the stand-in feed, and what they do with a failed or empty one. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    /** What the test feed on api.example answers: an empty page, or else an error envelope. */
    private static volatile boolean sEmptyFeed;

    @Before
    public void setUp() {
        StubServer.start();
        // An empty page has start 0, total 0 and an empty list; when sEmptyFeed is false the
        // handler answers with error code 1 instead.
        StubServer.register("api.example/android/home/list", exchange -> {
            if (sEmptyFeed) {
                JsonObject page = new JsonObject();
                page.addProperty("start", 0);
                page.addProperty("total", 0);
                page.add("list", new JsonArray());
                exchange.sendResult(page);
            } else {
                exchange.sendError(1, "busy");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Outstanding requests are settled first so none started by this test is still running
        // into the next one. FEED_HOST is static, so without the reset a test that switched hosts
        // would change where every later test loads from.
        PendingRequests.settle();
        HomeVideoRequest.FEED_HOST = "v.videoapp.example";
    }

    /** The fragment on a bare activity, past its first load's one-second delay. */
    private static View show(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // 1100 ms of looper time goes just past the one-second delay, so the first load has been
        // sent by the time the view is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return fragment.getView();
    }

    /** The whole feed's total, as the feed gives it. */
    private static int feedTotal() throws Exception {
        // Asks the default host directly for the page starting at "0", with no fragment involved;
        // get() blocks until the background request finishes, and the reported total tells the
        // paging test where the list must stop.
        HomeVideoRequest request = new HomeVideoRequest(RuntimeEnvironment.getApplication(), null, null, "home/list");
        request.executeOnPoolExecutor("0");
        return ((HomeItemList) request.get()).total;
    }

    private static View footer(RecyclerView list) {
        // findViewByPosition returns null for a position that is not laid out, so the list is
        // scrolled to the last row and the looper idled before the lookup.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
    }

    @Test
    public void videoPageLoadsPageAfterPageUntilTheTotalThenARefreshStartsOver() throws Exception {
        final int total = feedTotal();
        // More than 10 items are needed, otherwise the first page already holds the whole feed and
        // no further page would be requested.
        assertTrue(total > 10);
        View page = show(new HomeVideoFragment());
        final LoadMoreRecycleView list = (LoadMoreRecycleView) page.findViewById(R.id.mainRecyclerView);
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.findViewById(R.id.swipeRefreshLayout);
        MainLooper.until(() -> list.getAdapter().getItemCount() == 11);

        // Each drag to the end should fetch one more page. The loop stops once the total plus the
        // footer is reached and gives up after five drags, so a feed needing more pages fails the
        // assertion below instead of looping on.
        for (int i = 0; i < 5 && list.getAdapter().getItemCount() < total + 1; i++) {
            Touch.dragToEnd(list);
            MainLooper.until(() -> !list.isLoading());
        }
        assertEquals(total + 1, list.getAdapter().getItemCount());
        // With everything loaded, the footer shows its finished text and hides its spinner.
        assertEquals(View.VISIBLE, footer(list).findViewById(R.id.tv_finish).getVisibility());
        assertEquals(View.INVISIBLE, footer(list).findViewById(R.id.progress_bar).getVisibility());
        // At the total, reaching the end asks for nothing more.
        Touch.drag(list, list.getHeight() * 0.9f, list.getHeight() * 0.1f);
        assertFalse(list.isLoading());
        assertEquals(total + 1, list.getAdapter().getItemCount());

        // A pull only starts a refresh while the list is at its top, so it is scrolled back to
        // position 0 first.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        Touch.pull(swipe);
        assertTrue(swipe.isRefreshing());
        MainLooper.until(() -> !swipe.isRefreshing());
        // The refresh replaces the list with the first page again (10 rows plus the footer), and
        // the footer shows its spinner because more pages remain.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, footer(list).findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void refreshWhileTheNextPageLoadsStartsAgainFromTheNewestVideo() throws Exception {
        // the next page's answer, held back until after the pull, must not replace the list
        final CountDownLatch nextPage = new CountDownLatch(1);
        // This handler replaces the test feed: it holds any page with start > 0 for up to 5 s on
        // the latch, then copies the default host's answer for the same start. The first page
        // therefore arrives at once, while the next page waits until the latch is released.
        StubServer.register("api.example/android/home/list", exchange -> {
            int start = exchange.intParam("start", 0);
            try {
                nextPage.await(start > 0 ? 5 : 0, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            try (InputStream feed = new URL("http://v.videoapp.example/android/home/list?start=" + start).openStream()) {
                exchange.sendJson(new String(feed.readAllBytes(), StandardCharsets.UTF_8));
            }
        });
        HomeVideoRequest.FEED_HOST = "api.example";
        View page = show(new HomeVideoFragment());
        final LoadMoreRecycleView list = (LoadMoreRecycleView) page.findViewById(R.id.mainRecyclerView);
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.findViewById(R.id.swipeRefreshLayout);
        MainLooper.until(() -> list.getAdapter().getItemCount() == 11 && !swipe.isRefreshing());
        // The first item's play address marks which video was newest when the list was first
        // loaded.
        String newest = ((BindHomeVideoAdapter) list.getAdapter()).mList.get(0).play.playurl;

        Touch.dragToEnd(list);
        // The next-page load must already be running before the pull, or the two requests would
        // not overlap.
        assertTrue(list.isLoading());
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        Touch.pull(swipe);
        // Releasing the latch only after the pull lets the held next-page answer arrive while the
        // refresh is in progress.
        nextPage.countDown();
        MainLooper.until(() -> !swipe.isRefreshing() && !list.isLoading());
        // The same first video and a count of 11 show that the late next-page answer was not
        // applied on top of the refreshed first page.
        assertEquals(newest, ((BindHomeVideoAdapter) list.getAdapter()).mList.get(0).play.playurl);
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void failedRefreshStopsTheSpinnerAndKeepsTheList() throws Exception {
        View page = show(new HomeVideoFragment());
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.mainRecyclerView);
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.findViewById(R.id.swipeRefreshLayout);
        MainLooper.until(() -> list.getAdapter().getItemCount() == 11 && !swipe.isRefreshing());

        HomeVideoRequest.FEED_HOST = "up.livecloud.example"; // answers 404 for the feed
        Touch.pull(swipe);
        // The spinner must start and then stop even though the refresh fails, and the 11 rows from
        // the first load stay in place.
        assertTrue(swipe.isRefreshing());
        MainLooper.until(() -> !swipe.isRefreshing());
        assertEquals(11, list.getAdapter().getItemCount());

        // FEED_HOST still names the failing host while MyFragment is shown; once its refresh ends,
        // its list holds no rows.
        View mine = show(new MyFragment());
        BaseSwipeRefreshLayout mineRefresh = (BaseSwipeRefreshLayout) mine.findViewById(R.id.mineRefreshLayout);
        MainLooper.until(() -> !mineRefresh.isRefreshing());
        assertEquals(0, mineRefresh.getRecyclerView().getAdapter().getItemCount());
    }

    @Test
    public void anErrorAnswerOrAnEmptyFeedShowsNothing() throws Exception {
        HomeVideoRequest.FEED_HOST = "api.example";
        // The same check runs first against the error answer and then against the empty page; the
        // setUp handler reads sEmptyFeed each time a request arrives.
        for (boolean empty : new boolean[] {false, true}) {
            sEmptyFeed = empty;
            View page = show(new HomeVideoFragment());
            final RecyclerView list = (RecyclerView) page.findViewById(R.id.mainRecyclerView);
            final SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.findViewById(R.id.swipeRefreshLayout);
            MainLooper.until(() -> !swipe.isRefreshing());
            // Zero adapter items and zero child views mean that not even the footer row appears in
            // either case.
            assertEquals(0, list.getAdapter().getItemCount());
            assertEquals(0, list.getChildCount());
        }
    }
}
