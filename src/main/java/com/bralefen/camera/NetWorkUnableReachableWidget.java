/*
 * A layout that inflates network_view into itself and switches between three states: loading, a
 * network error with a retry control, and everything hidden. Each public state method first calls
 * createLoadingPager, which looks up the child views lazily. It then changes visibility only on
 * the children that were found. A tap on the retry view is forwarded to the OnReloadListener,
 * which is read at click time, so it can be set before or after the first state call.
 */
package com.bralefen.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.R;

/**
 * @ClassName: NetWorkUnableReachableWidget
 * @Description: 网络正在加载框以及网络出错提示框
 * 
 */
public class NetWorkUnableReachableWidget extends LinearLayout {

	private LinearLayout errorLayout = null;
	private LinearLayout loadingLayout = null;
	private FrameLayout frameLayout = null;
	private TextView clickRetryButton = null;

	private OnReloadListener mOnReloadListener;

	public interface OnReloadListener {
		public void onReload();
	}

	public NetWorkUnableReachableWidget(Context context) {
		this(context, null);
	}

	public NetWorkUnableReachableWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as the root attaches the layout's views directly as children of this
		// widget.
		LayoutInflater.from(context).inflate(R.layout.network_view, this);
	}

	public void setOnReloadListener(OnReloadListener listener) {
		mOnReloadListener = listener;
	}

	/**
	 * Lookups are cached in the fields. A view the layout lacks stays null, is looked up again on
	 * the next call, and its visibility changes are skipped.
	 */
	private void createLoadingPager() {
		if (frameLayout == null) {
			frameLayout = (FrameLayout) findViewById(R.id.network_framelayout);
		}
		if (errorLayout == null) {
			errorLayout = (LinearLayout) findViewById(R.id.network_unreachable_layout);
		}
		if (loadingLayout == null) {
			loadingLayout = (LinearLayout) findViewById(R.id.network_loading_layout);
		}
		if (clickRetryButton == null) {
			clickRetryButton = (TextView) findViewById(R.id.clickRetryTextView);
			// The click listener is attached only once, the first time the retry view is found.
			if (clickRetryButton != null) {
				clickRetryButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no listener set, tapping retry does nothing.
						if (mOnReloadListener != null) {
							mOnReloadListener.onReload();
						}
					}
				});
			}
		}
	}

	/**
	 * Loading state: the frame and the loading pane are visible and the error pane is gone.
	 */
	public void startLoading() {
		createLoadingPager();
		if (frameLayout != null) {
			frameLayout.setVisibility(VISIBLE);
		}
		if (loadingLayout != null) {
			loadingLayout.setVisibility(VISIBLE);
		}
		if (errorLayout != null) {
			errorLayout.setVisibility(GONE);
		}
	}

	/**
	 * Hides the frame and both panes, so the widget shows nothing of its own.
	 */
	public void loadingFinished() {
		createLoadingPager();

		if (frameLayout != null) {
			frameLayout.setVisibility(GONE);
		}
		if (loadingLayout != null) {
			loadingLayout.setVisibility(GONE);
		}
		if (errorLayout != null) {
			errorLayout.setVisibility(GONE);
		}
	}
	
	/**
	 * Error state: the frame and the error pane are visible and the loading pane is gone.
	 */
	public void networkError() {
		createLoadingPager();
		if (frameLayout != null) {
			frameLayout.setVisibility(VISIBLE);
		}
		if (loadingLayout != null) {
			loadingLayout.setVisibility(GONE);
		}
		if (errorLayout != null) {
			errorLayout.setVisibility(VISIBLE);
		}
	}
}
