/*
 * Starts the main activity from the package's launcher intent before each test and drives its
 * bottom tabs, home pages and camera button under Robolectric, with a stub server answering the
 * feed requests. Helpers move the main looper's clock by set amounts, wait for lists to fill, tap
 * items and return the intent each tap started. After each test the requests still pending are
 * settled. One test follows the camera button through the record screen, its settings and music
 * screens, a short recording and on to the preview.
 */
package com.bralefen.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.bralefen.record.ShadowEGL14;
import com.bralefen.record.Wait;
import com.bralefen.testing.MainLooper;
import com.bralefen.testing.PendingRequests;
import com.bralefen.testing.Touch;
import com.bralefen.video.databinding.BindHomeFollowAdapter;
import com.bralefen.video.fragment.HomeFragment;
import com.bralefen.video.model.HomeItemBean;
import com.bralefen.video.player.PlayerActivity;
import com.bralefen.video.widget.BaseSwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's jobs, each from the app's start (the launcher intent) and then taps. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Built afresh in setUp for every test.
     */
    private MainActivity mActivity;

    @Before
    public void setUp() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent is what the system uses to start the app, so the screen sees a real
        // start.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        mActivity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Zero time runs tasks already posted without moving the clock.
        idle(0);
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, even a failed one, so pending requests are settled before the
        // next setUp.
        PendingRequests.settle();
    }

    private static void idle(long millis) {
        // Moves the main looper's fake clock by the given time and runs each task due by then; no
        // real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private TabWidget tabs() {
        return ((TabHost) mActivity.findViewById(android.R.id.tabhost)).getTabWidget();
    }

    private void back() {
        // A back press is a down and then an up event; both are sent so the screen sees a whole
        // press.
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The Home tab's page at an index, once its first load (a second after it is made) is in. */
    private RecyclerView homePage(int index) throws Exception {
        ViewPager pager = (ViewPager) mActivity.findViewById(R.id.homeViewPager);
        pager.setCurrentItem(index);
        // 1100 ms covers the one-second delay before the page's first load.
        idle(1100);
        Fragment page = ((HomeFragment.HomeFragmentAdapter) pager.getAdapter()).getItem(index);
        final RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.mainRecyclerView);
        // The load answer comes from the stub server off the main thread, so this waits for items
        // rather than idling a fixed time.
        MainLooper.until(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static View footer(RecyclerView list) {
        // Scrolls to the last item and lays out once, because findViewByPosition returns null for
        // an item that has not been laid out.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(0);
        return list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
    }

    /** Taps a video of a list and returns the intent of the screen it opens. */
    private Intent tap(RecyclerView list, int position) {
        // The click goes to the item's image mask, the part that opens the player.
        list.getLayoutManager().findViewByPosition(position).findViewById(R.id.imageMask).performClick();
        return shadowOf(mActivity).getNextStartedActivity();
    }

    @Test
    public void startsWithBothTabsAndTheCameraButtonAndExitsOnASecondBackWithinThreeSeconds() {
        TabWidget tabs = tabs();
        assertEquals(2, tabs.getTabCount());
        View camera = mActivity.findViewById(R.id.camera_layout);
        assertTrue(camera.getWidth() > 0);
        // Each tab's icon is centred in its share of the width the camera button leaves.
        int share = (mActivity.getResources().getDisplayMetrics().widthPixels - camera.getWidth()) / 2;
        for (int i = 0; i < 2; i++) {
            ImageView icon = (ImageView) tabs.getChildTabViewAt(i).findViewById(R.id.icon);
            // The margin that centres the icon in its share, e.g. (440 - 100) / 2 = 170 for a
            // 100-pixel icon.
            int margin = (share - icon.getMeasuredWidth()) / 2;
            // The second icon's margin is larger by half the camera width; only the first tab
            // starts selected.
            assertEquals(camera.getWidth() / 2 * i + margin, ((RelativeLayout.LayoutParams) icon.getLayoutParams()).leftMargin);
            assertEquals(i == 0, icon.isSelected());
        }

        back();
        // The first back press only warns.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(mActivity.isFinishing());
        // After 3.1 s the warning has lapsed, so the next press warns again instead of exiting;
        // only a third press inside the new window finishes the screen.
        idle(3100);
        back();
        assertFalse(mActivity.isFinishing());
        back();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void homeHasThreePagesWithTheVideoPageSelected() {
        TabLayout tabs = (TabLayout) mActivity.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Following", tabs.getTabAt(0).getText());
        assertEquals("Videos", tabs.getTabAt(1).getText());
        assertEquals("Nearby", tabs.getTabAt(2).getText());
        assertTrue(tabs.getTabAt(1).isSelected());
        // The middle page, index 1, is selected at start.
        assertEquals(1, ((ViewPager) mActivity.findViewById(R.id.homeViewPager)).getCurrentItem());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void videoPageShowsTheFeedAndATapPlaysThatVideoWithTheWholeList() throws Exception {
        RecyclerView list = homePage(1);
        assertEquals(2, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Eleven items: the player below gets ten videos, so the remaining item is not a video.
        assertEquals(11, list.getAdapter().getItemCount());
        Intent play = tap(list, 3);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // The tapped position is passed as it is.
        assertEquals(3, play.getIntExtra(PlayerActivity.KEY_POSITION, -1));
        // The whole feed is handed over as one serializable list.
        List<HomeItemBean> feed = (List<HomeItemBean>) play.getSerializableExtra(PlayerActivity.KEY_DATA);
        assertEquals(10, feed.size());
        TextView title = (TextView) list.getLayoutManager().findViewByPosition(3).findViewById(R.id.home_title);
        // Item 3's title matches element 3 of the list, so the adapter and the handed-over list
        // share one order.
        assertEquals(feed.get(3).base.title, title.getText().toString());

        // The player opens at the tapped video.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        // Half a second of looper time lets the player settle on its start page.
        idle(500);
        ViewPager videos = (ViewPager) player.findViewById(R.id.viewpager);
        assertEquals(3, videos.getCurrentItem());
    }

    @Test
    public void followPageShowsTheFeedThenTheFollowListFiveSecondsLater() throws Exception {
        RecyclerView list = homePage(0);
        // Five more seconds of looper time pass before the feed gives way to the follow list.
        idle(5000);
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager);
        assertTrue(list.getAdapter() instanceof BindHomeFollowAdapter);
        assertEquals(11, list.getAdapter().getItemCount());
        // Lays out the new adapter's rows so their views can be found.
        idle(0);
        TextView follow = (TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_follow);
        assertEquals("Follow", follow.getText().toString());
        // Row 0 carries a follow button and row 1 a follow check box.
        assertTrue(list.getLayoutManager().findViewByPosition(1).findViewById(R.id.cb_follow) != null);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void nearbyPageShowsTheVideosWithAPlaceInThreeColumns() throws Exception {
        RecyclerView list = homePage(2);
        assertEquals(3, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
        // One adapter item is the footer, so the rest are videos; fewer than ten is what the
        // finish label then shows for.
        int videos = list.getAdapter().getItemCount() - 1;
        assertTrue(videos > 0 && videos < 10);
        assertEquals(View.VISIBLE, footer(list).findViewById(R.id.tv_finish).getVisibility());

        Intent play = tap(list, 1);
        assertEquals(1, play.getIntExtra(PlayerActivity.KEY_POSITION, -1));
        // The player gets only the videos, without the footer.
        assertEquals(videos, ((List<HomeItemBean>) play.getSerializableExtra(PlayerActivity.KEY_DATA)).size());
    }

    @Test
    public void mineTabListsTheVideosPagesOnAndRefreshes() throws Exception {
        tabs().getChildTabViewAt(1).performClick();
        idle(0);
        BaseSwipeRefreshLayout mine = (BaseSwipeRefreshLayout) mActivity.findViewById(R.id.mineRefreshLayout);
        final RecyclerView list = mine.getRecyclerView();
        // Waits until the first 11 items are in and the first refresh has stopped.
        MainLooper.until(() -> list.getAdapter().getItemCount() == 11 && !mine.isRefreshing());

        // The first drag loads a further page; the second reaches the end of the data, which the
        // finish label marks.
        Touch.dragToEnd(list);
        MainLooper.until(() -> list.getAdapter().getItemCount() > 11);
        Touch.dragToEnd(list);
        assertEquals(View.VISIBLE, footer(list).findViewById(R.id.tv_finish).getVisibility());

        // Back at the top so the pull counts as a refresh and not a scroll.
        list.scrollToPosition(0);
        idle(0);
        Touch.pull(mine);
        assertTrue(mine.isRefreshing());
        MainLooper.until(() -> !mine.isRefreshing());
        // The refresh leaves the list at its first 11 items again.
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void cameraButtonOpensTheRecordScreenOrTheLowOneOnTheNamedDevices() {
        mActivity.findViewById(R.id.camera_layout).performClick();
        Intent record = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(LocalVideoActivity.class.getName(), record.getComponent().getClassName());
        // Face animation is off and the front camera on, with a non-empty label.
        assertFalse(record.getBooleanExtra("faceani", true));
        assertTrue(record.getBooleanExtra("IS_FRONT_CAMERA", false));
        assertTrue(record.getStringExtra("label").length() > 0);

        // With this model name set, the same button opens the low screen instead, which takes the
        // front-camera flag under another key.
        ShadowBuild.setModel("MX4");
        mActivity.findViewById(R.id.camera_layout).performClick();
        record = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(LocalVideoLowActivity.class.getName(), record.getComponent().getClassName());
        assertTrue(record.getBooleanExtra("isFrontCamera", false));
    }

    /** The screen a tap in another screen started, opened as the system opens it. */
    private static <T extends Activity> T opened(final Activity from, Class<T> screen) throws Exception {
        // Waits on the wall clock for the started intent, since the screen may be started after
        // the tap returns.
        Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Resolving through the package manager checks the screen is declared and can be opened by
        // this intent.
        assertNotNull(intent.resolveActivityInfo(from.getPackageManager(), 0));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    @Config(shadows = ShadowEGL14.class)
    public void theCameraButtonLeadsToTheRecordScreenAndOnToSettingsMusicAndThePreview() throws Exception {
        RecordScreen.cameras();
        mActivity.findViewById(R.id.camera_layout).performClick();
        final LocalVideoActivity record = opened(mActivity, LocalVideoActivity.class);
        // the camera preview's surface comes up as on a device
        record.getOpenGlView().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        final FragmentManager fragments = record.getSupportFragmentManager();
        // The controls fragment comes later; both it and its view must exist before its buttons
        // can be found.
        Wait.until(() -> fragments.findFragmentById(R.id.rl_main) != null
                && fragments.findFragmentById(R.id.rl_main).getView() != null);
        View controls = fragments.findFragmentById(R.id.rl_main).getView();

        controls.findViewById(R.id.img_set).performClick();
        // img_set is clicked before lv_set_setting, the settings entry.
        controls.findViewById(R.id.lv_set_setting).performClick();
        assertFalse(opened(record, CameraSettingActivity.class).isFinishing());

        controls.findViewById(R.id.btn_music).performClick();
        assertFalse(opened(record, CameraMusicMainActivity.class).isFinishing());

        View button = controls.findViewById(R.id.btn_record);
        long down = SystemClock.uptimeMillis();
        // Pressing, drawing a frame, holding about 400 ms of real time, then releasing and drawing
        // again yields a short recording for the confirm button to pass on.
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        record.getOpenGlView().drawFrame();
        final long end = System.currentTimeMillis() + 400;
        Wait.until(() -> System.currentTimeMillis() > end);
        // The up event carries the same down time, so it ends the same gesture.
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        record.getOpenGlView().drawFrame();
        controls.findViewById(R.id.confirmVideo).performClick();
        assertFalse(opened(record, LocalVideoPreviewActivity.class).isFinishing());
    }
}
