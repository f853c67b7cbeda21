/*
 * Checks the first-charge dialog. checkFirstCharge on a plain activity should show a dialog with
 * the offer's title and two gift views, and a second check after closing it should show nothing. A
 * push delivered through PushMessage while MainActivity has window focus should also bring the
 * dialog up. waitForDialog covers the asynchronous fetch by idling the main looper until
 * Robolectric has recorded a dialog.
 */
package com.bralefen.firstcharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.main.MainActivity;
import com.bralefen.push.PushMessage;
import com.bralefen.stub.TestServer;
import com.kailin.yohoo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/**
 * The first-charge offer: fetched from the server and shown once a day while it runs; a
 * first-charge push brings it up on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstChargeManagerTest {
    @Rule
    public final TestServer server = TestServer.started();

    private Dialog waitForDialog() throws InterruptedException {
        // Runs up to 50 rounds of 100 ms, about 5 seconds, and returns null on a timeout so the
        // caller can assert on the result.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void offerShowsItsPackOnceADay() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FirstChargeManager.getInstance().checkFirstCharge(activity);

        Dialog dialog = waitForDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("新人首充礼包", ((TextView) dialog.findViewById(R.id.push_first_charge_title)).getText().toString());
        // The gifts row of the dialog holds two child views.
        assertEquals(2, ((LinearLayout) dialog.findViewById(R.id.push_first_charge_gifts)).getChildCount());

        dialog.findViewById(R.id.push_first_charge_close).performClick();
        // Closing hides the dialog at once, with no looper idle needed.
        assertTrue(!dialog.isShowing());

        // Clears Robolectric's record of shown dialogs, so a null below means the second check
        // showed nothing; without the reset, the first dialog would still count as the latest.
        ShadowDialog.reset();
        FirstChargeManager.getInstance().checkFirstCharge(activity);
        // A fixed wait is used instead of waitForDialog, because the dialog must stay absent here
        // and there is nothing to poll for.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFirstChargePushBringsTheOfferUpOnTheMainScreen() throws Exception {
        Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(RuntimeEnvironment.getApplication(), null))
                .setup().windowFocusChanged(true);

        // The push is raw JSON of type 263 for user 10001, passed to the same entry point that a
        // delivered message goes through.
        PushMessage.getInstance(RuntimeEnvironment.getApplication()).onMessageArrived("{\"type\":263,\"traceid\":\"fc-1\","
                + "\"time\":1700000000,\"userid\":\"10001\",\"extends\":{}}", 100);

        Dialog dialog = waitForDialog();
        assertNotNull(dialog);
        assertEquals("新人首充礼包", ((TextView) dialog.findViewById(R.id.push_first_charge_title)).getText().toString());
    }
}
