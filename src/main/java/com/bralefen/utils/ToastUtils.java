/*
 * Shows a short toast through the application context rather than the context the caller passes
 * in.
 */
package com.bralefen.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
