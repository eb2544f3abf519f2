package com.bralefen.manager;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event buses: the default one, the user one (account events) and the network one
 * (connectivity changes).
 */
public class EventBusManager {
    private static final EventBusManager sInstance = new EventBusManager();
    private final EventBus mUserEventBus = new EventBus();
    private final EventBus mNetWorkEventBus = new EventBus();

    public static EventBusManager getInstance() {
        return sInstance;
    }

    public EventBus getDefaultEventBus() {
        return EventBus.getDefault();
    }

    public EventBus getUserEventBus() {
        return mUserEventBus;
    }

    public EventBus getNetWorkEventBus() {
        return mNetWorkEventBus;
    }
}
