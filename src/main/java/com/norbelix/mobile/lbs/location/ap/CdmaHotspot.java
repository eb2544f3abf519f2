/*
 * Turns one CDMA cell observation into a hotspot record, taking either a legacy CdmaCellLocation
 * or a CellInfoCdma from the newer cell-info API. The record's id is built from the operator codes
 * plus the CDMA system, network and base station ids. update must run before the getters, because
 * it fills the ids, coordinates, strength, validity flag and time that getLatLng and
 * getLocationInfo report.
 */
package com.norbelix.mobile.lbs.location.ap;

import android.annotation.SuppressLint;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellInfoCdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.cdma.CdmaCellLocation;

final class CdmaHotspot extends Hotspot
{
	private int systemId;
	private int networkId;
	private int baseStationId;
	/**
	 * Degrees; stays 0 when the platform reports no base station position.
	 */
	private double latitude;
	private double longitude;
	
	@Override
	final public double[] getLatLng()
	{
		return new double[] { latitude, longitude };
	}
	
	/**
	 * CellScanner passes mcc and mnc in here. Objects of any other type leave the ids as they were
	 * (0 on a fresh instance) with strength 0, so such a hotspot fails validation.
	 */
	@SuppressLint("NewApi")
	public final void update(Object obj, int mcc, int mnc, long updateTime)
	{
		Object cellLocation = obj;
		int strength = 0;
		if (cellLocation instanceof CdmaCellLocation)
		{
			CdmaCellLocation loc = (CdmaCellLocation)cellLocation;
			systemId = loc.getSystemId();
			networkId = loc.getNetworkId();
			baseStationId = loc.getBaseStationId();
			int lat = loc.getBaseStationLatitude();
			int lng = loc.getBaseStationLongitude();
			// Integer.MAX_VALUE is the platform's marker for an unknown coordinate.
			if ((lat == Integer.MAX_VALUE) || (lng == Integer.MAX_VALUE))
			{
				latitude = 0;
				longitude = 0;
			}
			else
			{
				// quarter-seconds to degrees
				latitude = lat * 90.0 / 1296000.0;
				longitude = lng * 90.0 / 1296000.0;
			}
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			if (cellLocation instanceof CellInfoCdma)
			{
				CellInfoCdma info = (CellInfoCdma)cellLocation;
				CellIdentityCdma loc = info.getCellIdentity();
				systemId = loc.getSystemId();
				networkId = loc.getNetworkId();
				baseStationId = loc.getBasestationId();
				int lat = loc.getLatitude();
				int lng = loc.getLongitude();
				if ((lat == Integer.MAX_VALUE) || (lng == Integer.MAX_VALUE))
				{
					latitude = 0;
					longitude = 0;
				}
				else
				{
					// Same conversion as above; for example, lat 648000 gives 648000 * 90 /
					// 1296000 = 45.0 degrees.
					latitude = lat * 90.0 / 1296000.0;
					longitude = lng * 90.0 / 1296000.0;
				}
				CellSignalStrengthCdma sig = info.getCellSignalStrength();
				// Only this branch reads a strength; legacy CdmaCellLocation input keeps 0.
				strength = sig == null ? 0 : sig.getDbm();
			}
		}
		mId = mcc + "," + mnc + "," + systemId + "," + networkId + "," + baseStationId;
		updateSignalStrength(strength);
		// A cell whose three ids are all 0 is rejected even when isValidCellId accepts each one.
		mValid = isValidCellId(systemId) && isValidCellId(networkId) && isValidCellId(baseStationId)
				&& !((systemId == 0) && (networkId == 0) && (baseStationId == 0));
		setTime(updateTime);
	}

	@Override
	public String getLocationInfo()
	{
		StringBuilder sb = new StringBuilder();
		// Output reads id,rssi,latitude,longitude, where the id is itself mcc,mnc,sid,nid,bid.
		sb.append(getId()).append(",").append(getRssi()).append(",").append(latitude).append(",").append(longitude);
		return sb.toString();
	}
}
