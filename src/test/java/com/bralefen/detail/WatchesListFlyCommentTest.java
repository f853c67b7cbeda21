package com.bralefen.detail;

import static com.bralefen.detail.RoomTests.showsText;
import static com.bralefen.detail.RoomTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.main.MainActivity;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.main.focus.ExploreFocusAdapter;
import com.bralefen.main.focus.SubFocusFragment;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpConstant;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.stub.StubServer;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.views.emojiedit.EditInputView;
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

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * A fly-screen comment (飞屏) in the room of 10001, sent by 10002, who has no fly card and no coins:
 * the room asks to confirm spending coins on it; confirmed, the balance falls short, so the
 * no-balance dialog offers the payment screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchesListFlyCommentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;
    private ActivityController<WatchesListActivity> room;

    @After
    public void tearDown() {
        room.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void flyCommentWithoutCardsAsksToPayThenToRecharge() throws Exception {
        File dataFile = folder.newFile("server-data.json");
        Files.copy(Paths.get("stubs/data/server-data.json"), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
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
        waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return showsText(root, "Evening songs");
        });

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
