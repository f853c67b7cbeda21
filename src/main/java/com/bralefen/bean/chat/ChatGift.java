package com.bralefen.bean.chat;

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
            item.amount = r != null ? r.optInt("amount", chat.amount) : chat.amount;
            item.receiverUid = r != null ? r.optString("uid") : chat.receivers.optString(i);
            list.add(item);
        }
        return list;
    }

    public String getChatGiftMessageLog() {
        return "gift type=" + type + " room=" + roomId + " gift=" + giftId + " from=" + senderUid
                + " to=" + receiverUid + " x" + amount;
    }
}
