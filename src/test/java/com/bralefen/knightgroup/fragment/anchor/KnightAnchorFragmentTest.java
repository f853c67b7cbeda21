package com.bralefen.knightgroup.fragment.anchor;

import static com.bralefen.stub.TestServer.awaitTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.base.permission.dialog.PrivatePolicyManager;
import com.bralefen.detail.RoomTests;
import com.bralefen.dispatch.ActivityH5Dispatch;
import com.bralefen.knightgroup.R;
import com.bralefen.knightgroup.activities.KnightGroupBelongsActivity;
import com.bralefen.stub.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;

/**
 * The knight group's favourite-anchor picker against the stub server, on the page of the knightage
 * route: three slots (the data holds Bo for Lin), a search, adding Mei into the first empty slot, and the
 * limit of three.
 */
@RunWith(RobolectricTestRunner.class)
public class KnightAnchorFragmentTest {
    @Rule
    public final TestServer server = TestServer.started();

    private static String slotName(RecyclerView slots, int index) {
        TextView name = slots.getChildAt(index).findViewById(R.id.name_text);
        return name == null ? null : name.getText().toString();
    }

    /** The page of the knightage route, as user uid sees it. */
    private static KnightGroupBelongsActivity open(String uid) {
        TestServer.logIn(uid);
        PrivatePolicyManager.getInstance().agree();
        Intent route = new Intent(Intent.ACTION_VIEW, Uri.parse("bralefen://bralefen.com/goto/knightage"));
        ActivityH5Dispatch dispatch = Robolectric.buildActivity(ActivityH5Dispatch.class, route).setup().get();
        Intent page = shadowOf(dispatch).getNextStartedActivity();
        return Robolectric.buildActivity(KnightGroupBelongsActivity.class, page).setup().get();
    }

    @Test
    public void aFoundAnchorFillsTheFirstEmptySlot() throws Exception {
        KnightGroupBelongsActivity activity = open("10001");

        RecyclerView slots = activity.findViewById(R.id.recycler_view);
        awaitTrue(() -> slots.getChildCount() == 3 && "Bo".equals(slotName(slots, 0)));
        assertEquals(null, slotName(slots, 1));

        EditText box = activity.findViewById(R.id.search_edit);
        box.setText("mei");
        activity.findViewById(R.id.search_button).performClick();
        awaitTrue(() -> {
            RecyclerView results = activity.findViewById(R.id.recycler_view);
            return results != null && results.getChildCount() == 1;
        });
        RecyclerView results = activity.findViewById(R.id.recycler_view);
        TextView add = results.getChildAt(0).findViewById(R.id.add_button);
        assertEquals("添加", add.getText().toString());

        add.performClick();
        // Once the server has it, the row says it is added.
        awaitTrue(() -> "已添加".contentEquals(((TextView) results.getChildAt(0).findViewById(R.id.add_button)).getText()));
        assertFalse(results.getChildAt(0).findViewById(R.id.add_button).isEnabled());
        assertTrue(new String(Files.readAllBytes(server.dataFile().toPath()), "UTF-8")
                .replaceAll("\\s", "").contains("\"knightTopAnchors\":{\"10001\":[\"10002\",\"10003\"]"));

        // Clearing the search goes back to the slots: Bo, then Mei.
        activity.findViewById(R.id.search_clear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView back = activity.findViewById(R.id.recycler_view);
        awaitTrue(() -> back.getChildCount() == 3 && "Mei".equals(slotName(back, 1)));
        // Off the search, the page's back button closes it.
        activity.findViewById(R.id.search_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachUserSeesTheirOwnAnchors() throws Exception {
        // The data holds Mei for Bo (and Bo for Lin).
        RecyclerView slots = open("10002").findViewById(R.id.recycler_view);
        RoomTests.waitFor(() -> slots.getChildCount() == 3 && "Mei".equals(slotName(slots, 0)));
        assertEquals("Mei", slotName(slots, 0));
        assertEquals(null, slotName(slots, 1));
    }
}
