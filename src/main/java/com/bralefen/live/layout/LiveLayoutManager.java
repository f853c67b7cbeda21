package com.bralefen.live.layout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The layouts a room can take (a plain portrait room, a party room, a linked room of two sizes)
 * and which one is current. Listeners hear when the current layout changes.
 */
public class LiveLayoutManager {

    public enum LayoutType {
        PORTAL_NORMAL,
        PORTAL_PROOM_MODE,
        PORTAL_DIFFERENT_SIZE
    }

    public interface LayoutChangeListener {
        void onLayoutChanged();
    }

    private final Map<LayoutType, LiveLayoutBase> layouts = new EnumMap<>(LayoutType.class);
    private final List<LayoutChangeListener> listeners = new ArrayList<>();
    private LayoutType currentType = LayoutType.PORTAL_NORMAL;

    public LiveLayoutBase getLayout(LayoutType type) {
        LiveLayoutBase layout = layouts.get(type);
        if (layout == null) {
            layout = new LiveLayoutBase(type);
            layouts.put(type, layout);
        }
        return layout;
    }

    public LiveLayoutBase getCurrentLayout() {
        return getLayout(currentType);
    }

    /** The layout of the plain (player) room. */
    public LiveLayoutBase getPlayerLayout() {
        return getLayout(LayoutType.PORTAL_NORMAL);
    }

    public void setLayoutType(LayoutType type) {
        if (type == null || type == currentType) {
            return;
        }
        currentType = type;
        getCurrentLayout().applyLayout();
        for (LayoutChangeListener l : new ArrayList<>(listeners)) {
            l.onLayoutChanged();
        }
    }

    public void addLayoutChangeListener(LayoutChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Leaves only this listener (null: none). */
    public void setLayoutChangeListener(LayoutChangeListener listener) {
        listeners.clear();
        addLayoutChangeListener(listener);
    }
}
