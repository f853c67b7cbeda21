package com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The recommended rooms shown with the empty collection (a row that spans the list's width).
 */
public class RecommendProomView extends LinearLayout {

    public RecommendProomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
