/*
 * Sets up a GiftView with a room and author id, hands it a GiftManagerCache callback and waits for
 * the gift list from the stub server. The test compares the first category's gift count with the
 * size of gifts.list in the server's data file. It then sets the same callback again and expects
 * the very same object back at once, with no wait, from the cache. The cache is cleared before the
 * test, so the first load has to reach the server.
 */
package com.bralefen.giftnew.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.list.GiftListBean;
import com.bralefen.stub.TestServer;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The party room opens the gift panel on a gift (LivePRoomNew.showGiftList): the panel loads the
 * room's gift list from the server, reports it once, and a second ask is served from the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftViewGiftListTest {
    @Rule
    public final TestServer server = TestServer.started();

    @Before
    public void setUp() throws IOException {
        // The cache is a shared singleton; clearing it makes the first load go to the server and
        // not to a list kept from earlier.
        GiftManagerCache.getInstance().clearCache();
    }

    @Test
    public void loadsTheServersGiftListThenServesItFromTheCache() throws Exception {
        GiftView giftView = new GiftView(RuntimeEnvironment.getApplication());
        giftView.setLiveInfo(0, "room-1", "author-1");
        final GiftListBean[] loaded = new GiftListBean[1];
        final int[] errors = new int[1];
        GiftManagerCache.GetGiftListBeanCallBack callback = new GiftManagerCache.GetGiftListBeanCallBack() {
            @Override
            public void onGiftList(GiftListBean data) {
                loaded[0] = data;
            }

            @Override
            public void onCustomRepeatList(List<GiftCustomRepeatBean> customRepeatList) {
            }

            @Override
            public void onError() {
                errors[0]++;
            }
        };
        giftView.setGiftListCallback(callback);
        // Runs up to 50 rounds of 100 ms and ends early on a list or an error.
        for (int i = 0; i < 50 && loaded[0] == null && errors[0] == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertNotNull(loaded[0]);
        assertEquals(0, errors[0]);
        // Every gift of the data's list is in the panel's one tab.
        int gifts = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/server-data.json")), "UTF-8"))
                .getAsJsonObject().getAsJsonObject("gifts").getAsJsonObject("list").size();
        assertEquals(gifts, loaded[0].categories.get(0).giftModels.size());

        GiftListBean first = loaded[0];
        // Cleared so the assert below proves the second call filled it again.
        loaded[0] = null;
        // No idle or wait follows, so the callback must be called synchronously, from the cache,
        // for the next assert to pass.
        giftView.setGiftListCallback(callback);
        // assertSame requires the very same instance, not an equal copy.
        assertSame(first, loaded[0]);
    }
}
