/*
 * Checks SafeWebView's bridge to page scripts. After a page finishes, the view loads a javascript:
 * URL that sets up the added interface. Calls from the page arrive as onJsPrompt messages with the
 * prefix safewebview: and JSON naming the object, the method and its arguments. prompt() drives
 * the chrome client the view installed, and returns the text the result was confirmed with, or
 * null when it was cancelled.
 */
package com.bralefen.usersdk.qihoo.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebViewClient;
import android.webkit.WebView;

import com.bralefen.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SafeWebViewTest {
    public static class Bridge {
        @JsInterface
        public String greet(String name, int times) {
            return name + "x" + times;
        }

        public String hidden() {
            return "no";
        }
    }

    /**
     * getResult() is true only for a confirm, so a cancel yields null; answer is read right after
     * onJsPrompt, so it is filled only when the result is completed within that call.
     */
    private static String prompt(SafeWebView view, String message) {
        final String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            public void onJsResultComplete(JsResult r) {
                answer[0] = r.getResult() ? ((JsPromptResult) r).getStringResult() : null;
            }
        });
        shadowOf(view).getWebChromeClient().onJsPrompt(view, "http://page", message, "", result);
        return answer[0];
    }

    @Test
    public void pagesGetTheBridgeAndItsCallsReachTheJsInterfaceMethods() {
        SafeWebView view = new SafeWebView(RuntimeEnvironment.getApplication());
        final String[] finished = new String[1];
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView v, String url) {
                finished[0] = url;
            }
        });
        view.addJavascriptInterface(new Bridge(), "bridge");

        WebViewClient client = shadowOf(view).getWebViewClient();
        // The view's own client is driven directly because Robolectric loads no pages, and the
        // client set above must still hear onPageFinished.
        client.onPageStarted(view, "http://page", null);
        client.onPageFinished(view, "http://page");
        assertEquals("http://page", finished[0]);
        String injected = shadowOf(view).getLastLoadedUrl();
        assertTrue(injected.startsWith("javascript:") && injected.contains("window.bridge.onInjected();"));

        assertEquals("", prompt(view, "safewebview:{\"obj\":\"bridge\",\"func\":\"onInjected\",\"args\":[]}"));
        view.loadUrl("http://other");
        client.onPageFinished(view, "http://page");
        assertEquals("http://other", shadowOf(view).getLastLoadedUrl());

        // Arguments are taken in order from the JSON array, and the number 3 reaches the int
        // parameter.
        assertEquals("amyx3", prompt(view, "safewebview:{\"obj\":\"bridge\",\"func\":\"greet\",\"args\":[\"amy\",3]}"));
        assertNull(prompt(view, "safewebview:{\"obj\":\"bridge\",\"func\":\"hidden\",\"args\":[]}"));
    }
}
