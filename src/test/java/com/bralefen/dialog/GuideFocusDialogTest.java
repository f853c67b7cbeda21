/*
 * Shows GuideFocusDialog through the support fragment manager of a BaseFragmentActivity, recreates
 * the activity, and finds the restored fragment by its tag. The restored dialog's message must
 * still name the room Night room. Its positive button must make the signed-in 10002 follow the
 * host 10003, which is checked in the server's saved data.
 */
package com.bralefen.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.bean.AuchorBean;
import com.bralefen.stub.TestServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The follow guide shown when leaving a party room: after the screen is recreated (rotated) it
 * still names the room and its follow button follows the host.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideFocusDialogTest {
    @Rule
    public final TestServer server = TestServer.started();

    @Test
    public void recreatedScreenKeepsTheRoomAndFollowsTheHost() throws Exception {
        TestServer.logIn("10002");
        ActivityController<BaseFragmentActivity> controller = Robolectric.buildActivity(BaseFragmentActivity.class).setup();
        AuchorBean author = new AuchorBean();
        author.uid = "10003";
        author.nickname = "Mei";
        GuideFocusDialog.newInstance(new GuideFocusDialog.Companion.GuideFocusArgs(true, author,
                new GuideFocusDialog.Companion.GuideFocusProomInfo("", "Night room", "p501")))
                .show(controller.get().getSupportFragmentManager(), GuideFocusDialog.Companion.getTag());
        // Runs the pending fragment transaction so the dialog exists before the activity is
        // recreated.
        shadowOf(Looper.getMainLooper()).idle();

        // recreate builds a new activity, and the fragment comes back from saved state. The lookup
        // must therefore use controller.get() again and not a reference taken before.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        GuideFocusDialog dialog = (GuideFocusDialog) controller.get().getSupportFragmentManager()
                .findFragmentByTag(GuideFocusDialog.Companion.getTag());
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        // The room name appears in the message only if the args passed to newInstance survived
        // recreation.
        assertEquals("关注「Night room」，下次开播不错过", shadowOf(alert).getMessage().toString());

        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The follow reaches the server asynchronously, so the test polls the saved data before
        // asserting.
        TestServer.waitFor(() -> follows().contains(new JsonPrimitive("10003")));
        assertTrue(follows().contains(new JsonPrimitive("10003")));
        controller.pause().stop().destroy();
    }

    /** Whom 10002 follows, as the server has saved it. */
    private JsonArray follows() {
        // server.data() throws IOException. Wrapping it in an AssertionError lets follows() be
        // called from the wait condition's lambda, which has no throws clause.
        try {
            return server.data().getAsJsonObject("follows").getAsJsonArray("10002");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
