package com.bralefen.giftnew.manager;

import static com.bralefen.detail.RoomTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.gift.GiftBaseItemView;
import com.bralefen.main.MainActivity;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.main.focus.ExploreFocusAdapter;
import com.bralefen.main.focus.SubFocusFragment;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpConstant;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.stub.StubServer;
import com.bralefen.utils.ActivityJumpUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kailin.yohoo.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * In the room of 10001 (f1001, opened from the follow tab of 10002), the bottom bar's gift button
 * opens the gift panel with the server's gifts; a gift picked and sent is paid from the wallet of
 * 10002 on the server and reported to the room. A gift the balance can't pay is refused: the
 * no-balance dialog leads to the payment screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftViewSendTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;
    private File dataFile;
    private ActivityController<WatchesListActivity> room;

    @After
    public void tearDown() {
        room.pause().stop().destroy();
        server.stop();
    }

    private static View find(View view, java.util.function.Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View text(View root, String text) {
        return find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
    }

    private static View gift(View root, String name) {
        return find(root, v -> v instanceof GiftBaseItemView && ((GiftBaseItemView) v).getGift() != null
                && name.equals(((GiftBaseItemView) v).getGift().giftname));
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private JsonObject data() throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private long balance() throws Exception {
        JsonObject balances = data().getAsJsonObject("wallet").getAsJsonObject("balances");
        return balances.has("10002") ? balances.get("10002").getAsLong() : 0;
    }

    /** 10002, holding balance coins, opens the room of 10001 and taps the gift button. */
    private WatchesListActivity openGiftPanel(long balance) throws Exception {
        dataFile = folder.newFile("server-data.json");
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/server-data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonObject("wallet").getAsJsonObject("balances").addProperty("10002", balance);
        Files.write(dataFile.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        if (System.getProperty("bralefen.server") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("bralefen.server", "http://127.0.0.1:" + socket.getLocalPort());
            }
        }
        server = StubServer.start(URI.create(HttpConstant.SERVER).getPort(), dataFile);
        PreferenceManagerLite.setString("uid", "10002");
        PreferenceManagerLite.setString("token", "t");

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        main.findViewById(R.id.lu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab3");
        RecyclerView list = null;
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof SubFocusFragment) {
                list = ((RecyclerListViewWrapper<?, ?>) f.getView()).getRecyclerView();
            }
        }
        final RecyclerView followList = list;
        final LiveFeed[] feed = new LiveFeed[1];
        waitFor(() -> {
            for (BaseFeed each : ((ExploreFocusAdapter) followList.getAdapter()).getBaseFeeds()) {
                if (each instanceof LiveFeed && "f1001".equals(each.relateid)) {
                    feed[0] = (LiveFeed) each;
                }
            }
            return feed[0] != null;
        });
        ActivityJumpUtils.jumpFocuse(feed[0], main, "follow", "follow", 1, null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        room = Robolectric.buildActivity(WatchesListActivity.class, intent).setup();
        WatchesListActivity activity = room.get();
        View root = activity.getWindow().getDecorView();
        // The room module is bound once the room's chat shows its title.
        waitFor(() -> {
            layout(root);
            return find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().contains("Evening songs")) != null;
        });

        activity.findViewById(R.id.or).performClick();
        GiftView panel = activity.findViewById(R.id.cci);
        assertEquals(View.VISIBLE, panel.getVisibility());
        waitFor(() -> {
            layout(root);
            return gift(panel, "玫瑰") != null;
        });
        return activity;
    }

    @Test
    public void sentGiftIsPaidFromTheWalletAndReportedToTheRoom() throws Exception {
        WatchesListActivity activity = openGiftPanel(100);
        GiftView panel = activity.findViewById(R.id.cci);

        gift(panel, "玫瑰").performClick();
        text(panel, "赠送").performClick();
        waitFor(() -> text(panel, "余额：90") != null);

        assertEquals(90, balance());
        JsonObject send = data().getAsJsonObject("gifts").getAsJsonArray("sends").get(0).getAsJsonObject();
        assertEquals("10001", send.get("receiver").getAsString());
        assertEquals("f1001", send.get("feedid").getAsString());
        assertNotNull(text(panel, "余额：90"));
        // The room heard of the gift (LiveBase's gift callback reports it).
        assertTrue(ShadowLog.getLogsForTag("QHStatAgent").stream()
                .anyMatch(log -> log.msg.startsWith("gift_send_success giftid=1001")));
    }

    @Test
    public void giftTheBalanceCantPayLeadsToThePaymentScreen() throws Exception {
        WatchesListActivity activity = openGiftPanel(100);
        GiftView panel = activity.findViewById(R.id.cci);

        gift(panel, "跑车").performClick();
        text(panel, "赠送").performClick();
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);

        assertEquals(100, balance());
        assertEquals(0, data().getAsJsonObject("gifts").getAsJsonArray("sends").size());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentDialogActivity.class.getName(), next.getComponent().getClassName());
    }
}
