/*
 * Drives the search bar on a bare Robolectric activity, with a callback whose only working method
 * records each key passed to onSearch. The same bar is used twice in order, first with whitespace
 * and then with a padded word, so the list of searched keys also proves that the blank attempt
 * produced no search.
 */
package com.bralefen.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Editable;

import com.kailin.yohoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The embedded search bar: a blank keyword is refused with a tip, a word goes to the holder.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTopBarTest {

    @Test
    public void aBlankKeywordIsRefusedAndAWordIsSearched() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchTopBar bar = new SearchTopBar(activity, Robolectric.buildAttributeSet().build());
        List<String> searched = new ArrayList<>();
        bar.setCallback(new SearchCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onCleared() {
            }

            @Override
            public void onSearch(String key) {
                searched.add(key);
            }

            @Override
            public void onEditTextClick(String editTextContent) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Three spaces count as blank, so the click must raise the c37 toast and leave the
        // recorded list empty.
        bar.getKeywordEdit().setText("   ");
        bar.getSearchButton().performClick();
        assertEquals(activity.getString(R.string.c37), ShadowToast.getTextOfLatestToast());
        assertTrue(searched.isEmpty());

        // The spaces around the word are expected to be trimmed, so the key handed over is "mei";
        // once text is present, the button label must read c2i.
        bar.getKeywordEdit().setText(" mei ");
        assertEquals(activity.getString(R.string.c2i), bar.getSearchButton().getText().toString());
        bar.getSearchButton().performClick();
        assertEquals("mei", searched.get(0));
    }
}
