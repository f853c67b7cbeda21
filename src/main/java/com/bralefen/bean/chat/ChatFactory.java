package com.bralefen.bean.chat;

import com.bralefen.chip.ChatChipGift;
import com.bralefen.push.bean.ChatEventMessage;

import org.json.JSONObject;

/**
 * Turns a chat-room event into the chat it carries. A message (action 100) or a join/member event
 * with a JSON body is parsed by its "type"; a join error (10001) keeps its code and text; the
 * connection states (1, 2, 3) and bodiless events become a chat of the event's action.
 */
public class ChatFactory {

    public static BaseChat createChat(ChatEventMessage event) {
        if (event == null) {
            return null;
        }
        BaseChat chat;
        JSONObject json = parseJson(event.content);
        if (json != null && json.has("type")) {
            chat = newChat(json.optInt("type"));
            if (!chat.parse(json)) {
                return null;
            }
        } else {
            chat = new BaseChat();
            chat.type = event.action;
            chat.text = event.content;
            chat.errno = event.errorCode;
            chat.errmsg = event.errorMsg;
        }
        if (chat.roomId == null) {
            chat.roomId = event.roomId;
        }
        chat.level = event.level;
        return chat;
    }

    private static BaseChat newChat(int type) {
        switch (type) {
            case 29:
            case 30:
            case 258:
                return new ChatGift();
            case 68:
                return new ChatGiftWorld();
            case 144:
                return new ChatChipGift();
            case ChatNewAnchorGuide.TYPE:
                return new ChatNewAnchorGuide();
            default:
                return new BaseChat();
        }
    }

    private static JSONObject parseJson(String content) {
        if (content == null || !content.trim().startsWith("{")) {
            return null;
        }
        try {
            return new JSONObject(content);
        } catch (Exception e) {
            return null;
        }
    }
}
