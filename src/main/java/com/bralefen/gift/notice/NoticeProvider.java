/*
 * convert turns what the room adds to the Provider queue into Notice lines; a null return drops
 * the item. A Notice passes unchanged. A gift uses its own text, or text built from sender,
 * receiver and gift name. Other chats use their text and room id. fromWorldRedPacket builds a
 * notice that the caller adds itself.
 */
package com.bralefen.gift.notice;

import android.text.TextUtils;

import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.gift.schedule.Provider;

/**
 * The room's notice bar queue: world gifts, world red packets and system notices, shown one after
 * another.
 */
public class NoticeProvider extends Provider<Object, Notice> {

    public static Notice fromWorldRedPacket(WorldRedPacketItemBean packet) {
        if (packet == null) {
            return null;
        }
        String sender = packet.sender != null ? packet.sender.getVerifiedName() : "";
        String title = packet.title != null ? packet.title : "";
        // An empty sender leaves only the title, and an empty title leaves "sender " with a
        // trailing space; sender "A" with title "B" gives "A B".
        return new Notice(Notice.TYPE_WORLD_RED_PACKET, TextUtils.isEmpty(sender) ? title : sender + " " + title, packet.relateid);
    }

    @Override
    protected Notice convert(Object input) {
        if (input instanceof Notice) {
            return (Notice) input;
        }
        if (input instanceof ChatGift) {
            ChatGift gift = (ChatGift) input;
            String text = gift.text;
            // The text is built only when the gift has none and both sender and gift are known; a
            // missing receiver leaves an empty name between arrow and gift.
            if (TextUtils.isEmpty(text) && gift.mAuthorBean != null && gift.mGiftBean != null) {
                String receiver = gift.mReceiver != null ? gift.mReceiver.getVerifiedName() : "";
                text = gift.mAuthorBean.getVerifiedName() + " → " + receiver + " " + gift.mGiftBean.giftname;
            }
            // A gift with no text at all is dropped.
            return TextUtils.isEmpty(text) ? null : new Notice(gift.type, text, gift.getRelateid());
        }
        if (input instanceof BaseChat) {
            BaseChat chat = (BaseChat) input;
            // For a plain chat, the notice points to the chat's room id.
            return TextUtils.isEmpty(chat.text) ? null : new Notice(chat.type, chat.text, chat.roomId);
        }
        return null;
    }
}
