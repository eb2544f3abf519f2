package com.bralefen.usersdk.network;

/**
 * The network state posted on the network bus: state 0 none, 1 2G, 2 3G, 3 4G, 4 Wi-Fi, -1
 * unknown, and its name.
 */
public class NetWorkBean {
    public int state;
    public String name;
}
