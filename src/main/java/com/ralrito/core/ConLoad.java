/*
 * Builds a JSON-style settings string from the library path, log options and the device's Android
 * SDK level, and hands it to native BeginLoad; EndLoad is the native counterpart.
 */
package com.ralrito.core;

import android.os.Build;

public class ConLoad {
    private final static String TAG = "ConLoad";

    /**
     * Every value, numbers included, is written as a quoted string: a log style of 2 gives
     * "LOGSTYLE":"2". The method returns 0 only when BeginLoad returns 0. Any other native result,
     * or a caught Exception, leaves the result at -1.
     */
    public int BeginContext(String i_libPath, int i_nLogStyle, String i_log_path, int i_nLogCache)
    {
        int i_nRet = -1;
        try {
            String strInitParams = "";
            String strLibPath = "\"LIBPATH\":\"" + i_libPath + "\"";
            String strLogStyle = ",\"LOGSTYLE\":\"" + i_nLogStyle + "\"";
            String strLogPath = ",\"LOGPATH\":\"" + i_log_path + "\"";
            String strLogCache = ",\"LOGCACHE\":\"" + i_nLogCache + "\"";
            String strSdkInt = ",\"SDKINT\":\"" + Build.VERSION.SDK_INT + "\"";
            strInitParams += "{" + strLibPath + strLogStyle + strLogPath + strLogCache + strSdkInt +"}";

            int nInitRet = BeginLoad(strInitParams);
            if (nInitRet == 0)
                i_nRet = 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return i_nRet;
    }

    public native int BeginLoad(String i_params);
    public native int EndLoad();
}
