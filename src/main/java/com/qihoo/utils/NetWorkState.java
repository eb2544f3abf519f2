/*
 * Reports network availability and type through HttpUtils.getNetWorkType, and the SIM's carrier
 * from TelephonyManager's operator code (country code plus network code).
 */
package com.qihoo.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.bralefen.network.HttpUtils;

public class NetWorkState {
    public static final int OPERATOR_UNKNOWN = 0;
    public static final int OPERATOR_MOBILE = 2;
    public static final int OPERATOR_UNICOM = 3;
    public static final int OPERATOR_TELECOM = 4;

    public static boolean isNetworkAvailable(Context context) {
        // Any type other than NETWORK_NONE counts as available, including types that
        // getNetWorkTypeStr reports as unknown.
        return HttpUtils.getNetWorkType(context) != HttpUtils.NETWORK_NONE;
    }

    /**
     * The SIM's carrier, by its operator code: OPERATOR_MOBILE, OPERATOR_UNICOM, OPERATOR_TELECOM
     * or OPERATOR_UNKNOWN.
     */
    public static int getSimOperatorInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service is treated like a missing code and gives OPERATOR_UNKNOWN.
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null) {
            return OPERATOR_UNKNOWN;
        }
        // Codes are compared exactly; for example, "46002" returns OPERATOR_MOBILE (2).
        if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007") || operator.equals("46008")) {
            return OPERATOR_MOBILE;
        }
        if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) {
            return OPERATOR_UNICOM;
        }
        if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
            return OPERATOR_TELECOM;
        }
        // Any code not listed above, including one from another country, ends here.
        return OPERATOR_UNKNOWN;
    }

    /**
     * The active network as "wifi", "2g", "3g", "4g", "none" or "unknown".
     */
    public static String getNetWorkTypeStr(Context context) {
        switch (HttpUtils.getNetWorkType(context)) {
            case HttpUtils.NETWORK_NONE:
                return "none";
            case HttpUtils.NETWORK_WIFI:
                return "wifi";
            case HttpUtils.NETWORK_2G:
                return "2g";
            case HttpUtils.NETWORK_3G:
                return "3g";
            case HttpUtils.NETWORK_4G:
                return "4g";
            // Any other HttpUtils type value maps to "unknown".
            default:
                return "unknown";
        }
    }
}
