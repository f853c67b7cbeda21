package com.prinono.zego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.kailin.yohoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom action bar of a watched room: its buttons reach the bar's listener, and the gift
 * entry shows the half-price badge only while an offer is given.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayBottomViewTest {

    @Test
    public void buttonsReachTheListenerAndTheBadgeFollowsTheOffer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayBottomView bar = new PlayBottomView(activity, null);
        activity.setContentView(bar);

        List<Integer> clicked = new ArrayList<>();
        bar.bindClickListeners(v -> clicked.add(v.getId()));
        bar.getChatButton().performClick();
        bar.getMoreContainer().performClick();
        assertEquals(R.id.od, (int) clicked.get(0));
        assertEquals(R.id.oa, (int) clicked.get(1));

        GiftHalfBean half = new GiftHalfBean();
        half.halfFlag = 0;
        half.halfPercentText = "50%";
        bar.refreshGiftButton(false, false, false, half);
        TextView badge = bar.findViewById(R.id.qu);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("50%", badge.getText().toString());

        // The offer ends: the badge goes, the plain icon stays.
        half.halfFlag = -1;
        bar.updateGiftButton(half);
        assertEquals(View.GONE, badge.getVisibility());
        assertTrue(bar.getGiftIconView().getVisibility() == View.VISIBLE);
        assertFalse(bar.isPresentAnimating());
    }
}
