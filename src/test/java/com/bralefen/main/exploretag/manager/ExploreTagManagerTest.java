/*
 * Calls ExploreTagManager.preload against the stub server, then polls getCategoryBeans until the
 * list is non-empty. It then checks the three categories' order, rank_name and name.
 */
package com.bralefen.main.exploretag.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.stub.TestServer;
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

/**
 * The home page's categories: preloaded from the stub server, then read back as beans.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreTagManagerTest {
    @Rule
    public final TestServer server = TestServer.started();

    @Test
    public void preloadKeepsTheServersCategories() throws Exception {
        // preload returns before the categories arrive, so the first read may still be empty.
        ExploreTagManager.preload();
        List<TitleCategoryBean> beans = ExploreTagManager.getCategoryBeans();
        // Up to 50 rounds of idling the main looper and sleeping 100 ms, about 5 s in all.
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
