/*
 * Configures a WebView with JavaScript, DOM storage and wide-viewport settings, and installs its
 * own client. On API levels 11 to 16 it also removes the "searchBoxJavaBridge_" interface. loadUrl
 * and the client's shouldOverrideUrlLoading apply the same routing. A Uri whose scheme equals
 * StartActivityUriUtils.mAppScheme gets startfrom=inside appended and is launched as an
 * ACTION_VIEW activity. File-scheme and scheme-less URLs are dropped, and other URLs load in the
 * view. mAppScheme must be set before loading for in-app links to be routed.
 */
package com.qihoo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qihoo.utils.StartActivityUriUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class QihooWebView extends WebView {

	public QihooWebView(Context context) {
		super(context);
		init();
		removeJavascrptInterface();

	}

	public QihooWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		removeJavascrptInterface();
	}

	public QihooWebView(Context context, AttributeSet attrs, int defstyle) {
		super(context, attrs, defstyle);
		init();
		removeJavascrptInterface();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		try {
			getSettings().setJavaScriptEnabled(true);
			getSettings().setDomStorageEnabled(true);
			getSettings().setLoadWithOverviewMode(true);
			getSettings().setUseWideViewPort(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Installed after the settings, so later page navigations pass through QihooWebViewClient
		// rather than the default client.
		setWebViewClient(new QihooWebViewClient());
	}

	/**
	 * 避免Android远程任意代码执行的漏洞
	 */
	private void removeJavascrptInterface() {
		// The range covers API 11 to 16 inclusive. Each reflection failure is printed and ignored,
		// so construction still completes.
		if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
			try {
				Method removeMethod = WebView.class.getMethod("removeJavascriptInterface",
						new Class[] { String.class });
				removeMethod.invoke(this, new Object[] { "searchBoxJavaBridge_" });
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void loadUrl(String url) {
		if (url == null) {
			return;
		}

		url = url.replaceAll(" ", "");
		Uri uri = Uri.parse(url);
		String schema = uri.getScheme();
		// equalsIgnoreCase returns false for a null argument, so no URL is routed to an activity
		// while mAppScheme is unset.
		if (schema != null
				&& schema.equalsIgnoreCase(StartActivityUriUtils.mAppScheme)) {
			uri = uri.buildUpon()
					.appendQueryParameter("startfrom", "inside").build();

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			StartActivityUriUtils.startActivityFormUri(getContext(), intent,
					uri);
		} else if (schema != null && !schema.trim().equalsIgnoreCase("file")) {
			super.loadUrl(url);
		}
	}

	public static class QihooWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url == null) {
				return true;
			}

			Uri uri = Uri.parse(url);
			String schema = uri.getScheme();
			Log.e("webview", "url shcema = " + schema);
			if (schema != null
					&& schema.equalsIgnoreCase(StartActivityUriUtils.mAppScheme)) {
				uri = uri.buildUpon()
						.appendQueryParameter("startfrom", "inside").build();

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				StartActivityUriUtils.startActivityFormUri(view.getContext(),
						intent, uri);
			} else if (schema != null && !schema.equalsIgnoreCase("file")) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			return true;
		}
	}

}
