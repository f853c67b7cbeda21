// Stand-in for the Qihoo QChat IM SDK's group (com.qihoo.qchat), which can't be had here.
package com.qihoo.qchat.model;

/**
 * A group chat as the IM service answers it: its id and its notice (placard).
 */
public class QHGroup {
    private final long groupId;
    private final String groupNotice;

    public QHGroup(long groupId, String groupNotice) {
        this.groupId = groupId;
        this.groupNotice = groupNotice;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getGroupNotice() {
        return groupNotice;
    }
}
