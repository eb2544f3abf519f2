/*
 * An image view that grows to 1.2 times its size while pressed and shrinks back when released or
 * cancelled, and clicks itself only if the finger lifts inside its screen rectangle. On
 * ACTION_DOWN, onTouchEvent stores the view's on-screen top-left corner in mX/mY and posts the
 * press animator. On ACTION_UP it posts the release animator and passes the raw touch point to
 * innerImageView, which checks it against that corner plus the padded content size kept by
 * onSizeChanged. Every touch event is consumed.
 */
package com.bralefen.camera;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 
 * @ClassName: CustomFrescoImageView
 * @Description: View的ontouch效果（fresco）
 * 
 */
public class CustomFrescoImageView extends SimpleDraweeView {
	/**
	 * Posting the animator starts through this handler runs them after the current touch dispatch
	 * returns, not inside it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Built once in init: press animates scaleX and scaleY from 1.0 to RADIO, and release from
	 * RADIO back to 1.0, each over ANIMATION_DURATION ms.
	 */
	private Animator mAnimationPress;
	private Animator mAnimationRelease;
	private static final int ANIMATION_DURATION = 200;// 持续时间
	/**
	 * Screen coordinates of the view's top-left corner, refreshed on each ACTION_DOWN and read by
	 * innerImageView on ACTION_UP.
	 */
	private float mX;
	private float mY;
	private int[] mLocation = new int[2];

	private static final float RADIO = 1.2F;// 放大倍数

	/**
	 * Content size without padding. It stays 0 until the first layout, so until then only a point
	 * exactly on the stored corner counts as inside.
	 */
	private int mHeight;
	private int mWidth;

	/**
	 * constructor.
	 * 
	 * @param context
	 */
	public CustomFrescoImageView(Context context) {
		this(context, null);
	}

	/**
	 * constructor.
	 * 
	 * @param context
	 * @param attrs
	 */
	public CustomFrescoImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * constructor.
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public CustomFrescoImageView(Context context, AttributeSet attrs,
                                 int defStyle) {
		super(context, attrs);
		init();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// For example, a height of 100 with top and bottom padding of 10 each gives mHeight 80.
		mHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		mWidth = getWidth() - getPaddingLeft() - getPaddingRight();
	}

	/**
	 * init animation.
	 */
	private void init() {
		PropertyValuesHolder pvhXP = PropertyValuesHolder.ofFloat("scaleX",
				1.0F, RADIO);
		PropertyValuesHolder pvhYP = PropertyValuesHolder.ofFloat("scaleY",
				1.0F, RADIO);
		mAnimationPress = ObjectAnimator.ofPropertyValuesHolder(this, pvhXP,
				pvhYP);
		mAnimationPress.setDuration(ANIMATION_DURATION);
		mAnimationPress.setInterpolator(new LinearInterpolator());

		PropertyValuesHolder pvhXR = PropertyValuesHolder.ofFloat("scaleX",
				RADIO, 1.0F);
		PropertyValuesHolder pvhYR = PropertyValuesHolder.ofFloat("scaleY",
				RADIO, 1.0F);
		mAnimationRelease = ObjectAnimator.ofPropertyValuesHolder(this, pvhXR,
				pvhYR);
		mAnimationRelease.setDuration(ANIMATION_DURATION);
		mAnimationRelease.setInterpolator(new LinearInterpolator());
	}

	/**
	 * ClickListener.
	 */
	public boolean callOnClick() {
		return super.callOnClick();
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getLocationOnScreen(mLocation);
			mX = mLocation[0];
			mY = mLocation[1];
			mHandler.post(new Runnable() {
				public void run() {
					mAnimationPress.start();
				}
			});
			break;

		case MotionEvent.ACTION_UP:
			mHandler.post(new Runnable() {
				public void run() {
					mAnimationRelease.start();
				}
			});
			// Raw coordinates are relative to the screen, like getLocationOnScreen. With the
			// corner at (100, 200) and an 80×80 box, a lift at (150, 250) clicks and one at (190,
			// 250) only logs.
			if (innerImageView(event.getRawX(), event.getRawY())) {
				callOnClick();
			} else {
				Log.i("touchview", "not in imageView");
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			mHandler.post(new Runnable() {
				public void run() {
					mAnimationRelease.start();
				}
			});
			break;
		}
		// Returning true for every action, including ACTION_DOWN, keeps the following MOVE, UP and
		// CANCEL events coming to this view.
		return true;
	}

	/**
	 * 
	 * @Title: innerImageView
	 * @Description: 判断点击触摸的位置是否还在ImageView内
	 * @param x
	 * @param y
	 * @return boolean
	 */
	protected boolean innerImageView(float x, float y) {
		// The bounds are inclusive: a point exactly on mX + mWidth still counts as inside.
		if (x < mX || x > mX + mWidth) {
			return false;
		}
		if (y < mY || y > mY + mHeight) {
			return false;
		}
		return true;
	}
}
