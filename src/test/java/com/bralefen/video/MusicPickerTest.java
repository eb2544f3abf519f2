/*
 * Drives the music picker through Robolectric against StubServer, and follows the screens it
 * starts. Each test starts the server, initialises Fresco and builds a plain caller activity. It
 * then opens the picker through its static starter and follows each started intent into the
 * category, search or record and preview screens. The row helpers scroll the RecyclerView and idle
 * the main looper so that rows exist, and MainLooper.until waits for list loads, playback and
 * downloads. The preview MediaPlayer is read by reflection from the MusicControlManager singleton.
 * Tests that need a known start set it up themselves: they delete a track file, store a chosen
 * track or seed the cached categories.
 */
package com.bralefen.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.GlobalFunctions;
import com.bralefen.base.BaseApplication;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.testing.MainLooper;
import com.bralefen.utils.FileUtils;
import com.bralefen.video.manager.MusicControlManager;
import com.bralefen.video.model.MusicCateListBean;
import com.bralefen.video.model.MusicMsgBean;
import com.engine.imageloader.FrescoImageLoader;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The music picker as the record and preview screens open it (CameraMusicMainActivity
 * .startMainActivity), against the stand-in server's music lists: 12 tracks, ten a page.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPickerTest {
    /**
     * Relative path to the served track files on disk. Downloads are compared against these files
     * by length, and the clear test copies one of them into the download folder.
     */
    private static final String TRACK_FILE = "stubs/data/files/tf.mediacdn.example/music/";

    /**
     * The caller is a plain activity whose shadow records the intent that startMainActivity sends,
     * so open can read that intent.
     */
    private Activity mCaller;

    @Before
    public void setUp() {
        // The server has to be running before any screen asks for the music lists.
        StubServer.start();
        // the record and preview screens (BaseFragmentActivity) initialise Fresco before they open
        // the picker, whose rows show covers in Fresco views
        FrescoImageLoader.init(RuntimeEnvironment.getApplication());
        // setup() takes the caller through create, start and resume, so it can start other
        // activities the way a live screen would.
        mCaller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The picker as the record (or preview) screen opens it. */
    private CameraMusicMainActivity openPicker(String audioPath, String from) {
        // startMainActivity only records an intent on the caller, and open turns that intent into
        // a built picker.
        CameraMusicMainActivity.startMainActivity(mCaller, audioPath, from);
        return open(mCaller, CameraMusicMainActivity.class);
    }

    /** The screen that an activity started, declared in the manifest. */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // getNextStartedActivity consumes the intent, so a second call returns the next started
        // screen or null; the Enter-key test relies on this to prove that only one search screen
        // opened.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // A non-null ActivityInfo shows that the package manager resolves the screen from the
        // manifest.
        assertNotNull(intent.resolveActivityInfo(from.getPackageManager(), 0));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The intent a music screen sends back once the chosen track is downloaded. */
    private static Intent returned(Activity screen) throws Exception {
        // The lambda cannot assign a local variable, so a one-element array carries the found
        // intent out of it.
        final Intent[] back = new Intent[1];
        // The chosen track downloads asynchronously, so this polls until the screen starts its
        // next activity, the one that hands the track back.
        MainLooper.until(() -> (back[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return back[0];
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.music_recycler_view);
    }

    /** The row view at an adapter position, laid out. */
    private static View row(RecyclerView list, int position) throws Exception {
        // Rows outside the laid-out window have no view holder, so scrolling and then idling the
        // looper must come before findViewHolderForAdapterPosition. Otherwise that call returns
        // null and the itemView access throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int shownDrawable(View row) {
        ImageView state = (ImageView) row.findViewById(R.id.music_play_state);
        // getCreatedFromResId gives the resource id the drawable was loaded from, so the state
        // icon can be compared with the play and stop drawables.
        return shadowOf(state.getDrawable()).getCreatedFromResId();
    }

    /** A track as the picker keeps it, not yet downloaded. */
    private static String notDownloaded(String musicId) {
        // The path comes from the manager, so it matches the place where the picker looks.
        // Deleting the file makes choosing the track start a real download.
        String path = MusicControlManager.getInstance().getMusicPath(musicId);
        FileUtils.deleteFile(path);
        return path;
    }

    private static MediaPlayer previewPlayer() throws Exception {
        // audioPlayer is private and stays null until the first preview plays, so callers check
        // for null before isPlaying.
        Field player = MusicControlManager.class.getDeclaredField("audioPlayer");
        player.setAccessible(true);
        return (MediaPlayer) player.get(MusicControlManager.getInstance());
    }

    // J9: the hot list paged on scroll, a row's preview played and stopped, a track chosen,
    // downloaded with its percentage and handed back to the record screen
    @Test
    public void mainListPagesPlaysAndReturnsTheChosenTrack() throws Exception {
        // Opening from the record screen means the chosen track is later sent back to
        // LocalVideoActivity.
        final CameraMusicMainActivity picker = openPicker(null,
                CameraBaseMusicActivity.INTENT_VALUE_START_FROM_LOCALVIDEO);
        final RecyclerView list = list(picker);
        // search row, category grid, title row, then the first page of the hot list
        MainLooper.until(() -> list.getAdapter().getItemCount() == 3 + 10);
        // Row 1 holds a nested grid that shows the three categories the server lists.
        RecyclerView grid = (RecyclerView) row(list, 1).findViewById(R.id.music_cate_grid);
        assertEquals(3, grid.getAdapter().getItemCount());
        View first = row(list, 3);
        assertEquals("Dance Floor", text(first, R.id.tv_title));
        assertEquals("作者:The Wires", text(first, R.id.tv_author));
        assertEquals("0:3", text(first, R.id.tv_duration));
        assertEquals(View.GONE, picker.findViewById(R.id.music_loading_container).getVisibility());

        // scrolled to the bottom, the list asks for the next page and appends it, told to the
        // list as two rows inserted after the first page
        final List<String> told = new ArrayList<>();
        // The observer is registered only after the first page has loaded, so it records just the
        // notifications from the second page.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                told.add("changed " + start + "+" + count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add("inserted " + start + "+" + count);
            }
        });
        // Scrolling to the last item is what makes the list ask for the next page.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        MainLooper.until(() -> list.getAdapter().getItemCount() == 3 + 12);
        // The insertion starts at 13, which is 3 header rows + 10 tracks, and counts 2, the rest
        // of the 12 tracks. No change notification is sent alongside it.
        assertEquals("[inserted 13+2]", told.toString());
        // Position 3 + 11 holds the twelfth track, the last one on page two.
        assertEquals("Quiet Room", text(row(list, 3 + 11), R.id.tv_title));

        // the cover plays the row's preview, a second tap stops it
        String playUrl = "http://tf.mediacdn.example/music/m012.mp3";
        // ShadowMediaPlayer can only prepare a data source it has media info for. This one gets a
        // duration of 3000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(playUrl), new ShadowMediaPlayer.MediaInfo(3000, 0));
        row(list, 3).findViewById(R.id.play_container).performClick();
        MainLooper.until(() -> previewPlayer() != null && previewPlayer().isPlaying());
        // The row is fetched again because the adapter may rebind it when the play state changes.
        assertEquals(R.drawable.music_item_stop, shownDrawable(row(list, 3)));
        row(list, 3).findViewById(R.id.play_container).performClick();
        MainLooper.until(() -> !previewPlayer().isPlaying());
        assertEquals(R.drawable.music_item_play, shownDrawable(row(list, 3)));

        // choosing downloads the track behind the loading overlay, then returns to the record
        // screen with its path
        String path = notDownloaded("m012");
        row(list, 3).findViewById(R.id.select_container).performClick();
        TextView percent = (TextView) picker.findViewById(R.id.music_loading_percent);
        // The overlay and its percentage are already visible right after the click, before the
        // looper has run any of the download.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.music_loading_container).getVisibility());
        assertEquals(View.VISIBLE, percent.getVisibility());
        // The percentage is read only after the result intent appears, by which point it shows
        // 100% and the overlay is hidden again.
        Intent back = returned(picker);
        assertEquals("100%", percent.getText().toString());
        assertEquals(View.GONE, picker.findViewById(R.id.music_loading_container).getVisibility());
        assertEquals(LocalVideoActivity.class.getName(), back.getComponent().getClassName());
        // The flags must be exactly CLEAR_TOP, with no other bits set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
        assertEquals(path, back.getStringExtra("key_mix_music_path"));
        assertEquals("value_call_from_CameraBaseMusicActivity", back.getStringExtra("key_call_from"));
        // The download is stored under download_music and named by the track id with no extension.
        // Its length must match the served file.
        assertTrue(path.endsWith("/download_music/m012"));
        assertEquals(new File(TRACK_FILE + "m012.mp3").length(), new File(path).length());
        // J12: the record screen shows the chosen track's cover
        MusicControlManager.CurrentSelectMusicInfo chosen = MusicControlManager.getInstance().getCurrentSelectMusicInfo();
        assertEquals("m012", chosen.mMusicID);
        assertEquals("http://p4.imgcdn.example/music/m012.png", chosen.mMusicPic);
    }

    public static class MusicMessages {
        public final List<MusicMsgBean> received = new ArrayList<>();

        @Subscribe
        public void onMusicMsg(MusicMsgBean msg) {
            received.add(msg);
        }
    }

    // J9: "clear" drops the chosen track and tells the record and preview screens
    @Test
    public void clearDropsTheChosenTrack() throws Exception {
        // Putting a file at the download location lets the picker open with a track already
        // chosen.
        File chosen = new File(GlobalFunctions.GetAppDir(BaseApplication.getContext()) + "download_music/m001");
        chosen.getParentFile().mkdirs();
        // REPLACE_EXISTING keeps the copy from failing when an earlier run left the file in place.
        Files.copy(new File(TRACK_FILE + "m001.mp3").toPath(), chosen.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The stored path is the same one passed to the picker, so clearing it can be checked on
        // both the manager and the message.
        MusicControlManager.getInstance().setCurrentSelectMusicInfo("m001", chosen.getPath(), "cover");
        CameraMusicMainActivity picker = openPicker(chosen.getPath(),
                CameraBaseMusicActivity.INTENT_VALUE_START_FROM_LOCALVIDEO_PREVIEW);
        TextView clear = (TextView) picker.findViewById(R.id.rightCheckBox);
        assertEquals(picker.getString(R.string.music_title_right_text), clear.getText().toString());
        assertEquals(0xff000000, clear.getCurrentTextColor());

        MusicMessages messages = new MusicMessages();
        // The subscriber is registered before the click and unregistered in finally, so it cannot
        // collect events from later tests even when an assertion fails.
        EventBusManager.getInstance().getDefaultEventBus().register(messages);
        try {
            clear.performClick();
            // The count is checked straight after the click with no looper run, so the post must
            // reach the subscriber on the calling thread.
            assertEquals(1, messages.received.size());
            assertEquals("", messages.received.get(0).mAudioPath);
            assertEquals("", MusicControlManager.getInstance().getCurrentSelectMusicInfo().mAudioPath);
            // After clearing, the button's text colour changes from the value asserted before the
            // tap.
            assertEquals(0xffb3b5bb, clear.getCurrentTextColor());
            // cleared once: a second tap sends nothing
            clear.performClick();
            assertEquals(1, messages.received.size());
        } finally {
            EventBusManager.getInstance().getDefaultEventBus().unregister(messages);
        }
    }

    // J10: a category tile opens the category's list, paged; a track chosen there goes back to
    // the preview screen that opened the picker
    @Test
    public void categoryTileOpensItsPagedList() throws Exception {
        // Opening from the preview screen means a track chosen in the category screen returns to
        // LocalVideoPreviewActivity.
        final CameraMusicMainActivity picker = openPicker(null,
                CameraBaseMusicActivity.INTENT_VALUE_START_FROM_LOCALVIDEO_PREVIEW);
        final RecyclerView list = list(picker);
        MainLooper.until(() -> list.getAdapter().getItemCount() > 3);
        RecyclerView grid = (RecyclerView) row(list, 1).findViewById(R.id.music_cate_grid);
        // The grid's tiles are laid out along with row 1, so tile 0 already has a view holder.
        View pop = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Pop", text(pop, R.id.tv_desc));
        pop.performClick();

        CameraMusicCateActivity category = open(picker, CameraMusicCateActivity.class);
        final RecyclerView tracks = list(category);
        // The category has 11 tracks: ten on the first page, and scrolling to position 9, the last
        // one, loads an eleventh.
        MainLooper.until(() -> tracks.getAdapter().getItemCount() == 10);
        assertEquals("Morning Light", text(row(tracks, 0), R.id.tv_title));
        tracks.smoothScrollToPosition(9);
        MainLooper.until(() -> tracks.getAdapter().getItemCount() == 11);
        assertEquals("Dance Floor", text(row(tracks, 10), R.id.tv_title));

        String path = notDownloaded("m001");
        row(tracks, 0).findViewById(R.id.select_container).performClick();
        // The result comes from the category screen, not from the picker beneath it.
        Intent back = returned(category);
        assertEquals(LocalVideoPreviewActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(path, back.getStringExtra("key_mix_music_path"));
        assertTrue(new File(path).isFile());
    }

    /**
     * Asserts that the title carries exactly one span of the given colour, covering from
     * (inclusive) to to (exclusive).
     */
    private static void highlighted(View row, String title, int from, int to) {
        Spanned text = (Spanned) ((TextView) row.findViewById(R.id.tv_title)).getText();
        assertEquals(title, text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0xfff7bb58, spans[0].getForegroundColor());
        assertEquals(from, text.getSpanStart(spans[0]));
        assertEquals(to, text.getSpanEnd(spans[0]));
    }

    // J11: the search row opens the search screen, which highlights the keyword; a second
    // keyword searches again, one with no match shows the no-data tip, cancel closes it
    @Test
    public void searchHighlightsResearchesAndCancels() throws Exception {
        final CameraMusicMainActivity picker = openPicker(null,
                CameraBaseMusicActivity.INTENT_VALUE_START_FROM_LOCALVIDEO);
        final RecyclerView list = list(picker);
        MainLooper.until(() -> list.getAdapter().getItemCount() > 3);
        EditText searchRow = (EditText) row(list, 0).findViewById(R.id.edit_search_text_id);
        // The keyword is padded with spaces; the search screen receives it trimmed to "Night".
        searchRow.setText(" Night ");
        // onEditorAction with IME_ACTION_SEND runs the row's editor-action listener, the same path
        // a keyboard's send key takes.
        searchRow.onEditorAction(EditorInfo.IME_ACTION_SEND);

        final CameraMusicSearchActivity search = open(picker, CameraMusicSearchActivity.class);
        EditText field = (EditText) search.findViewById(R.id.edit_search_text_id);
        assertEquals("Night", field.getText().toString());
        final RecyclerView results = list(search);
        MainLooper.until(() -> results.getAdapter().getItemCount() == 1);
        // "Neon " is 5 characters, so "Night" covers 5 to 10 inside "Nights".
        highlighted(row(results, 0), "Neon Nights", 5, 10);

        field.setText("Snow");
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The result count may stay at 1, so the wait is on the new title rather than on the
        // count.
        MainLooper.until(() -> "Falling Snow".equals(text(row(results, 0), R.id.tv_title)));
        // "Falling " is 8 characters, so "Snow" covers 8 to 12.
        highlighted(row(results, 0), "Falling Snow", 8, 12);

        field.setText("Nothing Like This");
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        final View tip = search.findViewById(R.id.music_tip_container);
        MainLooper.until(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(search.getString(R.string.music_tip_no_data), text(search.getWindow().getDecorView(), R.id.tv_music_tip));
        // The no-data tip has no click listener, unlike the network-error tip, which retries when
        // tapped.
        assertFalse(search.findViewById(R.id.tv_music_tip).hasOnClickListeners());

        search.findViewById(R.id.tv_cancel).performClick();
        assertTrue(search.isFinishing());
    }

    // Enter on a keyboard reaches the search row's listener on key down and again on key up: one
    // search screen opens; a first play tap leaves the typed text in the search row
    @Test
    public void enterKeyOpensOneSearchScreenAndPlayKeepsTheTypedText() throws Exception {
        final CameraMusicMainActivity picker = openPicker(null,
                CameraBaseMusicActivity.INTENT_VALUE_START_FROM_LOCALVIDEO);
        final RecyclerView list = list(picker);
        MainLooper.until(() -> list.getAdapter().getItemCount() > 3);
        EditText searchRow = (EditText) row(list, 0).findViewById(R.id.edit_search_text_id);
        searchRow.setText("Night");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://tf.mediacdn.example/music/m012.mp3"),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Starting a preview may rebind the list, so row 0 is looked up again before its text is
        // checked.
        row(list, 3).findViewById(R.id.play_container).performClick();
        MainLooper.until(() -> previewPlayer() != null && previewPlayer().isPlaying());
        searchRow = (EditText) row(list, 0).findViewById(R.id.edit_search_text_id);
        assertEquals("Night", searchRow.getText().toString());

        searchRow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        searchRow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // open consumes the one search intent, and the null that follows shows that the key down
        // and the key up did not open two screens.
        open(picker, CameraMusicSearchActivity.class);
        assertNull(shadowOf(picker).getNextStartedActivity());
    }

    // No network when the picker opens: the retry tip, which loads the lists once tapped
    @Test
    public void noNetworkShowsTheRetryTip() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored for the retry. A null active network
        // makes the device look offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CameraMusicMainActivity.startMainActivity(mCaller, null, CameraBaseMusicActivity.INTENT_VALUE_START_FROM_LOCALVIDEO);
        // Only create() runs here, and the intent is taken directly instead of through open, so
        // the tip is checked exactly as onCreate leaves it.
        final CameraMusicMainActivity picker = Robolectric.buildActivity(CameraMusicMainActivity.class,
                shadowOf(mCaller).getNextStartedActivity()).create().get();
        final View tip = picker.findViewById(R.id.music_tip_container);
        TextView tipText = (TextView) picker.findViewById(R.id.tv_music_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(picker.getString(R.string.music_tip_network_error), tipText.getText().toString());
        assertEquals(View.GONE, picker.findViewById(R.id.music_loading_container).getVisibility());

        // The network is restored before the tap so the retry can reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        tipText.performClick();
        // The tap shows the loading overlay at once, before any answer arrives.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.music_loading_container).getVisibility());
        MainLooper.until(() -> tip.getVisibility() == View.GONE
                && picker.findViewById(R.id.music_loading_container).getVisibility() == View.GONE);
        // 13 is the 3 header rows plus the first page of 10 tracks.
        assertEquals(13, list(picker).getAdapter().getItemCount());
    }

    // A track the server lists but no longer serves: the overlay goes, a toast says so, the
    // picker stays
    @Test
    public void failedDownloadStaysOnThePicker() throws Exception {
        final CameraMusicMainActivity picker = openPicker(null,
                CameraBaseMusicActivity.INTENT_VALUE_START_FROM_LOCALVIDEO);
        final RecyclerView list = list(picker);
        MainLooper.until(() -> list.getAdapter().getItemCount() > 3);
        String path = notDownloaded("m009");
        // Position 3 + 3 is the fourth hot track, which is m009.
        View row = row(list, 3 + 3);
        assertEquals("Loud Engines", text(row, R.id.tv_title));
        // the stand-in's files are gone: it answers 404
        String data = System.getProperty("stub.data");
        // While the track is chosen, stub.data names a new empty directory. The old value is
        // restored afterwards, or the property is cleared if it was unset, so later tests see it
        // unchanged.
        System.setProperty("stub.data", Files.createTempDirectory("no-files").toString());
        try {
            row.findViewById(R.id.select_container).performClick();
            // The failure arrives asynchronously, so the test waits until the latest toast shows
            // the download-failed text.
            MainLooper.until(() -> picker.getString(R.string.music_download_fail).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            if (data == null) {
                System.clearProperty("stub.data");
            } else {
                System.setProperty("stub.data", data);
            }
        }
        assertEquals(View.GONE, picker.findViewById(R.id.music_loading_container).getVisibility());
        assertNull(shadowOf(picker).getNextStartedActivity());
        // A failed download leaves no file at the track's path, so a later choice will download it
        // again.
        assertFalse(new File(path).exists());
    }

    /**
     * Records each callback as a line of text in the order it arrives, so a test can compare the
     * whole sequence.
     */
    static class Calls implements MusicControlManager.GetMusicCateListCallBack {
        final List<String> calls = new ArrayList<>();

        /**
         * Joins the category titles with spaces and trims the trailing space, so Pop, Rock and
         * Calm give "Pop Rock Calm".
         */
        private static String titles(MusicCateListBean bean) {
            StringBuilder titles = new StringBuilder();
            for (MusicCateListBean.ListBean category : bean.getList()) {
                titles.append(category.getTitle()).append(' ');
            }
            return titles.toString().trim();
        }

        public void cached(MusicCateListBean bean) {
            // A null bean is written as "cached null".
            calls.add("cached " + (bean == null ? null : titles(bean)));
        }

        public void success(MusicCateListBean bean, boolean bIsNew) {
            // " new" is appended only when bIsNew is true.
            calls.add("success " + titles(bean) + (bIsNew ? " new" : ""));
        }

        public void failed() {
            calls.add("failed");
        }
    }

    // The categories: the copy kept from the last answer first, then the server's, new when it
    // differs; the server's answer is kept for next time
    @Test
    public void categoriesComeFromTheCacheThenTheServer() throws Exception {
        // The cached answer under "mu_ct_l_p_s_k" is seeded with a single category, "Old", so it
        // differs from the server's list.
        PreferenceManager.setString("mu_ct_l_p_s_k",
                "{\"error\":0,\"data\":{\"list\":[{\"title\":\"Old\",\"uri\":\"x?id=9\",\"id\":\"9\"}]}}");
        final Calls first = new Calls();
        MusicControlManager.getInstance().asyncGetCateList(first);
        // Two callbacks are expected in turn: the cached copy first, then the server's answer.
        MainLooper.until(() -> first.calls.size() == 2);
        assertEquals("cached Old", first.calls.get(0));
        // The server's answer differs from the cached "Old" list, so success reports it as new.
        assertEquals("success Pop Rock Calm new", first.calls.get(1));

        final Calls second = new Calls();
        MusicControlManager.getInstance().asyncGetCateList(second);
        MainLooper.until(() -> second.calls.size() == 2);
        // The first call stored the server's answer, so the second call's cache matches the
        // server's list and success arrives without " new".
        assertEquals("cached Pop Rock Calm", second.calls.get(0));
        assertEquals("success Pop Rock Calm", second.calls.get(1));

        // With the stored answer set to an empty string, cached is called with null. Only that
        // first callback is checked.
        PreferenceManager.setString("mu_ct_l_p_s_k", "");
        final Calls none = new Calls();
        MusicControlManager.getInstance().asyncGetCateList(none);
        MainLooper.until(() -> none.calls.size() == 2);
        assertEquals("cached null", none.calls.get(0));
    }

    // J12: the record screen takes the audio focus while it records with music, and gives it back
    @Test
    public void recordingWithMusicTakesTheAudioFocus() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Requesting focus is recorded by the shadow AudioManager as a transient gain on the music
        // stream.
        assertTrue(MusicControlManager.getInstance().muteAudioFocus(context, true));
        ShadowAudioManager.AudioFocusRequest request = shadowOf(audio).getLastAudioFocusRequest();
        assertEquals(AudioManager.STREAM_MUSIC, request.streamType);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, request.durationHint);
        // Passing false gives the focus back and also returns true.
        assertTrue(MusicControlManager.getInstance().muteAudioFocus(context, false));
        // With a null context the call returns false.
        assertFalse(MusicControlManager.getInstance().muteAudioFocus(null, true));
    }
}
