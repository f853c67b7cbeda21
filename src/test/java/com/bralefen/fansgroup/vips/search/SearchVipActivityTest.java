/*
 * Drives SearchVipActivity for club 10003, signed in as its owner 10003. The helper open passes
 * three intent extras: the club id, the place being chosen and whether that place is already held.
 * The tests watch the confirm button's enabled state, the result rows and the VIP map stored for
 * the club under fansGroupVips. The place number is the string key of that map, so place 2 is
 * stored under "2".
 */
package com.bralefen.fansgroup.vips.search;

import static com.bralefen.stub.TestServer.awaitTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.fansgroup.R;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.stub.TestServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * Choosing the VIP of a place of Mei's club (Lin holds place 1): a search finds a member by name
 * and confirming sets them; confirming with no one chosen clears a held place.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchVipActivityTest {
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void startServer() throws IOException {
        server.start();
        TestServer.logIn("10003");
    }


    /**
     * hasVip tells the page whether the place is already held; the second test shows that a held
     * place lets confirm be pressed with nobody chosen.
     */
    private static SearchVipActivity open(int position, boolean hasVip) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchVipActivity.class)
                .putExtra(SearchVipActivity.EXTRA_CLUB_ID, "10003")
                .putExtra(SearchVipActivity.EXTRA_POSITION, position)
                .putExtra(SearchVipActivity.EXTRA_HAS_VIP, hasVip);
        return Robolectric.buildActivity(SearchVipActivity.class, intent).setup().get();
    }

    private static RecyclerView rows(SearchVipActivity page) {
        return ((RecyclerListViewWrapper<?, ?>) page.findViewById(R.id.search_result_list)).getRecyclerView();
    }

    private JsonObject vips() throws IOException {
        // Maps a place number, as a string, to the VIP's uid, and is read from the server's data
        // again on each call.
        return server.data().getAsJsonObject("fansGroupVips").getAsJsonObject("10003");
    }

    @Test
    public void aFoundMemberBecomesTheVip() throws Exception {
        SearchVipActivity page = open(2, false);
        RecyclerView rows = rows(page);
        // Before any search the list shows at least two members, and confirm stays off for a free
        // place with nobody chosen.
        awaitTrue(() -> rows.getChildCount() >= 2 && rows.getChildAt(1).findViewById(R.id.name_text) != null);
        assertFalse(page.findViewById(R.id.confirm_button).isEnabled());

        ((EditText) page.findViewById(R.id.search_edit)).setText("bo");
        page.findViewById(R.id.search_button).performClick();
        // The wait needs Bo's name in the first row and at most two items, so the search for "bo"
        // has replaced the first load's list.
        awaitTrue(() -> rows.getChildCount() >= 1 && rows.getChildAt(0).findViewById(R.id.name_text) != null
                && "Bo".contentEquals(((TextView) rows.getChildAt(0).findViewById(R.id.name_text)).getText())
                && rows.getAdapter().getItemCount() <= 2);
        // Tapping a result row selects that member, which enables confirm.
        rows.getChildAt(0).performClick();
        assertTrue(page.findViewById(R.id.confirm_button).isEnabled());

        page.findViewById(R.id.confirm_button).performClick();
        // Waits until the page is finishing before reading the server's data and the result
        // intent.
        awaitTrue(page::isFinishing);
        assertEquals("10002", vips().get("2").getAsString());
        // The chosen uid also goes back to the caller in the result intent.
        assertEquals("10002", shadowOf(page).getResultIntent().getStringExtra(SearchVipActivity.EXTRA_UID));
    }

    @Test
    public void confirmingWithNoOneChosenClearsTheHeldPlace() throws Exception {
        // Place 1 is held by Lin, so confirm is enabled without any choice.
        SearchVipActivity page = open(1, true);
        assertTrue(page.findViewById(R.id.confirm_button).isEnabled());
        page.findViewById(R.id.confirm_button).performClick();
        awaitTrue(page::isFinishing);
        // Confirming with nobody chosen removes key "1" from the map.
        assertFalse(vips().has("1"));
    }
}
