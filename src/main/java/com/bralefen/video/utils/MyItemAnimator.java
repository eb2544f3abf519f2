package com.bralefen.video.utils;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The item animator of the home lists: RecyclerView's default add, remove, move and change
 * animations.
 */
public class MyItemAnimator extends DefaultItemAnimator {
}
