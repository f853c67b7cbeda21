package com.bralefen.manager;

import com.bralefen.bean.TreasureBoxBean;

/**
 * The treasure boxes the user has won (share awards), counted by kind.
 */
public class TreasureBoxManager {
    private static final TreasureBoxManager INSTANCE = new TreasureBoxManager();

    public TreasureBoxBean boxBean;

    public static TreasureBoxManager getInstance() {
        return INSTANCE;
    }

    /** A golden or silver box opens at once. */
    public boolean hasReadyBox() {
        return boxBean != null && (boxBean.golden > 0 || boxBean.silver > 0);
    }

    /** Drops the boxes once none is left to open. */
    public void check() {
        if (boxBean != null && boxBean.golden <= 0 && boxBean.silver <= 0 && boxBean.copper <= 0) {
            boxBean = null;
        }
    }

    /** A copper box waits before it opens. */
    public boolean hasPendingBox() {
        return boxBean != null && boxBean.copper > 0;
    }
}
