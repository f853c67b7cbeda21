/*
 * Drives ProomLinkStateManager against the stub server and records every listener callback by
 * name, in order. Each step is then checked both by which callback fired and by what the server
 * now stores. Each manager is built for room pr1 with its own uid and recorder, and its calls
 * follow the link's order: prepare, apply, connect, then end or cancel. Waits idle the main looper
 * between short sleeps so that posted callbacks run, stopping at a callback count or after five
 * seconds. In the limit test three managers share one room, so their applications count against
 * the same seats.
 */
package com.bralefen.proom.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.detail.refactor.livefeature.proom.bean.LinkPrepareBean;
import com.bralefen.mytask.view.LinkStateGetter;
import com.bralefen.stub.TestServer;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Party-room link-mic: prepare, apply, connect, end and cancel reach the stub server and move the
 * manager IDLE → APPLIED → CONNECTED → IDLE; a full room answers 21000 (limit reached).
 */
@RunWith(RobolectricTestRunner.class)
public class ProomLinkStateManagerTest {
    @Rule
    public final TestServer server = TestServer.started();

    /** Records the listener's calls by name. */
    private static class Events implements ProomLinkStateManager.LinkStateListener {
        /**
         * Callback names in arrival order; the tests index into this list, so an unexpected extra
         * callback shifts every later position.
         */
        final List<String> names = new ArrayList<>();
        /**
         * The last bean passed to onPrepared, kept so the test can read its applied flag.
         */
        LinkPrepareBean prepared;

        @Override public void onPrepared(LinkPrepareBean bean) { prepared = bean; names.add("prepared"); }
        @Override public void onPrepareFailed(int errno, String msg) { names.add("prepareFailed"); }
        @Override public void onApplied() { names.add("applied"); }
        @Override public void onApplyFailed() { names.add("applyFailed"); }
        @Override public void onConnected() { names.add("connected"); }
        @Override public void onConnectFailed() { names.add("connectFailed"); }
        @Override public void onCancelled() { names.add("cancelled"); }
        @Override public void onCancelFailed() { names.add("cancelFailed"); }
        @Override public void onLimitReached() { names.add("limit"); }
    }

    /**
     * Wires a fresh manager to room pr1, the given uid and the recorder; all managers use the same
     * room, so they share the server's link list.
     */
    private static ProomLinkStateManager manager(String uid, Events events) {
        ProomLinkStateManager manager = new ProomLinkStateManager();
        manager.setRoomId("pr1");
        manager.setUserId(uid);
        manager.setStateListener(events);
        return manager;
    }

    /**
     * Polls until the recorder holds at least count names or five seconds pass, idling the main
     * looper each round. It returns quietly on timeout, so a missing callback shows up in the
     * following assertion, for example as an IndexOutOfBoundsException from names.get.
     */
    private static void waitFor(Events events, int count) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5_000;
             events.names.size() < count && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Reads the stored party-room links afresh on each call, so each check sees the server's
     * current state.
     */
    private JsonArray serverLinks() throws IOException {
        return server.data().getAsJsonObject("proomLinks").getAsJsonArray("links");
    }

    @Test
    public void applyConnectEndMovesTheStateWithTheServer() throws Exception {
        Events events = new Events();
        ProomLinkStateManager manager = manager("u1", events);

        // The returned true is checked at once; the prepare result itself arrives later through
        // onPrepared.
        assertTrue(manager.prepareLink());
        waitFor(events, 1);
        assertEquals("prepared", events.names.get(0));
        // A user who has not applied yet gets a prepared bean whose applied flag is false.
        assertFalse(events.prepared.applied);

        manager.applyLink("1", false, false, "audio", false, -1);
        waitFor(events, 2);
        assertEquals("applied", events.names.get(1));
        assertTrue(manager.isApplied());
        // No other manager applies in this test, so the first stored link is u1's; its linkid must
        // equal the id the manager kept from the apply answer.
        assertEquals(manager.getLinkId(), serverLinks().get(0).getAsJsonObject().get("linkid").getAsString());
        assertEquals("applied", serverLinks().get(0).getAsJsonObject().get("state").getAsString());

        manager.connectLink("sn-u1");
        waitFor(events, 3);
        assertEquals("connected", events.names.get(2));
        assertTrue(manager.isConnected());
        // Connecting also sets the global LinkStateGetter flag, which ending must clear again.
        assertTrue(LinkStateGetter.isLinking());
        assertEquals("connected", serverLinks().get(0).getAsJsonObject().get("state").getAsString());

        // No callback for ending is recorded here, so the loop below polls isConnected instead of
        // the name count.
        manager.endLink();
        for (long end = System.currentTimeMillis() + 5_000;
             manager.isConnected() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(manager.isConnected());
        assertFalse(LinkStateGetter.isLinking());
        // Ending removes the link from the server's list entirely instead of leaving it with
        // another state.
        assertEquals(0, serverLinks().size());
    }

    @Test
    public void aFullRoomReachesTheLimitAndACancelFreesASeat() throws Exception {
        // maxLinks in the data is 2: two applications fill the room.
        Events first = new Events();
        ProomLinkStateManager u1 = manager("u1", first);
        u1.applyLink("1", false, false, "audio", false, -1);
        waitFor(first, 1);
        Events second = new Events();
        manager("u2", second).applyLink("2", false, false, "audio", false, -1);
        waitFor(second, 1);

        Events third = new Events();
        ProomLinkStateManager u3 = manager("u3", third);
        // The third application finds the room full: its listener gets applyFailed and then limit,
        // in that order, and the manager is left unapplied.
        u3.applyLink("3", false, false, "audio", false, -1);
        waitFor(third, 2);
        assertEquals("applyFailed", third.names.get(0));
        assertEquals("limit", third.names.get(1));
        assertFalse(u3.isApplied());

        // Cancel reports true when sent; its result arrives as u1's second callback.
        assertTrue(u1.cancelLink());
        waitFor(first, 2);
        assertEquals("cancelled", first.names.get(1));
        // A cancelled manager clears its link id to the empty string.
        assertEquals("", u1.getLinkId());
        // With u1's link gone only u2's remains, so the room has a free seat again.
        assertEquals(1, serverLinks().size());
        // Reusing u3 shows that a manager whose apply hit the limit can apply again; its third
        // callback is applied.
        u3.applyLink("3", false, false, "audio", false, -1);
        waitFor(third, 3);
        assertEquals("applied", third.names.get(2));
    }
}
