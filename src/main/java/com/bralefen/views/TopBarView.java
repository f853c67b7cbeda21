package com.bralefen.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A screen's title bar: a back button (backButton; by default it closes the screen) and the title
 * (titleView).
 */
public class TopBarView extends LinearLayout {
    public final TextView backButton;
    public final TextView titleView;
    /** A text button at the right end, hidden until a screen shows it or sets its text. */
    public final TextView rightButton;
    /** A second text button at the right end, hidden. */
    public final TextView e;
    /** An image button at the right end, hidden. */
    public final ImageView g;

    /** The text button at the right end (rightButton). */
    public TextView getRightView() {
        return rightButton;
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        backButton = new TextView(context);
        backButton.setText("返回");
        backButton.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        addView(backButton);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightButton = new TextView(context) {
            @Override
            public void setText(CharSequence text, BufferType type) {
                super.setText(text, type);
                setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            }
        };
        rightButton.setId(com.kailin.yohoo.R.id.dez);
        rightButton.setVisibility(View.GONE);
        addView(rightButton);
        e = new TextView(context);
        e.setVisibility(View.GONE);
        addView(e);
        g = new ImageView(context);
        g.setVisibility(View.GONE);
        addView(g);
    }
}
