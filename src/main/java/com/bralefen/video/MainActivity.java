/*
 * Home screen with two tabs, HomeFragment and MyFragment, in a CustomFragmentTabHost beside a
 * camera button. Each tab gets an argument Bundle kept inside mSavedState under the fragment's
 * simple name. mSavedState itself is written to the outgoing state under this class's simple name
 * and read back in initViews, so the tabs get their bundles again after recreation. Once layout
 * has run, refreshTabView places the tab icons in the width left beside the camera button. The
 * camera button opens the low-end or regular recording screen, and back needs two presses within
 * three seconds to pass through.
 */
package com.bralefen.video;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.bralefen.video.fragment.HomeFragment;
import com.bralefen.video.fragment.MyFragment;
import com.bralefen.video.manager.LocalVideoManager;
import com.bralefen.video.widget.CustomFragmentTabHost;
import com.bralefen.video.widget.TabView;

public class MainActivity extends BaseActivity implements View.OnClickListener {


    private CustomFragmentTabHost mTabHost;
    /**
     * Tabhost下的Fragment
     */
    private Class<?>[] mTabFragments = {HomeFragment.class, MyFragment.class};
    /**
     * 按钮图标的背景
     */
    private int[] mTabItemIcons = {R.drawable.home_icon_bg, R.drawable.my_icon_bg};

    private boolean mWillExit = false;
    private Toast mExitToast = null;
    private RelativeLayout cameraLayout;

    private Bundle mSavedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews(savedInstanceState);
    }

    private void initViews(Bundle savedInstanceState) {
        cameraLayout = (RelativeLayout) findViewById(R.id.camera_layout);
        mTabHost = (CustomFragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab call.
        mTabHost.setup(getApplicationContext(), getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);

        if (savedInstanceState != null) {
            // Reads back the bundle map that onSaveInstanceState stored under this class's simple
            // name.
            mSavedState = savedInstanceState.getBundle(getClass().getSimpleName());
        }
        if (mSavedState == null) {
            mSavedState = new Bundle();
        }
        final int count = mTabFragments.length;
        for (int i = 0; i < count; i++) {
            View view = createTabItemView(i);
            TabHost.TabSpec tabSpec;
            tabSpec = mTabHost.newTabSpec(mTabFragments[i].getSimpleName()).setIndicator(view);

            if (tabSpec != null) {
                Bundle bundle = null;
                if (mSavedState != null) {
                    bundle = mSavedState.getBundle(mTabFragments[i].getSimpleName());
                }
                // The same Bundle reference is put back into mSavedState and handed to addTab.
                if (bundle == null) {
                    bundle = new Bundle();
                }
                if (mSavedState != null) {
                    mSavedState.putBundle(mTabFragments[i].getSimpleName(), bundle);
                }
                mTabHost.addTab(tabSpec, mTabFragments[i], bundle);
            }
        }
        if (mTabHost.getTabWidget() != null) {
        }
        cameraLayout.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posted so it runs after layout, when cameraLayout.getWidth returns the real width
        // instead of 0.
        cameraLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshTabView();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(getClass().getSimpleName(), mSavedState);
    }

    private View createTabItemView(int index) {
        TabView tabView = null;
        // An index past the icon array yields null; both arrays have two entries, so each tab here
        // gets a TabView.
        if (mTabItemIcons != null && index < mTabItemIcons.length) {
            tabView = new TabView(this);
            int icon = mTabItemIcons[index];
            tabView.setIconBg(icon);
        }
        return tabView;
    }

    private void refreshTabView() {
        // Example: a 1080 px screen, a 200 px camera button and two tabs give 440 px per tab. A
        // 100 px icon then gives a margin of 170, so tab 0 sits at 170 and tab 1 at 100 + 170 =
        // 270.
        int width = getResources().getDisplayMetrics().widthPixels - cameraLayout.getWidth();
        int count = mTabHost.getTabWidget().getChildCount();
        if(count > 0){
            width =  width / count;
        }
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            View view = mTabHost.getTabWidget().getChildAt(i);
            if (view == null) {
                continue;
            }
            if(view instanceof TabView){
                TabView tabView = (TabView) view;
                int margin = (int) (width - tabView.getIconWidth()) / 2;
                // An icon wider than its slot keeps its current margin.
                if(margin > 0){
                    tabView.setIconMarginLeft(cameraLayout.getWidth() / 2 * i + margin);
                }

            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera_layout:
                // Both paths pass the same tag and the label string that LocalVideoLowActivity
                // also uses as its default.
                if (LocalVideoManager.isLowPerformanceDevice(this)) {
                    LocalVideoManager.setStartLowVideoActivity(this, "video_tag", "#花椒小视频#");
                } else {
                    LocalVideoManager.setStartLocalVideoActivity(this, "video_tag", "#花椒小视频#");
                }
                break;
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        // A first back press with no window pending shows the exit toast and is consumed; the flag
        // is cleared after 3000 ms.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !mWillExit) {
            mWillExit = true;
            if (mExitToast == null)
                mExitToast = Toast.makeText(this, getResources().getString(R.string.exit), Toast.LENGTH_LONG);
            mExitToast.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWillExit = false;
                }
            }, 3000);
        } else {
            // A second back press within that window, or any other key, cancels the toast and goes
            // to the base handling.
            if (mExitToast != null)
                mExitToast.cancel();
            ret = super.onKeyUp(keyCode, event);
        }

        return ret;

    }


}
