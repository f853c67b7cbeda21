/*
 * Loads the card's url into this view through the shared Fresco loader under a fixed tag; a null
 * card passes a null url on to that loader.
 */
package com.bralefen.views;

import android.content.Context;
import android.util.AttributeSet;

import com.bralefen.bean.equipments.activity.TitleCardBean;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The title card a user wears (an equipment picture).
 */
public class TitleCardView extends SimpleDraweeView {
    public TitleCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleCard(TitleCardBean card) {
        FrescoImageLoader.getInstance().loadImage(this, card == null ? null : card.url, "title_card");
    }
}
