/*
 * Drives the one-click pay activity through its launch intents and a click on its pay button, then
 * reads the stub server's wallet orders to see what was created. Each case logs in user 1001
 * first. The created order is expected under the key order1 with 100 coins and status unpaid,
 * followed by the toast from string c8n. A launch without extras must close the page with a
 * failure toast. A relaunch through a new intent must replace the product, both in the shown price
 * and in the charge.
 */
package com.bralefen.payment;

import static com.bralefen.stub.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.bralefen.stub.TestServer;
import com.google.gson.JsonObject;
import com.kailin.yohoo.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * One-click pay for a product: the order is created for the product and stays unpaid; without a
 * product the page refuses and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FastPaymentActivityTest {
    @Rule
    public final TestServer server = TestServer.started();

    @Before
    public void setUp() throws Exception {
        TestServer.logIn("1001");
    }

    /**
     * Re-reads the server's data on every call, so polling inside waitFor sees orders written
     * after the click; an IOException becomes an unchecked one so this can be called from a
     * lambda.
     */
    private JsonObject orders() {
        try {
            return server.data().getAsJsonObject("wallet").getAsJsonObject("orders");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void productOrderStaysUnpaid() throws Exception {
        // The product id, price and source travel as string extras; the resulting order is
        // expected to hold 100 coins.
        Intent intent = new Intent().putExtra("extra_ts_id", "ts100").putExtra("extra_price", "10").putExtra("extra_from", "1");
        FastPaymentActivity activity = Robolectric.buildActivity(FastPaymentActivity.class, intent).setup().get();
        activity.findViewById(R.id.bp7).performClick();
        // Waits for both the order and the toast, since one can appear before the other.
        waitFor(() -> orders().has("order1") && ShadowToast.getTextOfLatestToast() != null);

        JsonObject order = orders().getAsJsonObject("order1");
        assertEquals(100, order.get("coins").getAsInt());
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals(activity.getString(R.string.c8n), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noProductClosesThePage() {
        FastPaymentActivity activity = Robolectric.buildActivity(FastPaymentActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("一键支付失败", ShadowToast.getTextOfLatestToast());
    }

    /** The open page relaunched for another product shows that product's price and charges it. */
    @Test
    public void relaunchedPageTakesTheNewProduct() throws Exception {
        Intent first = new Intent().putExtra("extra_ts_id", "ts999").putExtra("extra_price", "99");
        ActivityController<FastPaymentActivity> page = Robolectric.buildActivity(FastPaymentActivity.class, first).setup();
        // The first product, ts999 at price 99, is replaced through newIntent on the running page;
        // both the shown price and the charged coins must follow the second intent.
        page.newIntent(new Intent().putExtra("extra_ts_id", "ts100").putExtra("extra_price", "10"));
        FastPaymentActivity activity = page.get();
        assertEquals("10", ((TextView) activity.findViewById(R.id.tb)).getText().toString());

        activity.findViewById(R.id.bp7).performClick();
        waitFor(() -> orders().has("order1"));
        // 100 coins is the same count the ts100 order holds in the first case, so the earlier
        // ts999 product did not reach the charge.
        assertEquals(100, orders().getAsJsonObject("order1").get("coins").getAsInt());
    }
}
