package com.bralefen.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.bralefen.base.permission.dialog.PrivatePolicyManager;
import com.bralefen.main.MainActivity;
import com.kailin.yohoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest {

    private CoverActivity startCover() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<CoverActivity> controller = Robolectric.buildActivity(CoverActivity.class).setup();
        return controller.get();
    }

    @Test
    public void agreeingToPrivacyHandsOnToMainActivity() {
        CoverActivity cover = startCover();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the privacy dialog shows on the first start", dialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.policy_agree).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(!PrivatePolicyManager.getInstance().isPolicyPending());
        Intent next = shadowOf(cover).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(cover.isFinishing());
    }

    @Test
    public void decliningPrivacyFinishesWithoutGoingOn() {
        CoverActivity cover = startCover();
        ShadowDialog.getLatestDialog().findViewById(R.id.policy_disagree).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertTrue(cover.isFinishing());
        assertTrue(PrivatePolicyManager.getInstance().isPolicyPending());
        assertNull(shadowOf(cover).getNextStartedActivity());
    }
}
