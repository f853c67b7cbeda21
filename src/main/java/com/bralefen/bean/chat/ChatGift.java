package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;
import com.engine.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A gift sent in a live room (types 29, 30, 258). In a party room (public_room_type set) one
 * message may carry several receivers; parseListChatGift splits it into one gift per receiver.
 */
public class ChatGift extends BaseChat {
    public int public_room_type;
    public String giftId;
    public String senderUid;
    public String receiverUid;
    public int amount;
    public JSONArray receivers;
    /** A gift the user sent: the sender, the receiver, the sender's balance after it, the feed. */
    public com.bralefen.bean.AuchorBean mAuthorBean;
    public com.bralefen.bean.AuchorBean mReceiver;
    public long receiverBalance;
    public String mRelateId;
    /** The gift itself, when the message carries it ("gift" in extends). */
    public com.bralefen.bean.comment.GiftBean mGiftBean;
    /** When the gift was sent (ms). */
    public long creatime;
    /** Set when the gift came from a linked room. */
    public String link_room_id;
    /** The receiver's income after this gift ("receiver_income_p_seven_days"). */
    public long income;

    public static boolean isPublic_room_type(int publicRoomType) {
        return publicRoomType > 0;
    }

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        if (extendsObj == null) {
            return false;
        }
        public_room_type = extendsObj.optInt("public_room_type");
        giftId = extendsObj.optString("giftid");
        amount = extendsObj.optInt("amount", 1);
        JSONObject sender = extendsObj.optJSONObject("sender");
        senderUid = sender != null ? sender.optString("uid") : extendsObj.optString("sender");
        receiverUid = extendsObj.optString("receiver");
        receivers = extendsObj.optJSONArray("receivers");
        creatime = extendsObj.optLong("creatime", System.currentTimeMillis());
        link_room_id = extendsObj.optString("link_room_id");
        income = extendsObj.optLong("receiver_income_p_seven_days");
        // The users: an object each, or a bare uid.
        mAuthorBean = readUser(extendsObj, "sender");
        mReceiver = readUser(extendsObj, "receiver");
        JSONObject gift = extendsObj.optJSONObject("gift");
        if (gift != null) {
            mGiftBean = com.engine.utils.JSONUtils.fromJson(com.bralefen.bean.comment.GiftBean.class, gift.toString());
        }
        return true;
    }

    /** One gift per receiver of a party-room gift; null when it names no receivers. */
    public static ArrayList<ChatGift> parseListChatGift(ChatGift chat) {
        if (chat == null || chat.receivers == null || chat.receivers.length() == 0) {
            return null;
        }
        ArrayList<ChatGift> list = new ArrayList<>();
        for (int i = 0; i < chat.receivers.length(); i++) {
            JSONObject r = chat.receivers.optJSONObject(i);
            ChatGift item = new ChatGift();
            item.type = chat.type;
            item.text = chat.text;
            item.roomId = chat.roomId;
            item.extendsJson = chat.extendsJson;
            item.public_room_type = chat.public_room_type;
            item.giftId = chat.giftId;
            item.senderUid = chat.senderUid;
            item.mGiftBean = chat.mGiftBean;
            item.creatime = chat.creatime;
            item.link_room_id = chat.link_room_id;
            item.amount = r != null ? r.optInt("amount", chat.amount) : chat.amount;
            item.receiverUid = r != null ? r.optString("uid") : chat.receivers.optString(i);
            item.mAuthorBean = chat.mAuthorBean;
            item.mReceiver = r != null ? JSONUtils.fromJson(AuchorBean.class, r.toString()) : null;
            if (item.mReceiver == null) {
                item.mReceiver = new AuchorBean();
                item.mReceiver.uid = item.receiverUid;
            }
            list.add(item);
        }
        return list;
    }

    /** The room the gift was sent in. */
    public String getRelateid() {
        return !android.text.TextUtils.isEmpty(mRelateId) ? mRelateId : roomId;
    }

    public long getIncome() {
        return income;
    }

    public String getChatGiftMessageLog() {
        return "gift type=" + type + " room=" + roomId + " gift=" + giftId + " from=" + senderUid
                + " to=" + receiverUid + " x" + amount;
    }
}
