/*
 * Turns a LocationParam into a request body, POSTs it to the URL returned by
 * SignatureUtil.instance.signature(serviceUrl), and parses the JSON reply into a network-provider
 * QHLocation. request() returns that location only when parsing reports 0 and otherwise returns
 * null, leaving the outcome code in the timeout field.
 */
package com.norbelix.mobile.lbs.location;

import android.location.LocationManager;

import com.norbelix.mobile.lbs.location.ap.LocationParam;
import com.norbelix.mobile.lbs.location.ap.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

final class NetworkLocator {
	static String serviceUrl = "https://api.maps.example/local";
	/**
	 * Outcome of the last request(): 0 on success, 40000 when no body was built, 20400 for an
	 * empty or missing reply, otherwise the code from parseResponse; it is 20000 before the first
	 * call.
	 */
	int timeout = 20000;

	NetworkLocator() {
	}

	public QHLocation request(LocationParam context,boolean allowWgs84) {
		QHLocation loc = null;
		StringBuilder url = new StringBuilder();
		// A false return means the parameters gave nothing to send, so no HTTP call is made and
		// null is returned.
		if(!context.toRequestString(url,allowWgs84, "+")){
			this.timeout = 40000;
		}else{
			String postData = url.toString();
			this.timeout = 20000;
			String signedUrl = SignatureUtil.instance.signature(serviceUrl);
			if (Util.isDebug) {
				Util.d(signedUrl + " => " + postData);
			}
			String resp = HttpUtil.post(signedUrl,postData.getBytes(), null);
			if (resp == null || resp.length() == 0) {
				this.timeout = 20400;
			} else {
				if (Util.isDebug) {
					Util.d("=>>>response:" + resp);
				}
				this.timeout = 0;
			}
			if (resp != null && resp.length() != 0) {
				QHLocation context2 = new QHLocation(LocationManager.NETWORK_PROVIDER);
				this.timeout = parseResponse(resp,context2);
				if (this.timeout == 0) {
					loc = context2;
					// parseResponse sets no time, so the location is stamped with the current time
					// before it is returned.
					loc.resetTime();
				}
			}
		}
		return loc;
	}

	/**
	 * 解析定位json服务器返回
	 */
	private static int parseResponse(String responseText, QHLocation location) {
		// Returns 0 on success, a code field other than 10000 as is, 30001 when status is not "1",
		// and 30000 for a missing result or any exception. Example:
		// {"status":"1","result":{"type":2,"location":[30.5,114.3],"radius":40}} gives type Wifi,
		// latitude 30.5, longitude 114.3, accuracy 40 and a return of 0.
		int error;
		try {
			JSONObject jo = (JSONObject) (new JSONTokener(responseText)).nextValue();
			
			// code字段不为10000时直接返回该值
			if (jo.has("code")) {
				int ret = jo.optInt("code");
				if (ret != 10000) {
					return ret;
				}
			}
			
			if (!"1".equals(jo.optString("status"))) {
				return 30001;
			}

			JSONObject result = jo.optJSONObject("result");
			if (result == null)
				return 30000;

			int type = result.optInt("type");

			switch (type) {
			case 0:
				type = QHLocation.eLocation_Type_Hybrid;
				break;
			case 1:
				type = QHLocation.eLocation_Type_Cell;
				break;
			case 2:
				type = QHLocation.eLocation_Type_Wifi;
				break;
			case 3:
				type = QHLocation.eLocation_Type_Gps;
				break;
			default:
				type = QHLocation.eLocation_Type_Other;
				break;
			}

			location.setType(type);

			if (result.has("location")) {
				// The array is read as [latitude, longitude]: index 0 becomes the latitude and
				// index 1 the longitude.
				JSONArray loc = result.getJSONArray("location");
				location.setLongitude(loc.getDouble(1));
				location.setLatitude(loc.getDouble(0));
			}

			if (result.has("radius")) {
				double radius = result.getDouble("radius");
				location.setAccuracy((float)radius);
			}
			if (result.has("country") || result.has("city")) {
				LocAddress addr = LocAddress.parseJosn(result);
				location.setAddress(addr);
			}
			// Falls back to GCJ02 when the reply has no coor_type.
			String coorType = result.optString("coor_type","GCJ02");
			location.setCoorType(coorType);
			error = 0;
		} catch (Exception ex) {
			String text = responseText;
			if (text.length() > 100) {
				text = text.substring(0, 100);
			}
			Util.e("parse error:" + text);
			error = 30000;
		}

		return error;
	}
}
