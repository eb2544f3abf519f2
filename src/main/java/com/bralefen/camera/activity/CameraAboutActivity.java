/*
 * The about screen: it sets activity_camera_about as content and the title to setting_about_title,
 * after the base classes have built the title bar in onCreate.
 */
package com.bralefen.camera.activity;

import android.os.Bundle;

import com.bralefen.R;

public class CameraAboutActivity extends CameraBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_about);
        init();
    }

    private void init() {
        initView();
        initText();
    }

    private void initView() {

    }

    private void initText() {
        setTitle(getString(R.string.setting_about_title));
    }
}
