/*
 * Robolectric tests of the screens reached from the settings screen (about, terms and feedback)
 * and of the title bar they share. Each test opens settings, clicks a row and starts the activity
 * that click asked for, so the tests follow the rows' real intents instead of naming the target
 * class. The terms and feedback tests also use StubServer: the terms test fetches the page the web
 * view was given, and the feedback test reads the log the server keeps of submissions.
 */
package com.bralefen.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.video.CameraSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import stubserver.StubServer;

/** J2–J5: the screens the settings screen opens, each started by its row, and their title bar. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /** Opens the settings screen as the record screen does, clicks a row, starts what it sent. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T openFromSettings(int rowId) throws Exception {
        // setup() drives the activity through create, start and resume, so its views exist before
        // the click.
        CameraSettingActivity settings = Robolectric.buildActivity(CameraSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraSettingActivity.class)).setup().get();
        settings.findViewById(rowId).performClick();
        // Robolectric records started activities instead of launching them. This call takes the
        // one the row's click asked for; a row that starts nothing leaves intent null.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // The class comes from the intent, so the cast to T is unchecked. A mismatched type shows
        // up as a ClassCastException at the caller's assignment.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static TextView title(Activity activity) {
        // The search starts from the decor view, which holds the whole window, title bar included.
        return (TextView) activity.getWindow().getDecorView().findViewById(R.id.titleTextView);
    }

    @Test
    public void aboutShowsUnderTheTitleBarAndBackFinishes() throws Exception {
        CameraAboutActivity about = openFromSettings(R.id.setting_item_about);
        assertEquals("关于", title(about).getText().toString());
        // The content root's top padding must be positive, which shows the content sits below the
        // title bar rather than under it.
        View content = ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content.getPaddingTop() > 0);
        about.onBackPressed();
        assertTrue(about.isFinishing());
    }

    @Test
    public void clauseLoadsTheTermsPageWithoutJavaScript() throws Exception {
        CameraClauseActivity clause = openFromSettings(R.id.setting_item_clause);
        WebView webView = (WebView) clause.findViewById(R.id.webview_clause);
        // getLastLoadedUrl returns the URL passed to loadUrl; the shadow web view fetches nothing.
        assertEquals("http://camera.example/LICENSE.html", shadowOf(webView).getLastLoadedUrl());
        assertFalse(webView.getSettings().getJavaScriptEnabled());
        assertEquals("使用条款", title(clause).getText().toString());
        clause.onBackPressed();
        assertTrue(clause.isFinishing());
        // the page it loads, from the stand-in server
        StubServer.start();
        // Requested after StubServer.start, this checks that the URL given to the web view really
        // serves the terms page.
        HttpURLConnection page = (HttpURLConnection) new URL("http://camera.example/LICENSE.html").openConnection();
        assertEquals(200, page.getResponseCode());
        // The \A delimiter matches only at the start of the input, so next() returns the whole
        // body as one token.
        String html = new Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html, html.contains("<h1>使用条款</h1>") && html.contains("使用本应用即表示您同意以下条款"));
    }

    @Test
    public void titleBarBackFinishesAboutTermsAndFeedback() throws Exception {
        // The feedback row's id comes from a different package's R than the other two rows.
        for (int row : new int[] {R.id.setting_item_about, R.id.setting_item_clause, com.bralefen.video.R.id.feedback}) {
            Activity screen = openFromSettings(row);
            screen.getWindow().getDecorView().findViewById(R.id.backTextView).performClick();
            // The class name is the failure message, so a failure shows which screen did not
            // finish.
            assertTrue(screen.getLocalClassName(), screen.isFinishing());
        }
    }

    @Test
    public void feedbackAsksForTextThenSendsIt() throws Exception {
        StubServer.start();
        File log = new File(StubServer.storeDir(), "feedback/upload.log");
        // Deleting the log first means the later check for exactly one line proves a single
        // submission from this test.
        log.delete();
        CameraFeedBackActivity feedback = openFromSettings(com.bralefen.video.R.id.feedback);
        View submit = feedback.findViewById(R.id.feedback_submit);
        // Submitting with no text must only show a toast; nothing is sent and the screen does not
        // finish.
        submit.performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("录像没有声音");
        submit.performClick();
        // The send finishes asynchronously, so the loop polls up to 200 times at 50 ms, about 10
        // seconds. Each pass idles the main looper so posted results can run.
        for (int i = 0; i < 200 && !feedback.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("反馈已提交，谢谢！", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        String recorded = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // One line means exactly one request reached the server.
        assertEquals(1, recorded.split("\n").length);
        assertTrue(recorded.contains("\"content\":\"录像没有声音\""));
    }

    @Test
    public void titleBarOffersTitleButtonsCallbacksAndStatusBarColour() throws Exception {
        CameraAboutActivity screen = openFromSettings(R.id.setting_item_about);
        final List<String> events = new ArrayList<String>();
        screen.setCallback(new BaseActivity.Callback() {
            public void onRightButtonClick(View v) { events.add("right"); }
            public void onLeftButtonClick(View v) { events.add("left"); }
            public void onTitleViewClick(View v) { events.add("title"); }
            public void onRightButtonCheckedChange(CompoundButton b, boolean c) { events.add("right " + c); }
            public void onLeftButtonCheckedChange(CompoundButton b, boolean c) { events.add("left " + c); }
        });
        View bar = screen.getWindow().getDecorView();
        CheckBox right = (CheckBox) bar.findViewById(R.id.rightCheckBox);
        CheckBox left = (CheckBox) bar.findViewById(R.id.leftCheckBox);
        // The right button starts hidden. Setting its text makes it visible, as the next
        // assertions check.
        assertEquals(View.GONE, right.getVisibility());
        screen.setTitle("音乐");
        screen.setRightButtonText("完成");
        screen.setLeftButtonText("取消");
        assertEquals("音乐", title(screen).getText().toString());
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("完成", right.getText().toString());
        // Each click fires the checked-change callback before the click callback, which gives the
        // expected order. A fresh CheckBox becomes checked (true) on its first click.
        right.performClick();
        left.performClick();
        assertEquals("[right true, right, left true, left]", events.toString());

        screen.setStatusBarBackgroundColor(0xff112233);
        // The status bar view's background must be a ColorDrawable for this cast to work.
        assertEquals(0xff112233, ((ColorDrawable) screen.getStatusBarView().getBackground()).getColor());

        TextView back = (TextView) bar.findViewById(R.id.backTextView);
        // With no icon drawable set, clicking the back view does not finish the screen; once an
        // icon is set again, it does.
        screen.setIconDrawable(null);
        back.performClick();
        assertFalse(screen.isFinishing());
        screen.setIconDrawableResource(R.drawable.setting_title_close);
        back.performClick();
        assertTrue(screen.isFinishing());
    }
}
