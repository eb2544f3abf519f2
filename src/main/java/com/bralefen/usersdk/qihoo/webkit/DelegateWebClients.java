/*
 * Runs a JavaScript bridge over prompt() dialogs. addJavascriptInterface builds a script and a
 * JsInjecter for each interface name. DelegateWebViewClient clears the injecters at each page
 * start and injects them all at page finish. DelegateWebChromeClient catches prompts carrying the
 * bridge prefix and answers them through call. The interface and injecter maps are shared between
 * the app's calls and the WebView callbacks, so every method that touches them holds this object's
 * lock.
 */
package com.bralefen.usersdk.qihoo.webkit;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The clients SafeWebView installs: each forwards its callbacks to the client the page's owner
 * set, and together they stand in for WebView.addJavascriptInterface. For each interface object a
 * script is injected when a page finishes loading; it gives the page an object of that name whose
 * functions are the object's @JsInterface methods. A call goes out as a prompt() that
 * onJsPrompt answers with the method's result.
 */
public class DelegateWebClients {
    /**
     * Separates bridge calls from the page's own prompts; onJsPrompt strips it before parsing the
     * rest as JSON.
     */
    static final String PROMPT_PREFIX = "safewebview:";
    /**
     * An extra function added to every injected object. A call to it goes to that name's
     * JsInjecter instead of to an interface method.
     */
    private static final String ON_INJECTED = "onInjected";

    private final Map<String, Object> mInterfaces = new LinkedHashMap<String, Object>();
    private final Map<String, JsInjecter> mInjecters = new LinkedHashMap<String, JsInjecter>();
    private final DelegateWebViewClient mWebViewClient = new DelegateWebViewClient();
    private final DelegateWebChromeClient mWebChromeClient = new DelegateWebChromeClient();

    public DelegateWebViewClient getDelegateWebViewClient() {
        return mWebViewClient;
    }

    public DelegateWebChromeClient getDelegateWebChromeClient() {
        return mWebChromeClient;
    }

    public synchronized void clearJavascriptInterfaces() {
        mInterfaces.clear();
        mInjecters.clear();
    }

    public synchronized void addJavascriptInterface(Object object, String name) {
        // Adding a name again replaces both its object and its injecter.
        mInterfaces.put(name, object);
        List<String> functions = new ArrayList<String>();
        // getMethods lists public methods, inherited ones included. Only those marked @JsInterface
        // become page functions, one entry per overload.
        for (Method method : object.getClass().getMethods()) {
            if (method.isAnnotationPresent(JsInterface.class)) {
                functions.add("'" + method.getName() + "'");
            }
        }
        functions.add("'" + ON_INJECTED + "'");
        // The interface and method names are pasted inside single quotes, and window[n] is
        // replaced by a fresh object. A page call o.f(1,'a') sends "safewebview:" followed by
        // {"obj":"o","func":"f","args":[1,"a"]} and returns the text the prompt gets back, or null
        // when it is cancelled.
        String script = "(function(){var n='" + name + "';var o=window[n]={};["
                + TextUtils.join(",", functions) + "].forEach(function(f){"
                + "o[f]=function(){return prompt('" + PROMPT_PREFIX + "'+JSON.stringify("
                + "{obj:n,func:f,args:Array.prototype.slice.call(arguments)}));};});})();";
        JsInjecter injecter = new JsInjecter(script.getBytes(), "safewebview_" + name);
        injecter.setOnInjectedMethod(name, ON_INJECTED);
        mInjecters.put(name, injecter);
    }

    public synchronized void removeJavascriptInterface(String name) {
        mInterfaces.remove(name);
        mInjecters.remove(name);
    }

    private synchronized void inject(WebView view) {
        for (JsInjecter injecter : mInjecters.values()) {
            injecter.inject(view);
        }
    }

    private synchronized void clearFlags() {
        for (JsInjecter injecter : mInjecters.values()) {
            injecter.clearFlags();
        }
    }

    /**
     * Answers a bridge call: {obj, func, args} runs the @JsInterface method of that name and
     * argument count; the result is its return value as text, "" for none.
     */
    private synchronized String call(String json) throws Exception {
        // A message that is not a JSON object, or that lacks obj or func, throws JSONException,
        // which onJsPrompt turns into a cancelled prompt.
        JSONObject message = new JSONObject(json);
        String name = message.getString("obj");
        String function = message.getString("func");
        JSONArray args = message.optJSONArray("args");
        int count = args == null ? 0 : args.length();
        // onInjected is answered before the interface lookup and returns "" whether or not an
        // injecter exists for the name.
        if (ON_INJECTED.equals(function)) {
            JsInjecter injecter = mInjecters.get(name);
            if (injecter != null) {
                injecter.onInjected();
            }
            return "";
        }
        Object object = mInterfaces.get(name);
        if (object == null) {
            throw new NoSuchMethodException(name);
        }
        // A method must match the name, the argument count and the annotation. A call whose count
        // fits no method throws NoSuchMethodException, so JavaScript's loose argument counts do
        // not carry over.
        for (Method method : object.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(function) && types.length == count
                    && method.isAnnotationPresent(JsInterface.class)) {
                Object[] values = new Object[count];
                for (int i = 0; i < count; i++) {
                    values[i] = convert(args.get(i), types[i]);
                }
                // The method runs while this object's lock is held, so add and remove calls from
                // other threads wait for it. An exception it throws arrives wrapped in
                // InvocationTargetException.
                Object result = method.invoke(object, values);
                return result == null ? "" : String.valueOf(result);
            }
        }
        throw new NoSuchMethodException(name + "." + function);
    }

    private static Object convert(Object value, Class<?> type) {
        // JSON null becomes Java null, which invoke rejects for a primitive parameter such as int.
        if (value == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            // Any value reaches a String parameter as text, so 5 arrives as "5" and true as
            // "true".
            return String.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            // Numbers are narrowed, so 3.7 passed to an int parameter gives 3. A string passed to
            // a number parameter throws ClassCastException, and the prompt is cancelled.
            return ((Number) value).intValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        // Booleans, JSONObject and JSONArray values pass through unchanged for other parameter
        // types; a mismatch fails in invoke.
        return value;
    }

    public class DelegateWebViewClient extends WebViewClient {
        /**
         * Defaults to a plain WebViewClient so forwarding never needs a null check. Passing null
         * to the setter restores this default.
         */
        private WebViewClient mClient = new WebViewClient();

        public void setWebViewClient(WebViewClient client) {
            mClient = client != null ? client : new WebViewClient();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return mClient.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return mClient.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each current injecter's flags are cleared at every page start, before the owner's
            // client hears of it.
            clearFlags();
            mClient.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Injection is started before the owner's onPageFinished, so the owner's code runs
            // after every current interface has been handed to its injecter.
            inject(view);
            mClient.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            mClient.onLoadResource(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return mClient.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            mClient.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            mClient.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            mClient.onReceivedSslError(view, handler, error);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            mClient.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    public class DelegateWebChromeClient extends WebChromeClient {
        /**
         * Same default as in DelegateWebViewClient, so dialogs and console messages keep
         * WebChromeClient's stock behaviour when the owner sets no client.
         */
        private WebChromeClient mClient = new WebChromeClient();

        public void setWebChromeClient(WebChromeClient client) {
            mClient = client != null ? client : new WebChromeClient();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mClient.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            mClient.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            mClient.onReceivedIcon(view, icon);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return mClient.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return mClient.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Prompts without the prefix, including those with a null message, belong to the page
            // and go to the owner's client.
            if (message == null || !message.startsWith(PROMPT_PREFIX)) {
                return mClient.onJsPrompt(view, url, message, defaultValue, result);
            }
            try {
                // The call's text becomes the return value of the page's prompt(). Any failure
                // cancels the prompt, which makes prompt() return null in the page.
                result.confirm(call(message.substring(PROMPT_PREFIX.length())));
            } catch (Exception e) {
                e.printStackTrace();
                result.cancel();
            }
            // Returning true marks the prompt as handled, so no dialog is shown and the owner's
            // client never sees bridge calls.
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return mClient.onConsoleMessage(consoleMessage);
        }
    }
}
