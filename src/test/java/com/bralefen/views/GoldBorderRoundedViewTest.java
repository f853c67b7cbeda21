/*
 * Each test builds a GoldBorderRoundedView in a Robolectric activity, binds one user and then
 * another, and inspects the border or medal ImageView. withBorder gives a user border b1 and
 * writes the equipment list that describes it into preferences. Pictures are served by the stub
 * server that the rule starts for each test. TestServer.waitFor runs the main looper until its
 * condition holds or about 5 s pass, and each assert after it checks the opposite, so the wait
 * running its full span is the passing case.
 */
package com.bralefen.views;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.equipments.EquipmentsBean;
import com.bralefen.bean.equipments.activity.ActivityBean;
import com.bralefen.bean.equipments.activity.ActivityItemBean;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.proom.ProomFrameDownloader;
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

    /** A picture at the stub server. */
    private static String picture() {
        // TestServer sets this property to the stub server's address on a free local port when it
        // is unset, so the picture is served locally.
        return System.getProperty("bralefen.server") + "/cover?name=spring.png";
    }

    /** A user with border b1, which the equipment configuration describes as equipment (JSON). */
    private static AuchorBean withBorder(String equipment) {
        // The list is stored as a JSON array of the one entry, and the manager is released before
        // any view looks up b1.
        PreferenceManagerLite.setString("lashou_equipment_list", "[" + equipment + "]");
        LaShouBaseManager.getInstance().release();
        // The user carries only the border id; the equipment configuration supplies the image or
        // animation.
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
        // The second bind follows at once, so the first user's frames arrive while the second user
        // is shown.
        view.bindWithFlags(withBorder("{\"id\":\"b1\",\"effectAnim\":{\"url\":\"" + picture() + "\"}}"), false, true);
        view.bindWithFlags(new AuchorBean(), false, true);
        // The first user's frames come from the server while the second is shown.
        ImageView border = view.findViewById(com.bralefen.baseui.R.id.N0);
        // This returns early only if the animation reaches the view; the assert below requires
        // that it never did.
        TestServer.waitFor(() -> border.getDrawable() instanceof AnimationDrawable);
        assertFalse(border.getDrawable() instanceof AnimationDrawable);
    }

    @Test
    public void aUserWithoutAFrameDoesNotKeepTheLastUsersFrame() throws Exception {
        GoldBorderRoundedView view = new GoldBorderRoundedView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        AuchorBean framed = withBorder("{\"id\":\"b1\",\"image\":\"" + picture() + "\"}");
        // Starts fetching the frame before the bind, so the framed user's bitmap can reach the
        // border.
        ProomFrameDownloader.getInstance().download(picture());
        ImageView border = view.findViewById(com.bralefen.baseui.R.id.N0);
        view.bindAuthor(framed, null, 0, 0);
        // The bitmap must appear before the frameless user is bound, or the later null check would
        // prove nothing.
        TestServer.waitFor(() -> frameOf(border) != null);
        view.bindAuthor(new AuchorBean(), null, 0, 0);
        TestServer.waitFor(() -> frameOf(border) == null);
        assertNull(frameOf(border));
    }

    @Test
    public void aViewWithTheMedalTurnedOffShowsNoMedalForAUser() throws Exception {
        // Setting attribute w0 to false at construction turns the medal off for this view.
        AttributeSet noMedal = Robolectric.buildAttributeSet().addAttribute(com.bralefen.baseui.R.attr.w0, "false").build();
        GoldBorderRoundedView view = new GoldBorderRoundedView(Robolectric.buildActivity(Activity.class).setup().get(), noMedal);
        ImageView medal = view.findViewById(com.bralefen.baseui.R.id.K);
        view.bindAuthor(new AuchorBean(), null, 0, 0);
        TestServer.waitFor(() -> medal.getDrawable() != null);
        assertNull(medal.getDrawable());
    }

    /**
     * Returns the bitmap only when the border shows a BitmapDrawable, and null for any other
     * drawable or none.
     */
    private static Bitmap frameOf(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }
}
