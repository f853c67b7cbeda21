/*
 * A ViewPager subclass whose two constructors only pass their arguments to ViewPager, so it
 * behaves as a plain ViewPager.
 */
package com.bralefen.detail.gift.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager under the gift panel's pages.
 */
public class GiftBaseViewPager extends ViewPager {

    public GiftBaseViewPager(Context context) {
        super(context);
    }

    /**
     * Layout inflation from XML calls this constructor with the view's attributes.
     */
    public GiftBaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
