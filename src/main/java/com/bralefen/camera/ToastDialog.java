/*
 * Shows top toasts through TopToastDialog and keeps at most one of this instance's toasts on
 * screen. Each showToast dismisses the previous dialog before creating a new one. Nothing is shown
 * unless the context is an Activity that is not finishing.
 */
package com.bralefen.camera;

import android.app.Activity;
import android.content.Context;

import com.bralefen.widget.TopToastDialog;

public class ToastDialog {
    private Context mContext;
    private TopToastDialog mTopToastDialog;

    public ToastDialog(Context context) {
        this.mContext = context;
    }

    public void showToast(int strId) {
        // Resolves the string resource, then takes the same path as the String overload.
        String text = mContext.getString(strId);
        showToast(text);
    }

    public void showToast(String str) {

        if (mTopToastDialog != null && mTopToastDialog.isShowing()) {
            mTopToastDialog.dismiss();
        }
        // With a non-Activity context or a finishing activity, nothing new is shown, and
        // mTopToastDialog keeps the old dialog that was just dismissed.
        if (mContext != null && mContext instanceof Activity) {
            final Activity activity = (Activity) mContext;
            if (!activity.isFinishing()) {
                mTopToastDialog = new TopToastDialog(mContext);
                mTopToastDialog.showToast(str);
            }
        }
    }

    public void dismiss() {
        if (mTopToastDialog != null && mTopToastDialog.isShowing()) {
            mTopToastDialog.dismiss();
        }
    }
}
