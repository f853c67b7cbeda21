package com.bralefen.detail;

import static com.bralefen.detail.RoomTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bralefen.base.BaseApplication;
import com.bralefen.comm.chatroom.ChatroomHelper;
import com.bralefen.comm.im.AccountInfo;
import com.bralefen.comm.im.packet.MsgPacket;
import com.bralefen.push.core.DefaultClientConfig;
import com.bralefen.push.service.BusinessHJReceiver;
import com.bralefen.stub.TestServer;
import com.prinono.zego.PlayView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.charset.StandardCharsets;

/**
 * Room messages pushed over the long connection to the room of 10001 (f1001): a gift goes through
 * the room module's gift dispatch into the room's gift show, a join through its join dispatch into
 * the entrance banner, pushed sync values to the room's sync handler.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchesListPushTest {
    @Rule
    public final TestServer server = new TestServer();
    private ActivityController<WatchesListActivity> room;

    @After
    public void tearDown() {
        room.pause().stop().destroy();
    }

    /** A chat-room packet for the room arrives on the long connection; the receiver service runs it. */
    private static void push(String room, String body) {
        String packet = "{\"opcode\":100,\"roomid\":\"" + room + "\",\"sender\":\"20002\",\"level\":3,\"body\":"
                + JSONObject.quote(body) + "}";
        new ChatroomHelper(RuntimeEnvironment.getApplication(), new AccountInfo("10002", "t", null),
                DefaultClientConfig.CONFIG, "device", (tag, log) -> { })
                .deliver(new MsgPacket(DefaultClientConfig.CONFIG.getAppId(), 1, "chatroom", packet.getBytes(StandardCharsets.UTF_8)));
        Application app = RuntimeEnvironment.getApplication();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (BusinessHJReceiver.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(BusinessHJReceiver.class, started).create().startCommand(0, 1);
            }
        }
    }

    private PlayView openRoom() throws Exception {
        server.start();
        TestServer.logIn("10002");
        // After the user's consent the app starts push, its long connection among it.
        BaseApplication.getInstance().initBaseApplication();
        room = RoomTests.openFollowedRoom();
        PlayView playView = (PlayView) RoomTests.find(room.get().getWindow().getDecorView(), v -> v instanceof PlayView);
        assertNotNull(playView);
        return playView;
    }

    @Test
    public void pushedGiftShowsInTheRoom() throws Exception {
        PlayView playView = openRoom();

        push("f1001", "{\"type\":30,\"roomid\":\"f1001\",\"text\":\"送出玫瑰\",\"extends\":{\"giftid\":\"1001\","
                + "\"sender\":{\"uid\":\"20002\",\"nickname\":\"Mia\"},\"receiver\":{\"uid\":\"10001\"},"
                + "\"gift\":{\"giftid\":\"1001\",\"giftname\":\"玫瑰\"}}}");
        waitFor(() -> playView.giftGroup != null && playView.giftGroup.getCurrentGift() != null);

        assertNotNull(playView.giftGroup.getCurrentGift());
        assertEquals("1001", playView.giftGroup.getCurrentGift().giftId);
        assertEquals("Mia", playView.giftGroup.getCurrentGift().mAuthorBean.nickname);
        // It draws on the room's gift strip: who sent what.
        assertTrue(RoomTests.screenShows(room.get(), "Mia 送出玫瑰"));
    }

    /** The viewer's own big gift: the room takes its snapshot when the gift's showing ends, not as it starts. */
    @Test
    public void ownBigGiftIsSnappedWhenItsShowingEnds() throws Exception {
        PlayView playView = openRoom();
        File cache = room.get().getCacheDir();
        FilenameFilter snaps = (dir, name) -> name.startsWith("snap_");

        push("f1001", "{\"type\":30,\"roomid\":\"f1001\",\"text\":\"送出跑车\",\"extends\":{\"giftid\":\"1002\","
                + "\"sender\":{\"uid\":\"10002\",\"nickname\":\"Me\"},\"receiver\":{\"uid\":\"10001\"},"
                + "\"gift\":{\"giftid\":\"1002\",\"giftname\":\"跑车\",\"amount\":2000}}}");
        waitFor(() -> playView.giftGroup != null && playView.giftGroup.getCurrentGift() != null);
        assertTrue(RoomTests.screenShows(room.get(), "Me 送出跑车"));
        assertEquals(0, cache.list(snaps).length);

        waitFor(() -> playView.giftGroup.getCurrentGift() == null);
        assertNull(playView.giftGroup.getCurrentGift());
        assertEquals(1, cache.list(snaps).length);
    }

    @Test
    public void pushedJoinShowsTheEntrance() throws Exception {
        PlayView playView = openRoom();

        push("f1001", "{\"type\":10,\"roomid\":\"f1001\",\"extends\":{\"user\":{\"uid\":\"20003\","
                + "\"nickname\":\"Lin\",\"isInvite\":true}}}");
        waitFor(() -> RoomTests.showsText(playView.tuhaoEnterView, "Lin 受邀进入直播间"));

        assertTrue(RoomTests.showsText(playView.tuhaoEnterView, "Lin 受邀进入直播间"));
    }

    /** A compat value pushed through the chat (type 291) switches the room to the combined stream it names. */
    @Test
    public void pushedSyncSwitchesTheStream() throws Exception {
        openRoom();

        push("f1001", "{\"type\":291,\"roomid\":\"f1001\",\"extends\":{\"time\":1,\"data\":{\"compat\":{\"id\":\"f1001\","
                + "\"v\":2,\"exists\":true,\"data\":{\"data\":{\"combineSn\":{\"android\":\"8.0\",\"sn\":\"f1001-rtc\","
                + "\"usign\":\"f1001-rtc-sign\",\"channel\":\"live_bralefen_v2\"}}}}}}}");
        waitFor(() -> room.get().compatState);

        assertTrue(room.get().compatState);
    }
}
