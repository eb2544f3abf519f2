/*
 * A short-lived text banner at the top of the screen. showToast sets the text, shows the dialog
 * and schedules a dismiss on the UI thread after the given milliseconds, 2000 by default. A
 * sequence counter makes each later showToast cancel the dismiss still pending from an earlier
 * one, so one reused instance stays up for the full time of its latest call.
 */
package com.bralefen.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.thread.ThreadUtils;

public class TopToastDialog extends TopDownDialog {
    TextView mTextView;
    String mText;
    long mTime;
    /**
     * Suppose call A gets seq 1 and call B, 500 ms later, gets seq 2. A's runnable at 2000 ms sees
     * 1 != 2 and does nothing, and B's dismisses at 2500 ms.
     */
    int mShowSeq;
    public TopToastDialog(Context context) {
        super(context);
    }

    @Override
    protected View getContentView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_top_toast, null);
        mTextView = (TextView) v.findViewById(R.id.text);
        // mText is still null here because this runs inside the super constructor; the text
        // appears only once showToast or setText runs.
        mTextView.setText(mText);
        return v;
    }

    public void showToast(String text) {
        showToast(text, 2000);
    }

    public void showToast(int resId) {
        showToast(getContext().getResources().getString(resId));
    }

    public void setText(String text) {
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

    public void showToast(String text, long time) {
        if (mTextView != null) {
            mTextView.setText(text);
        }
        // Stored after the view update. mText and mTime are not read again after construction.
        mText = text;
        mTime = time;
        show();
        final int seq = ++mShowSeq;
        ThreadUtils.runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                if (seq == mShowSeq) {
                    dismiss();
                }
            }
        }, time);
    }

    /**
     * Schedules no dismiss and leaves mShowSeq unchanged, so a dismiss still pending from an
     * earlier showToast will close this banner too.
     */
    public void onlyShowToast(String text){
        if (mTextView != null) {
            mTextView.setText(text);
        }
        show();
    }
}
