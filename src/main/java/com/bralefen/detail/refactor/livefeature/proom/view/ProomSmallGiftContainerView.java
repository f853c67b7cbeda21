/*
 * Shows one small-gift icon per receiver uid as an ImageView child, sized and placed from seat
 * bounds given in window coordinates. showGift replaces any icon the uid already has and schedules
 * its removal; moveGift repositions it, removeGift and clear drop it.
 */
package com.bralefen.detail.refactor.livefeature.proom.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomSmallGiftContainer;
import com.engine.glide.GlideImageLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The layer over the party-room seats that holds the small gifts: one icon per receiver, placed
 * over the lower half of the receiver's seat, removed after a few seconds.
 */
public class ProomSmallGiftContainerView extends FrameLayout implements IProomSmallGiftContainer {
    private static final long SHOW_MILLIS = 3000;
    private final Map<String, ImageView> gifts = new HashMap<>();

    public ProomSmallGiftContainerView(Context context) {
        this(context, null);
    }

    public ProomSmallGiftContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showGift(final String uid, String icon, Rect target) {
        // Removing first keeps at most one icon per uid, so a new gift replaces the old one.
        removeGift(uid);
        final ImageView view = new ImageView(getContext());
        GlideImageLoader.Companion.getInstance().load(icon, view, GlideImageLoader.ImageFitType.Default, -1, -1);
        gifts.put(uid, view);
        addView(view, paramsFor(target));
        postDelayed(() -> {
            // When a newer gift replaced this one, the map holds the newer view and this timer
            // does nothing, leaving that icon its full time.
            if (gifts.get(uid) == view) {
                removeGift(uid);
            }
        }, SHOW_MILLIS);
    }

    @Override
    public void moveGift(String uid, Rect target) {
        ImageView view = gifts.get(uid);
        if (view != null) {
            view.setLayoutParams(paramsFor(target));
        }
    }

    @Override
    public void removeGift(String uid) {
        ImageView view = gifts.remove(uid);
        if (view != null) {
            removeView(view);
        }
    }

    @Override
    public Set<String> getGiftUids() {
        return gifts.keySet();
    }

    @Override
    public void clear() {
        // Timers already posted still fire, but gifts.get(uid) is then null, so they remove
        // nothing.
        gifts.clear();
        removeAllViews();
    }

    /** The lower half of the seat, in this view's coordinates. */
    private LayoutParams paramsFor(Rect target) {
        int[] origin = new int[2];
        getLocationInWindow(origin);
        // Half the seat's shorter side, at least 1 pixel: a 200 by 300 seat gives 100.
        int size = Math.max(1, Math.min(target.width(), target.height()) / 2);
        LayoutParams params = new LayoutParams(size, size);
        // Subtracting this view's window origin converts window coordinates; the icon is centred
        // on the seat with its bottom on the seat's, so centerX 300, bottom 500, origin (20, 50)
        // and size 100 give left 230 and top 350.
        params.leftMargin = target.centerX() - origin[0] - size / 2;
        params.topMargin = target.bottom - origin[1] - size;
        return params;
    }
}
