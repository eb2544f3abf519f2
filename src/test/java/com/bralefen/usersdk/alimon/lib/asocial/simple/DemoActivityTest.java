/*
 * Clicks the demo screen's share and login buttons under Robolectric and reads the toasts, then
 * forwards a login result to the activity and checks the text it shows. With no other apps
 * installed, both buttons answer cancel. A result for request code 32973 with uid, token and
 * expiry completes the login on the WEIBO channel.
 */
package com.bralefen.usersdk.alimon.lib.asocial.simple;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DemoActivityTest {
    @Test
    public void shareAndLoginButtonsReportWhatTheOtherAppsAnswer() {
        DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        TextView text = (TextView) activity.findViewById(R.id.textview);
        assertEquals("等待数据...", text.getText().toString());

        activity.findViewById(R.id.share_btn).performClick();
        assertEquals("share-onCancel()", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.login_btn).performClick();
        assertEquals("onCancel", ShadowToast.getTextOfLatestToast());
        Intent login = new Intent().putExtra("uid", "7").putExtra("access_token", "T").putExtra("expires_in", "60");
        // The result goes straight to onActivityResult; the text view then shows uid and token on
        // two lines, and the toast names the channel.
        activity.onActivityResult(32973, Activity.RESULT_OK, login);
        assertEquals("uid=7\ntoken=T", text.getText().toString());
        assertEquals("onSuccess=WEIBO", ShadowToast.getTextOfLatestToast());
    }
}
