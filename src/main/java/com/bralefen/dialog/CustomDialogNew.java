/*
 * Builds its layout in code: a title above a row holding a cancel and a confirm button, both
 * routed to onClick, with texts set later through the setters. With a listener set, a press only
 * notifies it and the dialog stays open, so the listener has to dismiss it; without one, either
 * button dismisses the dialog.
 */
package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A question with a cancel and a confirm button; the listener hears which one was pressed.
 */
public class CustomDialogNew extends Dialog implements View.OnClickListener {
    private final TextView mTitle;
    private final Button mCancel;
    private final Button mSure;
    private DismissListener mListener;

    public interface DismissListener {
        void onCLickOk();

        void onClickCancel();

        void Trigger(Object param);
    }

    public CustomDialogNew(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(context);
        root.addView(mTitle);
        LinearLayout buttons = new LinearLayout(context);
        mCancel = new Button(context);
        mCancel.setOnClickListener(this);
        buttons.addView(mCancel);
        mSure = new Button(context);
        mSure.setOnClickListener(this);
        buttons.addView(mSure);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Overloads Dialog's setTitle for String arguments only; the text goes into the dialog's own
     * TextView, not into a window title.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setCancelText(String text) {
        mCancel.setText(text);
    }

    public void setSureText(String text) {
        mSure.setText(text);
    }

    public void SetDismissListener(DismissListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            dismiss();
        } else if (v == mSure) {
            mListener.onCLickOk();
        } else {
            mListener.onClickCancel();
        }
    }
}
