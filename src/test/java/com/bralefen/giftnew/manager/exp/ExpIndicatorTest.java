/*
 * Checks how ExpIndicator adds a sent gift's exp and raises the level. It uses a level config
 * stored in preferences and a user set to level 1 with 50 exp. The indicator sits in a real
 * activity, a listener collects each level it reports, and onGiftSent is called twice with the
 * same gift worth 20 exp.
 */
package com.bralefen.giftnew.manager.exp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift panel's exp bar after a sent gift (as the panel calls it on a successful send): the
 * gift's exp is added to the user's, and passing a level's threshold (from the server's level
 * config) raises the level and tells the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpIndicatorTest {

    @Test
    public void sentGiftAddsExpAndRaisesTheLevel() throws Exception {
        // Thresholds: level 2 starts at 100 exp and level 3 at 300; max_level caps the table at 3.
        PreferenceManagerLite.setString("level_config", "{\"max_level\":3,\"1\":{\"exp\":0,\"name\":\"新人\"},"
                + "\"2\":{\"exp\":100,\"name\":\"青铜\"},\"3\":{\"exp\":300,\"name\":\"白银\"}}");
        UserUtils.setLevel(1);
        UserUtils.setExp(50);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout panel = new FrameLayout(activity);
        ExpIndicator indicator = new ExpIndicator(activity, null);
        panel.addView(indicator);
        activity.setContentView(panel);
        List<Integer> levels = new ArrayList<>();
        indicator.setListener(new ExpIndicator.ExpListener() {
            @Override
            public void onLevelUp(int level) {
                levels.add(level);
            }

            @Override
            public void onAnimationFinished() {
            }
        });
        GiftModel gift = new GiftModel();
        gift.property = new GiftModel.GiftProperty();
        gift.property.descexp = "20";

        // From 50 exp, 60 more would reach 110, past the 100 of level 2; the test expects the text
        // to name that level from the config.
        assertEquals(" 升至青铜", ExpFacade.getInstance().getUpgradeText(60));
        indicator.onGiftSent(gift, new JSONObject());
        // 50 plus 20 is 70, still under 100, so the level stays 1 and the listener hears nothing.
        assertEquals(70, UserUtilsLite.getUserExp());
        assertEquals(1, UserUtilsLite.getUserLevel());

        // customRepeat number 2 counts the gift twice. 70 plus 40 is 110, past 100, so the level
        // becomes 2 and the listener hears 2 exactly once.
        indicator.onGiftSent(gift, new JSONObject("{\"customRepeat\":{\"number\":2}}"));
        assertEquals(110, UserUtilsLite.getUserExp());
        assertEquals(2, UserUtilsLite.getUserLevel());
        assertEquals(List.of(2), levels);
    }
}
