package com.ishumei.dfp;

import java.util.HashMap;

public class SMOption {
    HashMap<String, Object> params = new HashMap<String, Object>();
    boolean liteMode = false;
    String devicePostUrl = "http://fp.fengkongcloud.com/v2/device/profile";
    String organization = "default";
    String channel = "defaultSM";
    String tokenId = "defaultSM";
    boolean transport = true;

    public SMOption() {
        this.setDevicePostUrl("http://fp.fengkongcloud.com/v2/device/profile");
        this.setLiteMode(false);
    }

    public void addParams(String deviceFpPlatformTag, String deviceFpPlatformVersion) {
        this.params.put(deviceFpPlatformTag, deviceFpPlatformVersion);
    }

    /**
     * @return the channel
     */
    public String getChannel() {
        return channel;
    }

    /**
     * @return the devicePostUrl
     */
    public String getDevicePostUrl() {
        return devicePostUrl;
    }

    /**
     * @return the liteMode
     */
    public boolean getLiteMode() {
        return liteMode;
    }

    /**
     * @return the organization
     */
    public String getOrganization() {
        return organization;
    }

    /**
     * @return the params
     */
    public HashMap<String, Object> getParams() {
        return params;
    }

    /**
     * @return the tokenId
     */
    public String getTokenId() {
        return tokenId;
    }

    /**
     * @return the transport
     */
    public boolean getTransport() {
        return transport;
    }

    /**
     * Set the channel
     *
     * @param channel
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Set the url device data is posted to
     *
     * @param url
     */
    public void setDevicePostUrl(String url) {
        this.devicePostUrl = url;
    }


    /**
     * Set lite mode
     *
     * @param liteMode
     */
    public void setLiteMode(boolean liteMode) {
        this.liteMode = liteMode;
    }

    /**
     * Set the organization
     *
     * @param organization
     */
    public void setOrganization(String organization) {
        this.organization = organization;
    }

    /**
     * Set the token id
     *
     * @param tokenId
     */
    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    /**
     * Set whether device data is posted to the backend
     *
     * @param mode
     */
    public void setTransport(boolean mode) {
        this.transport = mode;
    }
}
