package com.bralefen.detail;

import static com.bralefen.detail.RoomTests.find;
import static com.bralefen.detail.RoomTests.screenShows;
import static com.bralefen.detail.RoomTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bralefen.base.BaseApplication;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.comm.chatroom.ChatroomHelper;
import com.bralefen.comm.im.AccountInfo;
import com.bralefen.comm.im.packet.MsgPacket;
import com.bralefen.detail.Comment.block.CommentAreaBlockBean;
import com.bralefen.detail.Comment.block.CommentAreaBlockManager;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.finish.WatchFinishView;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.push.core.DefaultClientConfig;
import com.bralefen.push.service.BusinessHJReceiver;
import com.bralefen.stub.TestServer;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.kailin.yohoo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The live room's chat: the room of 10001 (f1001) opened from the follow tab takes the messages
 * pushed to it over the app's long connection into its chat (except the kinds blocked in the
 * comment-area settings), sends what is typed into its input to the server, and ends on a
 * live-end message.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchesListChatTest {
    @Rule
    public final TestServer server = new TestServer();
    private ServiceController<BusinessHJReceiver> receiver;
    private ActivityController<WatchesListActivity> room;

    /** The follow tab's room of 10001, opened by a tap on its row, with its chat shown. */
    private WatchesListActivity openRoom() throws Exception {
        server.start();
        TestServer.logIn("10002");
        // After the user's consent the app starts push, its long connection among it.
        BaseApplication.getInstance().initBaseApplication();

        room = RoomTests.openFollowedRoom();
        WatchesListActivity activity = room.get();
        // Entered, the room joins its chat channel, and the connection answers the join.
        boolean[] joined = {false};
        waitFor(() -> joined[0] |= receivePackets());
        assertTrue(joined[0]);
        return activity;
    }

    private void push(String body) {
        push("f1001", body);
    }

    /** A chat-room packet for the room arrives on the long connection; the receiver service runs it. */
    private void push(String room, String body) {
        String packet = "{\"opcode\":100,\"roomid\":\"" + room + "\",\"sender\":\"20002\",\"level\":3,\"body\":"
                + org.json.JSONObject.quote(body) + "}";
        ChatroomHelper connection = new ChatroomHelper(RuntimeEnvironment.getApplication(),
                new AccountInfo("10002", "t", null), DefaultClientConfig.CONFIG, "device", (tag, log) -> { });
        connection.deliver(new MsgPacket(DefaultClientConfig.CONFIG.getAppId(), 1, "chatroom",
                packet.getBytes(StandardCharsets.UTF_8)));
        receivePackets();
    }

    /**
     * Runs the receiver service for each packet the connection handed to it; true when one of
     * them answered a join (opcode 103).
     */
    private boolean receivePackets() {
        boolean joined = false;
        for (Intent started; (started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (BusinessHJReceiver.class.getName().equals(started.getComponent().getClassName())) {
                if (receiver == null) {
                    receiver = Robolectric.buildService(BusinessHJReceiver.class).create();
                }
                Object packet = started.getSerializableExtra("key8");
                joined |= packet instanceof MsgPacket
                        && new String(((MsgPacket) packet).getContent(), StandardCharsets.UTF_8).contains("\"opcode\":103");
                receiver.withIntent(started).startCommand(0, 1);
            }
        }
        return joined;
    }

    @Test
    public void pushedChatShowsInTheRoomChat() throws Exception {
        WatchesListActivity activity = openRoom();
        push("{\"type\":9,\"roomid\":\"f1001\",\"text\":\"hello room\"}");
        waitFor(() -> screenShows(activity, "hello room"));
        assertTrue(screenShows(activity, "hello room"));
    }

    /** A room swiped to gets its own chat: its title tip and the lines pushed to it. */
    @Test
    public void swipedToRoomShowsItsChat() throws Exception {
        WatchesListActivity activity = openRoom();
        List<LiveFeed> rooms = WatchesPagerManager.getInstance().getFeedList("focus");
        assertTrue(rooms.size() > 1);
        VerticalViewPager viewPager = RoomTests.pager(activity);
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        waitFor(() -> !"f1001".equals(activity.getRelateId()));
        LiveFeed next = null;
        for (LiveFeed room : rooms) {
            if (room.relateid.equals(activity.getRelateId())) {
                next = room;
            }
        }
        assertNotNull(next);
        String title = next.title;
        waitFor(() -> screenShows(activity, title));
        assertTrue(screenShows(activity, title));

        push(next.relateid, "{\"type\":9,\"roomid\":\"" + next.relateid + "\",\"text\":\"hi next room\"}");
        waitFor(() -> screenShows(activity, "hi next room"));
        assertTrue(screenShows(activity, "hi next room"));
    }

    /**
     * A chat typed into the room's input and sent leaves the input empty, is stored by the server
     * and shows in the chat; an empty one is answered with 请输入内容.
     */
    @Test
    public void sentChatReachesTheServerAndShows() throws Exception {
        WatchesListActivity activity = openRoom();
        EditInputView input = activity.findViewById(R.id.edit_input_view);
        assertTrue(click(input, "发送"));
        String empty = activity.getString(R.string.ato);
        waitFor(() -> empty.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(empty, ShadowToast.getTextOfLatestToast());
        input.setInputText("one more song");
        assertTrue(click(input, "发送"));
        assertEquals("", input.getInputText());
        // It shows in the chat list, which the bottom bar leaves room for.
        View chatList = activity.findViewById(R.id.ccf);
        waitFor(() -> stored("one more song") && RoomTests.showsText(chatList, "one more song"));
        assertTrue(stored("one more song"));
        assertTrue(chatList.getHeight() > 0);
        assertTrue(RoomTests.showsText(chatList, "one more song"));
    }

    /** The room's live-end message (type 3) shows the live-ended panel. */
    @Test
    public void liveEndShowsTheFinishPanel() throws Exception {
        WatchesListActivity activity = openRoom();
        push("{\"type\":3,\"roomid\":\"f1001\",\"text\":\"live ended\"}");
        waitFor(() -> find(activity.getWindow().getDecorView(), v -> v instanceof WatchFinishView) != null);
        assertNotNull(find(activity.getWindow().getDecorView(), v -> v instanceof WatchFinishView));
    }

    /** Left into the float window and reopened by a tap on it, the room takes the lines pushed to it again. */
    @Test
    public void roomReopenedFromTheFloatWindowShowsPushedChat() throws Exception {
        PreferenceManagerLite.setLong("exit_recommend_last_shown", System.currentTimeMillis());
        ShadowSettings.setCanDrawOverlays(true);
        WatchesListActivity left = openRoom();
        waitFor(() -> left.canMinisize(true));
        left.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WatchesLiveFloatWindowHelper.INSTANCE.isShowing());
        room.pause().stop().destroy();
        View window = null;
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                window = view;
            }
        }
        // A tap on its hint, "tap to go back to the room".
        View hint = window.findViewById(R.id.e95);
        int[] at = new int[2];
        hint.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 2f, at[1] + 2f, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 2f, at[1] + 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent reopen;
        do {
            reopen = shadowOf(left).getNextStartedActivity();
        } while (!WatchesListActivity.class.getName().equals(reopen.getComponent().getClassName()));
        WatchesListActivity activity = Robolectric.buildActivity(WatchesListActivity.class, reopen).setup().get();
        waitFor(() -> screenShows(activity, "One more song!"));

        push("{\"type\":9,\"roomid\":\"f1001\",\"text\":\"back from the float window\"}");
        waitFor(() -> screenShows(activity, "back from the float window"));
        assertTrue(screenShows(activity, "back from the float window"));
        WatchesLiveFloatWindowHelper.INSTANCE.reset();
    }

    /** With chat messages blocked in the comment-area settings, pushed chat lines stay out of the chat. */
    @Test
    public void blockedChatStaysOutOfTheRoomChat() throws Exception {
        WatchesListActivity activity = openRoom();
        CommentAreaBlockManager blocks = CommentAreaBlockManager.getInstance();
        waitFor(() -> blocks.getBlockList().size() == 6);
        for (CommentAreaBlockBean bean : blocks.getBlockList()) {
            bean.blocked = bean.blockType == 2;
        }
        blocks.saveBlockList(blocks.getBlockList());
        waitFor(() -> blocks.isBlocked(9));
        try {
            assertTrue(blocks.isBlocked(9));
            push("{\"type\":9,\"roomid\":\"f1001\",\"text\":\"hello room\"}");
            push("{\"type\":36,\"roomid\":\"f1001\",\"text\":\"Mia came in\"}");
            waitFor(() -> screenShows(activity, "Mia came in"));
            assertTrue(screenShows(activity, "Mia came in"));
            assertFalse(screenShows(activity, "hello room"));
        } finally {
            // The switches are kept in static state, which the other tests of this class share.
            for (CommentAreaBlockBean bean : blocks.getBlockList()) {
                bean.blocked = false;
            }
            blocks.saveBlockList(blocks.getBlockList());
            waitFor(() -> !blocks.isBlocked(9));
        }
    }

    private boolean stored(String content) {
        try {
            return new String(Files.readAllBytes(server.dataFile().toPath()), StandardCharsets.UTF_8)
                    .contains("\"content\": \"" + content + "\"");
        } catch (java.io.IOException e) {
            return false;
        }
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
