/*
 * Drives the preview activity under Robolectric in its video and photo modes, building each start
 * intent by hand, then checking playback, seeking, muting, saving to the picture folder, music
 * mixing, upload and sharing. A stub server is started before each test to answer the feed and
 * upload requests. The media scanner shadow is reset so each test sees only the paths its own save
 * reported. Helpers write media into a temporary folder, wait on the main looper against real time
 * for background work, and read toasts and fetched bytes for comparison.
 */
package com.bralefen.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bralefen.engine.TestMedia;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtils;
import com.bralefen.video.Preferences.SPSettings;
import com.bralefen.video.wxapi.WXEntryActivity;
import com.bralefen.widget.ShareWidget;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.qihoo.preference.PreferencesManager;
import com.qihoo.share.framework.ShareParam;
import com.qihoo.share.framework.ShareResult;
import com.qihoo.share.qq.QQTransparentActivity;
import com.qihoo.share.weibo.WeiboBaseActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The preview screen, started as the record screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoPreviewActivityTest {
    /**
     * A fresh folder for each test; every media file the helpers write goes under its root, so
     * saved copies can be compared byte for byte with these sources.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * Used to build intents and to reach the package manager and connectivity shadows in the share
     * and offline tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Started before any screen is built, so the upload and feed requests made during a test
        // have somewhere to go.
        StubServer.start();
        // Clears paths left by earlier tests; several tests take the first saved path as the one
        // their own save produced, and without the reset they could read another test's file.
        ShadowMediaScannerConnection.reset();
    }

    private String path(String name) {
        // Resolves a bare name inside the temporary folder, e.g. "high.mp4" becomes root/high.mp4;
        // the same call is used to write files and to match the paths the activity reports.
        return new File(dir.getRoot(), name).getPath();
    }

    /**
     * The screen with the intent of LocalVideoActivity.jumpToPreview (the merged high- and
     * low-rate recordings of 3 s), once its video plays.
     */
    private ActivityController<LocalVideoPreviewActivity> videoPreview() throws Exception {
        // The three timestamps match the record_time of 3 passed below.
        TestMedia.recordSegment(path("high.mp4"), new long[] {0, 1000, 2000}, 130);
        // The low-rate file is the one publish uploads and takes its cover frame from, as the
        // upload tests check.
        TestMedia.recordSegment(path("low.mp4"), new long[] {0, 1000, 2000}, 130);
        Intent intent = new Intent(app, LocalVideoPreviewActivity.class);
        intent.putExtra("key_type", "type_video");
        // Each list holds a single segment; ArrayList is built because putStringArrayListExtra
        // takes that type.
        intent.putStringArrayListExtra("pathlist", new ArrayList<String>(Arrays.asList(path("high.mp4"))));
        intent.putStringArrayListExtra("pathlistLow", new ArrayList<String>(Arrays.asList(path("low.mp4"))));
        // Must agree with the segments written above; the music test expects the mixed sound to
        // last exactly this many seconds.
        intent.putExtra("record_time", 3);
        intent.putExtra("offset_y", 0);
        intent.putExtra("key_keep_light", true);
        intent.putExtra("key_is_game", false);
        // setup() runs create, start, resume and the first layout, so the screen has read the
        // intent when it returns.
        ActivityController<LocalVideoPreviewActivity> controller = Robolectric.buildActivity(LocalVideoPreviewActivity.class, intent).setup();
        ShadowVideoView video = video(controller.get());
        // The path may not be set yet when setup returns, so waiting here hands every caller a
        // screen whose video view already has its source.
        until(() -> video.getVideoPath() != null);
        return controller;
    }

    /** The screen with the intent of LocalVideoActivity.jumpToPreviewPhoto. */
    private LocalVideoPreviewActivity photoPreview(int width, int height) throws Exception {
        // A blank JPEG of the requested size; the scaling test uses its width and height, and the
        // save test compares its bytes.
        FileOutputStream out = new FileOutputStream(path("photo.jpg"));
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        Intent intent = new Intent(app, LocalVideoPreviewActivity.class);
        intent.putExtra("key_type", "type_photo");
        intent.putExtra("key_photo_path", path("photo.jpg"));
        intent.putExtra("key_keep_light", true);
        intent.putExtra("key_is_game", false);
        intent.putExtra("offset_y", 40);
        // Returns the activity rather than the controller, since no photo test sends a new intent.
        return Robolectric.buildActivity(LocalVideoPreviewActivity.class, intent).setup().get();
    }

    private static ShadowVideoView video(LocalVideoPreviewActivity activity) {
        // The shadow records the path and state the screen set, and keeps the prepared listener
        // that the tests call by hand.
        return shadowOf((VideoView) activity.findViewById(R.id.play_view));
    }

    /** Runs the main looper, its clock going with real time, until the condition holds. */
    private static void until(Callable<Boolean> condition) throws Exception {
        // A ten-second deadline on the wall clock.
        long end = System.currentTimeMillis() + 10000;
        // Each pass moves the looper's fake clock by 20 ms and then sleeps 20 ms of real time, so
        // posted delays advance while background threads get time to finish and post their
        // results.
        while (!condition.call()) {
            // The check runs before each step; after ten seconds this assertion fails the test
            // with "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static void click(LocalVideoPreviewActivity activity, int id) {
        // The listener runs at once on the test thread; work it posts still needs the looper to
        // run.
        activity.findViewById(id).performClick();
    }

    /** Picks a share channel and presses publish. */
    private static void publishTo(LocalVideoPreviewActivity activity, int channel) {
        ((RadioButton) activity.findViewById(channel)).setChecked(true);
        // The radio button is checked first because the publish click acts on the channel checked
        // at that moment.
        click(activity, R.id.publish);
    }

    /** The text of the latest top toast. */
    private static String topToast() {
        // The top toast shows as a dialog, so the latest dialog's text view is read; with no
        // dialog shown yet this throws NullPointerException.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(com.bralefen.R.id.text)).getText().toString();
    }

    private static byte[] fetch(String url) throws Exception {
        // Reads a URL to its end in 8 KB chunks; used against the stub server for the feed and for
        // the uploaded file.
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 only at end of stream; a short read writes just its n bytes.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static byte[] read(String path) throws Exception {
        // Reads the whole file at once, for byte-for-byte equality of saved and source files.
        return Files.readAllBytes(new File(path).toPath());
    }

    @Test
    public void videoPreviewPlaysSeeksAndSavesTheRecordingWhenAutoSaveIsOn() throws Exception {
        ((SPSettings) PreferencesManager.getSettings()).isAutoSaveEnable = true;
        // Auto-save is switched on in the shared settings before the screen is built, so the save
        // checked at the end comes without any click.
        LocalVideoPreviewActivity activity = videoPreview().get();

        // The high-rate file is what plays; the low one is kept for upload.
        assertEquals(path("high.mp4"), video(activity).getVideoPath());
        assertEquals(ShadowVideoView.START, video(activity).getCurrentVideoState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.music_tool_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.photo_preview).getVisibility());

        // the player of the 3 s recording is ready; the user drags the seek bar to 1.5 s
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path("high.mp4")), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The media info registered just above, 3000 ms with no preparation delay, lets this
        // player prepare at once and report a 3 s duration.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path("high.mp4"));
        player.prepare();
        // Calling the screen's prepared listener by hand stands in for the video view's own
        // preparation; the later mute checks are made against this player.
        video(activity).getOnPreparedListener().onPrepared(player);
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        // Start and stop tracking bracket the progress change as a real drag does, and the video
        // is expected at 1500 ms once the drag ends.
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(1500);
        drag.onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1500, ((VideoView) activity.findViewById(R.id.play_view)).getCurrentPosition());
        TextView time = (TextView) activity.findViewById(R.id.text_time);
        // 1500 ms shows as 00:01, counting whole seconds only.
        assertEquals("00:01", time.getText().toString());
        assertEquals(View.VISIBLE, time.getVisibility());
        // After three seconds of looper time the time label is expected to be hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.INVISIBLE, time.getVisibility());

        // Volume is set to 1 first, so a 0 read after the click can only come from the sound
        // button.
        player.setVolume(1, 1);
        click(activity, R.id.btn_sound);
        assertEquals(R.drawable.btn_preview_sound_off, shadowOf(((ImageView) activity.findViewById(R.id.btn_sound)).getDrawable()).getCreatedFromResId());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        // a player prepared again keeps the video's sound off, until the button turns it back on
        MediaPlayer again = new MediaPlayer();
        again.setDataSource(path("high.mp4"));
        again.prepare();
        again.setVolume(1, 1);
        // A second prepare, as when playback restarts, must not bring sound back: the listener is
        // expected to apply the mute to the new player too.
        video(activity).getOnPreparedListener().onPrepared(again);
        assertEquals(0f, shadowOf(again).getRightVolume(), 0f);
        // Sound coming back on is checked on the newest player, the one the screen received last.
        click(activity, R.id.btn_sound);
        assertEquals(1f, shadowOf(again).getLeftVolume(), 0f);
        // With auto-save on, the copy is made in the background; a path recorded by the scanner
        // shadow marks the end of the save.
        until(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        // The saved file equals the high-rate source byte for byte.
        assertArrayEquals(read(path("high.mp4")), read(ShadowMediaScannerConnection.getSavedPaths().iterator().next()));
    }

    @Test
    public void photoPreviewScalesThePhotoToTheScreenWidth() throws Exception {
        // a task that throws in the background ends the app's process
        final Throwable[] crash = {null};
        // The previous handler is kept and put back before the assertion, so a failure does not
        // leave this handler in place for later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Any uncaught exception on another thread is stored here instead of ending the test
        // process.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        LocalVideoPreviewActivity activity = photoPreview(300, 400);

        ImageView photo = (ImageView) activity.findViewById(R.id.photo_preview);
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.play_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.music_tool_layout).getVisibility());
        // The photo is scaled to the full screen width.
        assertEquals(DisplayUtils.getWidth(), photo.getLayoutParams().width);
        // The height keeps the photo's 300 by 400 ratio, multiplied before dividing: for a
        // 480-pixel width, 480 * 400 / 300 = 640.
        assertEquals(DisplayUtils.getWidth() * 400 / 300, photo.getLayoutParams().height);
        assertNotNull(photo.getDrawable());
        // Half a second of real time for background work the screen started to finish or throw
        // before the handler is restored.
        Thread.sleep(500);
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertNull(crash[0]);
    }

    @Test
    public void musicFromThePickerPlaysUnderTheVideoAndIsMuxedIntoTheSavedVideo() throws Exception {
        // The controller is kept so that the picker's answer can be delivered with newIntent.
        ActivityController<LocalVideoPreviewActivity> controller = videoPreview();
        LocalVideoPreviewActivity activity = controller.get();
        click(activity, R.id.btn_music);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraMusicMainActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("INTENT_VALUE_START_FROM_LOCALVIDEO_PREVIEW", picker.getStringExtra("INTENT_PARAM_START_FROM"));

        // the picked track (2 s of AAC), handed back as CameraBaseMusicActivity.jumpToPreview does
        TestMedia.recordSegment(path("music.m4a"), new long[0], 87);
        // The extractor shadow is given one AAC track at 44100 Hz, mono, for the music file, with
        // empty sample data.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path("music.m4a")),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[0]);
        // A 2000 ms duration, shorter than the 3 s video, so the muxed sound must loop to reach 3
        // s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path("music.m4a")), new ShadowMediaPlayer.MediaInfo(2000, 0));
        final MediaPlayer[] music = {null};
        // Every player created from here on is captured, and each one overwrites the last, so the
        // slot holds the latest player made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> music[0] = player);
        Intent back = new Intent(app, LocalVideoPreviewActivity.class);
        // CLEAR_TOP toward the same activity class returns the answer to the existing screen,
        // which newIntent reproduces.
        back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        back.putExtra("key_mix_music_path", path("music.m4a"));
        back.putExtra("key_call_from", "value_call_from_CameraBaseMusicActivity");
        // Runs onNewIntent on the live screen without recreating it, so the video path should stay
        // as it was.
        controller.newIntent(back);

        // The music starts at once and loops, as the track is shorter than the video.
        assertTrue(music[0].isPlaying());
        assertTrue(music[0].isLooping());
        assertEquals(path("high.mp4"), video(activity).getVideoPath());

        click(activity, R.id.save_to_local);
        // The saving overlay shows right after the click; the wait below ends when its text turns
        // to the saved message.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_saving).getVisibility());
        TextView savingText = (TextView) activity.findViewById(R.id.savdingText);
        until(() -> activity.getString(R.string.video_saved_to_local_album).equals(savingText.getText().toString()));
        String saved = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        // The copy lands in the picture folder under a bralefen_ prefix.
        assertTrue(saved, saved.startsWith(FileUtils.getPictureFolder() + File.separator + "bralefen_"));
        // the music, looped to the video's 3 s, in place of the recorded sound
        boolean hasMusic = false;
        // The saved file's tracks are read with mp4parser; only the sound track, handler "soun",
        // is checked.
        for (Track track : MovieCreator.build(saved).getTracks()) {
            if (track.getHandler().equals("soun")) {
                // Duration divided by the timescale gives whole seconds: 2 s of music looped to
                // the 3 s video gives 3.
                assertEquals(3, track.getDuration() / track.getTrackMetaData().getTimescale());
                hasMusic = true;
            }
        }
        assertTrue(hasMusic);
        // The save button's icon switches to the already-saved drawable.
        assertEquals(R.drawable.ys_already_saved, shadowOf(((ImageView) activity.findViewById(R.id.btn_save)).getDrawable()).getCreatedFromResId());

        // a second save of the same video only says it is saved
        click(activity, R.id.save_to_local);
        // On the second click the video is already saved, so only the top toast appears.
        assertEquals(activity.getString(R.string.video_saved_to_local_toast), topToast());
    }

    @Test
    public void savedPhotoGoesToThePictureFolder() throws Exception {
        // A 30 by 40 photo is enough, since only the copy is checked.
        LocalVideoPreviewActivity activity = photoPreview(30, 40);
        click(activity, R.id.save_to_local);
        until(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertEquals(FileUtils.getPictureFolder(), saved.getParent());
        // The name is bralefen_ followed by exactly fourteen digits and .jpg.
        assertTrue(saved.getName(), saved.getName().matches("bralefen_\\d{14}\\.jpg"));
        // The copy equals the source photo byte for byte.
        assertArrayEquals(read(path("photo.jpg")), read(saved.getPath()));
    }

    @Test
    public void publishUploadsTheVideoAndSharesItsLink() throws Exception {
        LocalVideoPreviewActivity activity = videoPreview().get();
        // The metadata shadow is given a 64 by 48 frame of the low-rate file at time 5 and a 3000
        // ms duration, so a cover can be taken before the upload.
        ShadowMediaMetadataRetriever.addFrame(path("low.mp4"), 5, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(path("low.mp4"), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        View overlay = activity.findViewById(R.id.layout_uploading);
        // The copy-link channel shows for a video; the photo test expects it gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.copy_url_info).getVisibility());

        // The upload runs off the main thread, so the overlay showing, the success toast and the
        // overlay hiding are each awaited in turn.
        publishTo(activity, R.id.copy_url_info);
        until(() -> overlay.getVisibility() == View.VISIBLE);
        until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        until(() -> overlay.getVisibility() == View.GONE);

        // the published video heads the feed, with the uploaded file
        String feed = new String(fetch("http://v.videoapp.example/android/home/list?start=0"), "UTF-8");
        // The first item of data.list in the stub feed is the video just published.
        JSONObject newest = new JSONObject(feed.substring(32)).getJSONObject("data").getJSONArray("list").getJSONObject(0);
        String playurl = newest.getJSONObject("play").getString("playurl");
        // Matching the low-rate file shows that file was uploaded, not the high-rate one.
        assertArrayEquals(read(path("low.mp4")), fetch(playurl));

        // the channel checked before the upload: the link is copied
        String link = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        // The copied link is the play URL with a videoid query and ending in from=copy.
        assertTrue(link, link.startsWith(playurl + "?videoid=") && link.endsWith("&from=copy"));

        // shared again, to Weibo: no second upload, the link goes with the channel
        publishTo(activity, R.id.share_to_sinaweibo);
        // No upload is awaited here: the second channel reuses the link and opens its share screen
        // at once.
        Intent weibo = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeiboBaseActivity.class.getName(), weibo.getComponent().getClassName());
        ShareParam param = weibo.getParcelableExtra("ShareParam");
        assertEquals(ShareParam.MSG_TYPE_WEBPAGE, param.getMessageType());
        // The web-page link ends in from=wb instead of from=copy.
        assertTrue(param.getWebUrl(), param.getWebUrl().endsWith("&from=wb"));

        // with the WeChat app on the device, WeChat's answer (the user went back) reaches the panel
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing this package in the package manager shadow lets the channel go on; without
        // it, as the photo test shows, the channel only toasts.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        List<ShareResult> results = new ArrayList<>();
        ((ShareWidget) activity.findViewById(R.id.shareWidget)).setShareCallBackListener(results::add);
        publishTo(activity, R.id.share_to_wx_session);
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Building the answer screen from its intent runs its handling, which should report
        // exactly one result to the listener set on the share widget.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        assertEquals(1, results.size());
        // The single result carries code -1 for the user going back.
        assertEquals(-1, results.get(0).resultCode);
    }

    @Test
    public void photoSharesToEachChannel() throws Exception {
        LocalVideoPreviewActivity activity = photoPreview(30, 40);
        // a photo has no link: the panel offers "more" in its place from the start
        assertEquals(View.GONE, activity.findViewById(R.id.copy_url_info).getVisibility());
        // The more channel is shown from the start.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_more).getVisibility());

        publishTo(activity, R.id.share_to_wx_session);
        // Without the package installed, this channel only toasts and opens nothing.
        assertEquals("应用未安装或版本过低，不支持分享", ShadowToast.getTextOfLatestToast());

        publishTo(activity, R.id.share_to_qq);
        assertEquals("应用未安装，不支持分享", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Once this package is installed, the loop checks three channels: the first two open the
        // same transparent screen, the third its own.
        shadowOf(app.getPackageManager()).installPackage(qq);
        int[] channels = {R.id.share_to_qq, R.id.share_to_qq_zone, R.id.share_to_sinaweibo};
        String[] opened = {QQTransparentActivity.class.getName(), QQTransparentActivity.class.getName(), WeiboBaseActivity.class.getName()};
        for (int i = 0; i < channels.length; i++) {
            publishTo(activity, channels[i]);
            Intent share = shadowOf(activity).getNextStartedActivity();
            assertEquals(opened[i], share.getComponent().getClassName());
            // The first two screens keep the parameter under their own extra name and the third
            // under ShareParam, hence the index test.
            ShareParam param = share.getParcelableExtra(i < 2 ? QQTransparentActivity.EXTRA_PARAM_NAME : "ShareParam");
            assertEquals(ShareParam.MSG_TYPE_IMAGE_LOCAL, param.getMessageType());
            // A local image share carries the file path and also the image bytes.
            assertEquals(path("photo.jpg"), param.getImageUrl());
            assertNotNull(param.getImageData());
        }

        // Weibo's answer reaches the panel: a failure says so, a success too
        for (int errCode : new int[] {2, 0}) {
            // Each pass publishes, builds the share screen, and sends it back its own next intent
            // with errCode 2 on the first pass and 0 on the second.
            publishTo(activity, R.id.share_to_sinaweibo);
            ActivityController<WeiboBaseActivity> weibo = Robolectric.buildActivity(WeiboBaseActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup();
            // The share screen's started intent, given the error code, is delivered back to it as
            // a new intent.
            weibo.newIntent(shadowOf(weibo.get()).getNextStartedActivity().putExtra("errCode", errCode));
        }
        // The failure ends as a plain toast and the success as the top toast dialog, so each is
        // read from its own place.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertEquals("分享成功", topToast());

        // The more channel hands the photo to the system chooser wrapping an image send intent.
        publishTo(activity, R.id.share_more);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The stream URI's path is the original photo file.
        assertEquals(path("photo.jpg"), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void failedPublishSaysWhyAndEndsTheUploadOverlay() throws Exception {
        LocalVideoPreviewActivity activity = videoPreview().get();
        View overlay = activity.findViewById(R.id.layout_uploading);
        TextView tips = (TextView) activity.findViewById(R.id.uploading_tips);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline check.
        NetworkInfo online = connectivity.getActiveNetworkInfo();

        // A null active network means offline: publish stops at once with the unreachable message.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(activity, R.id.publish);
        assertEquals(activity.getString(R.string.network_unreachable), topToast());
        shadowOf(connectivity).setActiveNetworkInfo(online);

        // no cover frame can be taken from the recording: the upload ends at once
        click(activity, R.id.publish);
        // No frame is registered for the low-rate file here, so the tips text fills and the
        // overlay hides.
        until(() -> tips.getText().length() > 0 && overlay.getVisibility() == View.GONE);
        // Real and looper time run a while longer to show the overlay stays hidden and is not
        // brought back by late work.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, overlay.getVisibility());

        // the server refuses to open the upload of an empty file
        Files.write(new File(path("low.mp4")).toPath(), new byte[0]);
        // The emptied file gets a frame so the cover step passes and the upload reaches the server
        // with zero bytes.
        ShadowMediaMetadataRetriever.addFrame(path("low.mp4"), 5, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        click(activity, R.id.publish);
        // The dialog check comes first, since topToast throws before any dialog exists.
        until(() -> ShadowDialog.getLatestDialog() != null && "初始化上传失败！".equals(topToast()));
        until(() -> overlay.getVisibility() == View.GONE);
    }
}
