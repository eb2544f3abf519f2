/*
 * Shows a message as a yellow strip across the top of the screen by adding a TextView window
 * directly through WindowManager. A delayed handler message removes it after time seconds. A
 * static AtomicBoolean records that a prior toast is active; while it is set, makeText returns
 * null for non-prior requests. A static soft reference holds the last shown toast so a later show
 * can remove it while the flag is set. cancel clears the flag only when this toast is the
 * last-shown prior one.
 */
package com.bralefen.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.utils.ToastUtils;

import java.lang.ref.SoftReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class ToastCustom {

    private double time;
    private WorkerHandler mHandler;
    private TextView mView;
    private WindowManager.LayoutParams params;
    private WindowManager wdm;
    private static SoftReference<ToastCustom> sToastRef = null;
    //由于webview。如果正在显示toast。直接跳走房间。toast还是正常显示的
    //所以全局变量保存下。如果正在显示。不能show
    private static AtomicBoolean isPrior = new AtomicBoolean(false);
    private boolean prior;

    private ToastCustom(Context context, String msg, double time,boolean prior) {
        // The global flag is set as soon as a toast is built, before show. A prior toast therefore
        // blocks non-prior ones from this point on.
        isPrior.set(prior);
        this.prior = prior;
        wdm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mHandler = new WorkerHandler();
        mView = new TextView(context);
        mView.setGravity(Gravity.CENTER_HORIZONTAL);
        mView.setBackgroundColor(Color.parseColor("#ffd600"));
        mView.setPadding(5, 5, 5, 5);
        mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mView.setTextColor(Color.BLACK);
        mView.setText(msg);
        params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full width, wrapped height, pinned to the top centre, and not focusable or touchable, so
        // touches pass through to the window below.
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = R.style.toast_custom_anim;
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        this.time = time;
    }

    /**
     * Returns null when a prior toast holds the flag and this request is not prior, so callers
     * must check before calling show.
     */
    public static ToastCustom makeText(Context context, String msg, double time,boolean prior) {
        if (isPrior.get() && !prior) {
            return null;
        }
        return new ToastCustom(context, msg, time,prior);
    }

    public static ToastCustom makeText(Context context, String msg) {
        // Defaults to 3 seconds, non-prior.
        return makeText(context, msg, 3,false);
    }

    /**
     * Created in the constructor with the no-argument Handler, so timeouts run on the looper of
     * the thread that built the toast.
     */
    private class WorkerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_TIMEOUT:
                    cancel();
                    break;
            }
        }

    }

    private static final int MESSAGE_TIMEOUT = 2;

    public void show() {
        try {
            wdm.addView(mView, params);
            // time is in seconds and becomes milliseconds, so 3 becomes 3000 ms.
            mHandler.sendEmptyMessageDelayed(MESSAGE_TIMEOUT, (long) (this.time * 1000));
            // The previous toast is removed only while the flag is set. A prior toast sets the
            // flag in its own constructor, so showing it always replaces the last one shown.
            if (sToastRef != null && isPrior.get()) {
                ToastCustom toast = sToastRef.get();
                if (toast != null) {
                    toast.cancel();
                }
            }
            sToastRef = new SoftReference<>(this);
            // The toast it removed may have been prior too, and its cancel cleared the flag.
            if (prior) {
                isPrior.set(true);
            }
        } catch (Exception e) {
            // If the window cannot be added, the text falls back to an ordinary toast, and a prior
            // one no longer blocks others.
            if (prior) {
                isPrior.set(false);
            }
            if (mView != null && mView.getContext() != null) {
                ToastUtils.showToast(mView.getContext(), mView.getText().toString());
            }
        }
    }

    public void cancel() {
        if (wdm != null) {
            try {
                // removeView throws if the view was never added or is already removed, as with a
                // manual cancel followed by the timeout; that exception is caught.
                wdm.removeView(mView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the prior toast shown last holds the flag, so an earlier toast's cancel or
            // late timeout leaves it.
            if (prior && sToastRef != null && sToastRef.get() == this) {
                isPrior.set(false);
            }
        }
    }

}
