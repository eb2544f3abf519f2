/*
 * Shows a dialog built from custom_progress_dialog_layout with a message line. Every constructor
 * inflates that layout and looks up the message text view and the root view, which setMessage and
 * onTouchEvent then use.
 */
package com.bralefen.video.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.video.R;

public class CustomProgressDialog extends Dialog {
    private TextView mContentTextView = null;

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        onCreateCustomProgressDailog(context);
    }

    public CustomProgressDialog(Context context, boolean cancelable,
                                DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        onCreateCustomProgressDailog(context);
    }

    public CustomProgressDialog(Context context) {
        // Uses the CustomProgressDialog style when no theme is passed.
        super(context, R.style.CustomProgressDialog);
        onCreateCustomProgressDailog(context);
    }

    private ViewGroup mRoot;

    /**
     * 创建自定义的ProgressDialog
     *
     * @param context 一般传入Activity引用
     */
    private void onCreateCustomProgressDailog(Context context) {
        setContentView(R.layout.custom_progress_dialog_layout);
        mContentTextView = (TextView) findViewById(R.id.customProgressDialogTextView);
        mRoot = (ViewGroup) findViewById(R.id.root);
    }

    /**
     * 设置显示内容
     *
     * @param message
     */
    public void setMessage(int message) {
        // Resource ids of zero or less are ignored, and the current text stays.
        if (mContentTextView == null || message <= 0)
            return;

        mContentTextView.setText(message);
    }

    /**
     * 设置显示内容
     *
     * @param message
     */
    public void setMessage(String message) {
        // Any string, including an empty one, replaces the text.
        if (mContentTextView == null)
            return;

        mContentTextView.setText(message);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch above the root view's top edge is reported as unhandled instead of going to
        // Dialog.onTouchEvent, which could cancel the dialog on an outside touch; all other
        // touches get the default handling.
        if (event.getY() < mRoot.getTop()) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
