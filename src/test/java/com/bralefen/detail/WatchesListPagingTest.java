package com.bralefen.detail;

import static com.bralefen.detail.RoomTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.main.MainActivity;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpConstant;
import com.bralefen.stub.StubServer;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.views.VerticalViewPager;
import com.kailin.yohoo.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * The live room opened on a room of the follow tab pages through that tab's list: moving its
 * vertical pager to the next page (as a swipe does) opens the next room of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchesListPagingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    private static VerticalViewPager pager(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof VerticalViewPager) {
                return (VerticalViewPager) group.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the room on the first room of the follow tab's list, given with the list's tag. */
    private WatchesListActivity openFirstRoom() throws Exception {
        File dataFile = folder.newFile("server-data.json");
        Files.copy(Paths.get("stubs/data/server-data.json"), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        if (System.getProperty("bralefen.server") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("bralefen.server", "http://127.0.0.1:" + socket.getLocalPort());
            }
        }
        server = StubServer.start(URI.create(HttpConstant.SERVER).getPort(), dataFile);
        PreferenceManagerLite.setString("uid", "10002");
        PreferenceManagerLite.setString("token", "t");

        // The follow tab loads its list; its adapter keeps the rooms under its tag "focus".
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        main.findViewById(R.id.lu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> WatchesPagerManager.getInstance().getFeedList("focus").size() > 1);
        List<LiveFeed> rooms = WatchesPagerManager.getInstance().getFeedList("focus");
        assertTrue(rooms.size() > 1);

        ActivityJumpUtils.jumpFocuse(rooms.get(0), main, "follow", "focus", 0, null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        WatchesListActivity activity = Robolectric.buildActivity(WatchesListActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.ccj) != null);
        assertEquals(rooms.get(0).relateid, activity.getRelateId());
        return activity;
    }

    @Test
    public void nextPageOpensTheNextRoom() throws Exception {
        WatchesListActivity activity = openFirstRoom();
        List<LiveFeed> rooms = WatchesPagerManager.getInstance().getFeedList("focus");

        // A swipe up: the pager moves to the next page, which holds the next room.
        VerticalViewPager viewPager = pager((ViewGroup) activity.findViewById(R.id.watches_root));
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        String next = rooms.get(1).relateid;
        waitFor(() -> next.equals(activity.getRelateId()));
        assertEquals(next, activity.getRelateId());
    }
}
