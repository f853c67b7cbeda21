/*
 * Runs ExploreFocusDataLoader against a stub server whose data each test edits, adding rooms by
 * author 10001 and, when asked, an empty follow list for user 10002. A shared callback appends
 * each refresh or load-more result to pages as its data, success flag and has-more flag, so tests
 * read results in arrival order. With followed rooms, the loader yields a 40-room page, a closing
 * page, then a recommended page headed by a title. With none, it yields an empty page, then the
 * recommended one.
 */
package com.bralefen.main.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.TitleFeed;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.stub.TestServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The follow tab's list: followed rooms 40 a page, then the recommended ones under their title.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreFocusDataLoaderTest {
    /**
     * Built unstarted, because startServer starts it only after editing the data.
     */
    @Rule
    public final TestServer server = new TestServer();
    /**
     * Each entry holds the FocusData, the success flag and the has-more flag, in that order.
     */
    private final List<Object[]> pages = new ArrayList<>();
    private final RecyclerListViewWrapper.RefreshCallback<ExploreFocusDataLoader.ExploreFocusDataWrapper, FocusData> callback =
            new RecyclerListViewWrapper.RefreshCallback<ExploreFocusDataLoader.ExploreFocusDataWrapper, FocusData>() {
                @Override
                public void onRefreshFinished(ExploreFocusDataLoader.ExploreFocusDataWrapper data, boolean success, boolean hasMore) {
                    // Refresh hands over a wrapper, so its FocusData is unwrapped to keep entries
                    // from both callbacks alike.
                    pages.add(new Object[]{data.getFocusData(), success, hasMore});
                }

                @Override
                public void onLoadMoreFinished(FocusData data, boolean success, boolean hasMore) {
                    pages.add(new Object[]{data, success, hasMore});
                }
            };

    /**
     * Starts the stub server on data where the signed-in user 10002 follows 10001 (or nobody), who
     * has rooms more rooms.
     */
    private void startServer(int rooms, boolean follows) throws IOException {
        TestServer.logIn("10002");
        // The lambda edits the parsed data before the server serves it; each added room is
        // authored by 10001 and named followed0, followed1 and so on.
        server.start(data -> {
            JsonArray feeds = data.getAsJsonArray("feeds");
            for (int i = 0; i < rooms; i++) {
                JsonObject room = new JsonObject();
                room.addProperty("relateid", "followed" + i);
                room.addProperty("author", "10001");
                room.addProperty("title", "room " + i);
                feeds.add(room);
            }
            if (!follows) {
                // Gson's add replaces the existing entry for 10002, leaving that user following
                // nobody.
                data.getAsJsonObject("follows").add("10002", new JsonArray());
            }
        });
    }

    @Test
    public void followedRoomsComeFortyAPageThenTheRecommended() throws Exception {
        startServer(44, true);
        ExploreFocusDataLoader loader = new ExploreFocusDataLoader();
        loader.refresh(callback, true);
        waitForPages(1);
        FocusData first = (FocusData) pages.get(0)[0];
        // 10001's room f1001 of the data file plus the 44 added.
        assertEquals(40, first.feeds.size());
        // hasMore is true because the 45 followed rooms exceed one 40-room page.
        assertTrue((Boolean) pages.get(0)[2]);

        loader.loadMore(callback);
        // loadMore brings two pages here, the remaining followed rooms and then the recommended
        // list, hence the wait for 3 in total.
        waitForPages(3);
        FocusData last = (FocusData) pages.get(1)[0];
        // 45 minus the first 40 leaves 5.
        assertEquals(5, last.feeds.size());
        assertFalse((Boolean) pages.get(1)[2]);
        FocusData recommended = (FocusData) pages.get(2)[0];
        assertTrue(recommended.feeds.get(0) instanceof TitleFeed);
        // Every row after the title is a live room, and none of the added followed rooms shows up
        // among the recommended.
        for (BaseFeed feed : recommended.feeds.subList(1, recommended.feeds.size())) {
            assertTrue(feed instanceof LiveFeed);
            assertFalse(feed.relateid.startsWith("followed"));
        }
    }

    @Test
    public void noFollowedRoomsGoStraightToTheRecommended() throws Exception {
        startServer(0, false);
        new ExploreFocusDataLoader().refresh(callback, true);
        // The refresh alone brings two pages: an empty followed page with hasMore false, then the
        // recommended list.
        waitForPages(2);
        assertEquals(0, ((FocusData) pages.get(0)[0]).feeds.size());
        assertFalse((Boolean) pages.get(0)[2]);
        assertTrue(((FocusData) pages.get(1)[0]).feeds.get(0) instanceof TitleFeed);
    }

    /**
     * Polls every 10 ms for up to 5 s, idling the main looper so posted callbacks run. It then
     * asserts the exact count, so an extra page also fails.
     */
    private void waitForPages(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (pages.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, pages.size());
    }
}
