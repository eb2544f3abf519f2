/*
 * Search screen whose onCreate only calls BaseActivity and sets no layout of its own.
 */
package com.bralefen.video;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 搜索专用
 */
public class SearchActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
