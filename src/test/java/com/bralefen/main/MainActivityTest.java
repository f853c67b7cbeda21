/*
 * Drives MainActivity under Robolectric and checks which bottom-tab view is selected, both after a
 * tap on another tab and when the opening bundle names tab "3" through KEY_TAB_INDEX.
 */
package com.bralefen.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.kailin.yohoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tappingATabSwitchesToIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        // With a null bundle, the activity opens with R.id.ln selected.
        assertTrue(main.findViewById(R.id.ln).isSelected());

        // performClick runs the tab's click handler synchronously, so the selection can be checked
        // right after.
        main.findViewById(R.id.lq).performClick();

        assertTrue(main.findViewById(R.id.lq).isSelected());
        assertTrue(main.findViewById(R.id.lq).isSelected());
        assertFalse(main.findViewById(R.id.ln).isSelected());
    }

    @Test
    public void theOpeningBundleNamesTheTab() {
        Bundle bundle = new Bundle();
        // The tab index travels in the bundle as a string, not an int.
        bundle.putString(MainActivity.KEY_TAB_INDEX, "3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), bundle)).setup().get();

        assertTrue(main.findViewById(R.id.lu).isSelected());
        assertTrue(main.findViewById(R.id.lu).isSelected());
    }
}
