package com.norbelix.mobile.lbs.location.ap;

/**
 * A radio source seen in a scan (a cell or a Wi-Fi access point): its id, signal strength, when
 * it was seen, whether it is valid to locate by and whether the device is connected to it.
 */
public abstract class Hotspot {
    protected String mId;
    protected boolean mValid;
    private int mRssi;
    private long mTime;
    private boolean mConnected;

    public String getId() {
        return mId;
    }

    public int getRssi() {
        return mRssi;
    }

    void updateSignalStrength(int rssi) {
        mRssi = rssi;
    }

    /**
     * False for a negative id part and for Integer.MAX_VALUE, which the platform reports when a
     * part is unknown.
     */
    static boolean isValidCellId(int id) {
        return id >= 0 && id != Integer.MAX_VALUE;
    }

    void setTime(long time) {
        mTime = time;
    }

    /**
     * When it was last seen, on the elapsedRealtime clock.
     */
    public long getLatestScanTime() {
        return mTime;
    }

    public boolean isValidHotspot() {
        return mValid;
    }

    void setConnected(boolean connected) {
        mConnected = connected;
    }

    /**
     * The text the location service reads for it.
     */
    public abstract String getLocationInfo();

    /**
     * Its own coordinates (latitude, longitude) when the radio gives them, else null.
     */
    public double[] getLatLng() {
        return null;
    }
}
