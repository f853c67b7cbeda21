/*
 * Drives JoinedActivity against the stub server and checks both the screen and the server's stored
 * data. The helper open starts the server, signs in a user, builds the activity and waits until
 * the wanted number of rows have bound. Each test then clicks a button on a row and waits for the
 * toast. It then reads the result back from the server's data, the balance and expiry after a
 * renewal or the membership gone after a deletion. The helpers text and membership read a row's
 * label and one member's record.
 */
package com.bralefen.fansgroup.joined;

import static com.bralefen.stub.TestServer.awaitTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.fansgroup.R;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.stub.TestServer;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * The fans groups the signed-in user joined, from the stub server: renewing one pays its price,
 * and deleting an expired one drops it.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinedActivityTest {
    @Rule
    public final TestServer server = new TestServer();


    /** The joined groups of uid, once count of them show. */
    private RecyclerView open(String uid, int count) throws Exception {
        // The server is started here rather than in a @Before because each test signs in a
        // different user right after.
        server.start();
        TestServer.logIn(uid);
        JoinedActivity page = Robolectric.buildActivity(JoinedActivity.class).setup().get();
        // Runs the main looper's queued tasks so the activity's first load is under way before the
        // wait below.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = ((RecyclerListViewWrapper<?, ?>) page.findViewById(R.id.rlw_list)).getRecyclerView();
        // The childCount check comes first, so getChildAt(count - 1) is only reached once that row
        // exists; the name view check makes sure the row has bound.
        awaitTrue(() -> rows.getChildCount() >= count && rows.getChildAt(count - 1).findViewById(R.id.name_text) != null);
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private JsonObject membership(String group, String uid) throws Exception {
        // The path is fansGroups, then the club id, then the member uid; for example,
        // membership("10003", "10001") is user 10001's record in club 10003.
        return server.data().getAsJsonObject("fansGroups").getAsJsonObject(group).getAsJsonObject(uid);
    }

    @Test
    public void renewingAGroupPaysItsPrice() throws Exception {
        // User 10001 has one joined group, Mei's, shown with its current expiry.
        RecyclerView rows = open("10001", 1);
        assertEquals("Mei", text(rows.getChildAt(0), R.id.name_text));
        assertEquals("有效期至2100-01-01", text(rows.getChildAt(0), R.id.expire_text));

        rows.getChildAt(0).findViewById(R.id.recharge_button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The date offered is 30 days past the one shown on the row, and it matches the stored
        // expiry asserted at the end.
        assertEquals("确认花费100钻续费，有效期至2100-01-31", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitTrue(() -> "已扣除100钻".equals(ShadowToast.getTextOfLatestToast()));
        // The stored balance is 400 once the 100 named in the dialog has been taken, so the user
        // started with 500.
        assertEquals(400, server.data().getAsJsonObject("users").getAsJsonObject("10001").get("balance").getAsInt());
        // The new expiry is the old one plus 30 days in milliseconds: 30 × 24 × 3600 × 1000 =
        // 2,592,000,000. That exceeds the int range, which is why the first factor is the long
        // 30L.
        assertEquals(4102488000000L + 30L * 24 * 3600 * 1000, membership("10003", "10001").get("expire_time").getAsLong());
    }

    @Test
    public void deletingAnExpiredGroupDropsIt() throws Exception {
        // User 10002 has two joined groups, and the expired one, Mei's, binds second, so both rows
        // must be up.
        RecyclerView rows = open("10002", 2);
        View expired = rows.getChildAt(1);
        assertEquals("Mei", text(expired, R.id.name_text));
        assertEquals("已过期", text(expired, R.id.expire_text));

        // No confirm dialog is handled here; the click is followed straight by the wait for the
        // toast.
        expired.findViewById(R.id.remove_button).performClick();
        awaitTrue(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
        // Gson's has is false once the server drops key 10002 from club 10003's members.
        assertFalse(server.data().getAsJsonObject("fansGroups").getAsJsonObject("10003").has("10002"));
        // The list updates after the toast, so this waits for at most two items and for Lin to be
        // in the first row, where Mei's group no longer shows.
        awaitTrue(() -> rows.getAdapter().getItemCount() <= 2 && "Lin".equals(text(rows.getChildAt(0), R.id.name_text)));
    }
}
