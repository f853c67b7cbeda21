/*
 * Checks the club owner's member list in PersonalFansGroupActivity against the stub server, signed
 * in as user 10003. openOwnClub taps through the main screen to the club card and checks that the
 * card launches PersonalFansGroupActivity. It then builds that activity from the captured intent
 * and waits for two member rows. The tests read those rows, pull to refresh, remove a member and
 * send a reminder. They check the toast and the record stored for club 10003 under fansGroups.
 */
package com.bralefen.fansgroup.member;

import static com.bralefen.stub.TestServer.awaitTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.fansgroup.R;
import com.bralefen.fansgroup.mygroup.PersonalFansGroupActivity;
import com.bralefen.main.MainActivity;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.stub.TestServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * An anchor's own fans club from the "me" page's club card: the members the stub server holds,
 * the manager's removal of one, and the reminder to a member whose membership ran out.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberListTest {
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void startServer() throws IOException {
        // The server runs and the user is signed in before any test starts, since openOwnClub
        // builds MainActivity at once.
        server.start();
        TestServer.logIn("10003");
    }


    /** Mei's club (Lin, and Bo whose membership ran out), opened from her anchor tab's club card. */
    private RecyclerView openOwnClub() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        // Each tap uses an id from the app module's R class and is followed by idling the main
        // looper, so the tab change has run before the next view is looked up.
        main.findViewById(com.kailin.yohoo.R.id.lt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(com.kailin.yohoo.R.id.tv_tab_anchor).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(com.kailin.yohoo.R.id.s0).performClick();
        // Robolectric records a started activity instead of launching it, so the intent is taken
        // from the shadow and the club activity is built from it by hand.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalFansGroupActivity.class.getName(), next.getComponent().getClassName());
        PersonalFansGroupActivity club = Robolectric.buildActivity(PersonalFansGroupActivity.class, next).setup().get();
        RecyclerListViewWrapper<?, ?> list = club.findViewById(R.id.recycler_list_view_wrapper);
        RecyclerView rows = list.getRecyclerView();
        // Waits for two rows and for the first to have bound its name view before any test reads
        // them.
        awaitTrue(() -> rows.getChildCount() >= 2 && rows.getChildAt(0).findViewById(R.id.name_text) != null);
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void ownClubShowsTheServersMembers() throws Exception {
        RecyclerView rows = openOwnClub();
        // Rows follow the server's order, with Lin first and Bo second; the club label joins the
        // owner's name with the club suffix.
        assertEquals("Lin", text(rows.getChildAt(0), R.id.name_text));
        assertEquals("Mei团", text(rows.getChildAt(0), R.id.club_text));
        assertEquals("Bo", text(rows.getChildAt(1), R.id.name_text));
        // Only Bo's membership ran out: the manager may remind him alone.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.remind_button).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.remind_button).getVisibility());
    }

    @Test
    public void pullRefreshOfTheLoadedClubFinishes() throws Exception {
        RecyclerView rows = openOwnClub();
        // The wrapper is found again from the row's root view, because openOwnClub returns only
        // the RecyclerView.
        RecyclerListViewWrapper<?, ?> list = rows.getRootView().findViewById(R.id.recycler_list_view_wrapper);
        list.startRefresh();
        // Passes once the refresh has ended; the row read afterwards shows the reload kept Bo in
        // second place.
        awaitTrue(() -> !list.isRefreshing());
        assertEquals("Bo", text(rows.getChildAt(1), R.id.name_text));
    }

    @Test
    public void removedMemberLeavesTheClub() throws Exception {
        RecyclerView rows = openOwnClub();
        // Row 1 is Bo's, the member being removed.
        rows.getChildAt(1).findViewById(R.id.remove_button).performClick();
        awaitTrue(() -> "已移除Bo".equals(ShadowToast.getTextOfLatestToast()));
        // The server has dropped Bo's key 10002 from club 10003.
        assertFalse(server.data().getAsJsonObject("fansGroups").getAsJsonObject("10003").has("10002"));
        // Both the adapter count and the laid-out children must shrink, so the row read next shows
        // the list after removal.
        awaitTrue(() -> rows.getAdapter().getItemCount() <= 2 && rows.getChildCount() <= 2);
        assertEquals("Lin", text(rows.getChildAt(0), R.id.name_text));
    }

    @Test
    public void remindReachesTheServer() throws Exception {
        RecyclerView rows = openOwnClub();
        // Only Bo's row shows a visible remind button, as ownClubShowsTheServersMembers checks.
        rows.getChildAt(1).findViewById(R.id.remind_button).performClick();
        awaitTrue(() -> "已提醒Bo续费".equals(ShadowToast.getTextOfLatestToast()));
        // The server marks Bo's member record with reminded set to true.
        assertTrue(server.data().getAsJsonObject("fansGroups").getAsJsonObject("10003")
                .getAsJsonObject("10002").get("reminded").getAsBoolean());
    }
}
