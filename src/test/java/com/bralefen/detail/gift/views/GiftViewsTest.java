/*
 * Builds two gift-panel views directly in a bare Activity with empty attribute sets, outside any
 * room. The first test measures an AdjustNameView row at two widths and reads the name child's
 * LayoutParams after each measure, since those params change with the width. The second only
 * checks the drawable type of three child ImageViews.
 */
package com.bralefen.detail.gift.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ClipDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kailin.yohoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The gift panel's small views: AdjustNameView lets its name child shrink only when the row
 * overflows; PictorialProgressView stacks three clip layers.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftViewsTest {

    /**
     * Exact width and a fixed 100 px height; only the width decides whether the row overflows.
     */
    private static void measure(View view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
    }

    @Test
    public void nameShrinksOnlyWhenTheRowOverflows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdjustNameView row = new AdjustNameView(activity, Robolectric.buildAttributeSet().build());
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView name = new TextView(activity);
        name.setId(R.id.dzk);
        name.setText("a rather long user name");
        row.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 50));
        // A fixed 300 px sibling: at a row width of 200 it overflows the row by itself, whatever
        // the name needs.
        row.addView(new View(activity), new LinearLayout.LayoutParams(300, 50));

        measure(row, 200);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) name.getLayoutParams();
        // Weight 1 with width 0 makes LinearLayout give the name only the space left over, so it
        // shrinks.
        assertEquals(1f, lp.weight, 0f);
        assertEquals(0, lp.width);

        // At 5000 px the name and the 300 px sibling both fit, so the params go back to
        // wrap_content with no weight; the change is undone, not one-way.
        measure(row, 5000);
        lp = (LinearLayout.LayoutParams) name.getLayoutParams();
        assertEquals(0f, lp.weight, 0f);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, lp.width);
    }

    @Test
    public void progressStacksThreeClipLayers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PictorialProgressView view = new PictorialProgressView(activity, Robolectric.buildAttributeSet().build());
        // Each of the three layers must hold a ClipDrawable.
        for (int id : new int[]{R.id.cbd, R.id.cbe, R.id.cbf}) {
            assertTrue(((ImageView) view.findViewById(id)).getDrawable() instanceof ClipDrawable);
        }
    }
}
