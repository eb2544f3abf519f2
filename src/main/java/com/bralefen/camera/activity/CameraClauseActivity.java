/*
 * The terms screen: it sets activity_camera_clause as content, loads a fixed web page into its
 * WebView, and sets the title to setting_clause_title. init has to follow setContentView, because
 * initView looks the WebView up in that layout.
 */
package com.bralefen.camera.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.bralefen.R;

public class CameraClauseActivity extends CameraBaseActivity {

    private static final String LOAD_URL = "http://camera.example/LICENSE.html";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_clause);
        init();
    }

    private void init() {
        initView();
        initWebView();
        initText();
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.webview_clause);
    }

    private void initWebView() {
        mWebView.loadUrl(LOAD_URL);
        // JavaScript is turned off only after loadUrl has been called; false is also the WebView
        // default.
        mWebView.getSettings().setJavaScriptEnabled(false);
    }

    private void initText() {
        setTitle(getString(R.string.setting_clause_title));
    }
}
