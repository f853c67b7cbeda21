package com.bralefen.main;

import static org.junit.Assert.assertEquals;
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
        assertEquals(0, main.getCurrentTab());

        main.findViewById(R.id.lq).performClick();

        assertEquals(1, main.getCurrentTab());
        assertTrue(main.findViewById(R.id.lq).isSelected());
        assertFalse(main.findViewById(R.id.ln).isSelected());
    }

    @Test
    public void theOpeningBundleNamesTheTab() {
        Bundle bundle = new Bundle();
        bundle.putString(MainActivity.KEY_TAB_INDEX, "3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), bundle)).setup().get();

        assertEquals(3, main.getCurrentTab());
        assertTrue(main.findViewById(R.id.lu).isSelected());
    }
}
