package com.bralefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView placed from layouts (the preview's time tip). No font file is named anywhere, so it
 * keeps the default one.
 */
public class TextViewWithFont extends TextView {
    public TextViewWithFont(Context context) {
        super(context);
    }

    public TextViewWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
