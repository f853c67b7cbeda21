/*
 * Hands a type 249 push straight to PushMessage's onMessageArrived and builds
 * EmbroideredBallActivity from the intent it started. The test then checks the shown texts, the
 * room start through ActivityJumpCenter and the server's record of who caught the ball.
 * openFromPush puts the ball id and the expiry into the trace id, so two pushes for the same ball
 * still carry different trace ids. joinedCount reads the joined count for a ball from the server's
 * embroideredBalls data.
 */
package com.bralefen.embroidered;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.push.PushMessage;
import com.bralefen.stub.TestServer;
import com.google.gson.JsonObject;
import com.kailin.yohoo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * An embroidered-ball push (type 249) opens the invite; catching the ball while it is live opens
 * the room and tells the server, which counts the catch; an expired ball only opens the room.
 */
@RunWith(RobolectricTestRunner.class)
public class EmbroideredBallActivityTest {
    /**
     * The server records catches under embroideredBalls, which joinedCount and the users check
     * read back.
     */
    @Rule
    public final TestServer server = TestServer.started();

    /** Sends the push and builds the screen from the intent it started. */
    private EmbroideredBallActivity openFromPush(String ballId, String liveId, long expireMs) {
        Application app = RuntimeEnvironment.getApplication();
        // expire_time is in milliseconds: 60000 gives a live ball, 0 one that has already run out.
        PushMessage.getInstance(app).onMessageArrived("{\"type\":249,\"traceid\":\"ball-" + ballId + "-" + expireMs + "\","
                + "\"time\":1700000000,\"userid\":\"10001\",\"extends\":{\"text1\":\"Mia throws you the ball\","
                + "\"text2\":\"\",\"type\":2,\"video_url\":\"http://127.0.0.1:1/v.mp4\",\"expire_time\":" + expireMs + ","
                + "\"liveid\":\"" + liveId + "\",\"ball_id\":\"" + ballId + "\","
                + "\"author_info\":{\"uid\":\"10002\",\"nickname\":\"Mia\",\"display_uid\":\"8888\"}}}", 100);
        // The push must start the screen at once through the application, since this intent is
        // read right after the call.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(EmbroideredBallActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(EmbroideredBallActivity.class, started).setup().get();
    }

    /**
     * Throws if the server has no entry for ballId, so the ball must exist in the server's data.
     */
    private int joinedCount(String ballId) throws Exception {
        JsonObject all = server.data();
        return all.getAsJsonObject("embroideredBalls").getAsJsonObject(ballId).get("joined").getAsInt();
    }

    @Test
    public void catchingALiveBallOpensTheRoomAndIsCountedAnExpiredOneOnlyOpensIt() throws Exception {
        TestServer.logIn("10001");
        EmbroideredBallActivity activity = openFromPush("ball-open", "2001", 60000);
        assertEquals("Mia throws you the ball", ((TextView) activity.findViewById(R.id.d_r)).getText().toString());
        assertEquals("Mia", ((TextView) activity.findViewById(R.id.ac5)).getText().toString());
        // display_uid is shown with an @ before it, so 8888 reads "@8888".
        assertEquals("@8888", ((TextView) activity.findViewById(R.id.ac6)).getText().toString());

        activity.findViewById(R.id.abu).performClick();
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityJumpCenter.class.getName(), room.getComponent().getClassName());
        assertEquals("2001", room.getStringExtra("playtid"));
        // The click starts ActivityJumpCenter with the room as playtid and from set to "xiuqiu".
        assertEquals("xiuqiu", room.getStringExtra("from"));
        assertTrue(activity.isFinishing());
        // Polls up to 50 times at 100 ms, idling the main looper, until the server counts the
        // catch.
        for (int i = 0; i < 50 && joinedCount("ball-open") == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, joinedCount("ball-open"));
        // The users list holds only the logged-in uid 10001.
        assertEquals("[\"10001\"]", server.data().getAsJsonObject("embroideredBalls").getAsJsonObject("ball-open").get("users").toString());

        // A ball whose time has run out only opens the room: no catch is sent.
        // (One test: the push keeps the first application it was given.)
        EmbroideredBallActivity expired = openFromPush("ball-open", "3001", 0);
        // Advances the main looper by 200 ms so work posted within that time has run before the
        // button text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("进入直播间", ((TextView) expired.findViewById(R.id.abu)).getText().toString());
        expired.findViewById(R.id.abu).performClick();
        assertEquals("3001", shadowOf(expired).getNextStartedActivity().getStringExtra("playtid"));
        // Half a second is allowed for any catch request to reach the server; the count staying at
        // 1 for the same ball id shows none was sent.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, joinedCount("ball-open"));
    }
}
