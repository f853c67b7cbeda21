package com.bralefen.detail.gift;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.detail.gift.model.GiftModel;

/**
 * One gift in a page of the gift panel: its name and price, and a line of extra text (the count
 * or combo the panel shows on the picked gift). The picked gift is drawn highlighted.
 */
public class GiftBaseItemView extends LinearLayout {
    private final TextView nameView;
    private final TextView priceView;
    private final TextView textView;
    private GiftModel gift;

    public GiftBaseItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        nameView = new TextView(context);
        priceView = new TextView(context);
        textView = new TextView(context);
        textView.setVisibility(GONE);
        addView(nameView);
        addView(priceView);
        addView(textView);
        setSelected(false);
    }

    public void bind(GiftModel gift) {
        this.gift = gift;
        nameView.setText(gift == null ? "" : gift.giftname);
        priceView.setText(gift == null ? "" : String.valueOf(gift.getRealAmount()));
    }

    public GiftModel getGift() {
        return gift;
    }

    /** Extra text under the gift; empty hides it. */
    public void setText(String text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setBackgroundColor(selected ? Color.parseColor("#33FA3A70") : Color.TRANSPARENT);
    }
}
