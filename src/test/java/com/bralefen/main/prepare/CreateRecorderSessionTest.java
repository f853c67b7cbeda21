/*
 * Robolectric tests call CreateRecorderSession.prepareSession against the TestServer rule and
 * collect the what code of every message it sends to a main-looper Handler. setUp stores the uid
 * and sign preferences and builds that handler, and waitForMessage pumps the main looper until a
 * message arrives. The first test passes a null config and compares the sn with the session the
 * server stored. The second passes an explicit config with version 0.9 and expects message 12 and
 * an empty sn.
 */
package com.bralefen.main.prepare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.stub.TestServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qihoo.livecloud.tools.LiveCloudConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A recorder session is scheduled by the stub server: its sn comes back with message 11; an app
 * version the channel no longer serves ends with message 12.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateRecorderSessionTest {
    @Rule
    public final TestServer server = TestServer.started();
    /**
     * Holds message what codes in arrival order, so a second message would show up as an extra
     * entry.
     */
    private final List<Integer> messages = new ArrayList<>();
    private Handler handler;

    @Before
    public void setUp() throws IOException {
        // With a null config these stored values are what the session sends, as the server's
        // stored uid of 10001 confirms.
        PreferenceManagerLite.setString("uid", "10001");
        PreferenceManagerLite.setString("sign", "sign-10001");
        // The handler is bound to the main looper, so messages are handled only when the test
        // idles it.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
    }

    /**
     * Runs up to 100 rounds of 50 ms, about 5 s, and stops at the first message. It never fails by
     * itself, leaving a timeout to the assertions.
     */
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
        JsonObject data = server.data();
        JsonArray sessions = data.getAsJsonObject("liveCloud").getAsJsonArray("sessions");
        // The server appends each session it creates, so the last entry is the one this call made.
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
        // This explicit config is used instead of the stored preferences; its version 0.9 is the
        // one the channel refuses.
        config.setSid("old-sid");
        config.setVer("0.9");
        CreateRecorderSession session = new CreateRecorderSession(handler);
        session.prepareSession(RuntimeEnvironment.getApplication(), config, "");
        waitForMessage();

        assertEquals(List.of(12), messages);
        assertTrue(session.getSn().isEmpty());
    }
}
