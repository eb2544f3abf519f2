package com.bralefen.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its owner weakly, so pending messages do not keep a finished
 * screen alive; messages that arrive after the owner is gone are dropped.
 */
public class WeakHandler extends Handler {

    public interface IHandler {
        void handleMessage(Message msg);
    }

    private final WeakReference<IHandler> mOwner;

    public WeakHandler(IHandler owner) {
        super(Looper.getMainLooper());
        mOwner = new WeakReference<IHandler>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler owner = mOwner.get();
        if (owner != null) {
            owner.handleMessage(msg);
        }
    }
}
