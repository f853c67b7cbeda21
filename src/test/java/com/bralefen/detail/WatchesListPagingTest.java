package com.bralefen.detail;

import static com.bralefen.detail.RoomTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.stub.TestServer;
import com.bralefen.utils.NumberUtils;
import com.google.gson.JsonElement;
import com.prinono.zego.widgets.PopularityAnimView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/**
 * The live room opened by a tap on a room of the follow tab pages through that tab's list: a
 * swipe up opens the next room of the list, with its notice and its heat.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchesListPagingTest {
    @Rule
    public final TestServer server = new TestServer();

    /** A finger dragged up across most of the screen. */
    private static void swipeUp(View screen) {
        swipe(screen, 0.85f, 0.15f);
    }

    private static void swipe(View screen, float fromPart, float toPart) {
        float x = screen.getWidth() / 2f;
        float from = screen.getHeight() * fromPart;
        float to = screen.getHeight() * toPart;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, from + (to - from) * i / 10, 0);
            screen.dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void swipeUpOpensTheNextRoom() throws Exception {
        // Without the stream sync that switches the paged room to the rtc stream (another play).
        server.start(data -> data.getAsJsonObject("liveSync").remove("stream"));
        TestServer.logIn("10002");
        WatchesListActivity activity = RoomTests.openFollowedRoom().get();
        List<LiveFeed> rooms = WatchesPagerManager.getInstance().getFeedList("focus");
        assertTrue(rooms.size() > 1);
        int index = WatchesPagerManager.getInstance().indexOf("focus", "f1001");

        swipeUp(activity.getWindow().getDecorView());
        LiveFeed nextFeed = rooms.get((index + 1) % rooms.size());
        String next = nextFeed.relateid;
        waitFor(() -> next.equals(activity.getRelateId()));
        assertEquals(next, activity.getRelateId());
        // The next room's notice (from the data's room_notice) shows once its room module is bound.
        String notice = server.data().getAsJsonObject("liveSync").getAsJsonObject("room_notice")
                .getAsJsonObject(next).getAsJsonObject("data").get("notice").getAsString();
        waitFor(() -> RoomTests.screenShows(activity, notice));
        assertTrue(RoomTests.screenShows(activity, notice));
        // The heat of the room left was hidden; the next room shows its feed's heat.
        PopularityAnimView heat = (PopularityAnimView) RoomTests.find(activity.getWindow().getDecorView(), v -> v instanceof PopularityAnimView);
        assertTrue(heat.isShown());
        assertEquals(NumberUtils.formatNumber(nextFeed.current_heat), heat.getText().toString());
        // Its stream opened once: one play is reported for it, after the room's info came again.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals(1, ShadowLog.getLogsForTag("QHStatAgent").stream()
                .filter(log -> log.msg.startsWith("live_play") && log.msg.contains("relateid=" + next + "&")).count());
    }

    /**
     * A home-tab category longer than its first page: a swipe down from its first room wraps to
     * the last room of the page, near the end, so the next page is loaded and joins the list.
     */
    @Test
    public void nearTheListsEndTheNextPageJoinsIt() throws Exception {
        // The live category: f1002, then the 22 home feeds; its first page holds 20.
        server.start(data -> {
            data.getAsJsonObject("liveSync").remove("stream");
            for (JsonElement feed : data.getAsJsonArray("homeFeeds")) {
                feed.getAsJsonObject().addProperty("category", "live");
            }
        });
        TestServer.logIn("10002");
        WatchesListActivity activity = RoomTests.openHomeFeedRoom("f1002").get();
        // 20 rooms, and a copy at each end.
        assertEquals(22, RoomTests.pager(activity).getAdapter().getCount());

        swipe(activity.getWindow().getDecorView(), 0.15f, 0.85f);
        waitFor(() -> RoomTests.pager(activity).getAdapter().getCount() > 22);
        assertEquals(25, RoomTests.pager(activity).getAdapter().getCount());
    }

    /**
     * The next room turns out not to be live (errno 1506): it alone leaves the list, so the room
     * after it is still there, a swipe down from where the pager moved on.
     */
    @Test
    public void aRoomFoundNotLiveLeavesTheList() throws Exception {
        server.start(data -> {
            data.getAsJsonObject("liveSync").remove("stream");
            for (JsonElement room : data.getAsJsonArray("feeds")) {
                if ("f1003".equals(room.getAsJsonObject().get("relateid").getAsString())) {
                    room.getAsJsonObject().addProperty("errno", 1506);
                }
            }
        });
        TestServer.logIn("10002");
        WatchesListActivity activity = RoomTests.openFollowedRoom().get();
        // The focus list: f1001, f1003, f1004, 3001.
        swipeUp(activity.getWindow().getDecorView());
        waitFor(() -> "3001".equals(activity.getRelateId()));
        assertEquals("3001", activity.getRelateId());

        swipe(activity.getWindow().getDecorView(), 0.15f, 0.85f);
        waitFor(() -> "f1004".equals(activity.getRelateId()));
        assertEquals("f1004", activity.getRelateId());
    }
}
