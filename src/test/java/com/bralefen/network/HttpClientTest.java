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
import com.bralefen.stub.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * A ModelRequest to the stub server: the bean is parsed on the worker thread and reaches
 * onResponse on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;
    private File dataFile;

    @Before
    public void startServer() throws IOException {
        dataFile = folder.newFile("server-data.json");
        Files.copy(Paths.get("stubs/data/server-data.json"), dataFile.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // HttpConstant reads the setting once, so it is set before the class is first used.
        if (System.getProperty("bralefen.server") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("bralefen.server", "http://127.0.0.1:" + socket.getLocalPort());
            }
        }
        server = StubServer.start(URI.create(HttpConstant.SERVER).getPort(), dataFile);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void originRequestParsesTheBean() throws Exception {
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
        for (long end = System.currentTimeMillis() + 10_000;
             response[0] == null && failure[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNull(failure[0]);
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        String expected = data.getAsJsonObject("origin").getAsJsonObject("byAddress").get("127.0.0.1").getAsString();
        assertEquals(expected, response[0].oriGin);
        assertEquals(0, response[0].errno);
        assertSame(async[0], response[0]);
        assertNotEquals(Looper.getMainLooper().getThread(), asyncThread[0]);
    }
}
