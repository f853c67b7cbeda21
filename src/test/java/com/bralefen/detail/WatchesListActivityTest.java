package com.bralefen.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.bralefen.stub.TestServer;
import com.kailin.yohoo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The live room opened from the follow tab's list: the room of the followed anchor 10001 (f1001)
 * goes through ActivityJumpUtils.jumpFocuse into WatchesListActivity, which opens on that room,
 * builds its PlayView and binds the room module to it.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchesListActivityTest {
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void followedRoomOpensOnThatRoom() throws Exception {
        server.start();
        TestServer.logIn("10002");

        // The follow tab lists the room of 10001, whom 10002 follows; its row's tap opens the room,
        // whose PlayView is built and whose room module (LiveBase) is bound: the chat shows the title.
        ActivityController<WatchesListActivity> room = RoomTests.openFollowedRoom("follow");
        WatchesListActivity activity = room.get();
        assertFalse(activity.isFinishing());
        assertEquals("f1001", activity.getRelateId());
        assertNotNull(activity.findViewById(R.id.ccj));
        room.pause().stop().destroy();
    }
}
