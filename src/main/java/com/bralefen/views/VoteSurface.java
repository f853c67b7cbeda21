package com.bralefen.views;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The transparent surface over a room on which the room's vote (and its effects) is drawn. The
 * vote part shows only while a vote runs.
 */
public class VoteSurface extends SurfaceView {
    /** Small effects (hearts) may be shown over the room. */
    public boolean isEffectEnabled = true;
    /** The room's red packet may be grabbed from here. */
    public boolean canGrabRedPacket = true;

    public VoteSurface(Activity activity) {
        super(activity);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    public void setVoteVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /** The vote ended: nothing of it is left. */
    public void reset() {
        setVisibility(GONE);
    }

    /** A sent gift's icon flies from where it was tapped to the middle of the room and fades. */
    public void flyGiftIcon(String icon, View from) {
        flyIcon(icon, from);
    }

    /** The same flight for a backpack item that was used. */
    public void flyBackpackIcon(String icon, View from) {
        flyIcon(icon, from);
    }

    private void flyIcon(String icon, View from) {
        if (!(getParent() instanceof ViewGroup) || from == null || TextUtils.isEmpty(icon) || !isEffectEnabled) {
            return;
        }
        final ViewGroup parent = (ViewGroup) getParent();
        int size = from.getWidth() > 0 ? from.getWidth() : from.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        final ImageView image = new ImageView(getContext());
        image.layout(0, 0, size, size);
        Glide.with(this).load(icon).into(image);
        int[] fromLocation = new int[2];
        int[] parentLocation = new int[2];
        from.getLocationInWindow(fromLocation);
        parent.getLocationInWindow(parentLocation);
        image.setTranslationX(fromLocation[0] - parentLocation[0]);
        image.setTranslationY(fromLocation[1] - parentLocation[1]);
        parent.getOverlay().add(image);
        image.animate().translationX((parent.getWidth() - size) / 2f).translationY((parent.getHeight() - size) / 2f)
                .scaleX(1.5f).scaleY(1.5f).alpha(0f).setDuration(800)
                .withEndAction(() -> parent.getOverlay().remove(image)).start();
    }

    public void destroy() {
        reset();
    }
}
