package com.bralefen.detail;

import static com.bralefen.detail.RoomTests.showsText;
import static com.bralefen.detail.RoomTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.main.MainActivity;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.main.focus.ExploreFocusAdapter;
import com.bralefen.main.focus.SubFocusFragment;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpConstant;
import com.bralefen.stub.StubServer;
import com.bralefen.utils.ActivityJumpUtils;
import com.kailin.yohoo.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * The live room opened from the follow tab's list: the room of the followed anchor 10001 (f1001)
 * goes through ActivityJumpUtils.jumpFocuse into WatchesListActivity, which opens on that room,
 * builds its PlayView and binds the room module to it.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchesListActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    private static LiveFeed row(RecyclerView list, String relateId) {
        for (BaseFeed feed : ((ExploreFocusAdapter) list.getAdapter()).getBaseFeeds()) {
            if (feed instanceof LiveFeed && relateId.equals(feed.relateid)) {
                return (LiveFeed) feed;
            }
        }
        return null;
    }

    @Test
    public void followedRoomOpensOnThatRoom() throws Exception {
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

        // The follow tab lists the room of 10001, whom 10002 follows.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        main.findViewById(R.id.lu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab3");
        RecyclerView list = null;
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof SubFocusFragment) {
                list = ((RecyclerListViewWrapper<?, ?>) f.getView()).getRecyclerView();
            }
        }
        RecyclerView followList = list;
        waitFor(() -> row(followList, "f1001") != null);
        LiveFeed feed = row(followList, "f1001");
        assertNotNull(feed);

        ActivityJumpUtils.jumpFocuse(feed, main, "follow", "follow", 1, null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WatchesListActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<WatchesListActivity> room = Robolectric.buildActivity(WatchesListActivity.class, intent).setup();
        WatchesListActivity activity = room.get();
        // The room's PlayView is built (after the loading step) and holds the host bar.
        waitFor(() -> activity.findViewById(R.id.ccj) != null);
        assertFalse(activity.isFinishing());
        assertEquals("f1001", activity.getRelateId());
        assertNotNull(activity.findViewById(R.id.ccj));
        // The room module (LiveBase) is bound to the room: its chat opens with the room's title.
        View root = activity.getWindow().getDecorView();
        waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return showsText(root, "Evening songs");
        });
        assertTrue(showsText(root, "Evening songs"));
        room.pause().stop().destroy();
    }
}
