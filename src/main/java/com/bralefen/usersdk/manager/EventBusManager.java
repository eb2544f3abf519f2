package com.bralefen.usersdk.manager;

/**
 * The user SDK's event buses, account events (UserBean) and network-state events (NetWorkBean),
 * are the app's: getInstance() hands back com.bralefen.manager.EventBusManager.
 */
public class EventBusManager extends com.bralefen.manager.EventBusManager {
}
