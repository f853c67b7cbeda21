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

import com.bralefen.cloudcontrol.ControlManageHelper;
import com.bralefen.cloudcontrol.ControlManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.stub.TestServer;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.wallet.WalletManager;
import com.kailin.yohoo.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A fly-screen comment (飞屏) in the room of 10001, sent by 10002, who has no fly card: the room
 * asks to confirm spending the setting's coins on it; confirmed with no coins, the no-balance
 * dialog offers the payment screen; with enough, the server takes the price.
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

    /**
     * 10002 (balance: coins) opens the room of 10001 after the start fetched the server's
     * settings, and sends a fly-screen comment with no fly card: the room asks to confirm its
     * price; the confirm dialog is returned.
     */
    private AlertDialog sendFlyComment(long coins) throws Exception {
        server.start(data -> data.getAsJsonObject("wallet").getAsJsonObject("balances").addProperty("10002", coins));
        TestServer.logIn("10002");
        ControlManager.getInstance().request(ControlManageHelper.KEYS, true, true);
        RoomTests.waitFor(() -> !PreferenceManagerLite.getString("fly_comment_config", "").isEmpty());

        room = RoomTests.openFollowedRoom();
        WatchesListActivity activity = room.get();

        // The chat button opens the input; the comment goes out with the fly-screen box ticked.
        activity.findViewById(R.id.mh).performClick();
        EditInputView input = activity.findViewById(R.id.edit_input_view);
        LinearLayout row = (LinearLayout) input.getChildAt(0);
        input.setText("飞起来");
        ((CheckBox) row.getChildAt(2)).setChecked(true);
        row.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The price is the fly_comment_config setting's (60 coins in the data).
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定花费60Yo豆来发射这条弹幕吗？", shadowOf(confirm).getMessage().toString());
        return confirm;
    }

    @Test
    public void flyCommentWithoutCardsAsksToPayThenToRecharge() throws Exception {
        sendFlyComment(0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog noBalance = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(noBalance.isShowing());
        assertTrue(showsText(noBalance.getWindow().getDecorView(), "充值后可继续使用飞屏"));
        noBalance.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(room.get()).getNextStartedActivity();
        assertEquals(PaymentDialogActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Paid, the comment is stored, the wallet goes down by its price and the line shows in the chat. */
    @Test
    public void paidFlyCommentCostsItsPriceAndShows() throws Exception {
        AlertDialog confirm = sendFlyComment(200);
        // The room's start asked for the balance.
        RoomTests.waitFor(() -> WalletManager.getBalance("10002") == 200);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        RoomTests.waitFor(() -> balance() == 140 && RoomTests.screenShows(room.get(), "飞起来"));
        assertEquals(140, balance());
        assertEquals("飞起来", server.data().getAsJsonObject("liveChat").getAsJsonArray("f1001")
                .get(0).getAsJsonObject().get("content").getAsString());
        assertTrue(RoomTests.screenShows(room.get(), "飞起来"));
    }

    private long balance() {
        try {
            return server.data().getAsJsonObject("wallet").getAsJsonObject("balances").get("10002").getAsLong();
        } catch (java.io.IOException e) {
            return -1;
        }
    }
}
