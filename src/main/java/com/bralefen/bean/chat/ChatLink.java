package com.bralefen.bean.chat;

/**
 * A link-mic (lianmai) event of the room: apply/connect (55, 103), kick (57), quit (58) or a
 * stream switch (98). Its data stays in the extends for the player.
 */
public class ChatLink extends BaseChat {
}
