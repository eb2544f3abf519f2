/*
 * Stand-in for the QQ SDK's Tencent (com.tencent.tauth), which no registry serves. The QQ app is
 * not installed here, so a login or share opens nothing and answers as cancelled by the user. A
 * result that the host forwards (login 11101, share 10103/10104) is still read: RESULT_OK with
 * the JSON text in the extra "response" completes, RESULT_OK without it fails, any other result is
 * a cancel.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onCancel();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }

    /** No QQ login is kept here: a login never completes. */
    public boolean isSessionValid() {
        return false;
    }

    public String getAccessToken() {
        return null;
    }

    public long getExpiresIn() {
        return 0;
    }

    public String getOpenId() {
        return null;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if ((requestCode != 11101 && requestCode != 10103 && requestCode != 10104) || listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
        } else if (data == null || data.getStringExtra("response") == null) {
            listener.onError(new UiError(-1, "no response"));
        } else {
            try {
                listener.onComplete(new JSONObject(data.getStringExtra("response")));
            } catch (JSONException e) {
                listener.onError(new UiError(-1, e.getMessage()));
            }
        }
        return true;
    }
}
