/*
 * Image view that scales up to 1.2 times its size while pressed and scales back when the touch is
 * released or cancelled, each over 200 ms at a linear rate. On press it records its top-left
 * corner on screen. On release it tests the raw touch point against that corner plus the content
 * size computed in onSizeChanged, and calls callOnClick only on a hit. onTouchEvent consumes every
 * touch event, so the view receives the rest of each gesture.
 */
package com.bralefen.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class CustomImageView extends ImageView {
	private int mWidth;
	private int mHeight;
	private float mX;
	private float mY;
	private Animator mAnimationPress;
	private Animator mAnimationRelease;
	private static final float RADIO = 1.2f;
	private static final int ANIMATION_DURATION = 200;
	private Handler mHandler = new Handler();

	public CustomImageView(Context context) {
		this(context, null);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * defStyle is accepted but not passed on; the two-argument super constructor is used.
	 */
	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The hit box excludes padding but still starts at the view's top-left corner. For
		// example, width 100 with padding 10 on each side gives mWidth 80, so hits span mX to mX +
		// 80.
		mHeight = this.getHeight() - getPaddingTop() - getPaddingBottom();
		mWidth = this.getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private void init() {
		final PropertyValuesHolder valueHolder_x = PropertyValuesHolder.ofFloat("scaleX", 1f, RADIO);
		final PropertyValuesHolder valuesHolder_y = PropertyValuesHolder.ofFloat("scaleY", 1f, RADIO);
		// Both animators act on this view's own scaleX and scaleY properties, so press and release
		// move the same values in opposite directions.
		mAnimationPress = ObjectAnimator.ofPropertyValuesHolder(this, valueHolder_x, valuesHolder_y);
		mAnimationPress.setDuration(ANIMATION_DURATION);
		mAnimationPress.setInterpolator(new LinearInterpolator());

		final PropertyValuesHolder valueHolder_xx = PropertyValuesHolder.ofFloat("scaleX", RADIO, 1f);
		final PropertyValuesHolder valuesHolder_yy = PropertyValuesHolder.ofFloat("scaleY", RADIO, 1f);
		mAnimationRelease = ObjectAnimator.ofPropertyValuesHolder(this, valueHolder_xx, valuesHolder_yy);
		mAnimationRelease.setDuration(ANIMATION_DURATION);
		mAnimationRelease.setInterpolator(new LinearInterpolator());
	}

	@Override
	public boolean callOnClick() {
		return super.callOnClick();
	}

	private int[] mLocation = new int[2];

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Screen coordinates are used so they can be compared directly with getRawX and
				// getRawY in innerImageView.
				this.getLocationOnScreen(mLocation);
				mX = mLocation[0];
				mY = mLocation[1];
				// The animation is posted to the handler rather than started here, so it begins
				// after this touch event has been handled.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mAnimationPress.start();
					}
				});
				break;
			case MotionEvent.ACTION_UP:
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mAnimationRelease.start();
					}
				});
				// The bounds used here come from the last ACTION_DOWN, so a release without a
				// preceding down tests against stale or zero values.
				if (innerImageView(event.getRawX(), event.getRawY())) {
					callOnClick();
				} else {
					Log.i("xwc", "not in imageView");
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mAnimationRelease.start();
					}
				});
				break;
		}
		// Returning true for every action, including unhandled ones, keeps the following events of
		// the gesture coming to this view.
		return true;
	}

	/**
	 * All four bounds are inclusive, so a point exactly on an edge counts as inside.
	 */
	protected boolean innerImageView(float x, float y) {
		return x >= mX && x <= (mX + mWidth) && y >= mY && y <= (mY + mHeight);
	}

}
