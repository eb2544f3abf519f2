/*
 * Drives AuthManager's login channels under Robolectric and records every listener call in an
 * Outcome string, so the order and count of callbacks are checked exactly. The first test shows
 * the WEIXIN channel failing when its package isn't installed, and otherwise starting
 * WXEntryActivity, whose creation answers cancel; the other three channels answer cancel straight
 * away. The later tests feed results back through onActivityResultForQQ and
 * onActivityResultForWeiBo. They check what is saved in the qq_token and weibo_token preferences,
 * including how expiry is kept.
 */
package com.bralefen.usersdk.alimon.lib.asocial.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.bralefen.base.BaseApplication;
import com.bralefen.video.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AuthManagerTest {
    /**
     * JUnit makes a new instance for each test, so these initialisers give every test a fresh
     * activity and AuthManager.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AuthManager authManager = new AuthManager(activity);

    /** Writes down what the AuthListener is told. */
    static class Outcome implements AuthListener {
        /**
         * Starts empty and only grows; each callback appends one entry ending in ';', so the text
         * is the exact sequence of calls.
         */
        String text = "";

        public void onSuccess(String userId, String token, AuthManager.AuthChannel channel) {
            text += "success " + userId + " " + token + " " + channel + ";";
        }

        public void onError(String code, String error) {
            text += "error " + code + " " + error + ";";
        }

        public void onCancel() {
            text += "cancel;";
        }
    }

    @Test
    public void eachChannelReachesItsStandInAndAnswersTheListener() {
        Outcome weixin = new Outcome();
        authManager.auth(AuthManager.AuthChannel.WEIXIN, weixin);
        // Without the package in the package manager, the channel fails at once with code 503.
        assertEquals("error 503 未安装微信;", weixin.text);
        // with the WeChat app on the device, its answer (the user went back) reaches the listener
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // After this install, the same call starts an activity instead of failing.
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        weixin = new Outcome();
        authManager.auth(AuthManager.AuthChannel.WEIXIN, weixin);
        // getNextStartedActivity takes the intent that auth started; building WXEntryActivity with
        // it makes that activity deliver its answer, which must be cancel.
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        assertEquals("cancel;", weixin.text);
        // These three channels answer cancel inside auth itself, with nothing installed.
        for (AuthManager.AuthChannel channel : new AuthManager.AuthChannel[]{
                AuthManager.AuthChannel.WEIBO, AuthManager.AuthChannel.QQ, AuthManager.AuthChannel.QIHOO}) {
            Outcome outcome = new Outcome();
            authManager.auth(channel, outcome);
            assertEquals("cancel;", outcome.text);
        }
    }

    @Test
    public void forwardedQQLoginIsKeptWithItsExpiry() {
        Outcome outcome = new Outcome();
        authManager.auth(AuthManager.AuthChannel.QQ, outcome);
        // The response extra is JSON with expires_in given as a string of seconds.
        Intent data = new Intent().putExtra("response",
                "{\"openid\":\"OPENID\",\"access_token\":\"TOKEN\",\"expires_in\":\"7776000\"}");
        // The listener from the auth call above is still in place, so the forwarded result appends
        // success after its cancel.
        authManager.onActivityResultForQQ(11101, Activity.RESULT_OK, data);
        assertEquals("cancel;success OPENID TOKEN QQ;", outcome.text);
        SharedPreferences kept = activity.getSharedPreferences("qq_token", Context.MODE_PRIVATE);
        assertEquals("TOKEN", kept.getString("access_token", null));
        // The expiry is kept as an absolute time in milliseconds: now plus 7776000 × 1000 =
        // 7776000000 ms. The lower bound allows up to 1000 ms between saving and this read.
        long expiresIn = kept.getLong("expires_time", 0) - System.currentTimeMillis();
        assertTrue(expiresIn > 7775000000L && expiresIn <= 7776000000L);

        // without expires_in the login still counts, with no expiry kept
        authManager.onActivityResultForQQ(11101, Activity.RESULT_OK,
                new Intent().putExtra("response", "{\"openid\":\"O2\",\"access_token\":\"T2\"}"));
        assertTrue(outcome.text.endsWith("success O2 T2 QQ;"));
        // The default of -1 tells a stored 0 from a missing key: the earlier expiry is overwritten
        // with 0, not left in place or removed.
        assertEquals(0, kept.getLong("expires_time", -1));
    }

    @Test
    public void forwardedWeiboLoginCountsOnlyWhileItsTokenIsValid() {
        Outcome outcome = new Outcome();
        authManager.auth(AuthManager.AuthChannel.WEIBO, outcome);
        Intent expired = new Intent().putExtra("uid", "42").putExtra("access_token", "OLD")
                .putExtra("expires_in", "0").putExtra("code", "C1");
        // expires_in of 0 makes the token count as invalid, so the listener gets an error whose
        // code and message both carry the code extra C1.
        authManager.onActivityResultForWeiBo(32973, Activity.RESULT_OK, expired);
        assertEquals("cancel;error C1 授权失败\nObtained the code: C1;", outcome.text);

        Intent valid = new Intent().putExtra("uid", "42").putExtra("access_token", "NEW").putExtra("expires_in", "3600");
        // A positive expires_in makes the token valid: success is reported with uid and token, and
        // the token is saved in weibo_token.
        authManager.onActivityResultForWeiBo(32973, Activity.RESULT_OK, valid);
        assertTrue(outcome.text.endsWith("success 42 NEW WEIBO;"));
        assertEquals("NEW", activity.getSharedPreferences("weibo_token", Context.MODE_PRIVATE).getString("access_token", null));
    }
}
