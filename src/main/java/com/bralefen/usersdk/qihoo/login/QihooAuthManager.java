/*
 * Stand-in for the maker's account sign-in, a sign-in service that can't be had here. It starts
 * no sign-in screen and answers every sign-in as cancelled by the user.
 */
package com.bralefen.usersdk.qihoo.login;

import android.app.Activity;
import android.content.Intent;

public class QihooAuthManager {
    /**
     * The activity that would host the sign-in screen.
     */
    public QihooAuthManager(Activity activity) {
    }

    /**
     * Would start the sign-in screen for a result with requestCode; here the user cancels.
     */
    public void startLoginActivity(int requestCode, QihooAuthListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * The sign-in screen's result, forwarded by the host: none comes, as no screen is started.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
