/*
 * A RelativeLayout whose two constructors both call initView, which inflates its layout attached
 * to this view and looks up the Lottie view in it; no state or listeners are kept.
 */
package com.bralefen.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.kailin.yohoo.R;

public class MainTabPlayView extends RelativeLayout {
    public MainTabPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context ctx) {
        LayoutInflater.from(ctx).inflate(R.layout.a4i, this, true);
        LottieAnimationView lottie = findViewById(R.id.bvo);

    }

    public MainTabPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
