/*
 * Splits a world gift by receiver. It runs ChatGift.parseListChatGift, then copies each resulting
 * ChatGift field by field into a new ChatGiftWorld, so callers keep the world subtype.
 */
package com.bralefen.bean.chat;

import java.util.ArrayList;

/**
 * A world gift (type 68), announced in every room; split per receiver like ChatGift.
 */
public class ChatGiftWorld extends ChatGift {

    public static ArrayList<ChatGiftWorld> parseListChatGiftWorld(ChatGiftWorld chat) {
        // This is null when the chat is null or names no receivers, and the null is passed on
        // unchanged.
        ArrayList<ChatGift> gifts = parseListChatGift(chat);
        if (gifts == null) {
            return null;
        }
        ArrayList<ChatGiftWorld> list = new ArrayList<>();
        for (ChatGift g : gifts) {
            ChatGiftWorld w = new ChatGiftWorld();
            w.type = g.type;
            w.text = g.text;
            w.roomId = g.roomId;
            w.extendsJson = g.extendsJson;
            w.public_room_type = g.public_room_type;
            w.giftId = g.giftId;
            w.senderUid = g.senderUid;
            w.receiverUid = g.receiverUid;
            w.amount = g.amount;
            w.mAuthorBean = g.mAuthorBean;
            w.mReceiver = g.mReceiver;
            w.mGiftBean = g.mGiftBean;
            w.link_room_id = g.link_room_id;
            w.creatime = g.creatime;
            list.add(w);
        }
        return list;
    }

    /**
     * Puts "world " before the gift log line, giving for example "world gift type=68 room=...
     * gift=... from=... to=... x1".
     */
    public String getChatGiftWorldMessageLog() {
        return "world " + getChatGiftMessageLog();
    }
}
