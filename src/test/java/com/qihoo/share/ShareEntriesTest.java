/*
 * Tests the activities through which WeChat, QQ and Weibo answers return to the share framework,
 * checking that each answer reaches the ShareCallBackListener exactly once with a mapped result
 * code. One listener collects every ShareResult in results, and each helper clears that list
 * first. open() starts a share or login for a channel from a plain activity and returns the intent
 * that was started. That intent is then used to build the channel's entry activity with
 * Robolectric. The WeChat answer is instead built by hand, and its listener is handed over through
 * a static field.
 */
package com.qihoo.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bralefen.video.wxapi.WXEntryActivity;
import com.qihoo.share.framework.BaseShareAPI;
import com.qihoo.share.framework.OauthParam;
import com.qihoo.share.framework.ShareCallBackListener;
import com.qihoo.share.framework.ShareParam;
import com.qihoo.share.framework.ShareResult;
import com.qihoo.share.framework.ShareSdk;
import com.qihoo.share.qq.QQTransparentActivity;
import com.qihoo.share.weibo.WeiboBaseActivity;
import com.qihoo.share.weixin.WXBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The channels' result entries: each answer reaches the share's listener once, mapped. */
@RunWith(RobolectricTestRunner.class)
public class ShareEntriesTest {
    private final List<ShareResult> results = new ArrayList<ShareResult>();
    private final ShareCallBackListener listener = new ShareCallBackListener() {
        @Override
        public void callback(ShareResult result) {
            results.add(result);
        }
    };

    /** The WeChat app's answer with that error code, delivered to the app's WXEntryActivity. */
    private ShareResult weChatAnswers(int errCode, String loginCode) {
        // Cleared so that the size check counts only this answer.
        results.clear();
        WXBaseActivity.callBackListener = listener; // as AbsWXShareAPI hands it over
        // The answer carries errCode and, for a login, the code that becomes oauthInfo.accessCode.
        Intent answer = new Intent().putExtra("errCode", errCode);
        if (loginCode != null) {
            answer.putExtra("code", loginCode);
        }
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        // The entry finishes at once and clears the static listener, so a later answer would find
        // no listener.
        assertTrue(entry.get().isFinishing());
        assertNull(WXBaseActivity.callBackListener);
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void weChatEntryMapsEachAnswerOnce() {
        // errCode 0 maps to 0 and -2 maps to -1. Each code in the loop maps to -2, with a
        // non-empty message.
        assertEquals(0, weChatAnswers(0, null).resultCode);
        assertEquals(-1, weChatAnswers(-2, null).resultCode);
        for (int errCode : new int[] {-1, -4, -5, -3}) {
            ShareResult failed = weChatAnswers(errCode, null);
            assertEquals(-2, failed.resultCode);
            assertTrue(failed.resultMsg.length() > 0);
        }
        // A login answer's code is passed through unchanged.
        assertEquals("c0de", weChatAnswers(0, "c0de").oauthInfo.accessCode);
    }

    /** Starts the channel's share or login from an activity; returns the activity it opens. */
    private Intent open(ShareSdk.API_NAME name, boolean login) {
        // A plain activity that has been set up. Robolectric records the activities it starts, so
        // the next one can be read back.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BaseShareAPI api = ShareSdk.getShareAPI(name, from);
        api.setCallBackListener(listener);
        ShareParam param = new ShareParam();
        // Every share made here is a local image at this path.
        param.setMessageType(ShareParam.MSG_TYPE_IMAGE_LOCAL);
        param.setImageUrl("/sdcard/photo.jpg");
        if (login) {
            api.requestOauth(new OauthParam(), from);
        } else {
            api.share(param, from);
        }
        // The started intent, which the caller replays into the channel's entry activity.
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void qqEntryReportsTheCancelOfTheMissingApp() {
        for (boolean login : new boolean[] {false, true}) {
            results.clear();
            Intent intent = open(ShareSdk.API_NAME.QQ, login);
            // The type extra is what distinguishes a login from a share.
            assertEquals(login ? QQTransparentActivity.TYPE_OAUTH_QQ : QQTransparentActivity.TYPE_SHARE_QQ,
                    intent.getStringExtra(QQTransparentActivity.EXTRA_TYPE));
            // The entry finishes at once and reports -1 exactly once, for share and login alike.
            QQTransparentActivity entry = Robolectric.buildActivity(QQTransparentActivity.class, intent).setup().get();
            assertTrue(entry.isFinishing());
            assertEquals(1, results.size());
            assertEquals(-1, results.get(0).resultCode);
        }
    }

    /** Weibo's answer with that error code to a share, delivered to WeiboBaseActivity. */
    private ShareResult weiboAnswers(int errCode) {
        results.clear();
        Intent share = open(ShareSdk.API_NAME.Weibo, false);
        ActivityController<WeiboBaseActivity> entry = Robolectric.buildActivity(WeiboBaseActivity.class, share).setup();
        // the stand-in answers as cancelled; the answer comes back as a new intent
        Intent answer = shadowOf(entry.get()).getNextStartedActivity();
        // The first answer arrives with errCode 1. The test then replaces that code with the one
        // under test before delivering it.
        assertEquals(1, answer.getIntExtra("errCode", -9));
        // newIntent delivers the answer to the same entry activity that is already running.
        entry.newIntent(answer.putExtra("errCode", errCode));
        assertTrue(entry.get().isFinishing());
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void weiboEntryMapsEachAnswerOnce() {
        // Weibo maps 0 to 0, 1 to -1 and 2 to -2, and the unlisted 7 falls back to 0.
        assertEquals(0, weiboAnswers(0).resultCode);
        assertEquals(-1, weiboAnswers(1).resultCode);
        assertEquals(-2, weiboAnswers(2).resultCode);
        assertEquals(0, weiboAnswers(7).resultCode);

        results.clear();
        Intent login = open(ShareSdk.API_NAME.Weibo, true);
        // A Weibo login opens the entry with type_oauth. Just building the entry reports -1 once,
        // with no answer delivered.
        assertEquals("type_oauth", login.getStringExtra("type"));
        Robolectric.buildActivity(WeiboBaseActivity.class, login).setup();
        assertEquals(1, results.size());
        assertEquals(-1, results.get(0).resultCode);
    }
}
