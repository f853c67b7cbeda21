package com.bralefen.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.home.HomeFragment;
import com.bralefen.main.MainActivity;
import com.bralefen.main.exploretag.manager.ExploreTagManager;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.staggeredfeed.StaggeredFeedViewHolder;
import com.bralefen.views.VerticalViewPager;
import com.kailin.yohoo.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Live-room test helpers: open a follow-tab or home-feed room as a tap on it does, wait on the looper, find texts and the pager. */
public final class RoomTests {
    private RoomTests() {
    }

    /**
     * Runs the main looper (its clock too: the room posts delayed steps) until done, at least 200
     * turns and 30 s of real time (CI runs several rooms at once on two cores).
     */
    public static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 30_000;
        for (int i = 0; !done.getAsBoolean() && (i < 200 || System.currentTimeMillis() < deadline); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** MainActivity as the launcher starts it, switched to its follow tab (the signed-in user's rooms). */
    public static MainActivity openFollowTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        main.findViewById(R.id.lu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The room that main started, once its PlayView is built. */
    private static ActivityController<WatchesListActivity> startedRoom(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WatchesListActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<WatchesListActivity> room = Robolectric.buildActivity(WatchesListActivity.class, intent).setup();
        waitFor(() -> room.get().findViewById(R.id.ccj) != null);
        return room;
    }

    /**
     * The room of 10001 (f1001), whom the signed-in 10002 follows, opened by a tap on its follow-tab
     * row; returned once the room module is bound (its chat shows the room's title).
     */
    public static ActivityController<WatchesListActivity> openFollowedRoom() {
        MainActivity main = openFollowTab();
        View followTab = main.getSupportFragmentManager().findFragmentByTag("tab3").getView();
        Predicate<View> title = v -> v instanceof TextView && "Evening songs".contentEquals(((TextView) v).getText());
        // The follow tab's own row (the home tab, behind it, may show the room too).
        waitFor(() -> find(followTab, title) != null);
        View row = find(followTab, title);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        ActivityController<WatchesListActivity> room = startedRoom(main);
        waitFor(() -> screenShows(room.get(), "Evening songs"));
        assertTrue(screenShows(room.get(), "Evening songs"));
        return room;
    }

    /**
     * The room of a feed of the home tab's first category, opened by a tap on its cell (the start
     * fetches the categories first, as the launch screen does).
     */
    public static ActivityController<WatchesListActivity> openHomeFeedRoom(String relateId) {
        ExploreTagManager.preload();
        waitFor(() -> !ExploreTagManager.getCategoryBeans().isEmpty());
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        waitFor(() -> homeCell(home, relateId) != null);
        homeCell(home, relateId).findViewById(com.bralefen.feeds.R.id.cover_view).performClick();
        return startedRoom(main);
    }

    /** The home tab's cell of the feed, once the current category's list, laid out, shows it. */
    private static View homeCell(HomeFragment home, String relateId) {
        Fragment page = home.getViewManager().getCurrentFragment();
        View wrapper = page == null || page.getView() == null ? null : find(page.getView(), v -> v instanceof RecyclerListViewWrapper);
        if (wrapper == null) {
            return null;
        }
        RecyclerView list = ((RecyclerListViewWrapper<?, ?>) wrapper).getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return find(list, v -> v.getParent() == list && list.getChildViewHolder(v) instanceof StaggeredFeedViewHolder
                && ((StaggeredFeedViewHolder) list.getChildViewHolder(v)).getFeed() != null
                && relateId.equals(((StaggeredFeedViewHolder) list.getChildViewHolder(v)).getFeed().getRelatedId()));
    }

    /** Lays the screen out (lists bind their rows then) and looks for the text. */
    public static boolean screenShows(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return showsText(root, text);
    }

    /** The room's vertical pager, whose pages are the rooms of its list. */
    public static VerticalViewPager pager(WatchesListActivity activity) {
        ViewGroup group = activity.findViewById(R.id.watches_root);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof VerticalViewPager) {
                return (VerticalViewPager) group.getChildAt(i);
            }
        }
        return null;
    }

    /** The first view in the tree that matches, or null. */
    public static View find(View view, Predicate<View> match) {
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

    public static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
