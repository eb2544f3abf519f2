/*
 * Checks that a BaseHttpRequest reaches a host the system resolver cannot resolve by going through
 * the DNS cache, and that an unknown host ends in a timeout code. PageRequest is the smallest
 * possible request: it builds its URL in the constructor and runs the gzip GET, which the test
 * also calls directly.
 */
package com.qihoo.httprequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bralefen.base.BaseApplication;
import com.qihoo.application.QihooApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseHttpRequestTest {
    /** A request of the app's legacy kind for one URL, on the application's shared client. */
    static class PageRequest extends BaseHttpRequest {
        PageRequest(String url) {
            super(QihooApplication.getInstance().getHttpClient());
            buildUrl(url);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return executeGetGZipResult();
        }
    }

    @Test
    public void aHostTheResolverDoesNotKnowIsReachedThroughTheDnsCache() {
        StubServer.start();
        // tomato.app.example is in no hosts file, only in the HTTP DNS service's list
        PageRequest request = new PageRequest("http://tomato.app.example/android/config?ver=1");
        // The decoded body comes back as text, with its trailing newline kept.
        assertEquals("{\"error\":0,\"msg\":\"ok\",\"data\":{\"dns\":\"cache\"}}\n", request.executeGetGZipResult());
        // The response code is read after the call, so it reflects this request.
        assertEquals(HttpResponeCode.HTTPRESPONE_OK, request.getResponeCode());

        PageRequest unknown = new PageRequest("http://nowhere.app.example/android/config");
        // A host that neither the resolver nor the DNS cache knows gives null, and the response
        // code records a timeout rather than an HTTP status.
        assertNull(unknown.executeGetGZipResult());
        assertEquals(HttpResponeCode.HTTPRESPONE_TIMEOUT, unknown.getResponeCode());
    }
}
