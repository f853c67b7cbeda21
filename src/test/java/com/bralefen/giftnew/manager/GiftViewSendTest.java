/*
 * Drives the room screen end to end against the stub TestServer to check gift sending from the
 * gift panel. openGiftPanel seeds the wallet of user 10003, logs in, opens room f1002 from the
 * home feed, and waits until the GiftView shows its gifts and balance. Each test then sends a gift
 * by name through send and checks both the panel's text and the JSON the server saved. The room
 * controller is kept in a field so tearDown can close that activity after each test, which needs
 * openGiftPanel to have run first.
 */
package com.bralefen.giftnew.manager;

import static com.bralefen.detail.RoomTests.find;
import static com.bralefen.detail.RoomTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bralefen.detail.RoomTests;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.gift.GiftBaseItemView;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.stub.TestServer;
import com.google.gson.JsonObject;
import com.kailin.yohoo.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * In the room of 10002 (f1002, opened from the home feed by 10003), the bottom bar's gift button
 * opens the gift panel with the server's gifts; a gift picked and sent is paid from the wallet of
 * 10003 on the server and reported to the room. A gift the balance can't pay is refused: the
 * no-balance dialog leads to the payment screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftViewSendTest {
    @Rule
    public final TestServer server = new TestServer();
    private ActivityController<WatchesListActivity> room;

    @After
    public void tearDown() {
        room.pause().stop().destroy();
    }

    private static View text(View root, String text) {
        // Matches a TextView whose whole text equals the given string; callers treat a null result
        // as not shown, which is why the waitFor conditions poll on it.
        return find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
    }

    private static View gift(View root, String name) {
        // Matches by the giftname of the bound GiftModel, and skips item views with no gift bound
        // yet instead of failing on them.
        return find(root, v -> v instanceof GiftBaseItemView && ((GiftBaseItemView) v).getGift() != null
                && name.equals(((GiftBaseItemView) v).getGift().giftname));
    }

    /** Picks the gift and taps send. */
    private static void send(GiftView panel, String name) {
        // The item is clicked before the view labelled 赠送. gift returns null when no item has that
        // name, so a missing gift fails the test here with a NullPointerException.
        gift(panel, name).performClick();
        text(panel, "赠送").performClick();
    }

    private static void layout(View root) {
        // Exact 1080×1920 measure and layout give the tree real sizes, so list-backed children get
        // placed and can be found.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private long balance() throws Exception {
        JsonObject balances = server.data().getAsJsonObject("wallet").getAsJsonObject("balances");
        // A user with no entry under balances counts as 0 coins.
        return balances.has("10003") ? balances.get("10003").getAsLong() : 0;
    }

    /** 10003, holding balance coins, opens the room of 10002 and taps the gift button. */
    private WatchesListActivity openGiftPanel(long balance) throws Exception {
        // The callback edits the stub's data before it starts, so 10003 holds exactly the given
        // coins when the room first asks.
        server.start(data -> data.getAsJsonObject("wallet").getAsJsonObject("balances").addProperty("10003", balance));
        TestServer.logIn("10003");

        room = RoomTests.openHomeFeedRoom("f1002");
        WatchesListActivity activity = room.get();
        View root = activity.getWindow().getDecorView();
        activity.findViewById(R.id.or).performClick();
        GiftView panel = activity.findViewById(R.id.cci);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Loaded: the gifts and the wallet's balance show.
        waitFor(() -> {
            // Layout is redone on every poll because the gifts and the balance arrive after the
            // panel opens. The panel counts as loaded once the gift 玫瑰 and the balance text, e.g.
            // 余额：100, are both shown.
            layout(root);
            return gift(panel, "玫瑰") != null && text(panel, "余额：" + balance) != null;
        });
        return activity;
    }

    @Test
    public void sentGiftIsPaidFromTheWalletAndReportedToTheRoom() throws Exception {
        WatchesListActivity activity = openGiftPanel(100);
        GiftView panel = activity.findViewById(R.id.cci);

        send(panel, "玫瑰");
        // With 100 seeded, the test expects 90 after one send, so this gift costs 10 coins on the
        // stub server.
        waitFor(() -> text(panel, "余额：90") != null);

        assertEquals(90, balance());
        // The first saved send must name the room's owner 10002 and its feed f1002.
        JsonObject send = server.data().getAsJsonObject("gifts").getAsJsonArray("sends").get(0).getAsJsonObject();
        assertEquals("10002", send.get("receiver").getAsString());
        assertEquals("f1002", send.get("feedid").getAsString());
        assertNotNull(text(panel, "余额：90"));
        // The room heard of the gift (LiveBase's gift callback reports it).
        assertTrue(ShadowLog.getLogsForTag("QHStatAgent").stream()
                .anyMatch(log -> log.msg.startsWith("gift_send_success giftid=1001")));
    }

    @Test
    public void giftTheBalanceCantPayLeadsToThePaymentScreen() throws Exception {
        WatchesListActivity activity = openGiftPanel(100);
        GiftView panel = activity.findViewById(R.id.cci);

        send(panel, "跑车");
        // The 100 coins can't cover this gift, so no send is recorded; the test waits for a dialog
        // instead.
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);

        assertEquals(100, balance());
        assertEquals(0, server.data().getAsJsonObject("gifts").getAsJsonArray("sends").size());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the positive button's work finish before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentDialogActivity.class.getName(), next.getComponent().getClassName());
    }
}
