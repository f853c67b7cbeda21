/*
 * Builds a WatchFinishView inside a plain activity's FrameLayout and binds it with a room id, an
 * empty LiveFeed, an author card and the room's duration. The grid's items arrive from the stub
 * server asynchronously, so waitUntil idles the main looper until the adapter holds the expected
 * count. The first test is signed in as 10002 and checks the room's moments and the follow button.
 * It then reads the server's data file to see the follow stored there. The second test signs
 * nobody in and checks the fallback to a page of rooms.
 */
package com.bralefen.finish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.stub.TestServer;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The live-ended panel, shown the way PlayView shows it when a room ends: the author card, the
 * room's moments from the server (else the followed rooms), and the follow button.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchFinishViewTest {
    @Rule
    public final TestServer server = TestServer.started();
    private WatchFinishView finishView;

    @Before
    public void setUp() throws IOException {
        // A bare Activity hosts the view, so the view is attached to a window before bindData
        // runs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        finishView = new WatchFinishView(activity);
        root.addView(finishView);
    }

    @Test
    public void endedRoomShowsItsMomentsAndFollows() throws Exception {
        TestServer.logIn("10002");
        // The duration 90 is shown below as 01:30, that is one minute and thirty seconds.
        finishView.bindData("f1001", new LiveFeed(), author("10001", "Lin"), 90L, "120", false);
        RecyclerView grid = finishView.findViewById(com.kailin.yohoo.R.id.cj0);
        // The two items are the moments the server holds for room f1001.
        waitUntil(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals("Lin", text(com.kailin.yohoo.R.id.dpp));
        assertEquals("精彩时刻", text(com.kailin.yohoo.R.id.dk1));
        assertEquals("01:30", text(com.kailin.yohoo.R.id.dr8));

        TextView follow = finishView.findViewById(com.kailin.yohoo.R.id.dk_);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        // Waits for the label to change after the click.
        waitUntil(() -> "已关注".contentEquals(follow.getText()));
        // Reads the server's data file directly, so the check sees what the server wrote and not
        // the view's state.
        String data = new String(Files.readAllBytes(server.dataFile().toPath()), StandardCharsets.UTF_8);
        // follows holds the follower 10002's list, and the quoted "10001" matches a JSON string
        // element of it.
        assertTrue(JsonParser.parseString(data).getAsJsonObject().getAsJsonObject("follows")
                .getAsJsonArray("10002").toString().contains("\"10001\""));
    }

    @Test
    public void roomWithoutMomentsFallsBackToRooms() throws Exception {
        // Room f1002 has no moments, so the grid falls back to rooms.
        finishView.bindData("f1002", new LiveFeed(), author("10002", "Bo"), 0L, "0", false);
        RecyclerView grid = finishView.findViewById(com.kailin.yohoo.R.id.cj0);
        // A guest sees every room; the grid shows the first page of three.
        waitUntil(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals("推荐直播", text(com.kailin.yohoo.R.id.dk1));
    }

    private String text(int id) {
        return ((TextView) finishView.findViewById(id)).getText().toString();
    }

    private static AuchorBean author(String uid, String name) {
        AuchorBean author = new AuchorBean();
        author.uid = uid;
        author.nickname = name;
        return author;
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 100 rounds of idle and a 50 ms sleep, about 5 seconds, and stops as soon as
        // the condition holds; the sleep gives background threads time to post their results.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The condition is checked once more after the loop, so a timeout fails here and cannot
        // pass unnoticed.
        assertTrue(condition.getAsBoolean());
    }
}
