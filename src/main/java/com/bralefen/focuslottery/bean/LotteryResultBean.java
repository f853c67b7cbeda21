package com.bralefen.focuslottery.bean;

import com.bralefen.bean.AuchorBean;

import java.util.List;

/**
 * The state of an author's follow lottery: not ended yet (poll again in left_time seconds), or
 * ended with its prize and winners.
 */
public class LotteryResultBean {
    public boolean end;
    public long left_time;
    public String prize;
    public List<AuchorBean> winners;
}
