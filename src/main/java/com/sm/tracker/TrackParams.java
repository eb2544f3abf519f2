package com.sm.tracker;

import com.ishumei.dfp.SMListener;

/**
 * How SmTracker reaches its server. Server model 1 posts over http and is the default; model 0
 * posts over https and also needs a device id token.
 */
public class TrackParams {
    private int serverModel = 1;
    private String serverUrl;
    private SMListener listener;
    private String deviceIdToken;

    public void setHttpsMode(int serverModel) {
        this.serverModel = serverModel;
    }

    public int getServerModel() {
        return serverModel;
    }

    public void setUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setListener(SMListener listener) {
        this.listener = listener;
    }

    public SMListener getListener() {
        return listener;
    }

    public void setDeviceIdToken(String deviceIdToken) {
        this.deviceIdToken = deviceIdToken;
    }

    public String getDeviceIdToken() {
        return deviceIdToken;
    }
}
