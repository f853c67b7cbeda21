package com.bralefen.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bralefen.detail.RoomTests;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.main.MainActivity;
import com.bralefen.stub.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The way into a room: a tap on a followed room goes through ActivityJumpCenter, which opens that room and closes. */
@RunWith(RobolectricTestRunner.class)
public class ActivityJumpCenterTest {
    @Rule
    public final TestServer server = TestServer.started();

    @Test
    public void aFollowedRoomsTapOpensThatRoom() {
        TestServer.logIn("10002");
        MainActivity main = RoomTests.openFollowTab();
        View followTab = main.getSupportFragmentManager().findFragmentByTag("tab3").getView();
        RoomTests.waitFor(() -> RoomTests.screenShows(main, "Evening songs"));
        View row = RoomTests.find(followTab, v -> v instanceof TextView && "Evening songs".contentEquals(((TextView) v).getText()));
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();

        Intent jump = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityJumpCenter.class.getName(), jump.getComponent().getClassName());
        ActivityJumpCenter center = Robolectric.buildActivity(ActivityJumpCenter.class, jump).setup().get();
        assertTrue(center.isFinishing());
        Intent open = shadowOf(center).getNextStartedActivity();
        ActivityController<WatchesListActivity> room = Robolectric.buildActivity(WatchesListActivity.class, open).setup();
        RoomTests.waitFor(() -> RoomTests.screenShows(room.get(), "Evening songs"));
        assertEquals("f1001", room.get().getRelateId());
        assertTrue(RoomTests.screenShows(room.get(), "Evening songs"));
        room.pause().stop().destroy();
    }
}
