/*
 * Runs the publish flow end to end against a TestServer started in @Before. HotFeedsActivity for
 * the music tag is built, its R.id.c8l view opens DynamicPublishActivity, and pick() goes through
 * PhotoPickActivity and feeds its result back. The server's stored JSON is then read to find the
 * sent post. The album is a TemporaryFolder of three small files whose path is passed in the
 * bralefen.album system property, cleared after each test. posts() reads the hotFeeds posts array
 * fresh on each call, so a count taken before publishing tells where the new post lands.
 */
package com.bralefen.dynamicpublish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bralefen.detail.RoomTests;
import com.bralefen.localvideo.PhotoPickActivity;
import com.bralefen.location.Location;
import com.bralefen.main.hotfeedslist.HotFeedsActivity;
import com.bralefen.stub.TestServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kailin.yohoo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * The publish page as the tag feeds' banner opens it: the photos picked in the album show in the
 * picture post's grid, and publishing uploads them and sends the post, with the page's tag and the
 * device's place, to the stub server, among the posts the tag feeds list; the feeds page tells
 * the new post's id.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicPublishActivityTest {
    /**
     * Built unstarted; startServer starts it before logIn, so the login reaches a running server.
     */
    @Rule
    public final TestServer server = new TestServer();
    @Rule
    public final TemporaryFolder album = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server.start();
        TestServer.logIn("10001");
        // Each file's bytes are its own name. The album order a, b, c gives picker positions 0, 1
        // and 2.
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            Files.write(album.newFile(name).toPath(), name.getBytes());
        }
        // The property is set after the files exist and removed in clearAlbum, so no other test
        // sees this folder.
        System.setProperty("bralefen.album", album.getRoot().getPath());
    }

    @After
    public void clearAlbum() {
        System.clearProperty("bralefen.album");
    }

    /**
     * Set by each open(), which then waits on this activity's views before clicking through to the
     * publish page.
     */
    private HotFeedsActivity feeds;

    /** The publish page as the #music feeds' banner opens it. */
    private DynamicPublishActivity open() {
        Intent intent = new Intent(app, HotFeedsActivity.class).putExtra("tag", "music");
        feeds = Robolectric.buildActivity(HotFeedsActivity.class, intent).setup().get();
        // Waits until R.id.e32 is no longer VISIBLE before clicking R.id.c8l.
        RoomTests.waitFor(() -> feeds.findViewById(R.id.e32).getVisibility() != View.VISIBLE);
        feeds.findViewById(R.id.c8l).performClick();
        return Robolectric.buildActivity(DynamicPublishActivity.class, shadowOf(feeds).getNextStartedActivity()).setup().get();
    }

    /** Picks the album's pictures at positions through the picker that "+" opens. */
    private void pick(DynamicPublishActivity activity, int... positions) {
        // The publish page starts the picker for a result. receiveResult hands the picker's result
        // intent back as RESULT_OK, as the framework would.
        activity.findViewById(R.id.b).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The list is the content root's second child and the confirming view its first; both
        // follow the picker's layout order.
        ListView list = (ListView) root.getChildAt(1);
        for (int position : positions) {
            // Each position is passed as both position and id, so picking 0, 1, 2 selects a.jpg,
            // b.jpg and c.jpg.
            list.performItemClick(null, position, position);
        }
        root.getChildAt(0).performClick();
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /**
     * The IOException is wrapped unchecked so the waitFor lambdas can call posts().
     */
    private JsonArray posts() {
        try {
            return server.data().getAsJsonObject("hotFeeds").getAsJsonArray("posts");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void postsThePhotosShownWithTheTagAndPlace() throws Exception {
        Location.setLatitude(39.98);
        Location.setLongitude(116.30);
        Location.saveAddress("北京市", "北京市", "海淀区", "中关村大街1号", "");
        int before = posts().size();
        DynamicPublishActivity activity = open();
        pick(activity, 0, 1, 2);
        ViewGroup grid = (ViewGroup) activity.findViewById(R.id.b).getParent();
        assertEquals(8, grid.getChildCount());

        // A photo tapped in the grid is taken out of the post.
        grid.getChildAt(0).performClick();
        ((EditText) activity.findViewById(R.id.publish_text)).setText("Sunny day");
        // The page must finish on the click itself; the upload and the post are awaited
        // afterwards.
        activity.findViewById(R.id.publish_button).performClick();
        assertTrue(activity.isFinishing());
        RoomTests.waitFor(() -> posts().size() > before);

        // The new post is read at index before, so it must be appended after the posts that were
        // already there.
        JsonObject post = posts().get(before).getAsJsonObject();
        assertEquals("10001", post.get("author").getAsString());
        assertEquals("Sunny day", post.get("title").getAsString());
        assertEquals("[\"music\"]", post.get("tags").toString());
        // Location is longitude then latitude, and 116.30 prints as 116.3, giving "116.3,39.98".
        assertEquals("116.3,39.98", post.get("location").getAsString());
        assertEquals("中关村大街1号", post.get("address").getAsString());
        JsonArray images = post.getAsJsonArray("images");
        // a.jpg was tapped out of the grid, so only b.jpg and c.jpg are sent, in that order.
        assertEquals(2, images.size());
        assertTrue(images.get(0).getAsString().contains("b.jpg") && images.get(1).getAsString().contains("c.jpg"));
        // The feeds page that opened the publish page tells the post's id.
        RoomTests.waitFor(() -> !DynamicPublishManager.getInstance().isPublishing());
        assertEquals(app.getString(R.string.collection_publish_message, post.get("relateid").getAsString()),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aPostWithoutPhotosIsRefused() {
        // No photos are picked. The page must stay open, show the R.string.o toast and leave the
        // server's post count unchanged.
        int before = posts().size();
        DynamicPublishActivity activity = open();
        ((EditText) activity.findViewById(R.id.publish_text)).setText("Only words");
        activity.findViewById(R.id.publish_button).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.o), ShadowToast.getTextOfLatestToast());
        assertEquals(before, posts().size());
    }
}
