/*
 * Inflates widget_tabview into this RelativeLayout and exposes its icon view, so callers can set
 * the icon background, read its measured width and change its left margin.
 */
package com.bralefen.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralefen.video.R;

public class TabView extends RelativeLayout {
	private Context mContext;

	private ImageView icon;

	public TabView(Context context) {
		this(context, null);
	}

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs);
	}

	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.widget_tabview, this);
		icon = (ImageView) findViewById(R.id.icon);
	}

	public void setIconBg(int resId) {
		icon.setBackgroundResource(resId);
	}

	public float getIconWidth() {
		// Returns 0 until a measure pass has run.
		return icon.getMeasuredWidth();
	}
	
	public void setIconMarginLeft(int margin){
		LayoutParams params = (LayoutParams) icon.getLayoutParams();
		// Edits the existing layout params in place; the new margin takes effect on the next
		// layout pass.
		params.leftMargin = margin;
	}

}
