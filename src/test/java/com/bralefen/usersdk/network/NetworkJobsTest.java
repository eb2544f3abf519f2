/*
 * Tests the user SDK's network pieces against StubServer. These are the connectivity broadcast
 * that reports the device's IP, the EventBus message carrying the current network, and
 * ConcurrentDataLoader, which runs several requests and answers once. IP reports are read back
 * from the log the server keeps in its store directory. Answers that arrive from other threads are
 * awaited with UserSdkTests.await, which runs the main looper between checks.
 */
package com.bralefen.usersdk.network;

import static com.bralefen.usersdk.UserSdkTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bralefen.base.BaseApplication;
import com.bralefen.usersdk.bean.BaseBean;
import com.bralefen.usersdk.network.Request.JsonRequest;
import com.bralefen.usersdk.network.Request.ModelRequest;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NetworkJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private NetWorkBean received;

    /**
     * Subscriber for the network bus; it keeps only the latest bean, so each check reads the state
     * left by the last broadcast.
     */
    @Subscribe
    public void onNetWork(NetWorkBean bean) {
        received = bean;
    }

    @Before
    public void setUp() {
        // Runs before every test, because the IP report and the loader's requests go to the
        // server.
        StubServer.start();
    }

    private static List<String> reports() throws Exception {
        File log = new File(StubServer.storeDir(), "ip/reports.log");
        // A missing log counts as no reports, so the first run starts from a size of 0.
        return log.exists() ? Files.readAllLines(log.toPath()) : java.util.Collections.<String>emptyList();
    }

    @Test
    public void aConnectivityChangeReportsTheIp() throws Exception {
        // Counting first and then waiting for a longer log makes the check pick up the report this
        // broadcast caused, not one from an earlier test.
        final int before = reports().size();
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        String report = await(new Callable<String>() {
            public String call() throws Exception {
                List<String> reports = reports();
                return reports.size() > before ? reports.get(reports.size() - 1) : null;
            }
        });
        assertTrue(report, report.contains("\"scene\":\"connectivity_change\""));
        assertTrue(report, report.contains("\"os\":\"android\""));
    }

    @Test
    public void theNetworkBusTellsTheNewNetwork() {
        NetworkStateManager manager = NetworkStateManager.getInstance();
        manager.registerNetReceiver(this);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected wifi network before the broadcast, so the receiver
        // has a network to describe.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // idle runs the broadcast receiver and the bus delivery on the main looper before the
        // checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // For wifi the state is 4 and the name is the fixed wifi label.
        assertEquals(4, received.state);
        assertEquals("WIFI网络", received.name);

        manager.unRegisterNetReceiver(this);
        // received is reset before the unregistered broadcast, so a stale bean can't pass the null
        // check.
        received = null;
        shadowOf(cm).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(received);
        // With no active network, isConnected reports state 0.
        assertEquals(0, NetworkStateManager.getInstance().isConnected(context).state);
    }

    @Test
    public void theParallelLoaderAnswersOnceInRequestOrder() throws Exception {
        ModelRequest<BaseBean> captcha = new ModelRequest<>(1, HttpConstant.Login.Captcha, null);
        captcha.addPostParameter("mobile", "13800000000");
        JsonRequest ip = new JsonRequest(0, HttpConstant.Other.PostIP, null);
        final Object[][] results = new Object[1][];
        // The first model slot is null, yet it keeps its place. Results come in request order,
        // models first and then JSON, so params has three entries: null, the captcha bean and the
        // IP answer.
        new ConcurrentDataLoader().load(new ModelRequest[]{null, captcha}, new Class[]{BaseBean.class, BaseBean.class},
                new JsonRequest[]{ip}, new ConcurrentDataLoader.Callbacks() {
                    public void callback(Object[] params) {
                        // A second callback would trip this assertion.
                        assertNull(results[0]);
                        results[0] = params;
                    }
                });
        Object[] params = await(new Callable<Object[]>() {
            public Object[] call() {
                return results[0];
            }
        });
        assertNull(params[0]);
        BaseBean bean = (BaseBean) params[1];
        // The captcha comes back inside the bean's data string as a 4-character value; errno 0 is
        // the IP request's success.
        assertEquals(4, new JSONObject(bean.data).getString("captcha").length());
        assertEquals(0, ((JSONObject) params[2]).getInt("errno"));
    }
}
