/*
 * A WebView subclass that installs its own delegate WebViewClient and WebChromeClient at
 * construction. It routes later client setters and JavaScript interface registrations to
 * mDelegateWebClients instead of the platform. It also copies cookies from a java.net CookieStore
 * into the WebView cookie manager. Through reflection that depends on the API level, it also
 * enables file-URL access settings or registers http and https as local schemes.
 */
package com.bralefen.usersdk.qihoo.webkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SafeWebView extends WebView {

	private final DelegateWebClients mDelegateWebClients = new DelegateWebClients();

	/**
	 * Depends on mDelegateWebClients being initialised first, so these field declarations must
	 * keep their order.
	 */
	private final DelegateWebClients.DelegateWebViewClient mDelegateWebViewClient = mDelegateWebClients.getDelegateWebViewClient();

	private final DelegateWebClients.DelegateWebChromeClient mDelegateWebChromeClient = mDelegateWebClients.getDelegateWebChromeClient();

	public SafeWebView(Context context) {
		super(context);
		init(context);
	}

	public SafeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mDelegateWebClients.clearJavascriptInterfaces();

		// Installed through super so the overrides below cannot intercept them; later
		// setWebViewClient and setWebChromeClient calls hand the client to the delegates instead
		// of replacing them.
		super.setWebViewClient(mDelegateWebViewClient);
		super.setWebChromeClient(mDelegateWebChromeClient);
	}

	@Override
	public void setWebViewClient(WebViewClient client) {
		mDelegateWebViewClient.setWebViewClient(client);
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {
		mDelegateWebChromeClient.setWebChromeClient(client);
	}

	@Override
	public void addJavascriptInterface(Object object, String name) {
		// A null object or name is ignored without error, and the object goes only to
		// mDelegateWebClients, never to super.addJavascriptInterface.
		if (null == object || null == name) {
			return;
		}

		mDelegateWebClients.addJavascriptInterface(object, name);
	}

	@SuppressLint("NewApi")
	@Override
	public void removeJavascriptInterface(String name) {
		// The platform method exists only from API level 11, so older versions skip it, while the
		// delegate copy is removed on every version.
		if (Build.VERSION.SDK_INT >= 11) {
			super.removeJavascriptInterface(name);
		}

		mDelegateWebClients.removeJavascriptInterface(name);
	}

	/**
	 * 将cookieStore中存储的cookie同步到webview的cookie中
	 */
	public void setCookies(String url, CookieStore cookieStore, boolean isRemoved) {
		// Null url or cookieStore, and a url that is not a valid URI, all fail with
		// RuntimeException.
		if (null == url) {
			throw new RuntimeException("url == null");
		}
		if (null == cookieStore) {
			throw new RuntimeException("cookieStore == null");
		}

		List<HttpCookie> cookies;
		try {
			cookies = cookieStore.get(new URI(url));
		} catch (URISyntaxException use) {
			throw new RuntimeException(use.getMessage());
		}

		// A null or empty list returns without touching the cookie manager, so isRemoved then
		// clears nothing.
		if (null != cookies && cookies.size() != 0) {
			CookieSyncManager csm = CookieSyncManager.createInstance(getContext());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);

			if (isRemoved) {
				cookieManager.removeAllCookie();
			}
			// This sync commits the removal before new cookies are set; the sync after the loop
			// pushes the new ones.
			csm.sync();

			for (HttpCookie cookie : cookies) {
				if (cookie.hasExpired()) {
					continue;// 尚未过期的cookie才会被同步
				}

				// Example: name "sid", value "abc", path "/", maxAge 3600 and secure give
				// "sid=abc; path=/; expires=<now plus 3,600,000 ms, in GMT>; secure".
				StringBuffer buffer = new StringBuffer();
				buffer.append(cookie.getName());
				buffer.append("=");
				buffer.append(cookie.getValue());
				if (null != cookie.getPath()) {
					buffer.append("; path=");
					buffer.append(cookie.getPath());
				}
				if (null != cookie.getDomain()) {
					buffer.append("; domain=");
					buffer.append(cookie.getDomain());
				}
				// -1 is HttpCookie's marker for a session cookie, which therefore gets no expires
				// attribute.
				if (cookie.getMaxAge() != -1) {
					buffer.append("; expires=");

					long time = System.currentTimeMillis() + cookie.getMaxAge() * 1000;// cookie的getMaxAge方法返回的是秒，所以需要换成毫秒
					SimpleDateFormat expiresFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
					expiresFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
					String dateString = expiresFormat.format(new Date(time));
					buffer.append(dateString);
				}

				if (cookie.getSecure()) {
					buffer.append("; secure");//此同步cookie只能用在https
				}
				String cookieString = buffer.toString();
				cookieManager.setCookie(url, cookieString);//第一个参数不应该用域名，应该用url
			}
			csm.sync();
		}
	}

	/**
	 * Takes one of three paths by API level; a missing field or method throws, is caught and
	 * printed below, and any steps already done stay applied.
	 */
	public void allowCrossDomainAccess() {

		try {
			// Up to API 15 the core object is a field of WebView itself, and its native
			// registration method takes only the scheme.
			if (Build.VERSION.SDK_INT <= 15) {
				Field mWebViewCoreField = WebView.class.getDeclaredField("mWebViewCore");
				mWebViewCoreField.setAccessible(true);
				Object mWebViewCore = mWebViewCoreField.get(this);

				Method nativeRegisterURLSchemeAsLocalMethod = mWebViewCore.getClass().getDeclaredMethod(
						"nativeRegisterURLSchemeAsLocal", String.class);
				nativeRegisterURLSchemeAsLocalMethod.setAccessible(true);
				nativeRegisterURLSchemeAsLocalMethod.invoke(mWebViewCore, "http");
				nativeRegisterURLSchemeAsLocalMethod.invoke(mWebViewCore, "https");
			} else if (Build.VERSION.SDK_INT <= 18) {
				WebSettings mWebSettings = getSettings();

				Class<?> webSettingsClass = mWebSettings.getClass();

				Method setAllowUniversalAccessFromFileURLsMethod = webSettingsClass.getMethod(
						"setAllowUniversalAccessFromFileURLs", boolean.class);
				setAllowUniversalAccessFromFileURLsMethod.invoke(mWebSettings, true);

				Method setAllowFileAccessFromFileURLsMethod = webSettingsClass.getMethod("setAllowFileAccessFromFileURLs",
						boolean.class);
				setAllowFileAccessFromFileURLsMethod.invoke(mWebSettings, true);

				Field mProviderField = WebView.class.getDeclaredField("mProvider");
				mProviderField.setAccessible(true);
				Object mProvider = mProviderField.get(this);

				Field mWebViewCoreField = mProvider.getClass().getDeclaredField("mWebViewCore");
				mWebViewCoreField.setAccessible(true);
				Object mWebViewCore = mWebViewCoreField.get(mProvider);

				Field mNativeClassField = mProvider.getClass().getDeclaredField("mNativeClass");
				mNativeClassField.setAccessible(true);
				Object mNativeClass = mNativeClassField.get(mProvider);

				Method nativeRegisterURLSchemeAsLocalMethod = mWebViewCore.getClass().getDeclaredMethod(
						"nativeRegisterURLSchemeAsLocal", int.class, String.class);

				nativeRegisterURLSchemeAsLocalMethod.setAccessible(true);
				nativeRegisterURLSchemeAsLocalMethod.invoke(mWebViewCore, mNativeClass, "http");
				nativeRegisterURLSchemeAsLocalMethod.invoke(mWebViewCore, mNativeClass, "https");

			} else {
				// For Android 4.4 and above
				WebSettings mWebSettings = getSettings();
				// API 19 and above: only the two file-URL settings are switched on, with no scheme
				// registration.
				Class<?> webSettingsClass = mWebSettings.getClass();

				Method setAllowUniversalAccessFromFileURLsMethod = webSettingsClass.getMethod(
						"setAllowUniversalAccessFromFileURLs", boolean.class);
				setAllowUniversalAccessFromFileURLsMethod.invoke(mWebSettings, true);

				Method setAllowFileAccessFromFileURLsMethod = webSettingsClass.getMethod("setAllowFileAccessFromFileURLs",
						boolean.class);

				setAllowFileAccessFromFileURLsMethod.invoke(mWebSettings, true);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
