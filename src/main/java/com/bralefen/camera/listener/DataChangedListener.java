package com.bralefen.camera.listener;

import android.view.View;

/**
 * Told when the data a panel shows has changed (new items from the server).
 */
public interface DataChangedListener {
    void onDataChanged(View view);
}
