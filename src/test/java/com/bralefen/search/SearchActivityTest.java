/*
 * Opens SearchActivity with a plain intent and exercises it through its views against the stub
 * server's search data. It covers results, the empty page, suggestions, recent searches, the live
 * row, follow updates and the intents that rows start. Tests type into the box and tap search,
 * then poll until the asynchronous answer shows in views. User rows are found by matching the
 * bound user's uid, not by position. The last test opens every room the stub data lists and checks
 * that each gets past its entering state without the network-failure toast.
 */
package com.bralefen.search;

import static com.bralefen.stub.TestServer.awaitTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.RoomTests;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.main.explore.activity.TagsHistoryView;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.search.manager.RecentSearchManager;
import com.bralefen.search.view.SearchAllUserItemView;
import com.bralefen.search.view.SearchAssociatesView;
import com.bralefen.stub.TestServer;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.ActivityJumpUtils;
import com.google.gson.JsonElement;
import com.kailin.yohoo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The search screen as the home page's search button opens it, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public final TestServer server = TestServer.started();

    /**
     * HomeInterfaceImpl.openSearch's intent.
     */
    private SearchActivity openSearch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /**
     * Sets the text before clicking search, so the search reads the new keyword.
     */
    private static void search(SearchActivity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.a_j)).setText(keyword);
        activity.findViewById(R.id.pa).performClick();
    }

    /**
     * Returns null while the container is absent or holds no matching row, which makes it usable
     * as a poll condition; rows with no bound user are skipped.
     */
    private static SearchAllUserItemView userRow(SearchActivity activity, String uid) {
        LinearLayout users = activity.findViewById(R.id.bjo);
        for (int i = 0; users != null && i < users.getChildCount(); i++) {
            View row = users.getChildAt(i);
            if (row instanceof SearchAllUserItemView && ((SearchAllUserItemView) row).getUser() != null
                    && uid.equals(((SearchAllUserItemView) row).getUser().getUid())) {
                return (SearchAllUserItemView) row;
            }
        }
        return null;
    }

    @Test
    public void findsUsersAndRoomsAndOpensTheLiveRoomOfALiveUser() throws Exception {
        SearchActivity activity = openSearch();

        search(activity, "mei");

        // Mei (10003, live 3001) and the room "Mei's Piano Room" hold the keyword; Lin does not.
        awaitTrue(() -> userRow(activity, "10003") != null);
        // Checked only after Mei's row is up, so the absence means filtered out, not merely not
        // loaded yet.
        assertEquals(null, userRow(activity, "10001"));
        RecyclerView rooms = activity.findViewById(R.id.ck6);
        assertEquals(1, rooms.getAdapter().getItemCount());
        // The newest search heads the recent list.
        assertEquals("mei", RecentSearchManager.getInstance().getRecentSearches().get(0));

        // A live user's row opens the live room instead of the profile.
        userRow(activity, "10003").performClick();

        // peek leaves the intent queued so that the next line can take it.
        awaitTrue(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bralefen.detail.WatchesListActivity", room.getComponent().getClassName());
        // The feed parcelable carries the room id, 3001 for Mei.
        LiveFeed feed = room.getParcelableExtra("focusinfo");
        assertNotNull(feed);
        assertEquals("3001", feed.relateid);
    }

    @Test
    public void aKeywordThatFindsNothingShowsTheEmptyPage() throws Exception {
        SearchActivity activity = openSearch();

        search(activity, "nobody-here");

        // The empty view may not exist until the answer arrives, so the null check comes before
        // the visibility check.
        awaitTrue(() -> activity.findViewById(R.id.search_empty) != null
                && activity.findViewById(R.id.search_empty).getVisibility() == View.VISIBLE);
        // Both result containers are hidden while the empty page shows.
        assertEquals(View.GONE, activity.findViewById(R.id.cmn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cm6).getVisibility());
    }

    @Test
    public void aUserWhoIsNotLiveOpensTheProfile() throws Exception {
        SearchActivity activity = openSearch();

        search(activity, "Lin");
        awaitTrue(() -> userRow(activity, "10001") != null);
        userRow(activity, "10001").performClick();

        // There is no wait here, so the click on a user who is not live must start the profile
        // synchronously.
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("10001", profile.getStringExtra("userid"));

        // The user's page shows the user's name and counts from the server.
        PersonalActivity page = Robolectric.buildActivity(PersonalActivity.class, profile).setup().get();
        TextView name = page.findViewById(R.id.c2x);
        awaitTrue(() -> "Lin".equals(name.getText().toString()));
        // Each count sits under the same inner id inside a different container, so the lookup goes
        // through the container first.
        assertEquals("1", ((TextView) page.findViewById(R.id.ax3).findViewById(R.id.dpn)).getText().toString());
        assertEquals("2", ((TextView) page.findViewById(R.id.ax2).findViewById(R.id.dpn)).getText().toString());
    }

    @Test
    public void theDefaultPageShowsTheFiveNewestSearchesAndTheLiveRow() throws Exception {
        SearchActivity activity = openSearch();
        // Six searches against a list that shows five, so the oldest, w1, must drop out.
        for (String keyword : new String[]{"w1", "w2", "w3", "w4", "w5", "w6"}) {
            search(activity, keyword);
        }

        // Clearing the box goes back to the default page.
        activity.findViewById(R.id.a1d).performClick();
        // Idled so that the default page's views are rebuilt before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        TagsHistoryView history = activity.findViewById(R.id.cwd);
        // Newest first: w6 at index 0 and w2 at index 4, with w1 gone.
        assertEquals(5, history.getChildCount());
        assertEquals("w6", ((TextView) history.getChildAt(0)).getText().toString());
        assertEquals("w2", ((TextView) history.getChildAt(4)).getText().toString());
        // The live row holds the two live users of the stub data.
        LinearLayout liveRow = activity.findViewById(R.id.cja);
        awaitTrue(() -> liveRow.getChildCount() == 2);
    }

    @Test
    public void typingShowsSuggestedWords() throws Exception {
        SearchActivity activity = openSearch();

        ((EditText) activity.findViewById(R.id.a_j)).setText("pia");

        SearchAssociatesView associates = activity.findViewById(R.id.bbf);
        // Suggestions come from the server after typing alone, with no search tap; the view must
        // be visible and hold both entries.
        awaitTrue(() -> associates.getVisibility() == View.VISIBLE && associates.getAdapter().getCount() == 2);
        // The order follows the server's answer: the room name first, then the word.
        assertEquals("Mei's Piano Room", associates.getAdapter().getItem(0));
        assertEquals("Piano", associates.getAdapter().getItem(1));
    }

    @Test
    public void suggestionsThatComeAfterTheSearchDoNotCoverTheResults() throws Exception {
        SearchActivity activity = openSearch();

        // 搜索 is tapped before the suggestions for the typed word have come.
        search(activity, "mei");

        SearchAssociatesView associates = activity.findViewById(R.id.bbf);
        // Waits until both the suggestions and the results have arrived, so the late suggestions
        // have had their chance to show.
        RoomTests.waitFor(() -> associates.getAdapter().getCount() == 2 && userRow(activity, "10003") != null);
        assertEquals(2, associates.getAdapter().getCount());
        // The suggestions are loaded into the adapter, yet the view stays hidden, so the results
        // stay visible.
        assertEquals(View.GONE, associates.getVisibility());
        assertTrue(userRow(activity, "10003").isShown());
    }

    @Test
    public void aFollowMadeAfterSearchingAgainShowsInTheResults() throws Exception {
        SearchActivity activity = openSearch();
        search(activity, "mei");
        awaitTrue(() -> userRow(activity, "10003") != null);
        // Clearing and searching again rebuilds the rows; the follow must reach the new row, not
        // one left from the first search.
        activity.findViewById(R.id.a1d).performClick();
        search(activity, "mei");
        awaitTrue(() -> userRow(activity, "10003") != null);

        UserBean followed = new UserBean(3);
        followed.mUserId = "10003";
        // The follow arrives as a UserBean for 10003 on the app bus, and the row's user must
        // reflect it at once, with no wait.
        EventBusManager.getInstance().getBus().post(followed);

        assertTrue(userRow(activity, "10003").getUser().followed);
    }

    @Test
    public void everyRoomTheSearchListsOpensFromTheShippedData() throws Exception {
        List<String> rooms = new ArrayList<>();
        // Room ids come from the server's own data, public rooms' liveid plus each live user's
        // room, so the test follows whatever the data holds.
        for (JsonElement room : server.data().getAsJsonObject("search").getAsJsonArray("publicRooms")) {
            rooms.add(room.getAsJsonObject().get("liveid").getAsString());
        }
        for (String user : server.data().getAsJsonObject("livingUsers").keySet()) {
            rooms.add(server.data().getAsJsonObject("livingUsers").get(user).getAsString());
        }
        SearchActivity activity = openSearch();
        for (String liveId : rooms) {
            // As a public room's row, or a live user's, opens the room.
            ActivityJumpUtils.jumpLiveActivity(activity, liveId, "squarechannel_搜索", "search", -1, null);
            ActivityController<WatchesListActivity> room = Robolectric.buildActivity(WatchesListActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup();
            // True while a shown TextView reads "Entering live room…"; the room counts as opened
            // once that text disappears.
            BooleanSupplier entering = () -> RoomTests.find(room.get().getWindow().getDecorView(), v -> v.isShown()
                    && v instanceof TextView && "正在进入直播间…".contentEquals(((TextView) v).getText())) != null;
            RoomTests.waitFor(() -> !entering.getAsBoolean());
            // The live id is the failure message, naming the room that stayed stuck.
            assertFalse(liveId, entering.getAsBoolean());
            // The latest toast must not be the network-failure text, "Network connection failed,
            // please check the network".
            assertNotEquals(liveId, "网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
            // Pausing and stopping each room before the next keeps earlier rooms from running
            // alongside it.
            room.pause().stop();
        }
    }
}
