/*
 * Parses a follow-lottery message's extends into its time and a LotteryBean, which JSONUtils
 * builds from the "info" object.
 */
package com.bralefen.bean.chat;

import com.bralefen.focuslottery.bean.LotteryBean;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;

/**
 * The author's follow lottery changed (type 217): the lottery and the message's own time.
 */
public class ChatLottery extends BaseChat {
    public LotteryBean info;
    public long time;

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        if (extendsObj == null) {
            return false;
        }
        // A missing time reads as 0. Without an "info" object, info stays null but the parse still
        // succeeds.
        time = extendsObj.optLong("time");
        JSONObject infoJson = extendsObj.optJSONObject("info");
        if (infoJson != null) {
            info = JSONUtils.fromJson(LotteryBean.class, infoJson.toString());
        }
        return true;
    }
}
