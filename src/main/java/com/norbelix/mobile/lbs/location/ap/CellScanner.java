/*
 * Collects the cells the phone currently sees into a map of hotspots for HotspotScanner. start
 * registers a listener whose callbacks notify the base class of cell changes and cache the latest
 * SignalStrength. Each scan stops early when no SIM is found, otherwise reads getAllCellInfo, then
 * the legacy serving cell and its neighbours, building hotspots through createHotspot. Operator
 * codes refresh at most every 30 seconds and are shared by every hotspot built in between. The
 * connected hotspot comes from cell info when that yielded a valid cell, otherwise from the legacy
 * serving cell.
 */
package com.norbelix.mobile.lbs.location.ap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import java.util.List;
import java.util.Map;

final class CellScanner extends HotspotScanner
{
	private TelephonyManager telephonyManager;
	private int mcc;
	private int mnc;
	/**
	 * Stays true until getAllCellInfo yields a valid hotspot; while true, the legacy serving cell
	 * decides the connected hotspot.
	 */
	private boolean cellInfoInvalid = true;
	/**
	 * Latest value pushed by the listener; it gives the legacy serving cell a strength and makes
	 * isReady true.
	 */
	private SignalStrength signalStrength = null;
	private long lastUpdateTime = 0;
	/**
	 * True while mcc and mnc come from the device configuration rather than from the network
	 * operator string.
	 */
	private boolean usingFallbackOperator = true;
	
	public CellScanner(Context context)
	{
		this.context = context;
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		updateInterval = 10000;
	}

	final int getMcc()
	{
		updateOperator(SystemClock.elapsedRealtime());
		// Refreshes the codes first, then reports 0 instead of a configuration-derived mcc.
		return (usingFallbackOperator || (mcc == 0)) ? 0 : mcc;
	}
	
	/**
	 * Parses the network operator string; for example, "31026" gives mcc 310 and mnc 26. If both
	 * codes stay 0, the device configuration values are used and flagged as a fallback.
	 * lastUpdateTime advances only after nonzero codes are found, so a failed lookup is retried on
	 * the next call rather than after 30 seconds.
	 */
	private void updateOperator(long currentTime)
	{
		try
		{
			if (currentTime - lastUpdateTime > 30 * 1000)
			{
				String operator = null;;
				// A fallback pair is cleared so it cannot mask a now-readable operator, while real
				// codes are kept and survive a failed parse.
				if (usingFallbackOperator)
				{
					mcc = 0;
					mnc = 0;
				}
				try
				{
					operator = telephonyManager.getNetworkOperator();
					if ((operator != null) && (operator.length() >= 5))
					{
						mcc = Integer.parseInt(operator.substring(0, 3));
						mnc = Integer.parseInt(operator.substring(3));
					}
				}
				catch (Exception e)
				{
				}
				if ((mcc == 0) && (mnc == 0))
				{
					mcc = context.getResources().getConfiguration().mcc;
					mnc = context.getResources().getConfiguration().mnc;
					usingFallbackOperator = true;
				}
				else
				{
					usingFallbackOperator = false;
				}
				if ((mcc == 0) && (mnc == 0))
				{
					Util.w("getNetworkOperator error:" + operator);
					return;
				}
				if (Util.isDebug)
				{
					String mccmnc = mcc + "," + mnc;
					Util.d("mccmnc:" + mccmnc);
				}
				lastUpdateTime = currentTime;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private PhoneStateListener phoneStateListener = new PhoneStateListener()
	{
		@Override
		public final void onCallStateChanged(int state, String incomingNumber)
		{
			super.onCallStateChanged(state, incomingNumber);
		}

		@SuppressLint("NewApi")
		@Override
		public final void onCellInfoChanged(List<CellInfo> cellInfoList)
		{
			super.onCellInfoChanged(cellInfoList);
			// The second argument to onHotspotChanged is 2 for cell-info changes and 1 for
			// cell-location changes.
			onHotspotChanged(SystemClock.elapsedRealtime(), 2);
		}

		@Override
		public final void onCellLocationChanged(CellLocation location)
		{
			super.onCellLocationChanged(location);
			onHotspotChanged(SystemClock.elapsedRealtime(), 1);
		}

		@Override
		public final void onSignalStrengthsChanged(SignalStrength signalStrength)
		{
			super.onSignalStrengthsChanged(signalStrength);
			CellScanner.this.signalStrength = signalStrength;
		}
	};
	
	@Override
	protected final void start()
	{
		// Registers for location, signal and cell-info callbacks before the first scan starts;
		// stop removes only this registration.
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
						| PhoneStateListener.LISTEN_CELL_INFO);
		startScan();
	}

	@Override
	protected final void stop()
	{
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	}
	
	@Override
	protected final boolean requestCellUpdate()
	{
		try
		{
			CellLocation.requestLocationUpdate();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	public final boolean isReady()
	{
		return !cellInfoInvalid || (signalStrength != null);
	}

	/**
	 * CDMA objects go to CdmaHotspot and everything else goes to CellHotspot, both built with the
	 * current mcc and mnc. Any Throwable while building returns null, so callers only need a null
	 * check.
	 */
	private Hotspot createHotspot(Object location, long updateTime)
	{
		Hotspot hotspot = null;
		try
		{
			boolean isCdmaLocation = location instanceof CdmaCellLocation;
			if (!isCdmaLocation && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1))
			{
				try
				{
					// CellInfoCdma exists only from API 17, so this check sits behind the version
					// test and its own catch.
					isCdmaLocation = location instanceof CellInfoCdma;
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
			}
			if (isCdmaLocation)
			{
				CdmaHotspot cdmaHotspot = new CdmaHotspot();
				hotspot = cdmaHotspot;
				cdmaHotspot.update(location, mcc, mnc, updateTime);
			}
			else
			{
				CellHotspot cellHotspot = new CellHotspot();
				hotspot = cellHotspot;
				cellHotspot.update(location, mcc, mnc, updateTime);
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			hotspot = null;
		}
		return hotspot;
	}
	
	private void setConnectedHotspot(Hotspot hotspot)
	{
		// A missing or invalid hotspot clears the connected hotspot instead of leaving an earlier
		// one in place.
		if ((hotspot != null) && hotspot.isValidHotspot())
		{
			connectedHotspot = hotspot;
			connectedHotspot.setConnected(true);
		}
		else
		{
			connectedHotspot = null;
		}
	}
	
	/**
	 * Adds the legacy serving cell if its id is new, then every neighbouring cell. Returns true
	 * only when the serving cell was newly added.
	 */
	private boolean addCellLocation(CellLocation location, long updateTime, Map<String, Hotspot> hotspotMap)
	{
		Hotspot hotspot = null;
		if (location != null)
		{
			hotspot = createHotspot(location, updateTime);
			if (hotspot != null)
			{
				// A serving cell already added by the getAllCellInfo pass is left as it is and
				// does not count as added.
				if (!hotspotMap.containsKey(hotspot.getId()))
				{
					hotspotMap.put(hotspot.getId(), hotspot);
					if (signalStrength != null)
					{
						int strength = 0;
						try
						{
							if (signalStrength.isGsm())
							{
								// GSM ASU 99 means unknown and is kept as 99; otherwise asu 20
								// becomes -113 + 40 = -73 dBm.
								strength = signalStrength.getGsmSignalStrength() != 99 ? -113 + (signalStrength.getGsmSignalStrength() << 1) : signalStrength.getGsmSignalStrength();
							}
							else
							{
								strength = signalStrength.getCdmaDbm();
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						hotspot.updateSignalStrength(strength);
					}
				}
				else
				{
					hotspot = null;
					Util.d("CellLocation is exist");
				}
			}
		}
		else
		{
			Util.e("CellLocation is null");
		}
		// The legacy serving cell becomes the connected hotspot only when getAllCellInfo found
		// nothing valid.
		if (cellInfoInvalid)
		{
			setConnectedHotspot(hotspot);
		}
		if (Build.VERSION.SDK_INT >= 3)
		{
			List<?> neighboringList = telephonyManager.getNeighboringCellInfo();
			if (neighboringList != null)
			{
				for (Object cell : neighboringList)
				{
					if (cell == null)
					{
						continue;
					}
					Hotspot neighborHotspot = createHotspot(cell, updateTime);
					if (neighborHotspot != null)
					{
						// Unlike the serving cell, neighbours overwrite any entry that has the
						// same id.
						hotspotMap.put(neighborHotspot.getId(), neighborHotspot);
					}
				}
			}
		}
		return hotspot != null;
	}
	
	/**
	 * Returns false only when no SIM is found; otherwise it returns true, even if both reading
	 * paths threw.
	 */
	@SuppressLint("NewApi")
	@Override
	protected final boolean scan(long updateTime, Map<String, Hotspot> hotspotMap)
	{
		boolean simReady = true;
		{
			// An absent SIM still counts as ready when a SIM operator string is reported.
			if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT)
			{
				String simOperator = telephonyManager.getSimOperator();
				if ((simOperator == null) || (simOperator.length() <= 0))
				{
					simReady = false;
					Util.d("no sim card");
				}
			}
		}
		if (!simReady)
		{
			return false;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			try
			{
				List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				{
					boolean valid = false;
					Hotspot hotspot = null;
					if (cellInfoList != null)
					{
						for (CellInfo cell : cellInfoList)
						{
							if (cell == null)
							{
								continue;
							}
							// These hotspots use mcc and mnc from the previous operator refresh,
							// because updateOperator runs only after this pass; GSM, LTE and WCDMA
							// identities replace them with their own codes.
							Hotspot tmpHotspot = createHotspot(cell, updateTime);
							if (tmpHotspot != null)
							{
								// With several registered cells, the last one in the list becomes
								// the connected candidate.
								if ((tmpHotspot != null) && cell.isRegistered())
								{
									hotspot = tmpHotspot;
								}
								hotspotMap.put(tmpHotspot.getId(), tmpHotspot);
								if (tmpHotspot.isValidHotspot())
								{
									valid = true;
								}
							}
						}
					}
					// If a valid cell exists but none is registered, hotspot is null and the
					// connected hotspot is cleared. If nothing was valid, addCellLocation below
					// sets it instead.
					cellInfoInvalid = !valid;
					if (valid)
					{
						setConnectedHotspot(hotspot);
					}
				}
			}
			catch (Throwable e)
			{
				Util.e("getAllCellInfo and update error");
				e.printStackTrace();
			}
		}
		try
		{
			updateOperator(updateTime);
			CellLocation location = telephonyManager.getCellLocation();
			addCellLocation(location, updateTime, hotspotMap);
		}
		catch (Throwable e)
		{
			Util.e("getCellLocation and update error");
			e.printStackTrace();
		}
		return true;
	}
	
	public final int getNetworkType()
	{
		return telephonyManager.getNetworkType();
	}

}
