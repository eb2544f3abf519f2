/*
 * Keeps a set of subscribers to the network event bus and one connectivity broadcast receiver,
 * which stays registered while the set is non-empty. On each CONNECTIVITY_ACTION it posts a
 * NetWorkBean that isConnected builds from HttpUtils.getNetWorkType. Calls to registerNetReceiver
 * and unRegisterNetReceiver must be paired for each object: the receiver is added with the first
 * subscriber, and it is removed together with the singleton when the last one leaves.
 */
package com.bralefen.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.HashSet;
import java.util.Set;

import com.bralefen.base.BaseApplication;
import com.bralefen.manager.EventBusManager;

/**
 * Registers subscribers on the network event bus and, while any is registered, posts a
 * NetWorkBean on every connectivity change (the same scheme as the user SDK's
 * NetworkStateManager).
 */
public class NetworkStateManager {
    private static NetworkStateManager instance;

    public static synchronized NetworkStateManager getInstance() {
        if (instance == null) {
            instance = new NetworkStateManager();
        }
        return instance;
    }

    private NetworkStateManager() {
    }

    private final Set<Object> mSubscribers = new HashSet<>();

    /**
     * Broadcasts arrive on the main thread, and intents with any other action are ignored.
     */
    private BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                EventBusManager.getInstance().getNetWorkEventBus().post(isConnected(context));
            }
        }
    };

    public void registerNetReceiver(Object object) {
        if (!EventBusManager.getInstance().getNetWorkEventBus().isRegistered(object)) {
            EventBusManager.getInstance().getNetWorkEventBus().register(object);
        }
        // add returns false for an object already in the set, so a repeated call never registers
        // the receiver twice; only the step from zero to one subscriber registers it.
        if (mSubscribers.add(object) && mSubscribers.size() == 1) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            BaseApplication.getContext().registerReceiver(mNetReceiver, filter);
        }
    }

    public void unRegisterNetReceiver(Object object) {
        mSubscribers.remove(object);
        try {
            if (EventBusManager.getInstance().getNetWorkEventBus().isRegistered(object)) {
                EventBusManager.getInstance().getNetWorkEventBus().unregister(object);
            }
            // While other subscribers remain, both the receiver and the singleton are kept.
            if (!mSubscribers.isEmpty()) {
                return;
            }
            // Any exception in this block is swallowed; with the set empty the singleton is then
            // dropped, so the next getInstance builds a fresh one with no subscribers.
            BaseApplication.getContext().unregisterReceiver(mNetReceiver);
        } catch (Exception e) {
        }
        instance = null;
    }

    public NetWorkBean isConnected(Context context) {
        NetWorkBean bean = new NetWorkBean();
        // Translates the HttpUtils codes into bean states; for example NETWORK_4G (5) becomes
        // state 3, and NETWORK_UNKNOWN (1) falls to the default, state -1.
        switch (HttpUtils.getNetWorkType(context)) {
            case HttpUtils.NETWORK_NONE:
                bean.state = 0;
                bean.name = "没有网络";
                break;
            case HttpUtils.NETWORK_2G:
                bean.state = 1;
                bean.name = "2G网络";
                break;
            case HttpUtils.NETWORK_3G:
                bean.state = 2;
                bean.name = "3G网络";
                break;
            case HttpUtils.NETWORK_4G:
                bean.state = 3;
                bean.name = "4G网络";
                break;
            case HttpUtils.NETWORK_WIFI:
                bean.state = 4;
                bean.name = "WIFI网络";
                break;
            default:
                bean.state = -1;
                bean.name = "未知网络";
                break;
        }
        return bean;
    }
}
