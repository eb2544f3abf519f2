package com.bralefen.network;

/**
 * Posted on the network event bus when connectivity changes: state 0 none, 1 2G, 2 3G, 3 4G,
 * 4 WiFi, -1 unknown, with a readable name.
 */
public class NetWorkBean {
    public int state;
    public String name;
}
