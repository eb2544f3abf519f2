/*
 * Shows a short toast. It must be called on a thread with a Looper, normally the main thread.
 */
package com.welsatix.utils;

import android.content.Context;
import android.widget.Toast;

public class MTToastUtils {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
