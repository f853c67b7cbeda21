/*
 * Starts the main activity with the intent from createIntent, clicks the bottom-bar entry for the
 * "me" tab, and idles the looper before reading its views. Each case that shows a user signs them
 * in through TestServer.logIn before the activity loads. The guest case instead signs in between
 * pause and resume, checking that the tab then loads the new user's wallet. Other cases switch to
 * the anchor tab to check the self header and club size, and click a button to read the intent of
 * the activity it would start.
 */
package com.bralefen.profile.me.my;

import static com.bralefen.stub.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bralefen.detail.RoomTests;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.main.MainActivity;
import com.bralefen.stub.TestServer;
import com.kailin.yohoo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

/**
 * The "me" tab from the bottom bar: the user tab shows the signed-in user's profile and counts
 * from the stub server, and its buttons open the pages they name.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    @Rule
    public final TestServer server = TestServer.started();

    /**
     * Idling after the click runs the main-thread work queued by the tab switch before any view is
     * looked up.
     */
    private MainActivity openMeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        main.findViewById(R.id.lt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void meTabShowsTheSignedInUser() throws Exception {
        TestServer.logIn("10001");
        MainActivity main = openMeTab();
        // A selected bottom-bar entry shows the click really switched tabs.
        assertTrue(main.findViewById(R.id.lt).isSelected());

        TextView name = main.findViewById(R.id.c2x);
        // The name comes from the stub server, so the test waits for it before reading the other
        // counts.
        waitFor(() -> "Lin".equals(name.getText().toString()));
        assertEquals("Lin", name.getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.dk7)).getText().toString());
        assertEquals("2", ((TextView) main.findViewById(R.id.djq)).getText().toString());
        assertEquals("ID号:10001", ((TextView) main.findViewById(R.id.awq)).getText().toString());
        assertEquals("Lv.12", ((TextView) main.findViewById(R.id.dz5)).getText().toString());
        // 心动值 and 星光币 (36.8 shows as 36) from the data file's wallet.
        TextView xindong = main.findViewById(R.id.dw3);
        RoomTests.waitFor(() -> "520".contentEquals(xindong.getText()));
        assertEquals("520", xindong.getText().toString());
        assertEquals("36", ((TextView) main.findViewById(R.id.did)).getText().toString());
        // The user tab lies in the "me" page and shows again after a trip to the home tab.
        main.findViewById(R.id.ln).performClick();
        main.findViewById(R.id.lt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // isShown needs the view and every ancestor visible, so it fails if coming back from the
        // home tab leaves the user section hidden.
        assertTrue(name.isShown());
    }

    /** Opened as a guest, then signed in on the login page: back on the tab, the wallet is the user's. */
    @Test
    public void meTabOpenedAsAGuestShowsTheWalletOfWhoSignsIn() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), null)).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.lt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing, logging in and resuming plays out a return from the login page; the wallet
        // shown after resume must be 10001's.
        controller.pause();
        TestServer.logIn("10001");
        controller.resume();

        TextView xindong = main.findViewById(R.id.dw3);
        RoomTests.waitFor(() -> "520".contentEquals(xindong.getText()));
        assertEquals("520", xindong.getText().toString());
        assertEquals("36", ((TextView) main.findViewById(R.id.did)).getText().toString());
    }

    @Test
    public void anchorTabShowsTheSelfHeader() throws Exception {
        TestServer.logIn("10003");
        MainActivity main = openMeTab();
        // Switches to the anchor tab inside the "me" page; the self header's views are read only
        // after the looper idles.
        main.findViewById(R.id.tv_tab_anchor).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView name = main.findViewById(R.id.nickname);
        waitFor(() -> "Mei".equals(name.getText().toString()));
        assertEquals("Mei", name.getText().toString());
        TextView following = main.findViewById(R.id.ic_focusCount).findViewById(R.id.tv_my_number);
        // The following count is read from the text view nested in the counter view.
        assertEquals("1", following.getText().toString());
        // The club's member count, as the data file's club of 10003 has it.
        assertTrue(RoomTests.showsText(main.findViewById(R.id.s0), "18人"));
    }

    @Test
    public void userLevelButtonOpensItsH5Page() {
        // This case calls no logIn before opening the tab.
        MainActivity main = openMeTab();
        main.findViewById(R.id.bie).performClick();
        // The shadow records the intent the click would start without launching it; null would
        // mean the click started nothing.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ActivityH5Inner.class.getName(), next.getComponent().getClassName());
        assertEquals(H5UrlConstants.userLevelUrl, next.getStringExtra(ActivityH5Inner.EXTRA_URL));
    }
}
