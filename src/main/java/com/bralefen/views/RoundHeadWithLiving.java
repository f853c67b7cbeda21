/*
 * Builds a frame holding a centre-cropped image clipped to an oval background, with a hidden text
 * mark pinned bottom-centre. setHeadAndLiving loads the url through Glide and, for a live user,
 * shows the mark and sets a stroked oval as the frame's foreground. The ring drawable is a single
 * field reused on every call, with its stroke set again each time living is true.
 */
package com.bralefen.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.utils.DisplayUtils;

/**
 * A round avatar that, for a user who is live, wears a ring and a small "live" mark.
 */
public class RoundHeadWithLiving extends FrameLayout {
    private final ImageView head;
    private final TextView livingMark;
    private final GradientDrawable ring = new GradientDrawable();

    public RoundHeadWithLiving(Context context) {
        this(context, null);
    }

    public RoundHeadWithLiving(Context context, AttributeSet attrs) {
        super(context, attrs);
        head = new ImageView(context);
        head.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Clipping to the outline uses the oval background below, so the picture is cut round.
        head.setClipToOutline(true);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(0xFFDDDDDD);
        head.setBackground(round);
        addView(head, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ring.setShape(GradientDrawable.OVAL);
        livingMark = new TextView(context);
        livingMark.setText("直播");
        livingMark.setTextSize(8);
        livingMark.setTextColor(0xFFFFFFFF);
        livingMark.setBackgroundColor(0xFFFF3B5C);
        // The mark starts GONE, so a view that is never given a state shows no live mark.
        livingMark.setVisibility(GONE);
        addView(livingMark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** Sets the avatar's width and height, in dp. */
    public void setHeadSize(float dp) {
        // E.g. 40 dp gives 120 px at density 3.
        int px = DisplayUtils.dip2px(dp);
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        // Before the view has layout params a plain pair is made; otherwise the existing params
        // keep their type and only width and height change.
        if (params == null) {
            params = new android.view.ViewGroup.LayoutParams(px, px);
        }
        params.width = px;
        params.height = px;
        setLayoutParams(params);
    }

    public void setHeadAndLiving(String url, boolean living) {
        GlideImageLoader.getInstance().load(url, head, GlideImageLoader.ImageFitType.CenterCrop, -1, -1);
        livingMark.setVisibility(living ? VISIBLE : GONE);
        if (living) {
            // The ring's stroke is 1.5 dp in pixels.
            ring.setStroke(DisplayUtils.dip2px(1.5f), 0xFFFF3B5C);
            setForeground(ring);
        } else {
            // A null foreground takes the ring away.
            setForeground(null);
        }
    }
}
