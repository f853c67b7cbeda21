package com.bralefen.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.bralefen.base.permission.dialog.PrivatePolicyManager;
import com.bralefen.detail.RoomTests;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.profile.watchhistory.MyWatchHistoryActivity;
import com.bralefen.stub.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The way into a room by its id: a tap on a watched room goes through ActivityJumpCenter, which opens that room and closes. */
@RunWith(RobolectricTestRunner.class)
public class ActivityJumpCenterTest {
    @Rule
    public final TestServer server = TestServer.started();

    @Test
    public void aWatchedRoomsTapOpensThatRoom() {
        TestServer.logIn("10002");
        MyWatchHistoryActivity history = Robolectric.buildActivity(MyWatchHistoryActivity.class).setup().get();
        ListView list = (ListView) RoomTests.find(history.getWindow().getDecorView(), v -> v instanceof ListView);
        // The data's history of 10002: f1003, then f1001 (Lin's Evening songs).
        RoomTests.waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 1);

        opensEveningSongsThroughTheJumpCenter(history);
    }

    /** A push's suggestion (the scheme's pushSuggest route) goes through ActivityJumpCenter into the room it names. */
    @Test
    public void aPushSuggestionOpensItsRoom() {
        TestServer.logIn("10002");
        PrivatePolicyManager.getInstance().agree();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("bralefen://bralefen.com/goto/pushSuggest?liveid=f1001&from=push"));
        ActivityH5Dispatch dispatch = Robolectric.buildActivity(ActivityH5Dispatch.class, view).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        opensEveningSongsThroughTheJumpCenter(dispatch);
    }

    /** The screen's next start goes to ActivityJumpCenter, which closes and opens Lin's room f1001 (Evening songs). */
    private static void opensEveningSongsThroughTheJumpCenter(Activity from) {
        Intent jump = shadowOf(from).getNextStartedActivity();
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
