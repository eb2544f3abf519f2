/*
 * Shows one filter choice inflated from local_filter_item: a preview image, a description label
 * and a selection overlay. setValue fills these from a FilterBean and then calls setSelected or
 * setUnSelected, which keep the private flag, the View's own selected state and the overlay's
 * visibility in step.
 */
package com.bralefen.effvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.bean.comment.FilterBean;

public class LocalFilterItemView extends RelativeLayout {

	private ImageView mImageFilter;
	public ImageView mImageSelect;
	private TextView mFilterDes;
	/**
	 * The overridden isSelected reports this flag rather than View's built-in state, so both state
	 * methods update it together with setSelected(boolean).
	 */
	private boolean selected = false;

	private SelectCallback mSelectCallback;

	private FilterBean bean;

	public interface SelectCallback {
		public boolean canUnSelected();
	}

	public LocalFilterItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LocalFilterItemView(Context context) {
		super(context);
		init(context);
	}

	public LocalFilterItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		View.inflate(context, R.layout.local_filter_item, this);
		mImageFilter = (ImageView) findViewById(R.id.img_filter);
		mImageSelect = (ImageView) findViewById(R.id.img_select);
		mFilterDes = (TextView) findViewById(R.id.filter_des);
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Restores full opacity on selection; setUnSelected leaves alpha unchanged.
	 */
	public void setSelected() {
		selected = true;
		setSelected(true);
		mImageSelect.setVisibility(View.VISIBLE);
		setAlpha(1);
	}

	public void setUnSelected() {
		selected = false;
		setSelected(false);
		mImageSelect.setVisibility(View.GONE);
	}

	public void setSelectCallback(SelectCallback selectCallback) {
		this.mSelectCallback = selectCallback;
	}

	public void setValue(FilterBean bean, boolean selected) {
		this.bean = bean;
		// A null bean only clears selection; the image and label keep what an earlier call put
		// there.
		if (bean == null) {
			setUnSelected();
		} else {

			mImageFilter.setImageResource(bean.mResId);

			// Keeps the bean's RGB and forces alpha to 0xB2, so 0xFF3366CC becomes 0xB23366CC
			// (about 70% opaque), tinting the overlay with the label's colour.
			mImageSelect.setBackgroundColor(bean.mColor & 0x00FFFFFF
					| 0xB2000000);
			mFilterDes.setText(bean.des);
			mFilterDes.setBackgroundColor(bean.mColor);

			if (selected) {
				setSelected();
			} else {
				setUnSelected();
			}
		}
	}
}
