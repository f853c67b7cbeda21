package com.bralefen.main.explore.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.main.home.bean.CardInfo;

import java.util.List;

/**
 * The activity cards at the head of a feed. Its listener hears a card's click (onBannerClick) and
 * the card shown beside the one played (onActivityCardClick).
 */
public class ActivityView extends FrameLayout {
    public interface Listener {
        void onBannerClick(CardInfo activityInfo, int location);

        void onActivityCardClick(CardInfo cardInfo, int location, CardInfo playCardInfo, int playCardLocation);
    }

    private final LinearLayout cardRow;
    private Listener listener;

    public ActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cardRow = new LinearLayout(context);
        cardRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(cardRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows one cell per card, titled by the card; a tap goes to the listener's onBannerClick. */
    public void setCards(List<CardInfo> cards) {
        cardRow.removeAllViews();
        for (int i = 0; i < cards.size(); i++) {
            final CardInfo card = cards.get(i);
            final int location = i;
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setText(card.getTitle());
            cell.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onBannerClick(card, location);
                }
            });
            cardRow.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
