package com.bralefen.focuslottery;

import com.bralefen.focuslottery.bean.LotteryResultBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;

/**
 * Requests of the live room's follow lottery.
 */
public class LotteryNetManager {

    /** Asks for the result of the lottery in author uid's room. */
    public static void requestResult(String uid, ModelRequestListener<LotteryResultBean> listener) {
        ModelRequest<LotteryResultBean> request = new ModelRequest<>(HttpConstant.LIVE.LOTTERY_RESULT, listener);
        request.addGetParameter("uid", uid);
        HttpClient.addRequest(request);
    }

    /**
     * Seconds left until the draw: the lottery started at lotteryTime and runs countdown seconds,
     * counted from now (all in seconds); never below 0.
     */
    public static long calcLeftTime(long now, long lotteryTime, long countdown) {
        long left = lotteryTime + countdown - now;
        return left < 0L ? 0L : left;
    }
}
