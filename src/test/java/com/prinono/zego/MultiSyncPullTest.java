/*
 * Tests the shared MultiSyncPull instance against the stub TestServer. Listeners and registered
 * keys live on a singleton, so @After stops polling and removes listeners to keep one test from
 * feeding the next. Answers arrive asynchronously, so waitFor drains the main looper in 50 ms
 * steps until the expected number of deliveries, for at most about five seconds. One test reads a
 * delivered MultiSyncData key by key, parsing values into beans; the other stops right after
 * starting and expects no delivery.
 */
package com.prinono.zego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.bean.ButtonStatusBean;
import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.bralefen.stub.TestServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The sync poller asks the stub server for a room's keys and hands the newer values, parsed, to
 * its listeners on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiSyncPullTest {
    @Rule
    public final TestServer server = TestServer.started();

    @After
    public void stopSync() {
        MultiSyncPull.Companion.getInstance().stopSync();
        MultiSyncPull.Companion.getInstance().clearListeners();
    }

    @Test
    public void roomKeysArePolledAndDelivered() throws Exception {
        final List<MultiSyncData> received = new ArrayList<>();
        // Threads are recorded so the test can check that delivery happens on the main looper's
        // thread.
        final List<Thread> threads = new ArrayList<>();
        MultiSyncPull pull = MultiSyncPull.Companion.getInstance();
        pull.addListener(data -> {
            received.add(data);
            threads.add(Thread.currentThread());
        });
        pull.register("room_notice", "f1001", 0);
        pull.register("buttonStatus", "f1001", 0);
        pull.register("stream", "f1001", 0);
        pull.startSync();
        waitFor(received, 1);

        MultiSyncData data = received.get(0);
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        assertTrue(data.getTime() > 0);
        SyncValue notice = data.get("room_notice");
        assertTrue(notice.matches("f1001"));
        assertEquals("Requests open after nine.", notice.getData(LiveAnnouncement.class).notice);
        assertEquals("1", data.get("buttonStatus").getData(ButtonStatusBean.class).shopButton);
        // The data has a stream only for another room.
        assertNull(data.get("stream"));

        // Once received, a version is not delivered again until the keys are reset.
        pull.reset();
        // pullNow asks again at once, so the second delivery does not wait for the poll schedule.
        pull.pullNow();
        waitFor(received, 2);
        assertNotNull(received.get(1).get("room_notice"));
    }

    @Test
    public void answerArrivingAfterStopIsIgnored() throws Exception {
        final List<MultiSyncData> received = new ArrayList<>();
        MultiSyncPull pull = MultiSyncPull.Companion.getInstance();
        pull.addListener(received::add);
        pull.register("room_notice", "f1001", 0);
        pull.startSync();
        // stopSync runs straight after startSync, before the looper has run anything, so whatever
        // answer comes back must be dropped.
        pull.stopSync();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(received.isEmpty());
    }

    /**
     * The closing assertEquals fails both when too few deliveries arrive in time and when more
     * arrive than expected.
     */
    private static void waitFor(List<MultiSyncData> received, int count) throws InterruptedException {
        for (int i = 0; i < 100 && received.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(count, received.size());
    }
}
