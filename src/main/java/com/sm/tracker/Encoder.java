package com.sm.tracker;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * Reads the fingerprint server's answer.
 */
public class Encoder {
    /**
     * The device id in the answer {"code": 1100, "deviceId": ...}; any other answer throws.
     */
    public static String encode(byte[] answer) throws JSONException {
        JSONObject json = new JSONObject(new String(answer, Charset.forName("UTF-8")));
        if (json.optInt("code") != 1100) {
            throw new JSONException("fingerprint server refused: " + json.optString("message"));
        }
        return json.getString("deviceId");
    }
}
