package com.bralefen.wallet.bean;

import com.lidroid.xutils.BaseBean;

/**
 * A user's wallet account as the room's pocket answer gives it: whose it is, the time it was
 * counted (ms) and the income of that day.
 */
public class PocketBean extends BaseBean {
    public String uid;
    public long datetime;
    public long income;

    public long getIncome() {
        return income;
    }
}
