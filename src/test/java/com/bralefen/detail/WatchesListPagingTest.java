package com.bralefen.detail;

import static com.bralefen.detail.RoomTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.main.MainActivity;
import com.bralefen.stub.TestServer;
import com.bralefen.views.VerticalViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The live room opened on a room of the follow tab pages through that tab's list: moving its
 * vertical pager to the next page (as a swipe does) opens the next room of the list, with its notice.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchesListPagingTest {
    @Rule
    public final TestServer server = new TestServer();

    /** Opens the room on the first room of the follow tab's list, given with the list's tag. */
    private WatchesListActivity openFirstRoom() throws Exception {
        server.start();
        TestServer.logIn("10002");

        // The follow tab loads its list; its adapter keeps the rooms under its tag "focus".
        MainActivity main = RoomTests.openFollowTab();
        waitFor(() -> WatchesPagerManager.getInstance().getFeedList("focus").size() > 1);
        List<LiveFeed> rooms = WatchesPagerManager.getInstance().getFeedList("focus");
        assertTrue(rooms.size() > 1);

        WatchesListActivity activity = RoomTests.openRoom(main, rooms.get(0), "focus", 0).get();
        assertEquals(rooms.get(0).relateid, activity.getRelateId());
        return activity;
    }

    @Test
    public void nextPageOpensTheNextRoom() throws Exception {
        WatchesListActivity activity = openFirstRoom();
        List<LiveFeed> rooms = WatchesPagerManager.getInstance().getFeedList("focus");

        // A swipe up: the pager moves to the next page, which holds the next room.
        VerticalViewPager viewPager = RoomTests.pager(activity);
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        String next = rooms.get(1).relateid;
        waitFor(() -> next.equals(activity.getRelateId()));
        assertEquals(next, activity.getRelateId());
        // The next room's notice (from the data's room_notice) shows once its room module is bound.
        String notice = server.data().getAsJsonObject("liveSync").getAsJsonObject("room_notice")
                .getAsJsonObject(next).getAsJsonObject("data").get("notice").getAsString();
        waitFor(() -> RoomTests.screenShows(activity, notice));
        assertTrue(RoomTests.screenShows(activity, notice));
    }
}
