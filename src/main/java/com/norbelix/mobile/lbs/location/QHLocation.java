/*
 * Extends the platform Location with a source type, a satellite count, an optional address and a
 * coordinate-system name. The copy constructor and set(QHLocation) copy all four extras, and the
 * address object is shared by reference rather than cloned. Parceling writes the Location fields
 * first, then the type, coordinate type and address, and CREATOR reads them back in that order.
 * The satellite count is not written, so an unparceled copy reports 0.
 */
package com.norbelix.mobile.lbs.location;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbelix.mobile.lbs.location.ap.Util;

/**
 * 定位结果类
 */
public final class QHLocation extends Location implements Parcelable {
	/**
	 * 无任何定位源方式
	 */
	public static final int eLocation_Type_None = 0;
	/**
	 * GPS定位
	 */
	public static final int eLocation_Type_Gps = 1;
	/**
	 * WIFI定位
	 */
	public static final int eLocation_Type_Wifi = 2;
	/**
	 * 网络混合定位类型
	 */
	public static final int eLocation_Type_Hybrid = 3;
	/**
	 * 小区定位类型
	 */
	public static final int eLocation_Type_Cell = 4;
	/**
	 * 未知定位类型
	 */
	public static final int eLocation_Type_Other = 5;
	/**
	 * 离线定位
	 */
	public static final int eLocation_Type_Offline = 6;

    /**
     * 基站定位
     */
    public static final int eLocation_Type_BaseStation = 7;
    
	public static final Parcelable.Creator<QHLocation> CREATOR = new Parcelable.Creator<QHLocation>() {
		public QHLocation createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public QHLocation[] newArray(int size) {
			return new QHLocation[size];
		}

		private QHLocation readFromParcel(Parcel in) {
			QHLocation ret = null;
			try {
				// The base Location fields come first because writeToParcel writes them first; the
				// extras follow in write order.
				Location loc = Location.CREATOR.createFromParcel(in);
				int type = in.readInt();
				ret = new QHLocation(loc.getProvider());
				ret.setType(type);
				ret.coorType = in.readString();
				ret.address = (LocAddress) in.readSerializable();
				// loc is typed as Location, so this calls Location.set and copies only the base
				// fields, keeping the extras just read.
				ret.set(loc);
			} catch (Exception e) {
				e.printStackTrace();
				// Any read failure yields null rather than a partly filled object.
				ret = null;
			}
			return ret;
		}
	};

	private int satellites;

	private int type = eLocation_Type_None;
	private LocAddress address;
	/**
	 * Empty until setCoorType is called; NetworkLocator sets it from the reply and defaults to
	 * GCJ02.
	 */
	private String coorType = ""; 

	public void set(QHLocation location) {
		super.set(location);
		type = location.type;
		satellites = location.satellites;
		address = location.address;
		coorType = location.coorType;
	}
	

	public QHLocation(QHLocation location) {
		super(location);
		type = location.type;
		satellites = location.satellites;
		address = location.address;
		coorType = location.coorType;
	}

	public QHLocation(String provider) {
		super(provider);
	}

	/**
	 * 获取本次定位的类型
	 */
	public int getType() {
		return this.type;
	}
	/**
	 * 设置本次定位的类型
	 */
	public void setType(int type) {
		this.type = type; 
	}

	/**
	 * 本次定位是否真的使用了gps定位
	 */
	public boolean isGps() {
		// Both tests are needed: a network result whose server type maps to Gps still has the
		// network provider, so this returns false for it.
		return getType() == eLocation_Type_Gps && LocationManager.GPS_PROVIDER.equals(getProvider());
	}

	/**
	 * 当前定位使用的卫星数目
	 */
	public int getSatellites() {
		return satellites;
	}

	public void setSatellites(int satellites) {
		this.satellites = satellites;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		try {
			// Exceptions are caught and printed, so a write that fails partway leaves the parcel
			// partly written and no error reaches the caller.
			super.writeToParcel(parcel, flags);
			parcel.writeInt(type);
			parcel.writeString(coorType);
			parcel.writeSerializable(address);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static double getDistance(double beginLatitude, double beginLongitude, double latitude, double longitude) {
		float[] results = new float[1];
		// distanceBetween puts the distance in meters into results[0]; only that first slot is
		// requested.
		Location.distanceBetween(beginLatitude, beginLongitude, latitude, longitude, results);
		return (double) results[0];
	}
	
	// 17 = Build.VERSION_CODES.JELLY_BEAN_MR1
	@SuppressLint("NewApi")
	final void resetTime() {
		// Wall-clock time is set on every version; the elapsed-realtime stamp is added only from
		// API 17, and a failure there is printed and ignored.
		final long now = System.currentTimeMillis();
		setTime(now);
		if (Build.VERSION.SDK_INT >= 17) {
			try{
			setElapsedRealtimeNanos(Util.elapsedRealtimeNanos());
			}catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public String toString() {
		return "(" + super.toString() + "): " + "speed=" + getSpeed() + ","
				+ "accuracy=" + getAccuracy() 
				+ ",lat=" + getLatitude() + ",lng=" + getLongitude()
				+ ",type=" + getType() + ",time=" + getTime();
	}

	/**
	 * 获取地址描述，没有地址信息时返回空字符串
	 * @deprecated
	 */
	public String getAddrStr() {
		return address == null ? "" : address.getAddrDesc();
	}
	
	/**
	 * 获取详细地址信息
	 * @return 没有地址信息时返回null
	 */
	public LocAddress getAddress() {
		return address;
	}
	
	public final void setAddress(LocAddress address){
		this.address = address;
	}
	
	/**
	 * 是否有地址信息
	 */
	public boolean hasAddress(){
		return address != null; 
	}
	/**
	 * @deprecated
	 */
	public String getAdcode() {
		return address == null ? null : address.getAdcode();
	}
	/**
	 * @deprecated
	 */
	public String getStreetNumber() {
		return address == null ? null : address.getStreetNumber();
	}
	/**
	 * @deprecated
	 */
	public String getStreet() {
		return address == null ? null : address.getStreet();
	}
	/**
	 * @deprecated
	 */
	public String getProvince() {
		return address == null ? null : address.getProvince();
	}
	/**
	 * @deprecated
	 */
	public String getCity() {
		return address == null ? null : address.getCity();
	}
	/**
	 * @deprecated
	 */
	public String getDistrict() {
		return address == null ? null : address.getDistrict();
	}

    /**
     * 返回定位结果对应的坐标系，如<b>"GCJ02"</b>或者<b>"WGS84"</b>
    */
    public String getCoorType() {
        return coorType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }
}
