/*
 * Fetches the cloud-control settings and waits until the search_hot_tags preference holds a value.
 * It then opens SearchActivity and checks that the default page shows four hot words, in the order
 * the server sends them. The wait comes first so that the activity is built only after the words
 * are stored locally.
 */
package com.bralefen.search.fragment;

import static com.bralefen.stub.TestServer.awaitTrue;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bralefen.cloudcontrol.ControlManageHelper;
import com.bralefen.cloudcontrol.ControlManager;
import com.bralefen.main.explore.activity.TagsSearchView;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.search.SearchActivity;
import com.bralefen.stub.TestServer;
import com.kailin.yohoo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * The hot words the server's settings give (fetched at start, as CoverActivity does) show on the
 * search page's default page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchDefaultHotWordsTest {
    @Rule
    public final TestServer server = TestServer.started();

    @Test
    public void theHotWordsFromTheSettingsShowOnTheDefaultPage() throws Exception {
        ControlManager.getInstance().request(ControlManageHelper.KEYS, false, true);
        // The wait is on the stored preference and not on the request call, which ties the test to
        // the moment the words can be read locally.
        awaitTrue(() -> !PreferenceManagerLite.getString("search_hot_tags").isEmpty());

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();

        TagsSearchView hotWords = activity.findViewById(R.id.cwf);
        // The child count is awaited rather than asserted at once. Indices 0 and 3 then check the
        // first and last of the four words, and the cr5 container must be visible.
        awaitTrue(() -> hotWords.getChildCount() == 4);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cr5).getVisibility());
        assertEquals("唱歌", ((TextView) hotWords.getChildAt(0)).getText().toString());
        assertEquals("Mei", ((TextView) hotWords.getChildAt(3)).getText().toString());
    }
}
