package com.bralefen.bean;

import com.bralefen.focuslottery.bean.LotteryBean;

/**
 * The "lottery_v2" sync key: the room's current lottery.
 */
public class LotterySyncBean {
    public LotteryBean info;
}
