package com.bralefen.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.detail.Comment.block.CommentAreaBlockDialog;
import com.bralefen.detail.refactor.dialog.RightTopMoreDialog;
import com.bralefen.detail.refactor.dialog.WatchMoreDialog;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.stub.TestServer;
import com.bralefen.views.live.HostFocusView;
import com.google.gson.JsonPrimitive;
import com.kailin.yohoo.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

/**
 * The live room opened from the follow tab's list: the room of the followed anchor 10001 (f1001)
 * goes through ActivityJumpUtils.jumpFocuse into WatchesListActivity, which opens on that room,
 * builds its PlayView, binds the room module to it and plays the room's stream; its host bar and
 * its "more" sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchesListActivityTest {
    @Rule
    public final TestServer server = new TestServer();
    private ActivityController<WatchesListActivity> room;

    @After
    public void tearDown() {
        room.pause().stop().destroy();
    }

    @Test
    public void followedRoomOpensOnThatRoom() throws Exception {
        server.start();
        TestServer.logIn("10002");

        // The follow tab lists the room of 10001, whom 10002 follows; its row's tap opens the room,
        // whose PlayView is built and whose room module (LiveBase) is bound: the chat shows the title.
        room = RoomTests.openFollowedRoom();
        WatchesListActivity activity = room.get();
        assertFalse(activity.isFinishing());
        assertEquals("f1001", activity.getRelateId());
        assertNotNull(activity.findViewById(R.id.ccj));
        // The room opens its feed's stream (sn, usign) through the player, which reports it
        // opened: the room plays, so it may shrink into the float window.
        RoomTests.waitFor(() -> activity.canMinisize(false));
        assertTrue(activity.canMinisize(false));
        // The host bar: the host, the room's viewers (120 in the data), followed (no "+").
        HostFocusView host = activity.findViewById(R.id.ccj);
        RoomTests.waitFor(() -> "Lin 120".equals(host.getText().toString()));
        assertEquals("Lin 120", host.getText().toString());
    }

    /** When 10002 doesn't follow 10001, the host bar shows "+", and a tap on it follows the host. */
    @Test
    public void plusOnTheHostBarFollowsTheHost() throws Exception {
        server.start(data -> data.getAsJsonObject("follows").remove("10002"));
        TestServer.logIn("10002");
        room = RoomTests.openFollowedRoom();
        HostFocusView host = room.get().findViewById(R.id.ccj);
        RoomTests.waitFor(() -> "Lin 120 +".equals(host.getText().toString()));
        assertEquals("Lin 120 +", host.getText().toString());

        host.performClick();
        RoomTests.waitFor(() -> "Lin 120".equals(host.getText().toString()));
        assertEquals("Lin 120", host.getText().toString());
        assertTrue(server.data().getAsJsonObject("follows").getAsJsonArray("10002").contains(new JsonPrimitive("10001")));
    }

    /** A guest signs in from the room (its "+" leads to the login page): back in it, the host bar shows him following. */
    @Test
    public void signedInFromTheRoomShowsTheFollowState() throws Exception {
        server.start();
        room = RoomTests.openFollowedRoom();
        HostFocusView host = room.get().findViewById(R.id.ccj);
        RoomTests.waitFor(() -> "Lin 120 +".equals(host.getText().toString()));
        assertEquals("Lin 120 +", host.getText().toString());

        room.pause();
        TestServer.logIn("10002");
        room.resume();
        RoomTests.waitFor(() -> "Lin 120".equals(host.getText().toString()));
        assertEquals("Lin 120", host.getText().toString());
    }

    /** More opens the "more" sheet alone; its 屏蔽消息 opens the comment-blocking dialog. */
    @Test
    public void moreSheetShieldOpensTheBlockingDialog() throws Exception {
        server.start();
        TestServer.logIn("10002");
        room = RoomTests.openFollowedRoom();
        room.get().findViewById(R.id.oa).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof WatchMoreDialog);

        ViewGroup grid = sheet.findViewById(R.id.e92);
        TextView shield = (TextView) RoomTests.find(grid, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("屏蔽消息"));
        shield.performClick();
        RoomTests.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommentAreaBlockDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommentAreaBlockDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof RightTopMoreDialog));
    }

    /**
     * Stopped while on a mic seat, the room starts the timer of its audio mode (five minutes on);
     * back in the room, that timer and its thread end.
     */
    @Test
    public void aStopOnMicTimesTheAudioModeOnlyTillTheReturn() throws Exception {
        server.start();
        TestServer.logIn("10002");
        room = RoomTests.openFollowedRoom();
        String name = "\u200bcom.bralefen.detail.WatchesListActivity";
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ProomStateGetter.getInstance().setLinkMic(true);
        room.pause().stop();
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> name.equals(t.getName()) && !before.contains(t)).findFirst().orElse(null);
        assertNotNull(timer);

        room.start().resume();
        ProomStateGetter.getInstance().setLinkMic(false);
        timer.join(2000);
        assertFalse(timer.isAlive());
    }
}
