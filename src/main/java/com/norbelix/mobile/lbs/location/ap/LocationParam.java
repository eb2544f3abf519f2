/*
 * Holds one snapshot of scan results, GPS and device details, and compares or serializes it. like
 * checks how much the cell and wifi id sets overlap with an earlier snapshot against two
 * thresholds. toRequestString appends the snapshot as key=value pairs and reports whether any
 * access point data went in.
 */
package com.norbelix.mobile.lbs.location.ap;

import android.location.Location;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocationParam
{
	public static String getVersion()
	{
		return "2.3.1";
	}
	
	public List<Hotspot> wifi;
	public Hotspot connectedWifi;
	public List<Hotspot> cell;
	public Hotspot connectedCell;
	public long timeStamp;
	public Location gps;
	public String userId;
	public String verifyId;
	public String deviceId;
	public String packageName;
	public String ipAddress;
	public int netType;
	
	private boolean isEmptyList(List<?> list)
	{
		return (list == null) || (list.size() == 0);
	}
	
	public boolean isValid()
	{
		// Needs at least one cell or wifi hotspot; connected hotspots and GPS alone do not count.
		return ((!isEmptyList(wifi)) || (!isEmptyList(cell)));
	}
	
	public boolean isCellOnly()
	{
		return isEmptyList(wifi) && (!isEmptyList(cell));
	}
	
	/**
	 * Returns shared ids divided by distinct ids across both lists. With cur A,B,C and last B,C,D,
	 * the union has 4 ids and shared is 3 + 3 - 4 = 2, giving 0.5. The subtraction assumes ids are
	 * unique within each list. The same list object or two empty lists give 1, and one empty side
	 * gives 0.
	 */
	private float apLike(List<Hotspot> cur, List<Hotspot> last)
	{
		if (cur == last)
		{
			return 1.0f;
		}
		boolean curEmpty = isEmptyList(cur);
		boolean lastEmpty = isEmptyList(last);
		if (lastEmpty && curEmpty)
		{
			return 1.0f;
		}
		if (curEmpty || lastEmpty)
		{
			return 0.0f;
		}
		Set<String> apSet = new HashSet<String>();
		for (Hotspot ap : cur)
		{
			apSet.add(ap.getId());
		}
		for (Hotspot ap : last)
		{
			apSet.add(ap.getId());
		}
		return (cur.size() + last.size() - apSet.size()) / (float)apSet.size();
	}
	
	/**
	 * Cell overlap is checked first, and wifi only when cell passes; both must reach their
	 * thresholds, and last must be non-null.
	 */
	public boolean like(LocationParam last, float cellLike, float wifiLike)
	{
		float cellLowest = apLike(cell, last.cell);
		if (Util.isDebug)
		{
			Util.d("cell like:" + cellLowest);
		}
		if (cellLowest < cellLike)
		{
			return false;
		}
		float wifiLowest = apLike(wifi, last.wifi);
		if (Util.isDebug)
		{
			Util.d("wifi like:" + wifiLowest);
		}
		if (wifiLowest < wifiLike)
		{
			return false;
		}
		return true;
	}
	
	public boolean toRequestString(StringBuilder mRequestParam, boolean needAddress)
	{
		// The default separator between entries of one list is "+".
		return toRequestString(mRequestParam, needAddress, "+");
	}
	
	/**
	 * Appends v, t, the non-null ids, net, the bt list and its newest time, wm, the wf list and
	 * its newest time, gps fields and ad, e.g. "v=2.3.1&t=...&net=1&bt=...&ad=0". The builder is
	 * appended to, not cleared. Returns true if any cell, connected wifi or wifi entry was
	 * written.
	 */
	public boolean toRequestString(StringBuilder mRequestParam, boolean needAddress, String separator)
	{
		boolean hasAp = false;
		mRequestParam.append("v=").append(getVersion());
		mRequestParam.append("&t=").append(System.currentTimeMillis());
		if (ipAddress != null)
		{
			mRequestParam.append("&ip=").append(ipAddress);
		}
		if (deviceId != null)
		{
			mRequestParam.append("&ie=").append(deviceId);
		}
		if (verifyId != null)
		{
			mRequestParam.append("&vid=").append(verifyId);
		}
		if (userId != null)
		{
			mRequestParam.append("&uid=").append(userId);
		}
		if (packageName != null)
		{
			mRequestParam.append("&pkg=").append(packageName);
		}
		mRequestParam.append("&net=").append(netType);
		if ((cell != null) && (cell.size() > 0))
		{
			hasAp = true;
			long cellUpdateTime = 0;
			for (int i = 0, size = cell.size(); i < size; i++)
			{
				Hotspot ap = cell.get(i);
				if (i == 0)
				{
					mRequestParam.append("&bt=").append(ap.getLocationInfo());
				}
				else
				{
					mRequestParam.append(separator).append(ap.getLocationInfo());
				}
				// Keeps the newest scan time; if it stays 0, bt_t is left out.
				cellUpdateTime = (cellUpdateTime < ap.getLatestScanTime()) ? ap.getLatestScanTime() : cellUpdateTime;
			}
			if (cellUpdateTime != 0)
			{
				mRequestParam.append("&bt_t=").append(cellUpdateTime);
			}
		}
		// An invalid connected wifi is skipped and does not count toward the return value.
		if ((connectedWifi != null) && (connectedWifi.isValidHotspot()))
		{
			hasAp = true;
			mRequestParam.append("&wm=").append(connectedWifi.getLocationInfo());
		}
		if ((wifi != null) && (wifi.size() > 0))
		{
			hasAp = true;
			long wifiUpdateTime = 0;
			for (int i = 0, size = wifi.size(); i < size; i++)
			{
				Hotspot ap = wifi.get(i);
				if (i == 0)
				{
					mRequestParam.append("&wf=").append(ap.getLocationInfo());
				}
				else
				{
					mRequestParam.append(separator).append(ap.getLocationInfo());
				}
				wifiUpdateTime = (wifiUpdateTime < ap.getLatestScanTime()) ? ap.getLatestScanTime() : wifiUpdateTime;
			}
			if (wifiUpdateTime != 0)
			{
				mRequestParam.append("&wf_t=").append(wifiUpdateTime);
			}
		}
		if (gps != null)
		{
			mRequestParam.append("&gps=").append(gps.getLatitude()).append(",").append(gps.getLongitude());
			mRequestParam.append("&gps_t=").append(gps.getTime());
			if (gps.hasSpeed())
			{
				mRequestParam.append("&gps_s=").append(gps.getSpeed());
			}
			if (gps.hasAccuracy())
			{
				mRequestParam.append("&gps_r=").append(gps.getAccuracy());
			}
		}
		mRequestParam.append("&ad=").append(needAddress ? 1 : 0);
		return hasAp;
	}
}
