/*
 * Builds the header in code as one row: white name text and a pink collect button that starts
 * hidden. setData shows the bean's prname, or empty text for a null bean. showCollect toggles the
 * button. A click listener set on the header is also given to the button, so one handler serves
 * both and tells them apart by view id. reset clears the stored bean, the name and the button, and
 * release also clears the party-room flag.
 */
package com.bralefen.detail.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.feed.PRoomBean;

/**
 * The party room's stage ("tai") header: the room's name and, when the viewer has not collected
 * the room yet, its collect button.
 */
public class PRoomTaiView extends FrameLayout {
    private final TextView nameText;
    private final TextView collectButton;
    private PRoomBean data;
    private boolean partyRoom;

    public PRoomTaiView(Context context) {
        this(context, null);
    }

    public PRoomTaiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        nameText = new TextView(context);
        nameText.setTextColor(Color.WHITE);
        collectButton = new TextView(context);
        // A fixed id lets the shared click handler recognise a tap on the button rather than on
        // the header.
        collectButton.setId(com.kailin.yohoo.R.id.cfk);
        collectButton.setText("收藏");
        collectButton.setTextColor(Color.WHITE);
        collectButton.setBackgroundColor(0xFFFF4081);
        // The padding is in raw pixels, so its size on screen changes with display density.
        collectButton.setPadding(16, 4, 16, 4);
        // Stays hidden until showCollect(true).
        collectButton.setVisibility(GONE);
        row.addView(nameText);
        row.addView(collectButton);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    /** The header's listener also hears its collect button (R.id.cfk). */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        // The same instance goes to both views, so passing null clears the handler on the header
        // and the button together.
        collectButton.setOnClickListener(listener);
    }

    public void setData(PRoomBean bean) {
        this.data = bean;
        // A null bean shows empty text rather than keeping the previous name.
        setName(bean == null ? "" : bean.prname);
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public void setPartyRoom(boolean partyRoom) {
        this.partyRoom = partyRoom;
    }

    public void showCollect(boolean show) {
        collectButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void reset() {
        data = null;
        nameText.setText("");
        // The button is hidden as well, so a reused header shows no collect button until asked
        // again.
        showCollect(false);
    }

    public void release() {
        reset();
        // Does everything reset does and also clears the party-room flag.
        partyRoom = false;
    }
}
