// Stand-in for the Qihoo QChat kit's agent (com.qihoo.qchatkit), whose IM service can't be reached
// here. It keeps the groups joined in this process: a first join is an application waiting for
// approval ({"join_check":1}); joining a group again answers code 3105 (already a member). Group
// notices are kept per group; the kit is signed in as the app's signed-in user.
package com.qihoo.qchatkit.agent;

import com.qihoo.qchat.conversation.ConversationChangedListener;

import com.bralefen.user.UserUtilsLite;
import com.qihoo.qchat.model.BizUser;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchat.model.QHGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class QChatKitAgent {
    public static final int CODE_ALREADY_MEMBER = 3105;
    /** The kit isn't signed in (the app has no signed-in user). */
    public static final int CODE_NOT_INIT = 1001;
    private static final Set<Long> joined = new HashSet<>();
    /** Group id → its notice, as set in this process. */
    private static final Map<Long, String> notices = new HashMap<>();

    /**
     * The user the kit knows: only its own signed-in user (the app's), else null.
     */
    public static BizUser getBizUser(long uid) {
        if (!UserUtilsLite.isLogin() || !String.valueOf(uid).equals(UserUtilsLite.getUserId())) {
            return null;
        }
        return new BizUser(UserUtilsLite.getAvatar(), UserUtilsLite.getNickname());
    }

    /**
     * Sets (or with an empty notice clears) a group's notice; answers the group with it.
     */
    public static void asyncModifyGroupNotice(long groupId, String notice, boolean notifyMembers, QChatCallback callback) {
        if (!UserUtilsLite.isLogin()) {
            callback.onError(CODE_NOT_INIT, "not signed in");
            return;
        }
        if (groupId <= 0) {
            callback.onError(-1, "bad group id");
            return;
        }
        String stored = notice == null ? "" : notice;
        synchronized (notices) {
            notices.put(groupId, stored);
        }
        callback.onSuccess(new QHGroup(stored));
    }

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

    /** Conversations kept quiet (do not disturb) → their unread count, as the IM service reported. */
    private static final Map<Long, Integer> disturbUnread = new HashMap<>();
    private static final Set<ConversationChangedListener> conversationListeners = new HashSet<>();

    /**
     * The unread count summed over the quiet conversations; an error when the kit isn't signed in.
     */
    public static void asyncQueryDisturbUnReadCount(QChatCallback<Integer> callback) {
        if (!UserUtilsLite.isLogin()) {
            callback.onError(CODE_NOT_INIT, "not signed in");
            return;
        }
        int sum = 0;
        synchronized (disturbUnread) {
            for (int count : disturbUnread.values()) {
                sum += count;
            }
        }
        callback.onSuccess(sum);
    }

    public static void registConversationChangedListener(ConversationChangedListener listener) {
        synchronized (conversationListeners) {
            conversationListeners.add(listener);
        }
    }

    public static void unregistConversationChangedListener(ConversationChangedListener listener) {
        synchronized (conversationListeners) {
            conversationListeners.remove(listener);
        }
    }
}
