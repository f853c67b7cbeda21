/*
 * Inflates the overlay layout into a throwaway FrameLayout parent and checks the view type found
 * under each id. A layout edit that changes one of those types, or moves the background image out
 * of its RelativeLayout, fails here.
 */
package com.prinono.zego;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bralefen.chip.ChipGiftAnimationContainer;
import com.bralefen.detail.fly.FlyView;
import com.bralefen.detail.view.PRoomTaiView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.video_render.views.RenderTextureView;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.kailin.yohoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The room overlay's layout (R.layout.ake, inflated by PlayView.inflateAsync): every view PlayView
 * casts on lookup is there with that type, and the background image sits in a RelativeLayout
 * (setBgTopMargin casts its layout params).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayViewLayoutTest {

    @Test
    public void overlayHoldsTheViewsPlayViewLooksUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // With a parent and attachToRoot false, the root's layout attributes become FrameLayout
        // params, while the parent itself gets no child.
        View root = LayoutInflater.from(activity).inflate(R.layout.ake, parent, false);

        // instanceof also accepts subclasses, so each check pins the named type or one derived
        // from it; an id missing from the layout gives null and fails too.
        assertTrue(root.findViewById(R.id.ccc) instanceof PlayBottomView);
        assertTrue(root.findViewById(R.id.cci) instanceof GiftView);
        assertTrue(root.findViewById(R.id.ccf) instanceof GradualLayout);
        assertTrue(root.findViewById(R.id.ckb) instanceof HorizontalUserListRecyclerView);
        assertTrue(root.findViewById(R.id.cqq) instanceof WatchSubscriptViewGroup);
        assertTrue(root.findViewById(R.id.zz) instanceof ChipGiftAnimationContainer);
        assertTrue(root.findViewById(R.id.cg9) instanceof PRoomTaiView);
        assertTrue(root.findViewById(R.id.dge) instanceof TuhaoEnterView);
        // Two separate ids, each expected to be its own FlyView.
        assertTrue(root.findViewById(R.id.ale) instanceof FlyView);
        assertTrue(root.findViewById(R.id.alf) instanceof FlyView);
        assertTrue(root.findViewById(R.id.e9g) instanceof RenderTextureView);
        // The id must still resolve to a ViewStub, so its content is inflated later rather than
        // together with the overlay.
        assertTrue(root.findViewById(R.id.ci1) instanceof ViewStub);
        assertTrue(root.findViewById(R.id.e98) instanceof RelativeLayout);
        // The class of a view's layout params follows its parent, so this checks that bcz is a
        // direct child of a RelativeLayout.
        assertTrue(root.findViewById(R.id.bcz).getLayoutParams() instanceof RelativeLayout.LayoutParams);
        assertTrue(root.findViewById(R.id.live_external_gift) instanceof FrameLayout);
    }
}
