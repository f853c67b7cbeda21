// Stand-in for the Qihoo QChat IM SDK's group (com.qihoo.qchat), which can't be had here.
package com.qihoo.qchat.model;

/**
 * A group chat as the IM service answers it: its notice (placard).
 */
public class QHGroup {
    private final String groupNotice;

    public QHGroup(String groupNotice) {
        this.groupNotice = groupNotice;
    }

    public String getGroupNotice() {
        return groupNotice;
    }
}
