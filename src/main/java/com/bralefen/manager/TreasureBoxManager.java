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
}
