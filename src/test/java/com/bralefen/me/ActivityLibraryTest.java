/*
 * A Robolectric test opens ActivityLibrary and clicks its toggles one after another, reading back
 * both the stored preference and the icon each toggle shows. The icon helper compares drawables by
 * the resource id they were loaded from. The clicks rely on the state each earlier click stored,
 * so their order matters.
 */
package com.bralefen.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.kailin.yohoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The advanced settings: each toggle stores its preference and shows it; the two H.265 toggles
 * and the foreground-service / Messenger pair exclude each other.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLibraryTest {

    /**
     * Robolectric's drawable shadow records the resource id a drawable was created from, which is
     * how the test tells bc2 from bc3.
     */
    private static int icon(ActivityLibrary activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void togglesStoreTheirPreferences() {
        // Messenger is enabled first so the foreground-service click has something to turn off.
        PreferenceManagerLite.setImMessengerEnabled(true);
        ActivityLibrary activity = Robolectric.buildActivity(ActivityLibrary.class).setup().get();
        assertEquals(R.drawable.bc2, icon(activity, R.id.acp));

        activity.findViewById(R.id.acp).performClick();
        assertTrue(PreferenceManager.isOptionAcpEnabled());
        assertEquals(R.drawable.bc3, icon(activity, R.id.acp));

        activity.findViewById(R.id.acr).performClick();
        // Clicking a8m after acr leaves acr's switch at 0 and the disable switch at 1, with acr
        // back on the bc2 icon.
        activity.findViewById(R.id.a8m).performClick();
        assertEquals(1, PreferenceManagerLite.getInt("key_disable_live_h265_switch", 0));
        assertEquals(0, PreferenceManagerLite.getInt("key_live_h265_switch", 0));
        assertEquals(R.drawable.bc2, icon(activity, R.id.acr));

        // Foreground service on turns the Messenger way off, as the user's choice.
        activity.findViewById(R.id.cz_).performClick();
        assertTrue(ActivityLibrary.isForegroundServiceEnabled());
        assertFalse(PreferenceManagerLite.isImMessengerEnabled());
        assertTrue(PreferenceManager.isImMessengerSetByUser());
        assertEquals(R.drawable.bc2, icon(activity, R.id.ddk));
    }
}
