/*
 * Stacks two full-size children in a frame: a stroked oval ring view underneath and a circular
 * Fresco avatar above it, inset by twice the ring width. setAvatar picks the image source, while
 * updateLiveState shows or hides the ring and holds the one pulse animator, which
 * onDetachedFromWindow cancels once the view leaves its window.
 */
package com.bralefen.views;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.bralefen.bean.AuchorBean;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kailin.yohoo.R;

/**
 * The round avatar of a user who is live: a ring around it that pulses (grows to a given scale and
 * back) while the user is live.
 */
public class LivePowerRoundedView extends FrameLayout {
    private final SimpleDraweeView avatarView;
    private final View ringView;
    private ObjectAnimator pulse;

    public LivePowerRoundedView(Context context) {
        this(context, null);
    }

    public LivePowerRoundedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ring stroke is 2 dp in pixels, e.g. 6 px at density 3; it also sets the avatar's inset
        // below.
        int ring = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        ringView = new View(context);
        GradientDrawable ringShape = new GradientDrawable();
        ringShape.setShape(GradientDrawable.OVAL);
        ringShape.setStroke(ring, 0xFFFF4081);
        ringView.setBackground(ringShape);
        // The ring is added first so it draws beneath the avatar.
        addView(ringView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        avatarView = new SimpleDraweeView(context);
        avatarView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A margin of twice the ring width leaves a gap between ring and picture, e.g. 12 px on
        // each side at density 3.
        params.setMargins(ring * 2, ring * 2, ring * 2, ring * 2);
        addView(avatarView, params);
    }

    /**
     * Shows avatar (else the user's own, else the default picture of the user's uid).
     */
    public void setAvatar(AuchorBean user, String avatar) {
        // A non-empty avatar argument wins; otherwise the user's own avatar, and with no user the
        // url stays null.
        String url = !TextUtils.isEmpty(avatar) ? avatar : user != null ? user.avatar : null;
        if (TextUtils.isEmpty(url)) {
            // With no url the default picture is chosen from the uid, or from null when there is
            // no user.
            avatarView.setImageURI(FrescoImageLoader.getResourceUrl(GoldBorderRoundedView.getDefaultAvatarResId(user != null ? user.uid : null)));
        } else {
            FrescoImageLoader.getInstance().loadImage(avatarView, url, R.drawable.c0, "user_avatar");
        }
    }

    /**
     * Live: the ring shows and pulses up to scale; not live: no ring, no pulse.
     */
    public void updateLiveState(boolean live, float scale) {
        // Any earlier pulse is cancelled first, so repeated calls never leave two animators
        // driving the ring.
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
        }
        // Scale is reset because a cancelled pulse can stop with the ring part-way grown.
        ringView.setScaleX(1f);
        ringView.setScaleY(1f);
        // INVISIBLE rather than GONE keeps the ring's place in the layout.
        ringView.setVisibility(live ? VISIBLE : INVISIBLE);
        if (live) {
            // Both axes go from 1 to scale; with REVERSE and INFINITE each 800 ms leg alternates
            // up and down, so with scale 1.1 one grow-and-shrink cycle takes 1.6 s.
            pulse = ObjectAnimator.ofPropertyValuesHolder(ringView,
                    PropertyValuesHolder.ofFloat(SCALE_X, 1f, scale),
                    PropertyValuesHolder.ofFloat(SCALE_Y, 1f, scale));
            pulse.setDuration(800);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
            pulse.setRepeatMode(ValueAnimator.REVERSE);
            pulse.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The infinite animator is stopped here, since nothing else ends it when the view leaves
        // the window.
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
        }
        super.onDetachedFromWindow();
    }
}
