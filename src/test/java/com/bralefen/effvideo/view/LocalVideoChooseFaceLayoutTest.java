/*
 * Checks that picking a sticker whose download cannot become an effect folder deselects it, shows
 * the download-error toast and never reports the sticker as in use. The test writes a sticker
 * listing and the zip files into a temporary data directory and points the stub server at it
 * through the stub.data system property. It then builds the layout in an activity, with a handler
 * that records message codes, and waits until the list is loaded and shown before clicking each
 * sticker.
 */
package com.bralefen.effvideo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bralefen.GlobalFunctions;
import com.bralefen.R;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.record.Wait;
import com.engine.imageloader.FrescoImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoChooseFaceLayoutTest {

    @After
    public void seedDataBack() {
        // Clearing the property returns later tests to the stub server's default data.
        System.clearProperty("stub.data");
    }

    /**
     * One entry filled with 500 small JSON chunks, so cutting the bytes in half leaves the entry's
     * data incomplete.
     */
    static byte[] zip(String entry) throws Exception {
        File file = File.createTempFile("sticker", ".zip");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        zip.putNextEntry(new ZipEntry(entry));
        for (int i = 0; i < 500; i++) {
            zip.write(("{\"frame\":" + i + "}").getBytes("UTF-8"));
        }
        zip.close();
        return Files.readAllBytes(file.toPath());
    }

    static String sticker(String id) {
        // The id doubles as filename and title; url points at the server's faceu folder for that
        // id, where the zips below are written.
        return "{\"id\":\"" + id + "\",\"filename\":\"" + id + "\",\"title\":\"" + id + "\",\"type\":1,"
                + "\"img\":\"http://p1.imgcdn.example/faceu/30001_1.png\","
                + "\"url\":\"http://tf.mediacdn.example/faceu/" + id + ".zip\"}";
    }

    @Test
    public void missingBrokenAndNonZipStickersDeselectWithAToast() throws Exception {
        StubServer.start();
        // the stand-in server lists three stickers: a zip cut short, one that is gone once listed,
        // and one whose file is plain text, not a zip
        File data = Files.createTempDirectory("stickers").toFile();
        new File(data, "emoticon").mkdirs();
        Files.write(new File(data, "emoticon/faceu.json").toPath(),
                ("[" + sticker("broken") + "," + sticker("gone") + "," + sticker("plain") + "]").getBytes("UTF-8"));
        // The server serves each URL's host and path under files/ in the data directory.
        File zips = new File(data, "files/tf.mediacdn.example/faceu");
        zips.mkdirs();
        byte[] whole = zip("broken/config");
        Files.write(new File(zips, "broken.zip").toPath(), java.util.Arrays.copyOf(whole, whole.length / 2));
        // gone.zip is whole at first so the listing loads; it is deleted only after the grid is
        // shown.
        Files.write(new File(zips, "gone.zip").toPath(), zip("gone/config"));
        Files.write(new File(zips, "plain.zip").toPath(), "not a zip archive".getBytes("UTF-8"));
        System.setProperty("stub.data", data.getPath());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrescoImageLoader.init(activity.getApplicationContext());
        final List<Integer> messages = new ArrayList<>();
        LocalVideoChooseFaceLayout layout = new LocalVideoChooseFaceLayout(activity);
        // Messages go to the main looper; the callback records each what and returns true to
        // consume it.
        layout.SetHandler(new Handler(Looper.getMainLooper(), new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                messages.add(msg.what);
                return true;
            }
        }));
        activity.setContentView(layout);
        final RecyclerView grid = (RecyclerView) layout.findViewById(R.id.recycler_view);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the preference fu_l_p_s_k is written and the grid has more than
                // three children, so positions 1 to 3 have views to click.
                return !PreferenceManager.getString("fu_l_p_s_k").isEmpty() && grid.getChildCount() > 3;
            }
        });
        // Deleting the file now makes that listed sticker's download fail when it is clicked.
        new File(zips, "gone.zip").delete();
        String effects = GlobalFunctions.GetAppDir(activity) + "faceeff/";

        // One click per listed sticker; the messages are cleared each time, so the wait sees only
        // this click's messages.
        for (int position = 1; position <= 3; position++) {
            messages.clear();
            grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img).performClick();
            Wait.until(new Callable<Boolean>() {
                public Boolean call() {
                    return messages.contains(LocalVideoChooseFaceLayout.MSG_NOT_USE_FACEU);
                }
            });
            // The toast is found as the latest dialog, and its text view must hold the
            // download-error string.
            TextView toast = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text);
            assertEquals(activity.getString(R.string.network_faceU_dl_error), toast.getText().toString());
        }
        assertFalse(messages.contains(LocalVideoChooseFaceLayout.MSG_USE_FACEU));
        // neither became an effect folder ("<id>_<ct>")
        for (String name : new File(effects).list()) {
            assertFalse(name, name.startsWith("broken_") || name.startsWith("gone")
                    || name.startsWith("plain"));
        }
    }
}
