/*
 * Custom bottom-tab item. init reads four styled attributes, inflates the item layout, sets icon,
 * title and Lottie URL, and after attachment turns off clipping in its ancestors. Badge and dot
 * margins are computed from the item's current width, placing them just right of its horizontal
 * centre. relayoutDots redoes this for visible ones once the width is known.
 */
package com.bralefen.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bralefen.utils.DisplayUtils;
import com.kailin.yohoo.R;

public class MainTabItemView extends RelativeLayout {
    private LottieAnimationView lottieView;
    private ImageView icon;
    private TextView title;
    private TextView badgeText;

    private int iconResId;
    private String lottieUrl;
    private String text;
    private int paddingEnd;

    private View dotView;
    private View extraDotView;
    private View awardDotView;

    Animation clickAnimation;

    public MainTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MainTabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context ctx,  AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = ctx.obtainStyledAttributes(attrs, com.bralefen.R.styleable.j, defStyleAttr, 0);
        // Attribute indices: 0 is the Lottie URL, 1 the icon resource (-1 when absent, checked
        // below), 2 the end padding in pixels (default 0) and 3 the title.
        this.iconResId = typedArray.getResourceId(1, -1);
        this.text = typedArray.getString(3);
        this.lottieUrl = typedArray.getString(0);
        this.paddingEnd = typedArray.getDimensionPixelSize(2, 0);
        // All values are copied into fields before the TypedArray is recycled, since it must not
        // be read afterwards.
        typedArray.recycle();

        LayoutInflater.from(ctx).inflate(R.layout.a4j, this);

        lottieView = findViewById(R.id.bvp);
        lottieView.setPadding(0,0, paddingEnd, 0);
        icon = findViewById(R.id.bvn);
        title = findViewById(R.id.bvq);
        dotView = findViewById(R.id.lp);
        extraDotView = findViewById(R.id.lk);
        awardDotView = findViewById(R.id.lj);
        badgeText = findViewById(R.id.ls);

        if(this.iconResId != -1) {
            icon.setImageResource(iconResId);
        }

        if (!TextUtils.isEmpty(this.text)) {
            title.setText(this.text);
        }

        if (!TextUtils.isEmpty(lottieUrl)) {
            lottieView.setAnimationFromUrl(lottieUrl);
        }

        clickAnimation = AnimationUtils.loadAnimation(ctx, R.anim.bg);

        // Posted because the view has no parent yet during construction; getParent() is read only
        // when the message runs.
        post(() -> disableParentClipping() );
    }

    /**
     * Walks up the ancestors until android.R.id.content or the root, turning off child and padding
     * clipping so drawing outside this item's bounds is not cut off.
     */
    private void disableParentClipping() {
        ViewGroup iter = (ViewGroup) getParent();
        while (iter != null && iter.getId() != android.R.id.content) {
            if (iter.getClipChildren()) {
                iter.setClipChildren(false);
            }
            if (iter.getClipToPadding()) {
                iter.setClipToPadding(false);
            }
            iter = (ViewGroup) iter.getParent();
        }
    }

    /**
     * Example: width 100px at a density where 5dp is 10px gives leftMargin 60, and with a 16px dot
     * rightMargin is 100-60-16 = 24. Before layout the width is 0 and rightMargin goes negative,
     * until relayoutDots runs after layout.
     */
    private void layoutDot(View dot) {
        int itemW = getWidth();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dot.getLayoutParams();
        lp.topMargin = DisplayUtils.dpToPx(11.0f);
        lp.leftMargin = itemW/2 + DisplayUtils.dpToPx(5.0f);
        lp.rightMargin = itemW - lp.leftMargin - lp.width;
        dot.setLayoutParams(lp);
    }

    private void layoutBadge() {
        int itemW = getWidth();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) badgeText.getLayoutParams();
        lp.leftMargin = itemW/2 + DisplayUtils.dpToPx(4.5f);
        lp.topMargin = DisplayUtils.dpToPx(9.0f);
        lp.rightMargin = itemW - lp.leftMargin - lp.width;
        badgeText.setLayoutParams(lp);
    }

    /**
     * Stops the Lottie view and rewinds it to progress 0 so it starts from the beginning next
     * time, and cancels any running click animation.
     */
    public void resetLottie() {
        if (lottieView != null) {
            lottieView.cancelAnimation();
            lottieView.setProgress(0f);
        }
        clickAnimation.cancel();
    }

    public void playClickAnimation() {
        icon.startAnimation(clickAnimation);
    }

    public void relayoutDots() {
        // Only visible views are repositioned; INVISIBLE dots keep their old margins until their
        // setter runs again.
        if (badgeText.getVisibility() == View.VISIBLE) {
            layoutBadge();
        }
        View [] dots = {dotView, extraDotView, awardDotView};
        for (View dot: dots) {
            if (dot.getVisibility() == View.VISIBLE) {
                layoutDot(dot);
            }
        }
    }

    public void setBadgeCount(int number) {
        if (number > 0) {
            final int itemW = getWidth();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) badgeText.getLayoutParams();
            lp.leftMargin = itemW / 2 + DisplayUtils.dpToPx(4.5f);
            lp.topMargin = DisplayUtils.dpToPx(9.0f);
            lp.height = DisplayUtils.dpToPx(16.0f);
            badgeText.setVisibility(View.VISIBLE);
            // Ranges: 1-9 gets a round badge (width equal to the 16dp height) with one background,
            // 10-99 a 21dp pill, and above 99 a 25dp pill reading "99+" (150 shows "99+"). Zero or
            // negative hides the badge with GONE.
            if (number > 9 && number < 100) {
                lp.width = DisplayUtils.dpToPx(21f);
                badgeText.setText(String.valueOf(number));
                badgeText.setBackgroundResource(R.drawable.af2);
            } else if (number > 99) {
                lp.width = DisplayUtils.dpToPx(25f);
                badgeText.setText("99+");
                badgeText.setBackgroundResource(R.drawable.af2);
            } else {
                lp.width = lp.height;
                badgeText.setText(String.valueOf(number));
                badgeText.setBackgroundResource(R.drawable.af3);
            }
            lp.rightMargin = itemW - lp.leftMargin - lp.width;
            badgeText.setLayoutParams(lp);
        } else {
            badgeText.setVisibility(View.GONE);
        }


    }

    public void setExtraDotVisible(boolean shown) {
        // Margins are set before the visibility change, and hiding uses INVISIBLE rather than
        // GONE.
        layoutDot(extraDotView);
        if (shown) {
            extraDotView.setVisibility(View.VISIBLE);
        } else {
            extraDotView.setVisibility(View.INVISIBLE);
        }
    }

    public void setDotVisible(boolean shown) {
        layoutDot(dotView);
        if (shown) {
            dotView.setVisibility(View.VISIBLE);
        } else {
            dotView.setVisibility(View.INVISIBLE);
        }
    }
}
