/*
 * A Robolectric test opens a followed live room through RoomTests, starts AccountSwitchActivity
 * from it with the flag set, and builds the page from the intent the room started. Clicking the
 * page's first Button signs the user out and must finish both the page and the room. The room
 * stays open until that click. The room controller is then taken through pause, stop and destroy.
 */
package com.bralefen.me.accountswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.bralefen.detail.RoomTests;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.stub.TestServer;
import com.bralefen.user.UserUtilsLite;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Switching account from a live room: the switch signs out and closes the room that opened the page. */
@RunWith(RobolectricTestRunner.class)
public class AccountSwitchActivityTest {
    @Rule
    public final TestServer server = TestServer.started();

    @Test
    public void switchFromALiveRoomClosesTheRoom() {
        // A signed-in user, so the switch has someone to sign out.
        TestServer.logIn("10002");
        ActivityController<WatchesListActivity> room = RoomTests.openFollowedRoom();
        room.windowFocusChanged(true);
        // start only issues the intent; the test takes that intent from the room's shadow and
        // builds the page itself.
        AccountSwitchActivity.start(room.get(), true);
        Intent intent = shadowOf(room.get()).getNextStartedActivity();
        assertEquals(AccountSwitchActivity.class.getName(), intent.getComponent().getClassName());
        AccountSwitchActivity page = Robolectric.buildActivity(AccountSwitchActivity.class, intent).setup().get();
        assertFalse(room.get().isFinishing());

        // The first Button found in the page's view tree is taken as the switch button.
        Button switchButton = (Button) RoomTests.find(page.getWindow().getDecorView(), (View v) -> v instanceof Button);
        switchButton.performClick();
        // Idling runs the work the click posted to the main looper before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserUtilsLite.isLogin());
        assertTrue(page.isFinishing());
        assertTrue(room.get().isFinishing());
        // Ends the room's lifecycle so it is not left open after the test.
        room.pause().stop().destroy();
    }
}
