package com.bralefen.main.explore.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bralefen.main.home.bean.CardInfo;

/**
 * The activity cards at the head of a feed. Its listener hears a card's click (onBannerClick) and
 * the card shown beside the one played (onActivityCardClick).
 */
public class ActivityView extends FrameLayout {
    public interface Listener {
        void onBannerClick(CardInfo activityInfo, int location);

        void onActivityCardClick(CardInfo cardInfo, int location, CardInfo playCardInfo, int playCardLocation);
    }

    public ActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
