package com.bralefen.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView measured at the size it is given with setRealWidthAndHeight rather than at the
 * video's aspect ratio, so the video can fill and overflow the screen.
 */
public class CustomVideoView extends VideoView {
    private int mRealWidth;
    private int mRealHeight;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRealWidthAndHeight(int width, int height) {
        mRealWidth = width;
        mRealHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRealWidth > 0 && mRealHeight > 0) {
            setMeasuredDimension(mRealWidth, mRealHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
