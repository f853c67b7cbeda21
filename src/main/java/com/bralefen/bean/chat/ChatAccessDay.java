package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * The author's income of the last seven days, as of the given time (type 195).
 */
public class ChatAccessDay extends BaseChat {
    public long datetime;
    public long income_p_seven_days;

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        if (extendsObj == null) {
            return false;
        }
        datetime = extendsObj.optLong("datetime");
        income_p_seven_days = extendsObj.optLong("income_p_seven_days");
        return true;
    }
}
