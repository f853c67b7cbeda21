/*
 * Starts the application's push setup on a simulated OPPO device with the OPPO channel enabled by
 * preference. It then polls the stub server's data file until an oppo token is registered. The
 * token prefix shows that the vendor channel registered, and the chat-room flag shows that the
 * app's own channel started.
 */
package com.bralefen.push.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.base.BaseApplication;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.stub.TestServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Push init after the user's consent: the vendor channel the device and settings allow registers,
 * its token reaches the server, and the app's own channel starts.
 */
@RunWith(RobolectricTestRunner.class)
public class PushInitManagerTest {
    @Rule
    public final TestServer server = TestServer.started();

    /**
     * Reads the data file from disk on each call and returns the registrations nested under one
     * fixed key, or an empty object while that key is absent, so polling can begin before anything
     * is written.
     */
    private JsonObject registrations() throws IOException {
        String text = new String(Files.readAllBytes(server.dataFile().toPath()), StandardCharsets.UTF_8);
        JsonObject all = JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("pushRegistrations");
        return all.has("") ? all.getAsJsonObject("") : new JsonObject();
    }

    /**
     * Runs up to 50 rounds of a looper idle and a 100 ms sleep, about five seconds. It returns the
     * latest registrations whether or not the channel appeared, so a timeout shows up in the
     * caller's assertion.
     */
    private JsonObject waitForToken(String channel) throws Exception {
        for (int i = 0; i < 50 && !registrations().has(channel); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return registrations();
    }

    @Test
    public void oppoDeviceRegistersAndReportsItsToken() throws Exception {
        // The manufacturer and the preference together select the vendor channel, so both are set
        // before init reads them.
        ShadowBuild.setManufacturer("OPPO");
        PreferenceManagerLite.setString("oppo_push_config_new", "1");

        BaseApplication.getInstance().initBaseApplication();

        JsonObject tokens = waitForToken("oppo");
        assertTrue(tokens.get("oppo").getAsString().startsWith("OPPO_CN_"));
        assertTrue(BraleFenInitPushAgent.isChatroomInitialized());
    }
}
