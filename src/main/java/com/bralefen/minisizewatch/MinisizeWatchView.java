/*
 * Draws the float window's compact bar in code: a square avatar on the left, then a name line and
 * a state line. bindInfo sets the avatar, name and title from a MinisizeWatchInfo, and updateState
 * changes the state. Both end in showState, which picks the second line from the latest state and
 * the last bound title, so the two calls may come in either order.
 */
package com.bralefen.minisizewatch;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;

/**
 * The float window's mini bar: the anchor's avatar, name and the room's state (opening, playing,
 * ended) in place of the video.
 */
public class MinisizeWatchView extends LinearLayout {
    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView stateView;
    private String title;
    /**
     * Starts as STATE_OPEN, so a bar bound before any state update shows the loading text.
     */
    private int state = MinisizeWatchInfo.STATE_OPEN;

    public MinisizeWatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xCC000000);
        // This is 36 dp in pixels. At density 3.0 it is 108 px, and the text block's left margin
        // is a quarter of that, 27 px.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        avatarView = new ImageView(context);
        addView(avatarView, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setSingleLine(true);
        stateView = new TextView(context);
        stateView.setTextColor(0xB3FFFFFF);
        stateView.setSingleLine(true);
        texts.addView(nameView);
        texts.addView(stateView);
        // Zero width with weight 1 lets the text block take all the width left after the avatar.
        LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        textParams.leftMargin = size / 4;
        addView(texts, textParams);
    }

    /** Shows the room of info: the anchor's avatar and name, the title. */
    public void bindInfo(MinisizeWatchInfo info) {
        if (info == null) {
            return;
        }
        // An empty avatar URL skips loading, so the image view keeps whatever it showed before.
        if (!TextUtils.isEmpty(info.avatar)) {
            GlideImageLoader.getInstance().load(info.avatar, avatarView, GlideImageLoader.ImageFitType.Default, -1, -1);
        }
        nameView.setText(info.nickname);
        title = info.title;
        showState();
    }

    /** The room's state changed (MinisizeWatchInfo's STATE_ values). */
    public void updateState(int state) {
        this.state = state;
        showState();
    }

    private void showState() {
        switch (state) {
            case MinisizeWatchInfo.STATE_PLAYING:
            // STATE_UPDATE is treated like playing: both show the room title, which stays null
            // until bindInfo runs.
            case MinisizeWatchInfo.STATE_UPDATE:
                stateView.setText(title);
                break;
            case MinisizeWatchInfo.STATE_LIVE_END:
                stateView.setText(com.kailin.yohoo.R.string.float_live_ended);
                break;
            default:
                stateView.setText(com.kailin.yohoo.R.string.float_live_loading);
                break;
        }
    }
}
