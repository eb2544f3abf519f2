package com.bralefen.usersdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.bralefen.base.BaseApplication;
import com.bralefen.usersdk.manager.EventBusManager;

/**
 * Lazily created singleton. unRegisterNetReceiver clears instance once the last subscriber is
 * removed, so the next getInstance builds a fresh manager with its own receiver.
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

    private int mSubscriberCount;
    private boolean mReceiverRegistered;

    private BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On every connectivity change, subscribers on the network event bus receive a
            // NetWorkBean.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                EventBusManager.getInstance().getNetWorkEventBus().post(isConnected(context));
            }
        }
    };

    /**
     * The bus registration is skipped if the object is already registered. The broadcast receiver
     * is registered on the application context once, shared by all subscribers.
     */
    public void registerNetReceiver(Object object) {
        if (!EventBusManager.getInstance().getNetWorkEventBus().isRegistered(object)) {
            EventBusManager.getInstance().getNetWorkEventBus().register(object);
            mSubscriberCount++;
        }

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (!mReceiverRegistered) {
            BaseApplication.getContext().registerReceiver(mNetReceiver, mFilter);
            mReceiverRegistered = true;
        }
    }

    /**
     * Exceptions are swallowed. Android throws if the receiver was not registered. Once no
     * subscriber remains, the receiver is unregistered and the singleton is reset, even when
     * unregistering fails.
     */
    public void unRegisterNetReceiver(Object object) {
        try {
            if (EventBusManager.getInstance().getNetWorkEventBus().isRegistered(object)) {
                EventBusManager.getInstance().getNetWorkEventBus().unregister(object);
                mSubscriberCount--;
            }

            if (mSubscriberCount > 0) {
                return;
            }

            if (mNetReceiver != null) {
                mReceiverRegistered = false;
                BaseApplication.getContext().unregisterReceiver(mNetReceiver);
            }
        } catch (Exception e) {
        }

        instance = null;
    }

    /**
     * Maps the HttpUtils type code to state: none 0, 2G 1, 3G 2, 4G 3, WiFi 4, anything else -1.
     * The numbering differs from the input, for example code 5 gives state 3.
     */
    public NetWorkBean isConnected(Context context) {
        NetWorkBean mNetWorkBean = new NetWorkBean();
        mNetWorkBean.state = 0;
        mNetWorkBean.name = "没有网络";
        int mNetworkType = HttpUtils.getNetWorkType(context);
        // values are the network type codes returned by HttpUtils
        switch (mNetworkType) {
            case 3:
                mNetWorkBean.state = 2;
                mNetWorkBean.name = "3G网络";
                break;
            case 2:
                mNetWorkBean.state = 1;
                mNetWorkBean.name = "2G网络";
                break;
            case 5:
                mNetWorkBean.state = 3;
                mNetWorkBean.name = "4G网络";
                break;
            case 4:
                mNetWorkBean.state = 4;
                mNetWorkBean.name = "WIFI网络";
                break;
            case 0:
                mNetWorkBean.state = 0;
                mNetWorkBean.name = "没有网络";
                break;
            default:
                mNetWorkBean.state = -1;
                mNetWorkBean.name = "未知网络";
                break;
        }
        return mNetWorkBean;
    }
}
