package com.bralefen.detail.floatwindow;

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

import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.RoomTests;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.stub.TestServer;
import com.kailin.yohoo.R;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * Back in a room, with the overlay permission granted, minimises the room into the float window
 * (a view added to the WindowManager) of the stream's shape; a tap on that window starts the same
 * room again.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchesLiveFloatWindowTest {
    @Rule
    public final TestServer server = new TestServer();

    @After
    public void resetFloatWindow() {
        WatchesLiveFloatWindowHelper.INSTANCE.reset();
    }

    @Test
    public void backMinimisesToFloatWindowAndTapReopensRoom() throws Exception {
        // The room f1001 is on air: its feed carries its stream (sn and relay), a landscape video.
        server.start(data -> {
            JsonObject stream = data.getAsJsonObject("liveCloud").getAsJsonObject("streams").getAsJsonObject("f1001-hd");
            stream.addProperty("width", 1280);
            stream.addProperty("height", 720);
        });
        TestServer.logIn("10002");
        // The exit recommendation was already offered today, so Back goes on to minimise.
        PreferenceManagerLite.setLong("exit_recommend_last_shown", System.currentTimeMillis());
        ShadowSettings.setCanDrawOverlays(true);

        // The room of 10001 (f1001), opened from the follow tab's list.
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<WatchesListActivity> room = RoomTests.openFollowedRoom();
        WatchesListActivity activity = room.get();
        // The room's feed came (its title shows), and with it the stream started, of the video's size.
        assertNotNull(activity.findViewById(R.id.ccj));
        RoomTests.waitFor(activity::isLandscapeVideo);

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
        // It takes the video's shape (1280 x 720).
        WindowManager.LayoutParams size = (WindowManager.LayoutParams) window.getLayoutParams();
        assertTrue(size.height > 0);
        assertEquals(size.width * 720 / 1280f, size.height, 1f);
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
