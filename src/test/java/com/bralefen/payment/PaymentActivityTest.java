/*
 * Opens the wallet activity for user 10001, waits for the server's balance and first pack to load,
 * then makes purchases by clicks and reads orders and balances back from the stub server's data. A
 * payment result arrives as a PayResultEventBean posted on the shared event bus with prepay id
 * prepay_order1. The page then checks the order with the server, so only
 * SchemeEndpointsAccess.markPaid changes the outcome. The cases cover an unpaid purchase, a paid
 * one raising 1280 to 1580, a typed amount ordered instead of the ticked pack, and a typed amount
 * over the WeChat cap refused with no order.
 */
package com.bralefen.payment;

import static com.bralefen.stub.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.manager.EventBusManager;
import com.bralefen.payment.bean.PayResultEventBean;
import com.bralefen.payment.view.BannerView;
import com.bralefen.payment.view.ChargeView;
import com.bralefen.stub.SchemeEndpointsAccess;
import com.bralefen.stub.TestServer;
import com.google.gson.JsonObject;
import com.kailin.yohoo.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The wallet page shows the server's balance, packs and banners; a purchase creates an order that stays
 * unpaid, and the balance does not change until the server reports the order paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
    @Rule
    public final TestServer server = TestServer.started();

    @Before
    public void setUp() throws Exception {
        TestServer.logIn("10001");
    }

    /**
     * Reads the data anew on each call so that polling sees orders and balances written after a
     * click; an IOException becomes unchecked for use in lambdas.
     */
    private JsonObject wallet() {
        try {
            return server.data().getAsJsonObject("wallet");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns only after the balance reads 1280 and the first pack's text starts with 60, so every
     * case begins from a loaded page; startsWith allows further text after the amount.
     */
    private PaymentActivity open() throws Exception {
        Intent intent = new Intent().putExtra("userid", "10001");
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        TextView balance = activity.findViewById(R.id.c9e);
        TextView firstPack = activity.findViewById(R.id.t4);
        waitFor(() -> "1280".contentEquals(balance.getText()) && firstPack.getText().toString().startsWith("60"));
        return activity;
    }

    @Test
    public void walletShowsServerBalanceAndPurchaseStaysUnpaid() throws Exception {
        PaymentActivity activity = open();
        assertEquals("1280", ((TextView) activity.findViewById(R.id.c9e)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.t9)).getText().toString().startsWith("9980"));
        // The records button in the title bar, and the data file's two banners.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dez).getVisibility());
        BannerView banners = activity.findViewById(R.id.c9b);
        waitFor(() -> banners.getChildCount() == 2);
        assertEquals(View.VISIBLE, banners.getVisibility());

        // Ticks a pack, picks the first payment channel and confirms; the order this creates is
        // expected to hold 300 coins.
        activity.findViewById(R.id.t5).performClick();
        ((ViewGroup) activity.findViewById(R.id.th)).getChildAt(0).performClick(); // WeChat
        activity.findViewById(R.id.c9c).performClick();
        // The order is written even though the channel cannot be reached, so the test waits for
        // both the order and the toast.
        waitFor(() -> wallet().getAsJsonObject("orders").has("order1") && ShadowToast.getTextOfLatestToast() != null);

        JsonObject order = wallet().getAsJsonObject("orders").getAsJsonObject("order1");
        assertEquals(300, order.get("coins").getAsInt());
        assertEquals("unpaid", order.get("status").getAsString());
        // WeChat can't be reached here: the request is not sent.
        assertEquals(activity.getString(R.string.c8n), ShadowToast.getTextOfLatestToast());

        // WeChat's client answer alone does not make the order paid: the server is asked.
        PayResultEventBean event = new PayResultEventBean();
        event.prepayId = "prepay_order1";
        // The prepay id points at order1 as the stub server names it; with the order still unpaid,
        // the page's check is expected to end in the bkv toast.
        EventBusManager.getInstance().getEventBus().post(event);
        waitFor(() -> activity.getString(R.string.bkv).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.bkv), ShadowToast.getTextOfLatestToast());
        // Both the server's balance and the one on screen stay at 1280, because the order was
        // never marked paid.
        assertEquals(1280, wallet().getAsJsonObject("balances").get("10001").getAsInt());
        assertEquals("1280", ((TextView) activity.findViewById(R.id.c9e)).getText().toString());
    }

    @Test
    public void paidOrderRaisesTheBalance() throws Exception {
        PaymentActivity activity = open();
        activity.findViewById(R.id.t5).performClick();
        ((ViewGroup) activity.findViewById(R.id.th)).getChildAt(0).performClick();
        activity.findViewById(R.id.c9c).performClick();
        waitFor(() -> wallet().getAsJsonObject("orders").has("order1"));

        // Marking order1 paid on the server before posting the event is what lets the page's check
        // succeed: 1280 plus the pack's 300 coins gives the awaited 1580.
        SchemeEndpointsAccess.markPaid(server, "order1");
        PayResultEventBean event = new PayResultEventBean();
        event.prepayId = "prepay_order1";
        EventBusManager.getInstance().getEventBus().post(event);
        TextView balance = activity.findViewById(R.id.c9e);
        waitFor(() -> "1580".contentEquals(balance.getText()));
        assertEquals("1580", balance.getText().toString());
    }

    @Test
    public void typedAmountIsOrderedInsteadOfTheTickedPack() throws Exception {
        PaymentActivity activity = open();
        ((ChargeView) activity.findViewById(R.id.a60)).editText.setText("60");
        ((ViewGroup) activity.findViewById(R.id.th)).getChildAt(0).performClick();
        // The default pack is still ticked here; the order's price must come from the typed 60,
        // not from the pack.
        activity.findViewById(R.id.c9c).performClick();
        waitFor(() -> wallet().getAsJsonObject("orders").has("order1"));
        JsonObject order = wallet().getAsJsonObject("orders").getAsJsonObject("order1");
        assertEquals(60, order.get("price").getAsInt());
        assertEquals("unpaid", order.get("status").getAsString());
    }

    @Test
    public void customAmountOverTheWeChatCapIsRefused() throws Exception {
        PaymentActivity activity = open();
        // Clicking the default pack again unticks it, so only the typed amount is left to charge.
        activity.findViewById(R.id.t4).performClick(); // unselect the default pack
        ((ChargeView) activity.findViewById(R.id.a60)).editText.setText("5000");
        ((ViewGroup) activity.findViewById(R.id.th)).getChildAt(0).performClick();
        activity.findViewById(R.id.c9c).performClick();
        // A condition that never holds makes waitFor run its full polling budget, giving any
        // request time to reach the server before the checks that none did.
        waitFor(() -> false);
        assertEquals(activity.getString(R.string.blz), ShadowToast.getTextOfLatestToast());
        // An empty orders object shows the amount was refused before any order was created.
        assertEquals(0, wallet().getAsJsonObject("orders").size());
    }
}
