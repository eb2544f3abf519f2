package com.bralefen.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.engine.imageloader.FrescoImageLoader;

/**
 * Base of the record and preview screens. Their layouts hold Fresco views, which need Fresco
 * initialised before they are inflated.
 */
public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FrescoImageLoader.init(getApplicationContext());
        super.onCreate(savedInstanceState);
    }
}
