package com.bralefen.detail.floatwindow;

import static com.bralefen.detail.RoomTests.showsText;
import static com.bralefen.detail.RoomTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.main.MainActivity;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.main.focus.ExploreFocusAdapter;
import com.bralefen.main.focus.SubFocusFragment;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpConstant;
import com.bralefen.stub.StubServer;
import com.bralefen.utils.ActivityJumpUtils;
import com.kailin.yohoo.R;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Back in a room, with the overlay permission granted, minimises the room into the float window
 * (a view added to the WindowManager); a tap on that window starts the same room again.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchesLiveFloatWindowTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;

    @After
    public void stopServer() {
        WatchesLiveFloatWindowHelper.INSTANCE.reset();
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
    public void backMinimisesToFloatWindowAndTapReopensRoom() throws Exception {
        File dataFile = folder.newFile("server-data.json");
        // The room f1001 is on air: its feed carries its stream (sn and relay), so the room plays.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/server-data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement room : data.getAsJsonArray("feeds")) {
            if ("f1001".equals(room.getAsJsonObject().get("relateid").getAsString())) {
                JsonObject relay = new JsonObject();
                relay.addProperty("channel", "main");
                relay.addProperty("usign", "u1001");
                room.getAsJsonObject().addProperty("sn", "s1001");
                room.getAsJsonObject().add("relay", relay);
            }
        }
        Files.write(dataFile.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        if (System.getProperty("bralefen.server") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("bralefen.server", "http://127.0.0.1:" + socket.getLocalPort());
            }
        }
        server = StubServer.start(URI.create(HttpConstant.SERVER).getPort(), dataFile);
        PreferenceManagerLite.setString("uid", "10002");
        PreferenceManagerLite.setString("token", "t");
        // The exit recommendation was already offered today, so Back goes on to minimise.
        PreferenceManagerLite.setLong("exit_recommend_last_shown", System.currentTimeMillis());
        ShadowSettings.setCanDrawOverlays(true);

        // The room of 10001 (f1001), opened from the follow tab's list.
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(app, null)).setup().get();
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

        ActivityController<WatchesListActivity> room = Robolectric.buildActivity(WatchesListActivity.class, intent).setup();
        WatchesListActivity activity = room.get();
        waitFor(() -> activity.findViewById(R.id.ccj) != null);
        assertNotNull(activity.findViewById(R.id.ccj));

        // The room's feed came (its title shows), and with it the stream started.
        View root = activity.getWindow().getDecorView();
        waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return showsText(root, "Evening songs");
        });

        // Back (the float switch is on by default) minimises the room into the float window.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WatchesLiveFloatWindowHelper.INSTANCE.isShowing());
        assertTrue(activity.isFinishing());
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        View window = null;
        for (View view : views) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                window = view;
            }
        }
        assertNotNull(window);
        // Its controls: the close button of the float video.
        assertNotNull(window.findViewById(R.id.a1q));

        // A tap (down and up on the same point) closes the window and starts the room again.
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50f, 50f, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50f, 50f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(WatchesLiveFloatWindowHelper.INSTANCE.isShowing());
        Intent reopen = shadowOf(activity).getNextStartedActivity();
        assertEquals(WatchesListActivity.class.getName(), reopen.getComponent().getClassName());
        LiveFeed reopened = reopen.getParcelableExtra("focusinfo");
        assertEquals("f1001", reopened.relateid);
        room.pause().stop().destroy();
    }
}
