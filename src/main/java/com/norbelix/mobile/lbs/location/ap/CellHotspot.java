/*
 * Turns a GSM, WCDMA, LTE or neighbouring-cell observation into a hotspot whose id is
 * mcc,mnc,lac,cid, with a strength in dBm and a validity flag. update reads whichever platform
 * type it is given. It uses the caller's operator codes unless the cell identity carries its own,
 * then sets the id, strength, validity and time. getLocationInfo reports that id followed by the
 * rssi.
 */
package com.norbelix.mobile.lbs.location.ap;

import android.annotation.SuppressLint;
import android.os.Build;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.NeighboringCellInfo;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

final class CellHotspot extends Hotspot
{
	private int mcc;
	private int mnc;
	private int cid;
	private int lac;
	
	/**
	 * Types not matched below, including CDMA ones, leave cid and lac unchanged. A fresh instance
	 * therefore keeps lac 0 and cid 0 and fails validation.
	 */
	@SuppressLint("NewApi")
	public final void update(Object obj, int countryCode, int networkCode, long updateTime)
	{
		Object cellLocation = obj;
		mcc = countryCode;
		mnc = networkCode;
		int strength = 0;
		if (cellLocation instanceof GsmCellLocation)
		{
			GsmCellLocation loc = (GsmCellLocation)cellLocation;
			cid = loc.getCid();
			lac = loc.getLac();
		}
		else if (cellLocation instanceof CdmaCellLocation)
		{
			// CDMA cells are handled by CdmaHotspot
		}
		else if (cellLocation instanceof NeighboringCellInfo)
		{
			NeighboringCellInfo info = (NeighboringCellInfo)cellLocation;
			cid = info.getCid();
			lac = info.getLac();
			int asu = info.getRssi();
			// Converts ASU to dBm; for example, asu 15 gives -113 + 30 = -83.
			strength = (asu == NeighboringCellInfo.UNKNOWN_RSSI) ? 0 : -113 + 2 * asu;
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			if (cellLocation instanceof CellInfoGsm)
			{
				CellIdentityGsm loc = ((CellInfoGsm) cellLocation).getCellIdentity();
				mcc = loc.getMcc();
				mnc = loc.getMnc();
				lac = loc.getLac();
				cid = loc.getCid();
				strength = ((CellInfoGsm) cellLocation).getCellSignalStrength().getDbm();
			}
			else if (cellLocation instanceof CellInfoCdma)
			{
				// CDMA cells are handled by CdmaHotspot
			}
			else if (cellLocation instanceof CellInfoLte)
			{
				CellIdentityLte loc = ((CellInfoLte) cellLocation).getCellIdentity();
				mcc = loc.getMcc();
				mnc = loc.getMnc();
				// The LTE tracking area code and cell identity go into lac and cid, so the id
				// keeps the same mcc,mnc,lac,cid shape across radio types.
				lac = loc.getTac();
				cid = loc.getCi();
				strength = ((CellInfoLte) cellLocation).getCellSignalStrength().getDbm();
			}
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
			{
				if (cellLocation instanceof CellInfoWcdma)
				{
					CellIdentityWcdma loc = ((CellInfoWcdma) cellLocation).getCellIdentity();
					mcc = loc.getMcc();
					mnc = loc.getMnc();
					lac = loc.getLac();
					cid = loc.getCid();
					strength = ((CellInfoWcdma) cellLocation).getCellSignalStrength().getDbm();
				}
			}
		}
		mId = mcc + "," + mnc + "," + lac + "," + cid;
		updateSignalStrength(strength);
		// Besides the per-field isValidCellId checks, the hotspot is rejected when cid and lac are
		// both 0, when mcc and mnc are both 0, or when either mcc or mnc equals 65535.
		mValid = isValidCellId(mcc) && isValidCellId(mnc) && isValidCellId(lac) && isValidCellId(cid)
				&& !((cid == 0) && (lac == 0)) && !((mcc == 0) && (mnc == 0)) && (mcc != 65535) && (mnc != 65535);
		setTime(updateTime);
	}
	
	@Override
	public String getLocationInfo()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(mId).append(",").append(getRssi());
		return sb.toString();
	}
}
