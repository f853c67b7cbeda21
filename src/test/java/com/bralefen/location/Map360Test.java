package com.bralefen.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.bralefen.base.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start takes one fix from the location service (its stand-in reads the setting
 * bralefen.location) and keeps it in Location for the nearby page and the picture post.
 */
@RunWith(RobolectricTestRunner.class)
public class Map360Test {

    @After
    public void clearSetting() {
        System.clearProperty("bralefen.location");
    }

    /**
     * The fix is kept on a worker thread, the address last.
     */
    private static void waitForAddress() throws InterruptedException {
        for (int i = 0; i < 100 && Location.getLocationText().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theStartKeepsTheFixAndItsAddress() throws Exception {
        System.setProperty("bralefen.location", "39.98,116.30,北京市,北京市,海淀区,中关村大街,1号");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        BaseApplication.getInstance().initBaseApplication();
        waitForAddress();

        assertEquals(39.98, Location.getLatitude(), 1e-9);
        assertEquals(116.30, Location.getLongitude(), 1e-9);
        assertEquals("海淀区", Location.getDistrict());
        assertEquals("中关村大街1号", Location.getLocationText());
        // A municipality's name is its city alone.
        assertEquals("北京市", Location.getCityName());
    }

    @Test
    public void withoutPermissionNoPlaceIsTaken() throws Exception {
        System.setProperty("bralefen.location", "31.23,121.47,上海市,上海市,黄浦区,南京东路,2号");

        BaseApplication.getInstance().initBaseApplication();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Location.getLatitude() != 31.23);
    }
}
