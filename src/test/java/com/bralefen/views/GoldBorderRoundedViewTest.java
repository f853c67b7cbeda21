package com.bralefen.views;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.equipments.EquipmentsBean;
import com.bralefen.bean.equipments.activity.ActivityBean;
import com.bralefen.bean.equipments.activity.ActivityItemBean;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.stub.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The avatar with its borders, rebound as a list row or a card is to another user. */
@RunWith(RobolectricTestRunner.class)
public class GoldBorderRoundedViewTest {
    @Rule
    public final TestServer server = TestServer.started();

    /** A user with an animated border (equipment b1, its frames at the stub server). */
    private static AuchorBean withAnimatedBorder() {
        String frames = System.getProperty("bralefen.server") + "/cover?name=spring.png";
        PreferenceManagerLite.setString("lashou_equipment_list", "[{\"id\":\"b1\",\"effectAnim\":{\"url\":\"" + frames + "\"}}]");
        LaShouBaseManager.getInstance().release();
        AuchorBean user = new AuchorBean();
        user.equipments = new EquipmentsBean();
        user.equipments.activity = new ActivityBean();
        user.equipments.activity.border = new ActivityItemBean();
        user.equipments.activity.border.id = "b1";
        return user;
    }

    @Test
    public void theLastUsersAnimatedBorderStillDownloadingIsNotShownForTheNext() throws Exception {
        GoldBorderRoundedView view = new GoldBorderRoundedView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        view.bindWithFlags(withAnimatedBorder(), false, true);
        view.bindWithFlags(new AuchorBean(), false, true);
        // The first user's frames come from the server while the second is shown.
        ImageView border = view.findViewById(com.bralefen.baseui.R.id.N0);
        TestServer.waitFor(() -> border.getDrawable() instanceof AnimationDrawable);
        assertFalse(border.getDrawable() instanceof AnimationDrawable);
    }
}
