/*
 * A plain FrameLayout with the three standard view constructors, so it can be built in code or
 * inflated from layout XML, with or without a default style.
 */
package com.bralefen.video.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame of a page that holds its video layer.
 */
public class FixedFrameLayout extends FrameLayout {
    public FixedFrameLayout(Context context) {
        super(context);
    }

    public FixedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
