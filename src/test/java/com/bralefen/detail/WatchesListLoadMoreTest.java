/*
 * Stores load-more params under a tag, reads them back by that tag and turns them into a loader,
 * then has it load one page from the stub server's channel feed and checks what came back. The
 * page arrives through a callback, so the test pumps the main looper until it does.
 */
package com.bralefen.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.kotlin.Either;
import com.bralefen.network.service.live.GetLiveParams;
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams;
import com.bralefen.stub.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The load-more params a feed click stores under its tag page the live room's list on from the
 * stub server's channel feed, where the list stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchesListLoadMoreTest {
    @Rule
    public final TestServer server = TestServer.started();

    @Test
    public void storedChannelParamsLoadTheNextPage() throws Exception {
        // The dance channel holds 23 rooms; the list opened with the first 20.
        GetLiveParams liveParams = new GetLiveParams("dance", "", "20", 20, false, "", "");
        // The params are read back under this same tag on the next call, so both calls must use
        // the same key.
        WatchesListLoadMoreManager.INSTANCE.putParams("dispatch_channel_dance",
                new WatchesChannelParams(new GetStaggeredLivesUseCaseParams(liveParams, new ArrayList<>(), null), false, false));

        WatchesListLoadMore loadMore = WatchesListLoadMoreManager.INSTANCE.createLoadMore(
                WatchesListLoadMoreManager.INSTANCE.getParams("dispatch_channel_dance"));
        assertNotNull(loadMore);
        List<List<LiveFeed>> pages = new ArrayList<>();
        loadMore.loadMore(either -> {
            // Only a Right, a loaded page, is expected here; a Left would make the cast throw
            // inside the callback.
            pages.add(((Either.Right<List<LiveFeed>>) either).getB());
            return kotlin.Unit.INSTANCE;
        });
        // The page arrives asynchronously: the main looper is drained and the thread sleeps up to
        // 50 times, about five seconds, stopping once a page is in.
        for (int i = 0; i < 50 && pages.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        assertEquals(1, pages.size());
        List<LiveFeed> page = pages.get(0);
        // The rooms left after the first 20 of 23 make a page of 3, h2020 to h2022; the cursor
        // then stands at 23 and no more are left.
        assertEquals(3, page.size());
        assertEquals("h2020", page.get(0).relateid);
        assertEquals("h2022", page.get(2).relateid);
        assertEquals("23", loadMore.getCursor());
        assertFalse(loadMore.hasMore());
        // Without params there is no loader: a null argument gives null.
        assertNull(WatchesListLoadMoreManager.INSTANCE.createLoadMore(null));
    }
}
