/*
 * Initialises the SMDevice SDK with a fixed organization and the app channel, and caches the
 * device id that SMDevice returns.
 */
package com.bralefen.usersdk.shumei;

import android.content.Context;

import com.bralefen.usersdk.env.AppEnv;
import com.ishumei.dfp.SMDevice;
import com.ishumei.dfp.SMOption;

import java.util.ArrayList;
import java.util.List;

public class ShumeiUtils {
    public static final String PREFERENCE_KEY = "shumei_report";

    public static final List<String> channels = new ArrayList<>();

    public static final String ORGANIZATION = "YOUR_ORGANIZATION";

    public static String SMID;

    public static String getSMID() {
        // Fetched lazily on first use; a null result is not cached, so the next call asks SMDevice
        // again.
        if (null == SMID) {
            SMID = SMDevice.getDeviceId();
        }
        return SMID;
    }

    public static void reportDeviceId(Context context) {
        try {
            SMOption option = new SMOption();
            option.setOrganization(ORGANIZATION);
            String channel = AppEnv.getChannel();
            option.setChannel(channel);
            SMDevice.Init(context, option);
            // The returned id is discarded here, and any exception from setup or init is
            // swallowed.
            SMDevice.getDeviceId();
        } catch (Exception ignore) {

        }
    }

}
