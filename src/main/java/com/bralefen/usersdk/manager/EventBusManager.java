package com.bralefen.usersdk.manager;

import org.greenrobot.eventbus.EventBus;

/**
 * The user SDK's two event buses: account events (UserBean) and network-state events
 * (NetWorkBean).
 */
public class EventBusManager {
    private static final EventBusManager sInstance = new EventBusManager();
    private final EventBus mUserEventBus = new EventBus();
    private final EventBus mNetWorkEventBus = new EventBus();

    public static EventBusManager getInstance() {
        return sInstance;
    }

    public EventBus getUserEventBus() {
        return mUserEventBus;
    }

    public EventBus getNetWorkEventBus() {
        return mNetWorkEventBus;
    }
}
