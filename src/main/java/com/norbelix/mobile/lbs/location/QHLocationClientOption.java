/*
 * Serializable holder of client location settings: mode, update interval, minimum distance, GPS,
 * offline, satellite-count and address switches, timeout, and whether WGS84 coordinates are
 * allowed. setInterval normalizes the interval so that callers can tell single-shot from repeating
 * requests through isIntervalMode(). Every other setter assigns its argument directly, except
 * setCoorType, which stores nothing. GpsMonitor reads the interval, minimum distance and satellite
 * switch when it registers for GPS updates.
 */
package com.norbelix.mobile.lbs.location;

import java.io.Serializable;

/**
 * 定位选项
 */
public final class QHLocationClientOption implements Serializable{
	private static final long serialVersionUID = 483483613012903836L;
	/**
	 * 此方法不修改任何设置，始终返回空字符串
	 */
	public String setCoorType(String coorType){
		return "";
	}
	/**
	 * Sentinel kept in interval to mean a single location request rather than repeated updates.
	 */
	private static int noInterval = -1;

	public enum LocationMode {
		/**
		 * 高精度模式
		 */
		Hight_Accuracy,
		/**
		 * 省电模式
		 */
		Battery_Saving,
		/**
		 * 仅设备(Gps)
		 * @deprecated
		 */
		@Deprecated
		Device_Sensors,
		/**
		 * 速度优先
		 * @deprecated
		 */
		@Deprecated
		Fused
	}

    /**
     * 定位模式，默认为省电模式
     */
    private LocationMode locationMode = LocationMode.Battery_Saving;
    /**
     * 定位间隔，单位ms；为noInterval时执行单次定位
     */
    private long interval = 6000;
    /**
     * Passed by GpsMonitor as the minimum distance between GPS updates, in meters.
     */
    private float minDistance = 10;
    private boolean openGps = true;
    private boolean offlineLocationEnable = true;
    /**
     * When true, GpsMonitor.open also registers for GPS status, so fixes carry a satellite count.
     */
    private boolean gpsSatellitesEnable = false;
    /**
     * Stored as given; setTimeout applies no bound.
     */
    private int timeout = 6000;
    private boolean needAddress = false;//默认不请求地址
    private boolean allowWgs84 = false;
    
    /**
     * 是否打开gps定位
     */
    public boolean isOpenGps() {
		return openGps;
	}
	/**
     * 设置是否打开gps定位
     * @param openGps false关闭gps定位
     */
    public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}
	
    final boolean isIntervalMode(){
    	// True for any interval except the -1 sentinel; setInterval never stores any other value
    	// of 0 or below.
    	return this.interval!=noInterval;
    }
    /**
     * 设置定位间隔
     * 设置为小于等于0时表示单次定位
     * @param interval 单位ms,最小为1s
     */
    public void setInterval(long interval) {
		// Example: 0 or -5 store -1 (single request), 500 is raised to 1000, and 3000 is kept.
		if (interval <= 0) {
			this.interval = noInterval;
		} else {
			this.interval = interval;
			if(this.interval < 1000){
				this.interval = 1000;
			}
		}
	}

    /**
     * 设置地图定位时间间隔
     * @param interval 单位ms,最小为1s
     * @deprecated 请使用{@link #setInterval(long)}
     */
    @Deprecated
    public void setScanSpan(int interval) {
        setInterval(interval);
    }

    /**
     * 获取地图定位时间间隔
     * @deprecated 请使用{@link #getInterval()}
     * @see #setInterval(long)
     */
    @Deprecated
    public int getScanSpan() {
        // Narrowing cast: a single-request option reports -1, and intervals beyond the int range
        // wrap.
        return (int) getInterval();
    }
    /**
     * 获取定位间隔
     * @return 单位ms
     */
    public long getInterval() {
        // Returns -1 when single-request mode is set.
        return interval;
    }

    public LocationMode getLocationMode() {
        return locationMode;
    }

	/**
	 * 定位方式选择
	 */
    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

	/**
	 * 最小位移
	 */
    public float getMinDistance() {
        return minDistance;
    }

    public void setMinDistance(float mMinDistance) {
        this.minDistance = mMinDistance;
    }

    /**
     * 设置是否开启离线定位功能
     */
    public void setOfflineLocationEnable(boolean offlineLocationEnable){
        this.offlineLocationEnable = offlineLocationEnable;
    }

    public boolean isOfflineLocationEnable() {
        return offlineLocationEnable;
    }
	/**
	 * 一次定位超时时间
	 */
    public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	public int getTimeout() {
		return timeout;
	}
    
    /**
     * 是否获取GPS定位时的卫星数
     */
    public boolean isGpsSatellitesEnable() {
		return gpsSatellitesEnable;
	}

    /**
     * 设置定位结果是否返回地址信息<br/>
     * 默认不返回地址信息
     * @param isNeed
     */
	public void setNeedAddress(boolean isNeed) {
		this.needAddress = isNeed;
	}
	/**
	 * 获取定位结果是否返回地址信息的设置
	 * @return true 返回地址信息
	 * false 不返回地址信息
	 */
	public boolean getNeedAddress() {
		return this.needAddress;
	}

    /**
     * 设置是否获取GPS定位时的卫星数
     */
    public void setGpsSatellitesEnable(boolean gpsSatellitesEnable) {
        this.gpsSatellitesEnable = gpsSatellitesEnable;
    }

    public QHLocationClientOption() {

    }

    @Override
    public String toString() {
        return "QHLocationClientOption [mMode=" + locationMode
                + ", mInterval=" + interval + ", mMinDistance=" + minDistance + ", "
                + "mUseGps=" + openGps
                + ", offlineLocationEnable=" + offlineLocationEnable
                + ", gpsSatellitesEnable=" + gpsSatellitesEnable + ", "
                + "timeout=" + timeout
                +",isNeedAddress="+needAddress+ "]";
    }
	public boolean isAllowWgs84() {
		return allowWgs84;
	}
	/**
	 * 设置是否允许返回WGS84坐标
	 */
	public void setAllowWgs84(boolean allowWgs84) {
		this.allowWgs84 = allowWgs84;
	}
}
