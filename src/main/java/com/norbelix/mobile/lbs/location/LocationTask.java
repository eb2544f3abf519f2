/*
 * Produces location fixes for one listener, either once or repeatedly. start opens a GpsMonitor in
 * repeating mode and posts run to the manager's handler. Each run scans hotspots and tries, in
 * order, the manager's cached network location, an offline lookup, a network request and the
 * connected cell's coordinates. handleLocation then filters the result by distance, feeds the
 * offline store and counts stationary results, and scheduleNext uses that count and errorCode to
 * pick the next delay. Results and errors reach the listener through notifyLocation, and GPS fixes
 * enter through onGpsLocation. stop sets canceled, which ends both rescheduling and notification.
 */
package com.norbelix.mobile.lbs.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.norbelix.mobile.lbs.location.ap.Hotspot;
import com.norbelix.mobile.lbs.location.ap.HotspotManager;
import com.norbelix.mobile.lbs.location.ap.LocationParam;
import com.norbelix.mobile.lbs.location.ap.Util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

final class LocationTask implements Runnable {
   IQHLocationListener listener;
   QHLocationManager manager;
   QHLocationClientOption option;
   /**
    * Non-null only in repeating mode with GPS enabled, from start until stop; isGpsRecentlyFixed
    * depends on it.
    */
   private GpsMonitor gpsTask;
   /**
    * elapsedRealtime of the last accepted GPS fix, set in onGpsLocation.
    */
   private long lastGpsTime;
   /**
    * Reported through onLocationError when a null result is delivered; reset to 0 whenever a
    * location is found, and checked against 30001 by run and scheduleNext.
    */
   private int errorCode;
   /**
    * Hotspot scan of the last run that got past the early checks; while it is null the next scan
    * counts as a first scan.
    */
   private LocationParam lastParam;
   /**
    * Last location actually delivered to the listener, and the reference point for minDistance.
    */
   private QHLocation lastLocation;
   private Handler handler;
   private Looper looper;
   private boolean canceled = false;
   /**
    * At most five recent locations; each new location is compared with the oldest one to detect
    * standing still.
    */
   private LinkedList<QHLocation> recentLocations = new LinkedList();
   /**
    * Must be set before start, which opens GPS only when this is false; when true, run stops the
    * task after one pass.
    */
   boolean onceMode = true;
   /**
    * Number of consecutive handled locations within 20 m of the oldest entry in recentLocations.
    */
   private int staticCount = 0;

   /**
    * Without a looper the manager's looper thread is used; if that gives none either, handler
    * stays null and notifyLocation calls the listener synchronously.
    */
   LocationTask(IQHLocationListener listener, QHLocationClientOption option, QHLocationManager manager, Looper looper) {
      this.listener = listener;
      this.option = option;
      this.manager = manager;
      if (looper == null) {
         looper = manager.looperThread.getLooper();
      }

      if (looper != null) {
         this.handler = new Handler(looper);
      }

      this.looper = looper;
      if (Util.isDebug) {
         Util.d(option + "");
      }

   }

   private boolean isLowAccuracyMode() {
      return this.option.getLocationMode() != QHLocationClientOption.LocationMode.Hight_Accuracy;
   }

   public final void start() {
      if (!this.onceMode && this.option.isOpenGps()) {
         this.gpsTask = new GpsMonitor(this, this.looper, this.manager);
         this.gpsTask.open();
      }

      try {
         this.manager.getHandler().post(this);
      } catch (Exception e) {
         e.printStackTrace();
      }

      if (Util.isDebug) {
         Util.d("LocationTask start, onceLocationMode=" + this.onceMode);
      }

   }

   /**
    * A pending run sees canceled and returns at once; dropping gpsTask also makes
    * isGpsRecentlyFixed return false.
    */
   public final void stop() {
      this.canceled = true;
      if (this.gpsTask != null) {
         this.gpsTask.close();
         this.gpsTask = null;
      }

      Util.d("LocationTask close");
   }

   /**
    * Low-accuracy mode needs more than 10 stationary results, other modes more than 35; for
    * example, 11 in a row in low-accuracy mode gives true.
    */
   private boolean isStaticEnough() {
      boolean result = true;
      if (this.isLowAccuracyMode()) {
         if (this.staticCount > 10) {
            return true;
         } else {
            result = false;
         }
      } else {
         if (this.staticCount > 35) {
            return true;
         }

         result = false;
      }

      return result;
   }

   /**
    * For example, with an interval of 1000 ms, no recent GPS fix and no stillness, the delay
    * becomes 3000 ms, or 20000 ms after error 30001.
    */
   private void scheduleNext() {
      if (!this.onceMode) {
         if (this.canceled) {
            Util.d("locaiton task canceled");
         } else {
            long delay;
            if (this.isGpsRecentlyFixed()) {
               if (this.isStaticEnough()) {
                  delay = 20000L;
               } else if (this.isLowAccuracyMode()) {
                  delay = 20000L;
               } else {
                  delay = 10000L;
               }
            } else if (this.isStaticEnough()) {
               delay = 20000L;
            } else {
               delay = this.option.getInterval();
               if (delay < 3000L) {
                  delay = 3000L;
               }

               if (this.errorCode == 30001) {
                  delay = 20000L;
               }
            }

            // Raises any delay to the configured interval; an interval of 60000 turns 20000 into
            // 60000.
            if (delay < this.option.getInterval()) {
               delay = this.option.getInterval();
            }

            if (Util.isDebug) {
               Util.d("schedule interval:" + delay);
            }

            try {
               // Reposting this same runnable makes run the body of the repeating loop.
               this.manager.getHandler().postDelayed(this, delay);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
   }

   @Override
   public final void run() {
      try {
         if (this.canceled) {
            Util.d("locaiton task canceled");
            return;
         }

         Util.d("run locaiton task");

         try {
            QHLocation location;
            LocationParam param = new LocationParam();
            boolean firstScan = false;
            if (this.lastParam == null) {
               firstScan = true;
            }

            // Fills param with the current hotspot scan; firstScan is true only until lastParam
            // has been set.
            this.manager.hotspotManager.getHotspotInfo(param, firstScan, true, false);
            if (!param.isValid()) {
               this.errorCode = 40000;
               location = null;
            } else if (this.errorCode == 30001 && this.lastParam != null && param.like(this.lastParam, 0.99F, 0.99F)) {
               location = null;
            } else {
               // lastParam is updated only here, so skipped or invalid scans keep the older
               // snapshot.
               this.lastParam = param;
               LocationParam lastNetParam = this.manager.getLastNetLocationParam();
               QHLocation lastNetLocation = this.manager.getLastNetLocation();
               location = null;
               if (lastNetParam != null) {
                  if (lastNetLocation != null) {
                     // The lower threshold in low-accuracy mode lets the cached location be reused
                     // for scans that differ much more.
                     float similarity = 0.78F;
                     if (this.isLowAccuracyMode()) {
                        similarity = 0.33F;
                     }

                     if (param.like(lastNetParam, similarity, similarity)) {
                        // The cache is valid for 24 hours in general but only 60 s for types 6 and
                        // 7 (7 is what locationFromCell produces).
                        long maxAge = 86400000L;
                        if (lastNetLocation.getType() == 6 || lastNetLocation.getType() == 7) {
                           maxAge = 60000L;
                        }

                        // reuse the cached network location while the hotspots are unchanged
                        if (HotspotManager.getLocationElapsed(lastNetLocation) < maxAge) {
                           Util.d("wifi no changed");
                           // The cached instance itself is returned, so handleLocation measures
                           // zero distance when it is also lastLocation.
                           lastNetLocation.resetTime();
                           location = lastNetLocation;
                        } else {
                           location = null;
                        }
                     }
                  }
               }

               if (location == null) {
                  // An offline lookup comes first only for cell-only scans; if it succeeds the
                  // remaining fallbacks are skipped. Otherwise the order is network, offline
                  // lookup for scans with wifi, then the connected cell's own coordinates.
                  if (!this.option.isOfflineLocationEnable() || !param.isCellOnly() || (location = this.offlineLocation(param)) == null) {
                     if (this.manager.hotspotManager.isNetAvailable()) {
                        HttpUtil.timeoutMillis = this.option.getTimeout();
                        NetworkLocator locator = new NetworkLocator();
                        location = locator.request(param, this.option.getNeedAddress());
                        if (location == null) {
                           // The locator's timeout field is used as the error code when the
                           // request yields nothing.
                           this.errorCode = locator.timeout;
                        }
                     } else {
                        this.errorCode = 20000;
                        location = null;
                     }

                     if (location == null && this.option.isOfflineLocationEnable() && !param.isCellOnly() && (location = this.offlineLocation(param)) != null) {
                        Util.d("offlineLocation wifi");
                        this.errorCode = 0;
                     }

                     if (location == null && param.connectedCell != null && param.connectedCell.isValidHotspot() && (location = locationFromCell(param)) != null) {
                        Util.d("cdma location");
                        this.errorCode = 0;
                     }
                  } else {
                     Util.d("offlineLocation cell");
                  }

                  if (location != null) {
                     // Only newly obtained locations become the manager's cache, paired with this
                     // scan for later reuse checks.
                     this.manager.setLastNetLocation(location, param);
                     if (location.hasAddress()) {
                        QHLocationManager.lastAddressLocation = location;
                     }
                  }
               }
            }

            if (location != null) {
               this.errorCode = 0;
            }

            // While a GPS fix is less than 15 s old, network results are not delivered at all, so
            // the GPS path alone drives notifications.
            if (!this.isGpsRecentlyFixed()) {
               this.handleLocation(location);
            }
         } catch (Exception e) {
            e.printStackTrace();
            // An exception delivers null, so the listener receives the current errorCode.
            this.handleLocation((QHLocation)null);
         } finally {
            // The canceled check returns before this try block, so a canceled task never
            // reschedules from here.
            if (this.onceMode) {
               this.stop();
            } else {
               this.scheduleNext();
            }

         }

      } catch (Throwable t) {
         t.printStackTrace();
         // Any Throwable outside the inner block ends the task.
         this.stop();
      }

   }

   /**
    * True only with an active GPS monitor, GPS enabled in the option and the last GPS fix less
    * than 15000 ms ago.
    */
   private boolean isGpsRecentlyFixed() {
      boolean result = false;
      if (this.gpsTask != null) {
         long now = SystemClock.elapsedRealtime();
         result = false;
         if (this.option.isOpenGps()) {
            result = false;
            if (now - this.lastGpsTime < 15000L) {
               result = true;
            }
         }
      }

      return result;
   }

   /**
    * Returns null when the cell gives no coordinates, fewer than two values, or a latitude or
    * longitude of exactly 0.
    */
   private static QHLocation locationFromCell(LocationParam param) {
      if (param.connectedCell != null) {
         try {
            double[] latLng = param.connectedCell.getLatLng();
            if (latLng != null && latLng.length > 1) {
               double latitude = latLng[0];
               double longitude = latLng[1];
               if (latitude != 0.0D && longitude != 0.0D) {
                  QHLocation location = new QHLocation("network");
                  location.setLatitude(latitude);
                  location.setLongitude(longitude);
                  location.setType(7);
                  location.resetTime();
                  return location;
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return null;
   }

   private static List<String> extractIds(List<Hotspot> hotspots) {
      List<String> ids = new ArrayList<>();
      for (Hotspot hotspot : hotspots) {
         ids.add(hotspot.getId());
      }

      return ids;
   }

   /**
    * Uses the mobile country code when it is known; with an MCC of 0 it falls back to a bounding
    * box, where (39.9, 116.4) gives true and (48.8, 2.3) gives false on longitude.
    */
   private boolean isInChina(Location location) {
      boolean result = true;
      int mcc = this.manager.hotspotManager.getMcc();
      if (mcc != 0) {
         // 460 is China's mobile country code
         if (mcc != 460) {
            result = false;
         }
      } else {
         double latitude = location.getLatitude();
         double longitude = location.getLongitude();
         if (!(longitude < 72.004D) && !(longitude > 137.8347D)) {
            if (latitude < 0.8293D || latitude > 55.8271D) {
               result = false;
            }
         } else {
            result = false;
         }
      }

      return result;
   }

   /**
    * Looks up the scan's wifi and cell ids in the offline store; when the result carries no
    * coordinate type, GCJ02 is chosen inside the region isInChina accepts and WGS84 outside it.
    */
   private QHLocation offlineLocation(LocationParam param) {
      List<String> wifiIds = extractIds(param.wifi);
      List<String> cellIds = extractIds(param.cell);
      QHLocation location = new QHLocation("network");
      boolean found = this.manager.offlineLocator.getLocation(wifiIds, cellIds, location, this.option.getNeedAddress());
      if (found) {
         location.resetTime();
         if (location.getCoorType() == null || location.getCoorType().length() <= 0) {
            if (this.isInChina(location)) {
               location.setCoorType("GCJ02");
            } else {
               location.setCoorType("WGS84");
            }
         }
      } else {
         location = null;
      }

      return location;
   }

   private void handleLocation(QHLocation location) {
      double firstDistance = 0.0D;
      boolean isStatic = false;

      try {
         if (location == null) {
            this.notifyLocation((QHLocation)null);
         } else if (!Double.isNaN(location.getLatitude()) && !Double.isNaN(location.getLongitude())) {
            // Borrows the address of the last location that had one when it lies within 500 m.
            if (this.option.getNeedAddress() && !location.hasAddress() && QHLocationManager.lastAddressLocation != null && QHLocationManager.lastAddressLocation.distanceTo(location) < 500.0F) {
               location.setAddress(QHLocationManager.lastAddressLocation.getAddress());
            }

            // Every valid location becomes the last known location, even if it is not delivered
            // below.
            this.manager.setLastKnowLocation(location);
            boolean notify = false;
            double distance;
            if (this.lastLocation != null) {
               distance = 0.0D;
               if (location != this.lastLocation) {
                  distance = (double)location.distanceTo(this.lastLocation);
               }

               if (Util.isDebug) {
                  Util.d("distance to last location:" + distance);
               }
            } else {
               // With nothing delivered yet, the distance is Integer.MAX_VALUE, so the first
               // location always passes minDistance.
               distance = 2.147483647E9D;
            }

            // GPS fixes are always delivered; others must be at least minDistance away. With
            // minDistance 50, a move of 30 m is discarded, and the next distance is still measured
            // from lastLocation.
            if (location.isGps()) {
               notify = true;
            } else {
               if (distance >= (double)this.option.getMinDistance()) {
                  notify = true;
               }
            }

            if (notify) {
               this.lastLocation = location;
               this.notifyLocation(location);
            } else {
               if (Util.isDebug) {
                  Util.d("discard notify location: distance=" + distance + ", minDistance=" + this.option.getMinDistance());
               }
            }

            // Stores the location against the last scan's ids only when it moved more than 20 m,
            // is not type 6 or 7, came within 7 s of that scan, and is not a WGS84 fix inside
            // China.
            if (distance > 20.0D && location.getType() != 6 && location.getType() != 7 && this.option.isOfflineLocationEnable() && this.lastParam != null && SystemClock.elapsedRealtime() - this.lastParam.timeStamp <= 7000L && (!this.isInChina(location) || !"WGS84".equals(location.getCoorType()))) {
               List<String> wifiIds = extractIds(this.lastParam.wifi);
               List<String> cellIds = extractIds(this.lastParam.cell);
               if (Util.isDebug) {
                  Util.d("update offlineLocaiton");
               }

               this.manager.offlineLocator.update(wifiIds, cellIds, location);
            }

            if (!this.recentLocations.isEmpty()) {
               QHLocation first = (QHLocation)this.recentLocations.getFirst();
               if (location != first) {
                  firstDistance = (double)location.distanceTo(first);
               }

               // Within 20 m of the oldest stored location counts as stationary; with an empty
               // list isStatic stays false, so the count resets.
               isStatic = !(firstDistance > 20.0D);
            }

            if (this.recentLocations.size() >= 5) {
               this.recentLocations.removeFirst();
            }

            this.recentLocations.addLast(location);
            if (isStatic) {
               ++this.staticCount;
               if (Util.isDebug) {
                  Util.d("staticCount=" + this.staticCount);
               }
            } else {
               this.staticCount = 0;
            }
         } else {
            // A NaN coordinate is reported as error 40009 instead of a location.
            this.errorCode = 40009;
            this.notifyLocation((QHLocation)null);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * A null location produces onLocationError; errorCode is read when the posted runnable
    * executes, not when it is posted.
    */
   private void notifyLocation(final QHLocation qLocation) {
      try {
         if (!this.canceled) {
            if (Util.isDebug) {
               Util.d("notifyReceivedLocation: " + qLocation);
            }

            if (this.handler != null) {
               this.handler.post(new Runnable(){

                  @Override
                  public final void run() {
                     try {
                        if(qLocation != null)
                           LocationTask.this.listener.onReceiveLocation(qLocation);
                        else
                           LocationTask.this.listener.onLocationError(errorCode);
                     } catch (Throwable t) {
                        t.printStackTrace();
                     }

                  }
               });
            } else if(qLocation != null)
               this.listener.onReceiveLocation(qLocation);
            else
               this.listener.onLocationError(errorCode);

         }
      } catch (Throwable t) {
         t.printStackTrace();
      } 
   }

   /**
    * Fixes inside China are dropped unless WGS84 output is allowed in the option; accepted fixes
    * are marked type 1, and updating lastGpsTime suppresses network deliveries for 15 s.
    */
   final void onGpsLocation(Location location, int satellites) {
      QHLocation qLocation = new QHLocation(location.getProvider());
      qLocation.set(location);
      qLocation.setCoorType("WGS84");	//GPS定位更新成WGS84坐标系
      if (this.isInChina(location) && !InnLooperThread.isOutOfChina(qLocation) && !this.option.isAllowWgs84())
        qLocation = null;

      if (qLocation != null) {
         this.lastGpsTime = SystemClock.elapsedRealtime();
         qLocation.setSatellites(satellites);
         qLocation.setType(1);
         this.handleLocation(qLocation);
      }

   }

}
