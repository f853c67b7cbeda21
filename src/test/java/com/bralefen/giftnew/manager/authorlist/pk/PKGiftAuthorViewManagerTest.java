/*
 * Checks the PK receiver picker and a PK gift send without a room screen. PKGiftAuthorViewManager
 * is inflated into a bare FrameLayout and fed a two-side PK built from JSON. A listener records
 * each pick into an AtomicReference, and the test passes that pick to GiftSendManager.sendPkGift.
 * The send goes to the started stub TestServer as user 10001. A second listener records the
 * balance reported on success, and the test polls for it before reading the server's saved data.
 */
package com.bralefen.giftnew.manager.authorlist.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.gift.GiftSendManager;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.giftnew.manager.authorlist.ShowProfileBean;
import com.bralefen.stub.TestServer;
import com.bralefen.view.payBean.PaymentMethod;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kailin.yohoo.R;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.bean.LinkPkGetPkInfoBean.ContextBean.PkinfoBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The PK receiver choice: the room's own anchor is picked first, a tap on the other side picks it,
 * and a PK send (GiftSendManager.sendPkGift, as the room's gift panel calls it) goes to the picked
 * side and is paid from the stub wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class PKGiftAuthorViewManagerTest {
    @Rule
    public final TestServer server = TestServer.started();

    @Before
    public void setUp() throws Exception {
        // Logs in before each test so the send is charged to the wallet of 10001.
        TestServer.logIn("10001");
    }

    @Test
    public void pickedSideReceivesThePkGift() throws Exception {
        Gson gson = new Gson();
        // Each side carries its own uid, liveid, number and anchor. The uid of own, 20001, matches
        // the room anchor set below.
        PkinfoBean own = gson.fromJson("{\"uid\":\"20001\",\"liveid\":\"l1\",\"no\":1,\"auchorBean\":{\"uid\":\"20001\",\"nickname\":\"A\"}}", PkinfoBean.class);
        PkinfoBean other = gson.fromJson("{\"uid\":\"20002\",\"liveid\":\"l2\",\"no\":2,\"auchorBean\":{\"uid\":\"20002\",\"nickname\":\"B\"}}", PkinfoBean.class);
        // The wrapper is parsed with an empty list so the nested context objects exist; the two
        // sides are then put in place.
        LinkPkGetPkInfoBean pk = gson.fromJson("{\"context\":{\"pkinfo\":{\"pkinfo\":[]}}}", LinkPkGetPkInfoBean.class);
        pk.context.pkinfo.pkinfo = Arrays.asList(own, other);
        AuchorBean anchor = new AuchorBean();
        anchor.uid = "20001";

        AtomicReference<PkinfoBean> picked = new AtomicReference<>();
        PKGiftAuthorViewManager picker = new PKGiftAuthorViewManager(new PKGiftAuthorListener() {
            @Override
            public void onAuthorSelected(AuchorBean a, PkinfoBean pkInfo) {
                // Holds the latest pick; onAuthorUnselected clears it to null.
                picked.set(pkInfo);
            }

            @Override
            public void onAuthorUnselected() {
                picked.set(null);
            }

            @Override
            public void onShowProfile(ShowProfileBean bean) {
            }

            @Override
            public void onFollowAuthor(AuchorBean author) {
            }
        }, false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout panel = new FrameLayout(activity);
        activity.setContentView(panel);
        picker.inflateView(activity, panel);
        // Setting data alone must pick a side. With anchor uid 20001 the test expects own, with no
        // tap.
        picker.setData(new PKGiftAuthorData(pk.getPkInfoList(), anchor, -1));
        assertEquals(own, picked.get());

        // After the click on cc8 the listener must report the other side, and the cbw and cbv
        // views switch to visible and gone.
        panel.findViewById(R.id.cc8).performClick();
        assertEquals(other, picked.get());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.cbw).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.cbv).getVisibility());

        GiftModel gift = new GiftModel();
        gift.giftid = "1001";
        gift.amount = 10;
        gift.tempPay = 10;
        // Stays null until onSendSuccess runs, so a non-null value marks the send as done.
        AtomicReference<Long> balance = new AtomicReference<>();
        GiftSendManager manager = new GiftSendManager();
        manager.setSendListener(new GiftSendManagerListener(balance));
        // The receiver passed in is whatever the picker last reported, here the side with uid
        // 20002.
        manager.sendPkGift(gift, 1, "feed1", new JSONObject(), "pk1", picked.get(), pk, false, null, PaymentMethod.getPayType(), null);
        // Polls at most 100 times with 50 ms sleeps, about 5 seconds. Each pass idles the main
        // looper so the send's result callback can be delivered.
        for (int i = 0; i < 100 && balance.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        JsonObject send = server.data().getAsJsonObject("gifts").getAsJsonArray("sends").get(0).getAsJsonObject();
        assertEquals("20002", send.get("receiver").getAsString());
        // After one send of a gift with amount 10, the test expects 1270 left in the stub wallet
        // of 10001.
        assertEquals(1270, server.data().getAsJsonObject("wallet").getAsJsonObject("balances").get("10001").getAsLong());
        assertTrue(balance.get() != null);
    }

    /** Keeps the balance a successful send reports. */
    private static class GiftSendManagerListener implements GiftSendManager.OnSendListener {
        private final AtomicReference<Long> balance;

        GiftSendManagerListener(AtomicReference<Long> balance) {
            this.balance = balance;
        }

        @Override
        public void onSendSuccess(int platform, com.bralefen.bean.chat.ChatGift chatGift, GiftModel model, long b, JSONObject result, int balanceType, JSONObject paramsJson) {
            // Only the success callback stores anything. On a failure the reference stays null,
            // the polling loop runs out, and the assertions below fail.
            balance.set(b);
        }

        @Override
        public void onBalanceUpdate(long gift, long sunGift, long voucher, long link) {
        }

        @Override
        public void onVideoGiftSuccess(int platform, GiftModel model, long coin, JSONObject result, String jsonExt, com.bralefen.bean.feed.BaseFocusFeed feed) {
        }

        @Override
        public void onSendFailure(int platform, GiftModel model, int errno, String errmsg, JSONObject result, int balanceType) {
        }

        @Override
        public android.content.Context getContext() {
            return null;
        }
    }
}
