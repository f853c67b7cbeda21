package com.bralefen.detail;

import static com.bralefen.detail.RoomTests.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.stub.TestServer;
import com.bralefen.views.emojiedit.EditInputView;
import com.kailin.yohoo.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A fly-screen comment (飞屏) in the room of 10001, sent by 10002, who has no fly card and no coins:
 * the room asks to confirm spending coins on it; confirmed, the balance falls short, so the
 * no-balance dialog offers the payment screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchesListFlyCommentTest {
    @Rule
    public final TestServer server = new TestServer();
    private ActivityController<WatchesListActivity> room;

    @After
    public void tearDown() {
        room.pause().stop().destroy();
    }

    @Test
    public void flyCommentWithoutCardsAsksToPayThenToRecharge() throws Exception {
        server.start();
        TestServer.logIn("10002");

        room = RoomTests.openFollowedRoom("follow");
        WatchesListActivity activity = room.get();

        // The chat button opens the input; the comment goes out with the fly-screen box ticked.
        activity.findViewById(R.id.mh).performClick();
        EditInputView input = activity.findViewById(R.id.edit_input_view);
        LinearLayout row = (LinearLayout) input.getChildAt(0);
        input.setText("飞起来");
        ((CheckBox) row.getChildAt(2)).setChecked(true);
        row.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlertDialog confirm = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
        assertEquals("确定花费100Yo豆来发射这条弹幕吗？", confirm.getMessage().toString());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog noBalance = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(noBalance.isShowing());
        assertTrue(showsText(noBalance.getWindow().getDecorView(), "充值后可继续使用飞屏"));
        noBalance.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentDialogActivity.class.getName(), next.getComponent().getClassName());
    }
}
