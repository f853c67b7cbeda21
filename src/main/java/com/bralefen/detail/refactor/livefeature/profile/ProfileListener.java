package com.bralefen.detail.refactor.livefeature.profile;

/**
 * What a room's profile cards need from the room: whether cards may open, @-mentioning a user in
 * the chat, and closing the room when the card's user is its host.
 */
public interface ProfileListener {
    boolean isProfileEnabled();

    void mentionUser(String name);

    void onCloseLive(String uid);
}
