package com.bralefen.imchat.model;

import com.bralefen.imchat.bean.MsgChatCardFeedInfo;

import java.util.List;

/**
 * A message of a private chat as the chat list shows it; a profile-card message carries the
 * partner's feed thumbnails.
 */
public class MessageChatEntry {
    public List<MsgChatCardFeedInfo> feedInfoList;
}
