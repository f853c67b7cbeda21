package com.bralefen.giftnew.manager.center.backpack;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bralefen.detail.gift.model.backpack.BackpackItem;

/**
 * The backpack page of the gift panel; the room is told when an item is used or the page closes.
 */
public class BackpackView extends FrameLayout {

    public interface BackpackUseListener {
        void dismiss();

        void onUse(BackpackItem backpackItem, View icon);
    }

    public BackpackView(Context context) {
        super(context);
    }
}
