/*
 * Robolectric tests drive HotFeedsActivity against the TestServer rule. The open helper builds the
 * activity with the tag in the "tag" extra. It then pumps the main looper until R.id.e32 is no
 * longer visible, so the server's reply has reached the views before any of them is read. The
 * tests read the pager, the first tab's fragment and its list, check the empty view for a tag with
 * no posts, and follow the banner click to the login page or the publish page.
 */
package com.bralefen.main.hotfeedslist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralefen.dynamicpublish.DynamicPublishActivity;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.stub.TestServer;
import com.bralefen.user.LoginActivity;
import com.bralefen.views.TopBarView;
import com.kailin.yohoo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tag feeds screen shows a tag's posts from the stub server: its hot posts by praises and its
 * latest ones as two tabs, under the tag's banner; a tag without posts shows the empty view. The
 * banner publishes under the tag, for a logged-in user only.
 */
@RunWith(RobolectricTestRunner.class)
public class HotFeedsActivityTest {
    @Rule
    public final TestServer server = TestServer.started();

    /**
     * Returns once R.id.e32 stops being visible, or after at most 100 rounds of 50 ms (about 5 s).
     * It does not fail on timeout, so a slow server shows up as a failed assertion in the calling
     * test.
     */
    private HotFeedsActivity open(String tag) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotFeedsActivity.class);
        intent.putExtra("tag", tag);
        HotFeedsActivity activity = Robolectric.buildActivity(HotFeedsActivity.class, intent).setup().get();
        // Each round idles the main looper first, so callbacks posted from the network thread run,
        // then sleeps to give that thread time to answer.
        for (int i = 0; i < 100 && activity.findViewById(R.id.e32).getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle runs whatever was posted after the last check, or after the loop ran out
        // of rounds.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsTheTagsPostsInTwoTabs() throws Exception {
        HotFeedsActivity activity = open("music");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.a46).getVisibility());
        assertEquals("music", ((TopBarView) activity.findViewById(R.id.deo)).titleView.getText().toString());
        assertEquals("Sing and post under #music", ((TextView) activity.findViewById(R.id.e14)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.axv);
        assertEquals(2, pager.getAdapter().getCount());
        // The count of 2 covers the hot and the latest tabs; only the first page's title is
        // checked.
        assertEquals("最热", pager.getAdapter().getPageTitle(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.axs).getVisibility());

        // The hot tab lists the three #music posts by praises.
        HotFeedsFragment hot = (HotFeedsFragment) pager.getAdapter().instantiateItem(pager, 0);
        // The cast assumes the fragment's root view is the RecyclerView itself.
        RecyclerView list = (RecyclerView) hot.getView();
        assertEquals(3, list.getAdapter().getItemCount());
        // No layout pass has run, so the list has no attached rows. The test creates and binds the
        // holder for position 0 itself, with view type 0, to read the row as the adapter would
        // fill it.
        RecyclerView.ViewHolder first = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(first, 0);
        ViewGroup row = (ViewGroup) first.itemView;
        // Child 0 of the row carries the author and child 1 the post text, so the first row is
        // Lin's post, the most praised of the three.
        assertEquals("Lin", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals("Late night guitar", ((TextView) row.getChildAt(1)).getText().toString());
    }

    @Test
    public void aTagWithoutPostsShowsTheEmptyView() throws Exception {
        HotFeedsActivity activity = open("painting");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.e2k).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.a46).getVisibility());
    }

    @Test
    public void theBannerPublishesUnderTheTagOnceLoggedIn() throws Exception {
        // The token is cleared before the screen opens, so the first banner click below must go to
        // LoginActivity rather than the publish page.
        PreferenceManagerLite.setString("token", "");
        HotFeedsActivity activity = open("music");
        activity.findViewById(R.id.c8l).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Logging in without reopening the activity shows that the banner checks the login when it
        // is clicked, not when the screen opens.
        TestServer.logIn("10001");
        activity.findViewById(R.id.c8l).performClick();
        Intent publish = shadowOf(activity).getNextStartedActivity();
        assertEquals(DynamicPublishActivity.class.getName(), publish.getComponent().getClassName());
        // The tag reaches the publish page as the first entry of the fixedTags string list.
        assertEquals("music", publish.getStringArrayListExtra("fixedTags").get(0));
    }
}
