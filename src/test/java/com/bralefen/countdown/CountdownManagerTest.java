/*
 * Robolectric test of CountdownManager against a TestServer rule. A server-style list with one
 * countdown is parsed, then the main looper's clock is advanced until the server has recorded a
 * point. Exactly one point must be recorded, a count_down_finish event carrying the countdown's
 * id. The points are read back from the server's data file as JSON.
 */
package com.bralefen.countdown;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.stub.TestServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * A multi-live countdown given by the server ticks down on the shared timer and, when it ends,
 * is reported to the server once.
 */
@RunWith(RobolectricTestRunner.class)
public class CountdownManagerTest {
    @Rule
    public final TestServer server = TestServer.started();

    /**
     * The file is read afresh on each call, so polling sees points written since the last look.
     */
    private JsonArray points() throws IOException {
        String text = new String(Files.readAllBytes(server.dataFile().toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("points");
    }

    @Test
    public void finishedCountdownIsReported() throws Exception {
        // An expire time of 0 makes the countdown due at once; its id is sent as the string "901"
        // but is expected back as the number 901.
        JSONObject json = new JSONObject("{\"list\":[{\"count_down_id\":\"901\",\"exipre_time\":0,"
                + "\"target\":2,\"action\":\"watch_multi_live\"}]}");

        CountdownManager.getInstance().parseTimerList(json);

        // The shared timer's delays run on Robolectric's clock, which idleFor moves on.
        for (int i = 0; i < 80 && points().size() == 0; i++) {
            // Each of up to 80 rounds advances 500 ms of looper time and sleeps 100 ms of real
            // time, about 8 s of wall time in all, and the loop stops once a point arrives; the
            // sleep gives work off the main looper time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
        JsonArray points = points();
        // A single point shows the finish was reported once, not on every tick.
        assertEquals(1, points.size());
        JsonObject point = points.get(0).getAsJsonObject();
        assertEquals("count_down_finish", point.get("event").getAsString());
        assertEquals(901, point.getAsJsonObject("data").get("id").getAsInt());
    }
}
