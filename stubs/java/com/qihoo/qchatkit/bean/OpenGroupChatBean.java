// Stand-in for the Qihoo QChat kit (com.qihoo.qchatkit), which can't be had here: the kit's
// request, posted on the app's bus, to open the chat of one group.
package com.qihoo.qchatkit.bean;

public class OpenGroupChatBean {
    public long groupId;

    public OpenGroupChatBean(long groupId) {
        this.groupId = groupId;
    }
}
