package com.prinono.zego.widgets;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The party room's multi-person layer (inside PlayView's party room container), filling it; the
 * face game played in the room is shown in it.
 */
public class MultiView extends FrameLayout {
    private final FaceuGameView gameView;

    public MultiView(Context context) {
        super(context);
        gameView = new FaceuGameView(context);
        addView(gameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public FaceuGameView getGameView() {
        return gameView;
    }

    public void stopGame() {
        gameView.clear();
    }

    /** After a rotation the layer fills its container again. */
    public void resetLayout() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        }
    }

    /** The children are measured and drawn again for the new size. */
    public void refreshViews() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).requestLayout();
        }
        invalidate();
    }
}
