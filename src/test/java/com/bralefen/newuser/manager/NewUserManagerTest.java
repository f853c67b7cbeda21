package com.bralefen.newuser.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.snackbar.ActivityUtils;
import com.bralefen.stub.StubServer;
import com.lidroid.xutils.BaseBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * The new-user first-charge banner: fetched for the room being watched and kept for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserManagerTest {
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

    @Test
    public void bannerSettingsAreStoredForTheUser() throws Exception {
        ActivityUtils.currentLiveId = "live42";
        final boolean[] answered = new boolean[1];
        assertFalse(NewUserManager.Companion.getInstance().isEnabled());

        NewUserManager.Companion.getInstance().requestNewUserInfo(new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean bean) {
            }

            @Override
            public void onResponse(BaseBean bean) {
                answered[0] = true;
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean bean) {
                answered[0] = true;
            }
        });
        for (int i = 0; i < 50 && !answered[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        NewUserManager manager = NewUserManager.Companion.getInstance();
        assertTrue(manager.isEnabled());
        assertEquals("new_user_banner", manager.getFrom());
        assertTrue(manager.getUrl().endsWith("&liveId=live42"));
    }
}
