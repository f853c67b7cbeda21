/*
 * Checks two things: that SEI payloads parsed from raw bytes reach the registered dispatcher on
 * the main looper's thread, and that a face point at the frame's far corner is stored as 9999,9999
 * in the type 2 bean. The tests expect dispatch only once per newer version of each type. The
 * manager is a singleton, so its dispatcher and remembered versions carry over between tests
 * unless the After method resets them.
 */
package com.bralefen.live.sei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * SEI read from the stream reaches the room on the main thread, each type only when its version is
 * newer than the last one seen.
 */
@RunWith(RobolectricTestRunner.class)
public class SeiManagerTest {

    /**
     * Resets the shared singleton; without this, a later test would still see this test's listener
     * and the versions it left behind.
     */
    @After
    public void forget() {
        SeiManager.getInstance().setDispatchSei(null);
        SeiManager.getInstance().clear();
    }

    @Test
    public void newerSeiIsDispatchedOnce() throws Exception {
        final List<SeiBean> received = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();
        SeiManager manager = SeiManager.getInstance();
        // The listener records both the bean and the thread that ran it, so the test can check the
        // delivery thread as well as the count.
        manager.setDispatchSei((type, sei) -> {
            received.add(sei);
            threads.add(Thread.currentThread());
        });

        // The payload is a JSON object keyed by the type as a string, here type 1 at version 2.
        manager.parseSeiBean(bytes("{\"1\":{\"v\":2,\"st\":1,\"bg\":\"wall.png\"}}"));
        // Dispatch is asynchronous, so the main looper must be idled before the bean arrives.
        waitFor(received, 1);
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        assertEquals(1, received.get(0).t);
        assertEquals(1, received.get(0).d.optInt("st"));

        // The same version again is not dispatched; a newer one is.
        manager.parseSeiBean(bytes("{\"1\":{\"v\":2,\"st\":0}}"));
        manager.parseSeiBean(bytes("{\"1\":{\"v\":3,\"st\":0}}"));
        // Expecting exactly 2 after the repeated version 2 and then version 3 shows the repeat was
        // dropped; had it been dispatched, the count would be 3 and received.get(1) would be the
        // version 2 bean.
        waitFor(received, 2);
        assertEquals(0, received.get(1).d.optInt("st"));
        assertEquals(3, received.get(1).v);
    }

    @Test
    public void faceAtTheFarEdgeIsNotSentAsZero() {
        SeiManager manager = SeiManager.getInstance();
        // A point at (640, 480) on a 640 by 480 frame lies exactly on the far edge.
        manager.setFacePoints(new PointF[]{new PointF(640, 480)}, 640, 480);
        assertEquals("9999,9999", manager.getBean(2).d.optString("f"));
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Polls up to 100 times, idling the main looper so posted dispatches run. It then sleeps and
     * idles once more so that a late extra dispatch is also counted and fails the size check.
     */
    private static void waitFor(List<SeiBean> received, int count) throws InterruptedException {
        for (int i = 0; i < 100 && received.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, received.size());
    }
}
