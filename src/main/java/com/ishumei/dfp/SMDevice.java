/*
 * Static entry point that holds one Context and one SMOption per process and routes calls to
 * DeviceFingerprint. Init stores both and replaces null options with defaults. When transport is
 * on, it also starts the tracker and, after DeviceFingerprint.init, uploads. getDeviceId and
 * getFingerPrint read the stored pair, so Init must run first, and every Init call overwrites the
 * pair.
 */
package com.ishumei.dfp;

import android.content.Context;
import android.content.SharedPreferences;

import com.smlib.log.Logger;
import com.sm.tracker.SmTracker;
import com.sm.tracker.TrackParams;

public class SMDevice {
    private static final String TAG = SMDevice.class.getCanonicalName();
    private static SMOption options = null;
    private static Context context = null;

    public static boolean Init(Context context) {
        return SMDevice.Init(context, new SMOption());
    }

    public static boolean Init(Context context, SMOption options) {
        SMDevice.context = context;
        SMDevice.options = options;

        if (SMDevice.options == null)
            SMDevice.options = new SMOption();

        // With transport on, a tracker failure returns false before DeviceFingerprint.init runs,
        // although the context and options are already stored. With transport off, the tracker is
        // skipped entirely.
        if (SMDevice.options.getTransport() && !InitSMTracker(SMDevice.context, SMDevice.options)) {
            return false;
        }
        DeviceFingerprint.init(SMDevice.context, SMDevice.options);

        if (SMDevice.options.getTransport()) {
            DeviceFingerprint.upload(SMDevice.context, SMDevice.options);
        }
        return true;
    }

    private static boolean InitSMTracker(final Context context, final SMOption option){
        TrackParams trackParams = new TrackParams();
        if (option.getDevicePostUrl().startsWith("https://")) {
            trackParams.setHttpsMode(0);
        }
        Logger.info("fingerprint","init http configuration " + TAG);
        trackParams.setUrl(option.getDevicePostUrl());
        // Each non-null device id is written to private SharedPreferences under the key "devceid";
        // apply writes it asynchronously. Anything that reads it back must use the same key
        // spelling.
        trackParams.setListener(new SMListener() {
            @Override
            public void onDeviceIdOK(String s) {
                if( s != null ){
                    int mode = Context.MODE_PRIVATE;
                    SharedPreferences.Editor editor = context.getSharedPreferences("shumei", mode).edit();
                    editor.putString("devceid", s);
                    editor.apply();
                    Logger.info("", "deviceId = " + s);
                }
            }
        });

        // Only a result of 0 counts as success. Any other value is logged, and the method returns
        // false.
        int result = SmTracker.init(trackParams, context);
        if (result != 0) {
            Logger.error(TAG, "sm tracker init result " + result);
        } else {
            return true;
        }

        return false;
    }

    /**
     * Get device id
     *
     * @return the device id
     */
    public static String getDeviceId() {
        return DeviceFingerprint.getDeviceId(context, options);
    }

    /**
     * Get the fingerprint
     *
     * @return the fingerprint
     */
    public static String getFingerPrint() {
        return DeviceFingerprint.getFingerprint(context, options, true);
    }

    /**
     * @return the options
     */
    public static SMOption getOption() {
        return options;
    }
}
