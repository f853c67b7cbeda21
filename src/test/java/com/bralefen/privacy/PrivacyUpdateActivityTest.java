/*
 * Each case starts signed in as uid 1001 with the stored policy answer reset to disagree. It then
 * opens the page, idles the main looper so the dialog can be found, clicks one of its buttons, and
 * checks the stored policy state, the sign-in state and that the page finishes. A third case
 * stores agreement before opening and expects the page to close with the user still signed in.
 */
package com.bralefen.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.bralefen.base.YouKeManager;
import com.bralefen.base.permission.dialog.PrivatePolicyManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.user.UserUtilsLite;
import com.kailin.yohoo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The privacy update page: agreeing stores the answer; declining signs the user out to a guest.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyUpdateActivityTest {
    @Before
    public void signIn() {
        PreferenceManagerLite.setString("uid", "1001");
        PreferenceManagerLite.setString("token", "t");
        // Resets the stored answer so each case starts with the policy pending, whatever an
        // earlier case stored.
        PrivatePolicyManager.getInstance().disagree();
    }

    private PrivacyUpdateActivity open() {
        ActivityController<PrivacyUpdateActivity> controller = Robolectric.buildActivity(PrivacyUpdateActivity.class).setup();
        // Runs queued main-thread work so the dialog exists by the time getLatestDialog looks it
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void agreeStoresTheAnswer() {
        PrivacyUpdateActivity activity = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.policy_agree).performClick();
        assertFalse(PrivatePolicyManager.getInstance().isPolicyPending());
        assertTrue(PreferenceManager.getPrivateDialogState());
        assertTrue(UserUtilsLite.isLogin());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelLogsOutToGuest() {
        PrivacyUpdateActivity activity = open();
        ShadowDialog.getLatestDialog().findViewById(R.id.policy_disagree).performClick();
        // Declining leaves the policy pending and the stored dialog state false; the user session
        // ends while a guest session counts as signed in.
        assertTrue(PrivatePolicyManager.getInstance().isPolicyPending());
        assertFalse(PreferenceManager.getPrivateDialogState());
        assertFalse(UserUtilsLite.isLogin());
        assertTrue(YouKeManager.isLoggedIn());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alreadyAgreedClosesAtOnce() {
        PrivatePolicyManager.getInstance().agree();
        PrivacyUpdateActivity activity = open();
        assertTrue(activity.isFinishing());
        // The uid and token set before the test must still count as signed in after the page
        // closes at once.
        assertEquals(true, UserUtilsLite.isLogin());
    }
}
