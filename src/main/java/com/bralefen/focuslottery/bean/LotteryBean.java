package com.bralefen.focuslottery.bean;

/**
 * A room lottery: status 1 is running; lottery_time is the server time it was set up (seconds) and
 * countdown its length in minutes.
 */
public class LotteryBean {
    public int status;
    public long lottery_time;
    public long countdown;
}
