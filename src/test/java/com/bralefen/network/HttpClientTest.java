/*
 * A Robolectric test sends a ModelRequest for HttpConstant.Other.ORIGIN_URL to the TestServer rule
 * through HttpClient.addRequest. Its listener stores what each callback receives in one-element
 * arrays. The test pumps the main looper until onResponse or onFailure has run. It then checks the
 * parsed origin against the server's data, that both callbacks got the same bean, and that
 * onAsyncResponse ran off the main thread.
 */
package com.bralefen.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.cover.CommonBean;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.stub.TestServer;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * A ModelRequest to the stub server: the bean is parsed on the worker thread and reaches
 * onResponse on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    @Rule
    public final TestServer server = TestServer.started();

    @Test
    public void originRequestParsesTheBean() throws Exception {
        // One-element arrays let the anonymous listener, which can only capture effectively final
        // locals, hand values back to the test.
        final CommonBean[] async = new CommonBean[1];
        final Thread[] asyncThread = new Thread[1];
        final CommonBean[] response = new CommonBean[1];
        final HttpError[] failure = new HttpError[1];
        ModelRequest<CommonBean> request = new ModelRequest<>(HttpConstant.Other.ORIGIN_URL,
                new ModelRequestListener<CommonBean>() {
                    @Override
                    public void onAsyncResponse(CommonBean bean) {
                        async[0] = bean;
                        asyncThread[0] = Thread.currentThread();
                    }

                    @Override
                    public void onResponse(CommonBean bean) {
                        response[0] = bean;
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String errmsg, CommonBean bean) {
                        failure[0] = error;
                    }
                });

        HttpClient.addRequest(request);
        // Waits up to 10 s, stopping at a response or a failure. Each round idles the main looper
        // so that onResponse, delivered there, can run.
        for (long end = System.currentTimeMillis() + 10_000;
             response[0] == null && failure[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNull(failure[0]);
        JsonObject data = server.data();
        // The server keys origins by client address, and the test connects from 127.0.0.1.
        String expected = data.getAsJsonObject("origin").getAsJsonObject("byAddress").get("127.0.0.1").getAsString();
        assertEquals(expected, response[0].oriGin);
        assertEquals(0, response[0].errno);
        // The bean passed to onAsyncResponse is the same object that onResponse receives, not a
        // second parse.
        assertSame(async[0], response[0]);
        // onAsyncResponse ran on a worker thread, not on the main looper's thread.
        assertNotEquals(Looper.getMainLooper().getThread(), asyncThread[0]);
    }
}
