/*
 * Runs MaixuManager against the stub TestServer. request() answers asynchronously, so each waiting
 * loop drains the main looper and sleeps 100 ms until the queue fills or 50 rounds (about five
 * seconds) run out. The tests pin three rules: the queue holds the server's uids in the given
 * order, stop() right after request() discards the late answer, and switching rooms drops the old
 * room's uids.
 */
package com.prinono.zego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.stub.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;

/**
 * The live room's mic queue (what the room asks for when it is entered) comes from the stub
 * server's data in order; an answer that comes after stop() is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class MaixuManagerTest {
    @Rule
    public final TestServer server = TestServer.started();

    @Test
    public void requestLoadsTheRoomsQueueInOrder() throws Exception {
        MaixuManager manager = new MaixuManager();
        manager.request("f1001", 0);
        for (int i = 0; i < 50 && manager.getQueue().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(Arrays.asList("10002", "10003"), manager.getQueue());
    }

    @Test
    public void answerAfterStopIsDropped() throws Exception {
        MaixuManager manager = new MaixuManager();
        manager.request("f1001", 0);
        manager.stop();
        // A fixed ten rounds rather than waiting for a change, since the expected outcome is that
        // nothing arrives.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(manager.getQueue().isEmpty());
    }

    @Test
    public void anotherRoomKeepsNoUidOfThePreviousRoom() throws Exception {
        MaixuManager manager = new MaixuManager();
        manager.request("f1001", 0);
        for (int i = 0; i < 50 && manager.getQueue().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(2, manager.getQueue().size());
        // A request for another room followed by stop() must leave an empty queue at once, while
        // getRoomId() already names the new room.
        manager.request("f1002", 0);
        manager.stop();
        assertEquals("f1002", manager.getRoomId());
        assertTrue(manager.getQueue().isEmpty());
    }
}
