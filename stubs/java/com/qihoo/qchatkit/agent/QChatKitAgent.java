// Stand-in for the Qihoo QChat kit's agent (com.qihoo.qchatkit), whose IM service can't be reached
// here. It keeps the groups joined in this process: a first join is an application waiting for
// approval ({"join_check":1}); joining a group again answers code 3105 (already a member).
package com.qihoo.qchatkit.agent;

import com.qihoo.qchat.model.QChatCallback;

import java.util.HashSet;
import java.util.Set;

public class QChatKitAgent {
    public static final int CODE_ALREADY_MEMBER = 3105;
    private static final Set<Long> joined = new HashSet<>();

    public static void asyncRequestJoinGroup(long userId, long groupId, QChatCallback callback) {
        if (groupId <= 0) {
            callback.onError(-1, "bad group id");
            return;
        }
        boolean first;
        synchronized (joined) {
            first = joined.add(groupId);
        }
        if (first) {
            callback.onSuccess("{\"join_check\":1,\"gid\":" + groupId + "}");
        } else {
            callback.onError(CODE_ALREADY_MEMBER, "already a member");
        }
    }
}
