package com.bralefen.push.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.base.BaseApplication;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpConstant;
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
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Push init after the user's consent: the vendor channel the device and settings allow registers,
 * its token reaches the server, and the app's own channel starts.
 */
@RunWith(RobolectricTestRunner.class)
public class PushInitManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;
    private File dataFile;

    @Before
    public void startServer() throws IOException {
        dataFile = folder.newFile("server-data.json");
        Files.copy(Paths.get("stubs/data/server-data.json"), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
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

    private JsonObject registrations() throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        JsonObject all = JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("pushRegistrations");
        return all.has("127.0.0.1") ? all.getAsJsonObject("127.0.0.1") : new JsonObject();
    }

    private JsonObject waitForToken(String channel) throws Exception {
        for (int i = 0; i < 50 && !registrations().has(channel); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return registrations();
    }

    @Test
    public void oppoDeviceRegistersAndReportsItsToken() throws Exception {
        ShadowBuild.setManufacturer("OPPO");
        PreferenceManagerLite.setString("oppo_push_config_new", "1");

        BaseApplication.getInstance().initBaseApplication();

        JsonObject tokens = waitForToken("oppo");
        assertTrue(tokens.get("oppo").getAsString().startsWith("OPPO_CN_"));
        assertTrue(BraleFenInitPushAgent.isChatroomInitialized());
    }
}
