/*
 * Runs UserUtils' account flows against StubServer and checks both the answers and what is saved
 * locally. Answers arrive as UserBean events on the user EventBus. Each test registers in setUp
 * and queues them in events, and next() takes the first one of a given type while running the main
 * looper. SMS codes are read from the files the server writes. Each test instance uses a random
 * mobile number, so accounts don't collide between tests or runs.
 */
package com.bralefen.usersdk.user;

import static com.bralefen.usersdk.UserSdkTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.bralefen.base.BaseApplication;
import com.bralefen.usersdk.manager.EventBusManager;
import com.bralefen.usersdk.manager.UserHttpManager;
import com.bralefen.usersdk.user.bean.UserBean;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UserAccountTest {
    /**
     * A concurrent queue, because events can be posted from the network thread while next() scans
     * it on the test thread.
     */
    private final ConcurrentLinkedQueue<UserBean> events = new ConcurrentLinkedQueue<>();
    /**
     * 13 followed by nine digits from 100000000 to 999999999, so every number has 11 digits.
     */
    private final String mobile = "13" + (100000000 + new Random().nextInt(900000000));

    @Subscribe
    public void onUserEvent(UserBean bean) {
        events.add(bean);
    }

    @Before
    public void setUp() {
        StubServer.start();
        EventBusManager.getInstance().getUserEventBus().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering stops this instance from collecting events posted while later tests run.
        EventBusManager.getInstance().getUserEventBus().unregister(this);
    }

    /**
     * Takes the first queued event of the given type and removes it, so two answers of the same
     * type are consumed one per call. A false from remove means the bean is already gone, and the
     * scan goes on.
     */
    private UserBean next(final int type) throws Exception {
        return await(new Callable<UserBean>() {
            public UserBean call() {
                for (UserBean bean : events) {
                    if (bean.type == type && events.remove(bean)) {
                        return bean;
                    }
                }
                return null;
            }
        });
    }

    /**
     * Reads the last code the server sent to this mobile from a JSON file with a code field.
     */
    private String smsCode() throws Exception {
        File sms = new File(StubServer.storeDir(), "accounts/sms_" + mobile);
        return new JSONObject(new String(Files.readAllBytes(sms.toPath()), "UTF-8")).getString("code");
    }

    @Test
    public void registerAndLoginSaveTheUserAndPostEvents() throws Exception {
        UserUtils users = UserUtils.getInstance();
        users.getMobileCode(mobile, "register");
        assertEquals(0, next(5).errno);

        users.register(mobile, "secret", smsCode(), "nick", null, "0");
        // Event types used here: 5 for the SMS code, 14 for register, 15 for login, 16 for
        // captcha, 30 for the newer code request and 1 for binding.
        UserBean registered = next(14);
        assertEquals(0, registered.errno);
        assertEquals(registered.anchorBean.uid, UserUtils.getUserId());
        assertEquals("nick", UserUtils.getUserNickname());
        assertEquals(mobile, UserUtils.getUserPhoneNumber());
        assertTrue(UserUtils.isLogin());
        // the app's own user store reads the same preferences
        assertTrue(com.bralefen.user.UserUtils.isLogin());
        assertEquals(registered.anchorBean.uid, com.bralefen.user.UserUtils.getUserId());

        String firstToken = UserUtils.getUserToken();
        users.login(mobile, "secret", null);
        UserBean login = next(15);
        assertEquals(0, login.errno);
        assertTrue(UserUtils.hasPassword());
        // Each login gives a new token.
        assertNotEquals(firstToken, UserUtils.getUserToken());

        users.login(mobile, "wrong", null);
        UserBean refused = next(15);
        // A wrong password answers errno 1114 with the fixed password-error text.
        assertEquals(1114, refused.errno);
        assertEquals("您输入的密码错误", refused.errmsg);
    }

    @Test
    public void captchaAndCodeLoginGoThroughTheServer() throws Exception {
        UserUtils users = UserUtils.getInstance();
        users.getCaptcha(mobile);
        UserBean captcha = next(16);
        assertEquals(4, captcha.captcha.length());

        users.getMobileCodeNew(mobile, "login", captcha.captcha);
        assertEquals(0, next(30).errno);
        // Picks a code that can't equal the real one, so binding fails with 1109 before the real
        // code succeeds.
        users.active(mobile, "mobile", "000000".equals(smsCode()) ? "111111" : "000000");
        assertEquals(1109, next(1).errno);
        users.active(mobile, "mobile", smsCode());
        UserBean active = next(1);
        assertEquals(0, active.errno);
        assertTrue(UserUtils.isBindMobile());
        assertEquals(active.anchorBean.uid, UserUtils.getUserId());
    }

    @Test
    public void anExpiredTokenAsksForSignInAgain() throws Exception {
        // These are statics, so they are reset to show that this request sets them.
        UserBean.needAuth = false;
        UserBean.tokenFail = false;
        // A token the server doesn't accept makes the request answer 1104.
        UserUtils.setUserToken("expired-token");
        UserUtils.getInstance().getMobileCode(mobile, null);
        UserBean bean = next(5);
        assertEquals(1104, bean.errno);
        assertTrue(UserBean.needAuth);
        assertTrue(UserBean.tokenFail);
        UserUtils.clearUser(0);
        assertFalse(UserUtils.isLogin());
        // After clearing, the guest id is 18 characters, and the same value comes back on the next
        // read.
        String guest = UserUtils.getYoukeUid();
        assertEquals(18, guest.length());
        assertEquals(guest, UserUtils.getYoukeUid());
    }

    @Test
    public void errorNumbersBecomeUserText() {
        // The server text is kept for 1050 and 1109. For 1105 it depends on the text: "banned #1"
        // is kept, while "banned" becomes a fixed message. 1107, 1108, 1113, 1122 and -1 map to
        // fixed texts, and 1121 maps to an empty string.
        assertEquals("server text", UserHttpManager.handleErrorMsg(1050, "server text"));
        assertEquals("server text", UserHttpManager.handleErrorMsg(1109, "server text"));
        assertEquals("banned #1", UserHttpManager.handleErrorMsg(1105, "banned #1"));
        assertEquals("您的账号已被封禁，请联系客服", UserHttpManager.handleErrorMsg(1105, "banned"));
        assertEquals("手机号格式不正确", UserHttpManager.handleErrorMsg(1107, "x"));
        assertEquals("一个手机号一天只能发送6次验证码哦", UserHttpManager.handleErrorMsg(1108, "x"));
        assertEquals("您的手机号还没注册过演示平台", UserHttpManager.handleErrorMsg(1113, "x"));
        assertEquals("您输入的密码错误", UserHttpManager.handleErrorMsg(1122, "x"));
        assertEquals("网络请求失败，请稍后重试", UserHttpManager.handleErrorMsg(-1, "x"));
        assertEquals("", UserHttpManager.handleErrorMsg(1121, "x"));
    }
}
