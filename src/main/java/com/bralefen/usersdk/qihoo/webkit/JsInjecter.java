/*
 * Builds a javascript: URL that, when loaded into a WebView, adds a script element with id
 * mInjectedName to the page head unless one with that id already exists, then runs an optional
 * callback. The script source can come from an asset, a file, raw bytes or a string. It is
 * Base64-encoded into a format string once, in the constructor, and the callback text is
 * substituted each time getJavascript is called. inject loads the URL until onInjected sets the
 * flag, and clearFlags re-arms it.
 */
package com.bralefen.usersdk.qihoo.webkit;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * 这个类主要用于构造注入脚本
 *
 */
public class JsInjecter {

	private final String mInjectedName;// 注入脚本的名称
	private final String mJavascriptFormat;// 注入的脚本

	private String mOnInjectedMethod = "";// 脚本注入完成后的回调函数
	private volatile boolean mInjected = false;// 记录脚本是否已经被注入

	/**
	 * Reads the whole asset into one buffer sized by available() and closes the stream in finally,
	 * ignoring a failure to close; open or read failures propagate as IOException.
	 */
	public JsInjecter(Context context, String assetName, String injectedName) throws IOException {
		// Must be assigned before buildJavascriptFormat runs, because the generated script embeds
		// this name as the element id.
		mInjectedName = injectedName;

		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open(assetName);
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);

			mJavascriptFormat = buildJavascriptFormat(buffer);
		} finally {
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public JsInjecter(File sourceFile, String injectedName) throws IOException {
		mInjectedName = injectedName;

		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(sourceFile);
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);

			mJavascriptFormat = buildJavascriptFormat(buffer);
		} finally {
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public JsInjecter(byte[] buffer, String injectedName) {
		mInjectedName = injectedName;

		mJavascriptFormat = buildJavascriptFormat(buffer);
	}

	public JsInjecter(String js, String injectedName) throws UnsupportedEncodingException {
		this(js.getBytes("UTF-8"), injectedName);
	}

	/**
	 * 设置脚本注入完成后的回调函数
	 */
	public void setOnInjectedMethod(String className, String methodName) {
		// Example: className "app" and methodName "ready" give "window.app.ready();"; until this
		// is called the placeholder is filled with an empty string.
		mOnInjectedMethod = "window." + className + "." + methodName + "();";
	}

	public void inject(WebView webView) {
		// Loads nothing when the format is empty or once onInjected has marked the script as
		// present; only clearFlags lets a later call load it again.
		if (TextUtils.isEmpty(mJavascriptFormat) || mInjected) {
			return;
		}

		webView.loadUrl(getJavascript());
	}

	public void onInjected() {
		mInjected = true;
	}

	public void clearFlags() {
		mInjected = false;
	}

	public boolean isInjected() {
		return mInjected;
	}

	public String getInjectedName() {
		return mInjectedName;
	}

	/**
	 * 获取注入的脚本
	 */
	public String getJavascript() {
		return String.format(Locale.getDefault(), mJavascriptFormat, mOnInjectedMethod);
	}

	// 构造简单的<script>脚本
	protected String buildJavascriptFormat(byte[] buffer) {
		// Base64 text contains no quote or percent sign, so the script body can neither end the
		// quoted atob literal nor add a placeholder for String.format.
		String base64 = Base64.encodeToString(buffer, Base64.NO_WRAP);

		StringBuffer sb = new StringBuffer();
		sb.append("javascript:(function() {");
		sb.append("  try {");
		sb.append("    var c = document.getElementById('" + mInjectedName + "');");
		sb.append("    if (c) {");
		sb.append("      console.log('" + mInjectedName + " has injected!')");
		sb.append("    } else {");
		sb.append("      var parent = document.getElementsByTagName('head').item(0);");
		sb.append("      var script = document.createElement('script');");
		sb.append("      script.id = '" + mInjectedName + "';");
		sb.append("      script.type = 'text/javascript';");
		sb.append("      script.innerHTML = window.atob('" + base64 + "');");
		sb.append("      parent.appendChild(script)");
		sb.append("    }");
		// The only format placeholder, for the callback; it sits after the if/else, so the
		// callback runs whether the script was just added or was already there, and any error is
		// swallowed by the catch.
		sb.append("    %s");
		sb.append("  } catch (e) {}");
		sb.append("})()");
		return sb.toString();
	}

}
