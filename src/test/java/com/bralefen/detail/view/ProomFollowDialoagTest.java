/*
 * Shows a ProomFollowDialoag bound to a guide whose anchor is Mei (10003) and whose list holds Lin
 * (10001) and Mei again, with a TestServer rule behind it. It taps the sheet's buttons and reads
 * the follows section of the server's saved data file to see what reached the server. setUp
 * builds, binds and shows the sheet before each test, and login happens inside the tests. The
 * refused-follow test skips login and expects the server to turn it down. waitUntil pumps the main
 * looper while the tests wait for server replies.
 */
package com.bralefen.detail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.main.activedialog.bean.ProomFollowBean;
import com.bralefen.main.activedialog.bean.ProomFollowGuideBean;
import com.bralefen.stub.TestServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The room's follow-guide sheet, built and bound the way WatchesListActivity does on a
 * ProomFollowGuideBean: it shows the anchor and the avatars of the others, and its follow and
 * "follow all" buttons reach the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProomFollowDialoagTest {
    @Rule
    public final TestServer server = TestServer.started();
    private ProomFollowDialoag dialog;

    @Before
    public void setUp() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new ProomFollowDialoag(activity, com.kailin.yohoo.R.style.gn);
        // The anchor also appears in the list, and the follow-all test relies on that duplicate
        // not being saved twice.
        dialog.bindGuide(new ProomFollowGuideBean(user("10003", "Mei", "Dance practice live."),
                Arrays.asList(user("10001", "Lin", ""), user("10003", "Mei", "")), "p1", "1", "1"));
        dialog.show();
        // Runs the work queued by show so the views hold their bound values before the tests read
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheAnchorAndFollowsThroughTheServer() throws Exception {
        login("10002");
        assertEquals("Mei", text(com.kailin.yohoo.R.id.c2v));
        assertEquals("Dance practice live.", text(com.kailin.yohoo.R.id.c2u));
        assertEquals(View.VISIBLE, dialog.findViewById(com.kailin.yohoo.R.id.bjk).getVisibility());
        ViewGroup avatars = dialog.findViewById(com.kailin.yohoo.R.id.clw);
        // One avatar per list entry, the anchor's own entry included: 2 for the two users bound.
        assertEquals(2, avatars.getChildCount());

        dialog.findViewById(com.kailin.yohoo.R.id.alp).performClick();
        // The sheet closes itself after the follow; waitUntil polls for that instead of sleeping a
        // fixed time.
        waitUntil(() -> !dialog.isShowing());
        assertTrue(follows("10002").contains(new com.google.gson.JsonPrimitive("10003")));
    }

    @Test
    public void followAllSendsEveryUidOnce() throws Exception {
        login("10002");
        dialog.findViewById(com.kailin.yohoo.R.id.ayv).performClick();
        waitUntil(() -> !dialog.isShowing());
        // Read back from the saved file, so the result reflects what the server wrote and not the
        // sheet's state.
        JsonArray followed = follows("10002");
        // 10002 followed 10001 already; 10003 comes from the list and is not added twice.
        assertEquals("[\"10001\",\"10003\"]", followed.toString());
    }

    @Test
    public void refusedFollowToastsAndKeepsTheSheet() throws Exception {
        // A guest: the server refuses, the sheet stays open with the server's message.
        dialog.findViewById(com.kailin.yohoo.R.id.alp).performClick();
        // The toast text comes from the server's refusal, so waiting for it also waits for the
        // reply.
        waitUntil(() -> "login required".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        // 10002's saved list already exists (it holds 10001), so follows returns an array here
        // even though the follow was refused.
        assertFalse(follows("10002").contains(new com.google.gson.JsonPrimitive("10003")));
    }

    @Test
    public void bindingAgainReplacesTheAvatars() {
        // A one-user list after a two-user one must leave one avatar, so binding again clears the
        // old avatars instead of appending to them.
        dialog.bindGuide(new ProomFollowGuideBean(user("10003", "Mei", ""),
                Arrays.asList(user("10001", "Lin", "")), "p1", "1", "1"));
        ViewGroup avatars = dialog.findViewById(com.kailin.yohoo.R.id.clw);
        assertEquals(1, avatars.getChildCount());
    }

    private static void login(String uid) {
        TestServer.logIn(uid);
    }

    /**
     * Parses the whole data file on each call. getAsJsonArray gives null for a uid with no entry,
     * and the callers' contains would then throw a NullPointerException.
     */
    private JsonArray follows(String uid) throws IOException {
        String data = new String(Files.readAllBytes(server.dataFile().toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(data).getAsJsonObject().getAsJsonObject("follows").getAsJsonArray(uid);
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static ProomFollowBean user(String uid, String name, String signature) {
        return new ProomFollowBean(uid, name, "", signature);
    }

    /**
     * Up to 100 rounds of looper idle plus a 50 ms sleep, about 5 seconds in all. The sleep lets
     * the server's thread answer. The final assert makes a timeout fail on the condition instead
     * of passing silently.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
