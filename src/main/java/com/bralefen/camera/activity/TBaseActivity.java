package com.bralefen.camera.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * @ClassName: TBaseActivity
 * @Description: Root of the title-bar screens (CSBaseActivity → BaseActivity → CameraBaseActivity).
 * It adds nothing to AppCompatActivity: BaseActivity builds its title bar on the support action
 * bar that AppCompatActivity gives, so these screens need an AppCompat theme with an action bar.
 */
public class TBaseActivity extends AppCompatActivity {
}
