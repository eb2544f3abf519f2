package com.qihoo.utils;

import android.widget.ImageView;

public enum ViewScaleType {
	/**
	 * Scale the image down inside the boundaries of the View, if necessary.<br
	 * />
	 * Matches {@link android.widget.ImageView.ScaleType#FIT_CENTER},
	 * {@link android.widget.ImageView.ScaleType#FIT_XY},
	 * {@link android.widget.ImageView.ScaleType#FIT_START},
	 * {@link android.widget.ImageView.ScaleType#FIT_END},
	 * {@link android.widget.ImageView.ScaleType#CENTER_INSIDE}
	 */
	FIT_INSIDE,
	/**
	 * Scale the image so that it covers the boundaries of the View; parts of
	 * the image outside the View are cut off. <br />
	 * Matches {@link android.widget.ImageView.ScaleType#CENTER},
	 * {@link android.widget.ImageView.ScaleType#CENTER_CROP},
	 * {@link android.widget.ImageView.ScaleType#MATRIX}
	 */
	CROP;

	public static ViewScaleType fromImageView(ImageView imageView) {
		switch (imageView.getScaleType()) {
		case FIT_CENTER:
		case FIT_XY:
		case FIT_START:
		case FIT_END:
		case CENTER_INSIDE:
			return FIT_INSIDE;
		case MATRIX:
		default:
			return CROP;
		}
	}
}
