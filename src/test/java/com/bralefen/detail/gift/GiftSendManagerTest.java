package com.bralefen.detail.gift;

import static com.bralefen.stub.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.list.Category;
import com.bralefen.giftnew.manager.center.gift.GiftViewPager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.stub.TestServer;
import com.bralefen.view.payBean.PaymentMethod;
import com.bralefen.wallet.MyWalletCache;
import com.google.gson.JsonObject;
import com.kailin.yohoo.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A gift picked in the gift panel's pages (GiftViewPager) and sent through GiftSendManager, as the
 * room's gift panel (GiftView) calls it:
 * the stub server takes the price from the wallet; with too little balance the send is refused,
 * the no-balance dialog leads to the payment screen, and a charge there stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftSendManagerTest {
    @Rule
    public final TestServer server = TestServer.started();
    private Activity activity;
    private final GiftSendManager manager = new GiftSendManager();
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        PreferenceManagerLite.setString("token", "t");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.setSendListener(new GiftSendManager.OnSendListener() {
            @Override
            public void onSendSuccess(int platform, ChatGift chatGift, GiftModel model, long balance, JSONObject result, int balanceType, JSONObject paramsJson) {
                answers.add(balance);
            }

            @Override
            public void onBalanceUpdate(long gift, long sunGift, long voucher, long link) {
            }

            @Override
            public void onVideoGiftSuccess(int platform, GiftModel model, long coin, JSONObject result, String jsonExt, BaseFocusFeed feed) {
            }

            @Override
            public void onSendFailure(int platform, GiftModel model, int errno, String errmsg, JSONObject result, int balanceType) {
                answers.add(errno);
                // The room's panel answers a short balance with the no-balance dialog.
                if (errno == 2201) {
                    manager.showNoEnoughBalanceDialog(activity, R.string.a98);
                }
            }

            @Override
            public Context getContext() {
                return activity;
            }
        });
    }

    @After
    public void tearDown() {
        manager.reset();
    }

    /** The panel's pages with the gift list; the user taps the first gift. */
    private GiftModel pickGift(String giftId, int price) {
        GiftModel gift = new GiftModel();
        gift.giftid = giftId;
        gift.giftname = "gift " + giftId;
        gift.amount = price;
        Category category = new Category();
        category.name = "礼物";
        category.giftModels = Collections.singletonList(gift);
        List<Category> categories = new ArrayList<>();
        categories.add(category);
        GiftViewPager pager = new GiftViewPager(activity, null);
        activity.setContentView(pager, new ViewGroup.LayoutParams(720, 600));
        pager.setFlatMode(true);
        pager.setCategories(categories);
        pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 720, 600);
        ViewGroup page = (ViewGroup) pager.getChildAt(0);
        ((ViewGroup) page.getChildAt(1)).getChildAt(0).performClick();
        return pager.getCurrentGiftView().getGift();
    }

    private void send(GiftModel gift) {
        AuchorBean anchor = new AuchorBean();
        anchor.uid = "20001";
        manager.sendNormalGift(gift, 1, anchor, "feed1", new JSONObject(), PaymentMethod.getPayType(), null, false);
    }

    @Test
    public void sendLowersTheWallet() throws Exception {
        PreferenceManagerLite.setString("uid", "10001");
        manager.refreshBalances();
        waitFor(() -> MyWalletCache.getGiftBalance() == 1280);

        GiftModel gift = pickGift("1001", 10);
        assertEquals(10, gift.tempPay);
        send(gift);
        waitFor(() -> !answers.isEmpty());

        assertEquals(Collections.singletonList((Object) 1270L), answers);
        assertEquals(1270, server.data().getAsJsonObject("wallet").getAsJsonObject("balances").get("10001").getAsLong());
        assertEquals(1270, MyWalletCache.getGiftBalance());
    }

    @Test
    public void shortBalanceOpensThePaymentScreenThatStaysUnpaid() throws Exception {
        PreferenceManagerLite.setString("uid", "10002");
        send(pickGift("1002", 2000));
        waitFor(() -> !answers.isEmpty());
        assertEquals(Collections.singletonList((Object) 2201), answers);
        assertEquals(0, server.data().getAsJsonObject("gifts").getAsJsonArray("sends").size());

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentDialogActivity.class.getName(), next.getComponent().getClassName());

        PaymentDialogActivity payment = Robolectric.buildActivity(PaymentDialogActivity.class, next).setup().get();
        TextView firstPack = payment.findViewById(R.id.t4);
        waitFor(() -> firstPack.getText().toString().startsWith("60"));
        payment.findViewById(R.id.t5).performClick();
        ((ViewGroup) payment.findViewById(R.id.th)).getChildAt(0).performClick();
        payment.findViewById(R.id.c9c).performClick();
        waitFor(() -> {
            try {
                return server.data().getAsJsonObject("wallet").getAsJsonObject("orders").has("order1");
            } catch (Exception e) {
                return false;
            }
        });
        JsonObject order = server.data().getAsJsonObject("wallet").getAsJsonObject("orders").getAsJsonObject("order1");
        assertNotNull(order);
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals(false, server.data().getAsJsonObject("wallet").getAsJsonObject("balances").has("10002"));
    }
}
