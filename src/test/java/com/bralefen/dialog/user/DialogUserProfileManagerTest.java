/*
 * Opens user mini cards through WatchProfileGroup against a TestServer whose data is patched at
 * start, then reads the card's views and the server's saved data file. setUp signs in 10001, inits
 * the group with an activity, gives it a feed with relateid f1001 and shows 10002's card, keeping
 * ShadowDialog's latest dialog as card. Tests that open another card take the latest dialog again.
 * The ProfileListener stores the mentioned name in a field for the "@" test, and tearDown destroys
 * the group after each test.
 */
package com.bralefen.dialog.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.refactor.livefeature.profile.ProfileListener;
import com.bralefen.detail.refactor.livefeature.profile.WatchProfileGroup;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.detail.RoomTests;
import com.bralefen.stub.TestServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.kailin.yohoo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * A user's mini card, opened as the room opens it (WatchProfileGroup): it shows the stub server's
 * profile of the user, its follow button makes the signed-in user follow them on the server, and
 * its "@" mentions the user in the room's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogUserProfileManagerTest {
    /**
     * Not started here; setUp starts it with a data patch.
     */
    @Rule
    public final TestServer server = new TestServer();
    private WatchProfileGroup group;
    private Dialog card;
    private String mentioned;

    @Before
    public void setUp() throws IOException {
        // The test's copy of the data gives user 10002 a level name to show.
        server.start(data -> data.getAsJsonObject("users").getAsJsonObject("10002").addProperty("yohoo_level_name", "Lv.5"));
        // 10001 does not follow 10002 yet.
        TestServer.logIn("10001");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        group = new WatchProfileGroup(new ProfileListener() {
            @Override
            public boolean isProfileEnabled() {
                return true;
            }

            @Override
            public void mentionUser(String name) {
                mentioned = name;
            }

            @Override
            public void onCloseLive(String uid) {
            }
        });
        group.init(activity);
        LiveFeed feed = new LiveFeed();
        // f1001 is the key under roomRoles that the silence test reads, and the room-manager role
        // is looked up for it.
        feed.relateid = "f1001";
        group.setLiveFeed(feed);
        // The room knows the user by the name in its chat; the card shows the server's.
        group.showUserCard("10002", "", "bo", null, "");
        // Taken right after showUserCard returns, so the card is already the newest dialog at this
        // point.
        card = ShadowDialog.getLatestDialog();
    }

    @After
    public void tearDown() {
        // Destroys the group after each test, whatever cards it left open.
        group.destroy();
    }

    @Test
    public void cardShowsTheServersProfile() throws Exception {
        waitUntil(() -> "Lv.5".equals(text(R.id.dv2)));
        assertEquals("Bo", text(R.id.dzk));
        // Follower count before the follow; the follow test expects it to read 2 afterwards.
        assertEquals("1", text(R.id.ah2));
        assertEquals("关注", text(R.id.dyv));
    }

    @Test
    public void followFromTheCardReachesTheServer() throws Exception {
        waitUntil(() -> "Lv.5".equals(text(R.id.dv2)));
        card.findViewById(R.id.beg).performClick();
        // The label turning to 已关注 marks the follow's completion, and the count is checked only
        // after it.
        waitUntil(() -> "已关注".equals(text(R.id.dyv)));
        assertEquals("2", text(R.id.ah2));
        assertTrue(follows("10001").contains(new JsonPrimitive("10002")));
    }

    @Test
    public void sayFromTheCardMentionsTheUser() {
        card.findViewById(R.id.bgm).performClick();
        // The mention carries the chat name "bo" passed to showUserCard, not the server's "Bo",
        // and the tap closes the card.
        assertEquals("bo", mentioned);
        assertFalse(card.isShowing());
    }

    @Test
    public void ownUidOpensTheOwnCard() throws Exception {
        // Opening the signed-in user's own uid closes the other card. The own card has no "@"
        // view, so findViewById returns null there.
        group.showUserCard("10001", "", "lin", null, "");
        Dialog own = ShadowDialog.getLatestDialog();
        waitUntil(() -> "Lin".equals(((TextView) own.findViewById(R.id.dzk)).getText().toString()));
        assertFalse(card.isShowing());
        assertTrue(own.findViewById(R.id.bgm) == null);
    }

    @Test
    public void roomManagerSilencesFromTheMoreMenu() throws Exception {
        // 10003 manages room f1001 (data.roomRoles), so its card of 10002 offers the More menu.
        PreferenceManagerLite.setString("uid", "10003");
        group.showUserCard("10002", "", "bo", null, "");
        Dialog managed = ShadowDialog.getLatestDialog();
        // The More view becomes visible only after the room-role reply, so the test waits on it
        // before tapping.
        waitUntil(() -> managed.findViewById(R.id.bzb).getVisibility() == View.VISIBLE);
        managed.findViewById(R.id.bzb).performClick();
        // Searches the newest dialog, the menu opened by More, for the 禁言 entry; contentEquals
        // compares the CharSequence without converting it.
        View silence = RoomTests.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof TextView && "禁言".contentEquals(((TextView) v).getText()));
        silence.performClick();
        // Confirms the silence in the alert the menu entry opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> roomList("silenced").contains(new JsonPrimitive("10002")));
    }

    /**
     * Reads roomRoles.f1001 from the saved file and wraps IOException in a RuntimeException so the
     * call can sit in a BooleanSupplier.
     */
    private JsonArray roomList(String list) {
        try {
            String data = new String(Files.readAllBytes(server.dataFile().toPath()), StandardCharsets.UTF_8);
            return JsonParser.parseString(data).getAsJsonObject().getAsJsonObject("roomRoles")
                    .getAsJsonObject("f1001").getAsJsonArray(list);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private String text(int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private JsonArray follows(String uid) throws IOException {
        String data = new String(Files.readAllBytes(server.dataFile().toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(data).getAsJsonObject().getAsJsonObject("follows").getAsJsonArray(uid);
    }

    /**
     * Up to 100 rounds of looper idle plus a 50 ms sleep, about 5 seconds, then asserts the
     * condition so a timeout fails the test.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
