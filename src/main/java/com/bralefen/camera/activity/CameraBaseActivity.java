/*
 * Adds nothing to BaseActivity; onCreate only delegates, so subclasses get the title bar and
 * status bar view through it.
 */
package com.bralefen.camera.activity;

import android.os.Bundle;

/**
 * @ClassName: CameraBaseActivity
 */
public class CameraBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
