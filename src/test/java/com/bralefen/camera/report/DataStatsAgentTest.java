/*
 * Checks that the two reporting agents deliver their data. A resource-download failure must show
 * up as a line in the stub server's stats log. A resume, event and pause sequence must leave a
 * session id and the visited activity in the agent's shared preferences. Both tests poll up to 500
 * times at 20 ms, about 10 s, because the agents do their work off the test thread.
 */
package com.bralefen.camera.report;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DataStatsAgentTest {

    @Test
    public void downloadFailureReachesTheStatsServer() throws Exception {
        StubServer.start();
        // nanoTime makes the id unique per run, so a line left in the log by an earlier run cannot
        // match.
        String id = "gift" + System.nanoTime();
        // The URL and the message both contain spaces. The assertion below expects the message
        // URL-encoded as "unzip%20failed" and the error code 3 sent as the string "3".
        DataStatsAgent.statDownloadResource(DataStatsAgent.TYPE_SCENE, "http://tf.mediacdn.example/a b.zip", id, 3, "unzip failed");
        File log = new File(StubServer.storeDir(), "stats/report.gif.log");
        String hit = null;
        // The whole log is re-read on each pass, and the last line holding the id wins.
        for (int i = 0; i < 500 && hit == null; i++) {
            Thread.sleep(20);
            if (log.isFile()) {
                for (String line : new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).split("\n")) {
                    if (line.contains(id)) {
                        hit = line;
                    }
                }
            }
        }
        // The matched line is passed as the failure message, so a wrong field shows the whole
        // request.
        assertTrue(hit, hit.contains("\"event\":\"dr\"") && hit.contains("\"type\":\"scene\"")
                && hit.contains("\"errcode\":\"3\"") && hit.contains("\"errmsg\":\"unzip%20failed\""));
    }

    @Test
    public void pageVisitsOpenAndCloseAnAnalyticsSession() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReportAgent.onResume(activity);
        ReportAgent.onEvent("EVENT_START_GAME");
        ReportAgent.onPause(activity);
        SharedPreferences session = activity.getSharedPreferences("umeng_general_config", 0);
        // the agent records on its own thread
        for (int i = 0; i < 500 && !session.getString("activities", "").contains(Activity.class.getName()); i++) {
            Thread.sleep(20);
        }
        assertTrue(session.getString("session_id", "").length() > 0);
        assertTrue(session.getString("activities", "").contains(Activity.class.getName()));
    }
}
