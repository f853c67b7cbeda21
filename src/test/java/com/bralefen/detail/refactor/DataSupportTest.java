/*
 * Runs DataSupport against the stub server that the rule starts, and turns each listener callback
 * into a string in heard. Each request is awaited before the next one is sent, so heard keeps
 * request order. The last step calls stop right after a request and checks that no third entry
 * arrives.
 */
package com.bralefen.detail.refactor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.stub.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room's room info comes from the stub server's feed info; a room the server lacks
 * reports its errno.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSupportTest {
    @Rule
    public final TestServer server = TestServer.started();
    private final List<String> heard = new ArrayList<>();

    /**
     * Each round runs what is queued on the main looper, then sleeps 100 ms, for at most 50 rounds
     * (about 5 s). It returns early once heard reaches the count, and returns quietly on a
     * timeout, leaving the failure to the asserts.
     */
    private void await(int answers) throws InterruptedException {
        for (int i = 0; i < 50 && heard.size() < answers; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    @Test
    public void roomInfoComesFromTheServer() throws Exception {
        DataSupport support = new DataSupport();
        support.setOnGetFeedInfoListener(new DataSupport.OnGetFeedInfoListener() {
            @Override
            public void start() {
            }

            @Override
            public void onFailed(int errno, String relateid, boolean isFromWatchList) {
                heard.add("failed " + errno + " " + relateid);
            }

            @Override
            public void onSuccess(BaseFocusFeed feed, String relateid, boolean isFromWatchList) {
                heard.add(relateid + " " + feed.title + " " + feed.author.getUid() + " " + (feed instanceof LiveFeed));
            }
        });

        // A known room: success should report its title, the author uid 10002, and a LiveFeed.
        support.loadRoomInfo("f1002", true);
        await(1);
        support.loadRoomInfo("nope", false);
        await(2);

        assertEquals("f1002 Chat with Bo 10002 true", heard.get(0));
        // A room the server lacks gives errno 1002 with the requested id.
        assertEquals("failed 1002 nope", heard.get(1));

        // Once the room is left, an answer still on its way is dropped.
        support.loadRoomInfo("f1001", true);
        support.stop();
        // heard never reaches 3 here, so this waits the full ~5 s, giving any late answer time to
        // arrive.
        await(3);
        assertEquals(2, heard.size());
    }
}
