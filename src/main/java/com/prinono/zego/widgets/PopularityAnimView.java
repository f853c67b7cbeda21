package com.prinono.zego.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bralefen.utils.NumberUtils;

/**
 * The room's heat (popularity) on the top bar: the current value, kept with the highest the room
 * reached, shown as a short number.
 */
public class PopularityAnimView extends AppCompatTextView {
    private long currentHeat;
    private long highestHeat;

    public PopularityAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateHeat(long current, long highest) {
        currentHeat = Math.max(0, current);
        highestHeat = Math.max(highest, currentHeat);
        setText(NumberUtils.formatNumber(currentHeat));
    }

    public long getCurrentHeat() {
        return currentHeat;
    }

    public long getHighestHeat() {
        return highestHeat;
    }

    public void clear() {
        currentHeat = 0;
        highestHeat = 0;
        setText(null);
    }
}
