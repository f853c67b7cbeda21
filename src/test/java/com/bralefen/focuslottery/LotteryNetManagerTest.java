/*
 * Calls LotteryNetManager.requestResult against the stub server for three authors and checks the
 * decoded LotteryResultBean or the failure's errno. request turns the callback into a return value
 * by polling. The test also checks calcLeftTime on fixed numbers.
 */
package com.bralefen.focuslottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.focuslottery.bean.LotteryResultBean;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.stub.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * The room polls its follow lottery: a running one answers the seconds left, an ended one its
 * prize and winners; an author without a lottery fails.
 */
@RunWith(RobolectricTestRunner.class)
public class LotteryNetManagerTest {
    @Rule
    public final TestServer server = TestServer.started();

    /** [0]: the result, [1]: the errno of a failure. */
    private static Object[] request(String uid) throws InterruptedException {
        // The callbacks fill this array on the main looper, and both slots stay null if the
        // 5-second wait runs out.
        final Object[] answer = new Object[2];
        LotteryNetManager.requestResult(uid, new ModelRequestListener<LotteryResultBean>() {
            @Override
            public void onAsyncResponse(LotteryResultBean response) {
            }

            @Override
            public void onResponse(LotteryResultBean response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, LotteryResultBean response) {
                answer[1] = errno;
            }
        });
        // Each round sleeps 10 ms and then idles the main looper, which runs the posted callback.
        // The loop stops once either slot is set or 5 seconds have passed.
        for (long end = System.currentTimeMillis() + 5_000;
             answer[0] == null && answer[1] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer;
    }

    @Test
    public void runningAndEndedLotteries() throws Exception {
        // Author 10001 has a running lottery: it has not ended, has seconds left and has no
        // winners yet.
        LotteryResultBean running = (LotteryResultBean) request("10001")[0];
        assertFalse(running.end);
        assertTrue(running.left_time > 0);
        assertNull(running.winners);

        LotteryResultBean ended = (LotteryResultBean) request("10003")[0];
        assertTrue(ended.end);
        assertEquals("A fan badge", ended.prize);
        assertEquals("10002", ended.winners.get(0).getUid());

        // Author 10002 has no lottery, and the server answers with errno 1004 and no result.
        Object[] none = request("10002");
        assertNull(none[0]);
        assertEquals(1004, none[1]);
        // Both values fit start plus duration minus now, floored at zero. For example, 900 + 60 −
        // 920 = 40, while 900 + 60 − 1000 = −40 gives 0.
        assertEquals(0L, LotteryNetManager.calcLeftTime(1000L, 900L, 60L));
        assertEquals(40L, LotteryNetManager.calcLeftTime(920L, 900L, 60L));
    }
}
