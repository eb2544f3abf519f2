/*
 * An activity base that, on API 19 and up, adds a plain view the height of the status bar to the
 * top of the decor view, colored app_common_color, and gives subclasses access to it. The view is
 * created in onCreate after super.onCreate. getStatusBarView returns null before that, below API
 * 19, and when the reported height is 0 or less. Every color setter checks for null and then does
 * nothing. BaseActivity takes this view and moves it into its title container.
 */
package com.bralefen.camera.activity;

import android.app.ActionBar;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.R;
import com.bralefen.utils.ScreenUtils;

/**
 * @ClassName: CSBaseActivity
 */
public class CSBaseActivity extends TBaseActivity {
	
	private View mStatusBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (Build.VERSION.SDK_INT >= 19) {
			ViewGroup decorViewGroup = (ViewGroup) getWindow().getDecorView();
			setupStatusBarView(this, decorViewGroup);
		}
	}
	
	protected View getStatusBarView() {
		return mStatusBarView;
	}
	
	/**
	 * Adds a status-bar-sized view to the top of the decor view.
	 */
	@SuppressWarnings("deprecation")
	protected void setupStatusBarView(Context context, ViewGroup decorViewGroup){
		// A height of 0 or less creates no view, so mStatusBarView stays null.
		final int statusBarHeight = ScreenUtils.getStatusBarHeight(context);
		if (statusBarHeight > 0) {
			mStatusBarView = new View(context);
			ActionBar.LayoutParams l = new ActionBar.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
			// Gravity TOP places the view against the top edge of the decor view.
			l.gravity = Gravity.TOP;
			mStatusBarView.setLayoutParams(l);
			mStatusBarView.setBackgroundColor(getResources().getColor(R.color.app_common_color));
			decorViewGroup.addView(mStatusBarView);
		}
	}
	
	protected void setStatusBarBackgroundColorResource(final int resid) {
		// A resource id of 0 or less is ignored.
		if (mStatusBarView != null && resid > 0) {
			mStatusBarView.setBackgroundColor(getResources().getColor(resid));
		}
	}
	
	protected void setStatusBarBackgroundColor(final int color) {
		// A color of 0, which is fully transparent, is ignored here; setStatusBarViewTransparent
		// is the way to clear the background.
		if (mStatusBarView != null && color != 0) {
			mStatusBarView.setBackgroundColor(color);
		}
	}
	
	protected void setStatusBarViewTransparent() {
		if (mStatusBarView != null) {
			mStatusBarView.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
		}
	}
	
	protected void setStatusBarViewDefault() {
		if (mStatusBarView != null) {
			mStatusBarView.setBackgroundColor(getResources().getColor(
					R.color.app_common_color));
		}	
	}
	
	protected void setStatusBarViewBackground(int resid) {
		if (mStatusBarView != null && resid > 0) {
			mStatusBarView.setBackgroundColor(getResources().getColor(resid));
		}
	}
}
