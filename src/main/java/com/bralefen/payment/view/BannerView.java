/*
 * Fills the row with one equal-width image per banner card, loading each through Glide with a
 * landscape placeholder. A tap opens the card's target as an in-app web page.
 */
package com.bralefen.payment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralefen.payment.bean.BannerBean;
import com.bralefen.utils.JumpUtils;
import com.engine.glide.GlideImageLoader;
import com.kailin.yohoo.R;

import java.util.List;

/**
 * The recharge page's banners in a row; a tap opens the banner's page.
 */
public class BannerView extends LinearLayout {
    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBanners(List<BannerBean.Card> cards) {
        // Old images are cleared first, so a second call replaces the banners rather than adding
        // to them.
        removeAllViews();
        for (BannerBean.Card card : cards) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideImageLoader.getInstance().load(card.image, image, GlideImageLoader.ImageFitType.CenterCrop,
                    R.drawable.placeholder_landscape, R.drawable.placeholder_landscape);
            image.setOnClickListener(v -> JumpUtils.H5Inner.create(card.target).start(getContext()));
            // Width 0 with weight 1 shares the row equally, so three cards take a third each.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMarginEnd(8);
            addView(image, params);
        }
    }

    /**
     * Removes every banner image; setBanners can fill the row again.
     */
    public void release() {
        removeAllViews();
    }
}
