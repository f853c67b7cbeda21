package com.bralefen.detail.gift;

import static com.bralefen.detail.RoomTests.find;
import static com.bralefen.detail.RoomTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bralefen.cloudcontrol.ControlManageHelper;
import com.bralefen.cloudcontrol.ControlManager;
import com.bralefen.detail.RoomTests;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.giftnew.manager.exp.ExpIndicator;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.stub.TestServer;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.kailin.yohoo.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Predicate;

/**
 * The gift panel's exp bar in the room of 10001: with the level config the server's settings give
 * (level 2 from 100 to 300 exp), the panel opens on the user's progress in their level, a picked
 * gift previews its exp (the rose's 10) and, sent, adds it.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftPanelExpBarTest {
    @Rule
    public final TestServer server = new TestServer();
    private ActivityController<WatchesListActivity> room;

    @After
    public void tearDown() {
        room.pause().stop().destroy();
    }

    /** Whether the bar's progress fills that part of its width (the panel's, as the window lays it out). */
    private static boolean fills(ExpIndicator bar, float part) {
        int width = ((View) bar.getParent()).getMeasuredWidth();
        return width > 0 && bar.findViewById(R.id.c4v).getLayoutParams().width == (int) (width * part);
    }

    @Test
    public void panelShowsTheLevelProgressAndASentGiftAddsItsExp() throws Exception {
        server.start(data -> data.getAsJsonObject("wallet").getAsJsonObject("balances").addProperty("10002", 100));
        TestServer.logIn("10002");
        // The signed-in user's level and exp, as the app keeps them.
        UserUtils.setLevel(2);
        UserUtils.setExp(150);
        // The start asks for the server-controlled settings, the level config among them.
        ControlManager.getInstance().request(ControlManageHelper.KEYS, true, true);
        waitFor(() -> !PreferenceManager.getLevelConfig().isEmpty());

        room = RoomTests.openFollowedRoom();
        room.get().findViewById(R.id.or).performClick();
        GiftView panel = room.get().findViewById(R.id.cci);
        ExpIndicator bar = (ExpIndicator) find(panel, v -> v instanceof ExpIndicator);
        // 150 is a quarter of the way from 100 to 300.
        waitFor(() -> fills(bar, 0.25f));
        assertTrue(fills(bar, 0.25f));

        Predicate<View> rose = v -> v instanceof GiftBaseItemView && ((GiftBaseItemView) v).getGift() != null
                && "玫瑰".equals(((GiftBaseItemView) v).getGift().giftname);
        waitFor(() -> find(panel, rose) != null);
        find(panel, rose).performClick();
        // Picking it previews its 10 exp: 10 / 200 of the bar, plus the 10 dp that the bonus overlaps.
        View bonus = bar.findViewById(R.id.ek);
        int bonusWidth = (int) (((View) bar.getParent()).getMeasuredWidth() * (10 * 1.0f / 200)) + DisplayUtils.dip2px(10);
        waitFor(() -> bonus.getLayoutParams().width == bonusWidth);
        assertEquals(View.VISIBLE, bonus.getVisibility());
        assertEquals(bonusWidth, bonus.getLayoutParams().width);
        find(panel, v -> v instanceof TextView && "赠送".contentEquals(((TextView) v).getText())).performClick();
        // 160: (160 - 100) / 200 of the bar.
        waitFor(() -> UserUtilsLite.getUserExp() == 160 && fills(bar, 60 * 1.0f / 200));
        assertEquals(160, UserUtilsLite.getUserExp());
        assertTrue(fills(bar, 60 * 1.0f / 200));
    }
}
