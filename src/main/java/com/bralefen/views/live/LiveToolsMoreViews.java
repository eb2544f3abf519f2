/*
 * A RelativeLayout that fills itself from the fragment_live_tools_more layout. Each of its three
 * constructors calls Init after the superclass constructor, so the children exist whether the view
 * is built in code or inflated from XML.
 */
package com.bralefen.views.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bralefen.R;

public class LiveToolsMoreViews extends RelativeLayout implements View.OnClickListener {

	private LayoutInflater inflater;
	private Context mContext;


	public LiveToolsMoreViews(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Init(context);
	}

	public LiveToolsMoreViews(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);
	}


	public LiveToolsMoreViews(Context context) {
		super(context);
		Init(context);
	}

	void Init(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		// Passing this as the root attaches the inflated children directly to this layout.
		inflater.inflate(R.layout.fragment_live_tools_more, this);
	}

	@Override
	public void onClick(View v) {

	}
}
