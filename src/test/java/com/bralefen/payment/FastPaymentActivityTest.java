package com.bralefen.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpConstant;
import com.bralefen.stub.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kailin.yohoo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * One-click pay for a product: the order is created for the product and stays unpaid; without a
 * product the page refuses and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FastPaymentActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private File dataFile;

    @Before
    public void setUp() throws Exception {
        dataFile = folder.newFile("server-data.json");
        Files.copy(Paths.get("stubs/data/server-data.json"), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        if (System.getProperty("bralefen.server") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("bralefen.server", "http://127.0.0.1:" + socket.getLocalPort());
            }
        }
        server = StubServer.start(URI.create(HttpConstant.SERVER).getPort(), dataFile);
        PreferenceManagerLite.setString("uid", "1001");
        PreferenceManagerLite.setString("token", "t");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject orders() {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("wallet").getAsJsonObject("orders");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void productOrderStaysUnpaid() throws Exception {
        Intent intent = new Intent().putExtra("extra_ts_id", "ts100").putExtra("extra_price", "10").putExtra("extra_from", "1");
        FastPaymentActivity activity = Robolectric.buildActivity(FastPaymentActivity.class, intent).setup().get();
        activity.findViewById(R.id.bp7).performClick();
        PaymentActivityTest.waitFor(() -> orders().has("order1") && ShadowToast.getTextOfLatestToast() != null);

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
}
