package com.bralefen.video;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the home screens (MainActivity, SearchActivity): a support FragmentActivity, so that they
 * host support fragments through getSupportFragmentManager.
 */
public class BaseActivity extends FragmentActivity {
}
