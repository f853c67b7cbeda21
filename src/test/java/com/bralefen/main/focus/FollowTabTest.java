package com.bralefen.main.focus;

import static com.bralefen.stub.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.EmptyFeed;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.TitleFeed;
import com.bralefen.detail.RoomTests;
import com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest.MyCollectProomEmptyView;
import com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest.MyCollectProomListFragment;
import com.bralefen.main.MainActivity;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.stub.TestServer;
import com.google.gson.JsonArray;
import com.kailin.yohoo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The follow tab (tab 3) from the bottom bar: the rooms of the people the viewer follows, then the
 * recommended rooms under their title; with no one followed, the empty placeholder comes first.
 * Its "房间" page lists the rooms the user collected.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowTabTest {
    @Rule
    public final TestServer server = new TestServer();

    /** The data file, where viewer 10002 follows 10001 (or nobody) and collected room p501. */
    private void startServer(boolean follows) throws IOException {
        server.start(data -> {
            if (!follows) {
                data.getAsJsonObject("follows").add("10002", new JsonArray());
            }
            JsonArray collected = new JsonArray();
            collected.add("p501");
            data.getAsJsonObject("search").getAsJsonObject("roomCollects").add("10002", collected);
        });
    }

    /** Opens the main screen, taps the follow tab and waits for the recommended rooms. */
    private RecyclerView openFollowTab() throws InterruptedException {
        return pageList(0, "为你推荐");
    }

    /** The list of the follow tab's page (0 关注, 1 房间), once it shows the text. */
    private RecyclerView pageList(int page, String text) throws InterruptedException {
        TestServer.logIn("10002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        main.findViewById(R.id.lu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.lu).isSelected());
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab3");
        Fragment follow = null;
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (page == 0 ? f instanceof SubFocusFragment : f instanceof MyCollectProomListFragment) {
                follow = f;
            }
        }
        RecyclerView list = ((RecyclerListViewWrapper<?, ?>) follow.getView()).getRecyclerView();
        waitFor(() -> page == 0 ? rows(list).contains(text) : texts(list).contains(text));
        return list;
    }

    /** The list's rows: titles by their text, placeholders as "empty", rooms by relateid. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (BaseFeed feed : ((ExploreFocusAdapter) list.getAdapter()).getBaseFeeds()) {
            rows.add(feed instanceof TitleFeed ? ((TitleFeed) feed).title : feed instanceof EmptyFeed ? "empty" : feed.relateid);
        }
        return rows;
    }

    /** The texts the list's rows show. */
    private static List<String> texts(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collectTexts(list.getChildAt(i), texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void followedRoomsThenTheRecommended() throws Exception {
        startServer(true);
        RecyclerView list = openFollowTab();
        // 10002 follows 10001 (room f1001); 10003's rooms are recommended, 10002's own are not.
        assertEquals(List.of("1位关注的主播正在直播", "f1001", "为你推荐", "f1003", "f1004", "3001"), rows(list));
    }

    @Test
    public void noOneFollowedShowsThePlaceholder() throws Exception {
        startServer(false);
        RecyclerView list = openFollowTab();
        assertEquals(List.of("我关注的直播", "empty", "为你推荐", "f1001", "f1003", "f1004", "3001"), rows(list));
        texts(list);
        TextView placeholder = (TextView) list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("关注的主播都还没有开播", placeholder.getText().toString());
    }

    @Test
    public void roomsPageShowsTheCollectedRooms() throws Exception {
        startServer(true);
        RecyclerView list = pageList(1, "Music Lounge");
        List<String> texts = texts(list);
        // The collected room, then the recommended ones.
        assertTrue(texts.toString(), texts.contains("Music Lounge") && texts.contains("为你推荐"));
        assertTrue(texts.toString(), texts.indexOf("Music Lounge") < texts.indexOf("为你推荐"));
        // A tap on it opens its room (p501's live 5001).
        View row = RoomTests.find(list, v -> v instanceof TextView && "Music Lounge".contentEquals(((TextView) v).getText()));
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertEquals("5001", shadowOf((MainActivity) list.getContext()).getNextStartedActivity().getStringExtra("playtid"));

        // From the rooms page, showFollowPage goes back to the 关注 page.
        ExploreFocusFragment tab = (ExploreFocusFragment) ((MainActivity) list.getContext())
                .getSupportFragmentManager().findFragmentByTag("tab3");
        androidx.viewpager.widget.ViewPager pager = tab.getView().findViewById(R.id.a4o);
        pager.setCurrentItem(1);
        tab.showFollowPage();
        assertEquals("关注", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
    }

    @Test
    public void roomsPageWithNothingCollectedShowsItsEmptyView() throws Exception {
        server.start();
        RecyclerView list = pageList(1, "还没有收藏的房间");
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView instanceof MyCollectProomEmptyView);
        // Its 去看看 button reaches the view's click handler.
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bbc).performClick());
        // The empty view scrolls away (leaving the window), back, and away again.
        list.layout(0, 0, 1080, 100);
        for (int dy : new int[]{3000, -3000, 3000}) {
            list.scrollBy(0, dy);
        }
    }
}
