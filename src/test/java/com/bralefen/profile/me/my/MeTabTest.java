package com.bralefen.profile.me.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.main.MainActivity;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpConstant;
import com.bralefen.stub.StubServer;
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

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

/**
 * The "me" tab from the bottom bar: the user tab shows the signed-in user's profile and counts
 * from the stub server, and its buttons open the pages they name.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;

    @Before
    public void startServer() throws IOException {
        File dataFile = folder.newFile("server-data.json");
        Files.copy(Paths.get("stubs/data/server-data.json"), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        if (System.getProperty("bralefen.server") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("bralefen.server", "http://127.0.0.1:" + socket.getLocalPort());
            }
        }
        server = StubServer.start(URI.create(HttpConstant.SERVER).getPort(), dataFile);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private MainActivity openMeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        main.findViewById(R.id.lt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Test
    public void meTabShowsTheSignedInUser() {
        PreferenceManagerLite.setString("uid", "10001");
        PreferenceManagerLite.setString("token", "t");
        MainActivity main = openMeTab();
        assertTrue(main.findViewById(R.id.lt).isSelected());

        TextView name = main.findViewById(R.id.c2x);
        waitFor(() -> "Lin".equals(name.getText().toString()));
        assertEquals("Lin", name.getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.dk7)).getText().toString());
        assertEquals("2", ((TextView) main.findViewById(R.id.djq)).getText().toString());
        assertEquals("ID号:10001", ((TextView) main.findViewById(R.id.awq)).getText().toString());
        assertEquals("Lv.12", ((TextView) main.findViewById(R.id.dz5)).getText().toString());
    }

    @Test
    public void anchorTabShowsTheSelfHeader() {
        PreferenceManagerLite.setString("uid", "10003");
        PreferenceManagerLite.setString("token", "t");
        MainActivity main = openMeTab();
        main.findViewById(R.id.tv_tab_anchor).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView name = main.findViewById(R.id.nickname);
        waitFor(() -> "Mei".equals(name.getText().toString()));
        assertEquals("Mei", name.getText().toString());
        TextView following = main.findViewById(R.id.ic_focusCount).findViewById(R.id.tv_my_number);
        assertEquals("1", following.getText().toString());
    }

    @Test
    public void userLevelButtonOpensItsH5Page() {
        MainActivity main = openMeTab();
        main.findViewById(R.id.bie).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ActivityH5Inner.class.getName(), next.getComponent().getClassName());
        assertEquals(H5UrlConstants.userLevelUrl, next.getStringExtra(ActivityH5Inner.EXTRA_URL));
    }
}
