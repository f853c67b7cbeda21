/*
 * Picks a chat class for each chat-room event and fills it. Content that parses as a JSON object
 * with a "type" goes to the subclass chosen by newChat and to its own parse. Anything else becomes
 * a plain BaseChat built from the event's fields. Afterwards the room id falls back to the
 * event's, and the level always comes from the event; the class holds no state.
 */
package com.bralefen.bean.chat;

import com.bralefen.chip.ChatChipGift;
import com.bralefen.push.bean.ChatEventMessage;
import com.bralefen.proom.msgbean.ChatProomConfirmBean;
import com.bralefen.proom.msgbean.ChatProomFlagBean;
import com.bralefen.proom.msgbean.ChatProomMsgBean;

import org.json.JSONObject;

/**
 * Turns a chat-room event into the chat it carries. A message (action 100) or a join/member event
 * with a JSON body is parsed by its "type"; a join error (10001) keeps its code and text; the
 * connection states (1, 2, 3) and bodiless events become a chat of the event's action.
 */
public class ChatFactory {

    /**
     * Returns null for a null event or when the chosen chat's parse rejects the JSON, so callers
     * must check for null.
     */
    public static BaseChat createChat(ChatEventMessage event) {
        if (event == null) {
            return null;
        }
        BaseChat chat;
        JSONObject json = parseJson(event.content);
        // A JSON body without "type" takes the else path too, so its raw JSON string ends up in
        // text.
        if (json != null && json.has("type")) {
            chat = newChat(json.optInt("type"));
            // parse fails, for example, when a subclass needs extends and none is given, such as
            // type 195 with no "extends"; the event is then dropped.
            if (!chat.parse(json)) {
                return null;
            }
        } else {
            chat = new BaseChat();
            // With no typed body the event's action stands in as the chat type, e.g. action 100
            // with plain text gives a chat of type 100 with that text.
            chat.type = event.action;
            chat.text = event.content;
            chat.errno = event.errorCode;
            chat.errmsg = event.errorMsg;
        }
        // BaseChat.parse sets roomId only when the JSON has "roomid", so chats without one take
        // the event's room.
        if (chat.roomId == null) {
            chat.roomId = event.roomId;
        }
        chat.level = event.level;
        return chat;
    }

    /**
     * Maps a message type to a fresh, empty chat instance. Several types share one class, e.g. 29,
     * 30, 110 and 258 all become ChatGift.
     */
    private static BaseChat newChat(int type) {
        switch (type) {
            case 29:
            case 30:
            case 110:
            case 258:
                return new ChatGift();
            case 3:
                return new ChatStatus();
            case 9:
                return new ChatMsg();
            case 10:
            case 16:
            case 1401:
                return new ChatAudiences();
            case 31:
                return new ChatGongmu();
            case 36:
                return new BaseChatText();
            case 37:
                return new ChatKickOut();
            case 55:
            case 57:
            case 58:
            case 98:
            case 103:
                return new ChatLink();
            case 66:
                return new ChatSimiPay();
            case 81:
                return new ChatGiftDelay();
            case 84:
                return new ChatShareVideo();
            case 94:
                return new ChatMusicSwitch();
            case 107:
            case 111:
                return new ChatPk();
            case 119:
                return new ChatLiveAnnouncement();
            case 154:
                return new ChatStream();
            case 159:
                return new ChatFansGroupMemberLevel();
            case 181:
                return new ChatActiveDialog();
            case 195:
                return new ChatAccessDay();
            case 200:
                return new ChatShareJoin();
            case 217:
                return new ChatLottery();
            case 220:
                return new ChatFansGroupTaskProgress();
            case 262:
                return new ChatPartyRoomOrderRenewal();
            case 275:
                return new ChatRenqiRedPacket();
            case 278:
                return new ChatFansGroupRemind();
            case 279:
                return new ChatFollowMsg();
            case 280:
                return new ChatFansGroupSignRemind();
            case 282:
                return new ChatUpdataRank();
            case 290:
                return new ChatUpdateHeat();
            case 291:
                return new ChatSyncBean();
            case 68:
                return new ChatGiftWorld();
            case 144:
                return new ChatChipGift();
            case ChatNewAnchorGuide.TYPE:
                return new ChatNewAnchorGuide();
            case 238:
            case 239:
            case 240:
            case 243:
                return new ChatProomMsgBean();
            case 241:
                return new ChatProomConfirmBean();
            case 245:
                return new ChatProomFlagBean();
            // Unknown types still yield a BaseChat, whose parseExtends accepts anything, so they
            // are not dropped here.
            default:
                return new BaseChat();
        }
    }

    private static JSONObject parseJson(String content) {
        // Only text whose first non-blank character is "{" is tried as JSON; arrays and plain
        // strings return null.
        if (content == null || !content.trim().startsWith("{")) {
            return null;
        }
        try {
            return new JSONObject(content);
        } catch (Exception e) {
            // Malformed JSON is treated like plain text rather than failing the event.
            return null;
        }
    }
}
