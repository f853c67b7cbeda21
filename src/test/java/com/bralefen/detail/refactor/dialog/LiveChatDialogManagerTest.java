/*
 * Drives LiveChatDialogManager on a real BaseFragmentActivity and watches dialogs through
 * ShadowDialog's latest-dialog record. The calls go in order: no author, first dialog,
 * replacement, dismissAll, then a call after the activity is destroyed. Each step checks the shown
 * state of the newest dialog, and the replacement step also checks the earlier one.
 */
package com.bralefen.detail.refactor.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.bean.AuchorBean;
import com.bralefen.newimchat.main.ImChatDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The room's private chat: one chat dialog at a time, none without an author or over a destroyed
 * screen, and dismissAll closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChatDialogManagerTest {

    @Test
    public void showsOneChatDialogAtATime() {
        ActivityController<BaseFragmentActivity> controller = Robolectric.buildActivity(BaseFragmentActivity.class).setup();
        BaseFragmentActivity activity = controller.get();
        AuchorBean author = new AuchorBean();
        author.uid = "2001";
        author.nickname = "Anchor";
        LiveChatDialogManager manager = new LiveChatDialogManager();

        // No dialog has been shown in this test yet, so a null latest dialog means the null-author
        // call created none.
        manager.showChatDialog(null, activity, false, false, true);
        assertNull(ShadowDialog.getLatestDialog());

        manager.showChatDialog(author, activity, false, false, true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof ImChatDialog);
        assertTrue(first.isShowing());

        // The same author again still yields a new dialog, and the first one is closed.
        manager.showChatDialog(author, activity, false, false, true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());

        manager.dismissAll();
        assertFalse(second.isShowing());

        controller.pause().stop().destroy();
        manager.showChatDialog(author, activity, false, false, true);
        // The latest dialog, whether a new one or the earlier one, must not be showing over the
        // destroyed activity.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
