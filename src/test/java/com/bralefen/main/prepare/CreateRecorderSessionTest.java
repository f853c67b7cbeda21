package com.bralefen.main.prepare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpConstant;
import com.bralefen.stub.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qihoo.livecloud.tools.LiveCloudConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * A recorder session is scheduled by the stub server: its sn comes back with message 11; an app
 * version the channel no longer serves ends with message 12.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateRecorderSessionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;
    private File dataFile;
    private final List<Integer> messages = new ArrayList<>();
    private Handler handler;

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
        PreferenceManagerLite.setString("uid", "10001");
        PreferenceManagerLite.setString("sign", "sign-10001");
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void waitForMessage() throws InterruptedException {
        for (int i = 0; i < 100 && messages.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void prepareGetsTheSessionFromTheServer() throws Exception {
        CreateRecorderSession session = new CreateRecorderSession(handler);
        session.prepareSession(RuntimeEnvironment.getApplication(), null, "room-7");
        waitForMessage();

        assertEquals(List.of(11), messages);
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray sessions = data.getAsJsonObject("liveCloud").getAsJsonArray("sessions");
        JsonObject stored = sessions.get(sessions.size() - 1).getAsJsonObject();
        assertEquals(stored.get("sn").getAsString(), session.getSn());
        assertEquals("10001", stored.get("uid").getAsString());
        assertEquals("room-7", stored.get("ssn").getAsString());
    }

    @Test
    public void outdatedVersionFailsWithoutSn() throws Exception {
        LiveCloudConfig config = new LiveCloudConfig();
        config.setCid("live_bralefen_v2");
        config.setBid("bralefen");
        config.setUid("10001");
        config.setSign("sign-10001");
        config.setSid("old-sid");
        config.setVer("0.9");
        CreateRecorderSession session = new CreateRecorderSession(handler);
        session.prepareSession(RuntimeEnvironment.getApplication(), config, "");
        waitForMessage();

        assertEquals(List.of(12), messages);
        assertTrue(session.getSn().isEmpty());
    }
}
