// Stand-in for the Qihoo QChat IM SDK (com.qihoo.qchat), which can't be had here: told when a
// conversation (by id) changes, e.g. gets a message.
package com.qihoo.qchat.conversation;

public interface ConversationChangedListener {
    void onChanged(Long id);
}
