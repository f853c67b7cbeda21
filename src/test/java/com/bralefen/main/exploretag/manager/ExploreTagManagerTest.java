package com.bralefen.main.exploretag.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.network.HttpConstant;
import com.bralefen.stub.StubServer;
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean;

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
import java.util.List;

/**
 * The home page's categories: preloaded from the stub server, then read back as beans.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreTagManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;

    @Before
    public void startServer() throws IOException {
        File dataFile = folder.newFile("server-data.json");
        Files.copy(Paths.get("stubs/data/server-data.json"), dataFile.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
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
    public void preloadKeepsTheServersCategories() throws Exception {
        ExploreTagManager.preload();
        List<TitleCategoryBean> beans = ExploreTagManager.getCategoryBeans();
        for (int i = 0; i < 50 && beans.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            beans = ExploreTagManager.getCategoryBeans();
        }
        assertEquals(3, beans.size());
        assertEquals("live", beans.get(0).rank_name);
        assertEquals("Live", beans.get(0).name);
        assertEquals("music", beans.get(1).rank_name);
    }
}
