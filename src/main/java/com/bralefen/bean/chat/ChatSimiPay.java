package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;

import org.json.JSONObject;

/**
 * A private (simi) payment between users (type 66): sender, receiver, when, and the receiver's
 * income of the last seven days after it.
 */
public class ChatSimiPay extends BaseChat {
    public AuchorBean mSender;
    public AuchorBean mReceiver;
    public long creatime;
    public long receiver_income_p_seven_days;

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        if (extendsObj == null) {
            return false;
        }
        mSender = readUser(extendsObj, "sender");
        mReceiver = readUser(extendsObj, "receiver");
        creatime = extendsObj.optLong("creatime");
        receiver_income_p_seven_days = extendsObj.optLong("receiver_income_p_seven_days");
        // Both users are read unguarded by the room.
        return mSender != null && mReceiver != null;
    }
}
