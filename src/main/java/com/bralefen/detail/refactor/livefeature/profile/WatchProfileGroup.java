package com.bralefen.detail.refactor.livefeature.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.user.UserUtilsLite;

/**
 * The room's profile cards: a tap on a user (in the chat, the audience list, a gift) opens the
 * user's mini card (DialogUserProfileManager; one's own card for one's own uid); its "@" mentions
 * the user in the chat.
 */
public class WatchProfileGroup {
    private final ProfileListener listener;
    private Activity activity;
    private AlertDialog dialog;
    private DialogUserProfileManager profileManager;
    private LiveFeed liveFeed;
    private String slogan;
    private long currentHeat;
    private long highestHeat;
    private boolean shown = true;
    private PRoomPermission permission;
    private LiveStateBean liveStateBean;

    public WatchProfileGroup(ProfileListener listener) {
        this.listener = listener;
    }

    public void init(Activity activity) {
        this.activity = activity;
        profileManager = new DialogUserProfileManager(activity);
        profileManager.setFromLive(true);
        if (listener != null) {
            profileManager.setSayListener(listener::mentionUser);
        }
    }

    public void setLiveFeed(LiveFeed feed) {
        this.liveFeed = feed;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    /** The room's heat (now and highest); the mini card does not show it. */
    public void updateHeat(long current, long highest) {
        this.currentHeat = current;
        this.highestHeat = highest;
    }

    public void showProfile(String uid, String displayUid, String name, AuchorBean bean, String from) {
        showCard(uid, displayUid, name, bean, false);
    }

    public void showUserCard(String uid, String displayUid, String name, AuchorBean bean, String from) {
        showCard(uid, displayUid, name, bean, false);
    }

    public void showAnchorCard(String uid, String displayUid, String name, AuchorBean bean, String from, boolean isAnchor, String location) {
        showCard(uid, displayUid, name, bean, true);
    }

    public void showAuthorCard(AuchorBean author) {
        if (author != null) {
            showCard(author.uid, author.display_uid, author.getVerifiedName(), author, true);
        }
    }

    /** A party-room user's card, with their seat on the room's mic when they have one. */
    public void showPRoomCard(String uid, String displayUid, String name, AuchorBean bean, String from,
                              PRoomPermission permission, String position, String source, String extra,
                              boolean isHost, boolean notPartyRoom) {
        showCard(uid, displayUid, name, bean, false);
    }

    /** The viewer's rights in the party room (what its cards may offer) and the room's state. */
    public void setPermission(PRoomPermission permission, LiveStateBean liveStateBean) {
        this.permission = permission;
        this.liveStateBean = liveStateBean;
    }

    /** Whether cards may open (a party room hides them while its seats are edited). */
    public void setShow(boolean show) {
        this.shown = show;
        if (!show) {
            dismiss();
        }
    }

    /** The room's online list: how many may queue for the mics, and the room's heat. */
    public void showOnlineList(boolean landscape, int maiXuListCap, boolean isPRoom, long avgHeat, long highestHeat) {
        if (activity == null || activity.isFinishing() || !shown) {
            return;
        }
        dismiss();
        String message = "热度 " + avgHeat + " / 最高 " + highestHeat + (isPRoom ? "\n麦序上限 " + maiXuListCap : "");
        dialog = new AlertDialog.Builder(activity).setTitle("在线用户").setMessage(message).show();
    }

    /** The card of a user known only by uid (from a link). */
    public void showMiniCard(String uid) {
        showCard(uid, "", "", null, false);
    }

    /**
     * host: the card of the room's anchor (a host view: contributors, fans group).
     */
    private void showCard(String uid, String displayUid, String name, AuchorBean bean, boolean host) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(uid) || !shown) {
            return;
        }
        if (listener != null && !listener.isProfileEnabled()) {
            return;
        }
        dismiss();
        String rid = liveFeed == null ? "" : liveFeed.relateid;
        profileManager.setRoomId(rid);
        if (host) {
            profileManager.showUserLookAtHost(uid, displayUid, name, rid, bean);
        } else {
            profileManager.showUserLookAtUser(uid, displayUid, name, bean);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        if (profileManager != null) {
            profileManager.release();
        }
    }

    public void release() {
        dismiss();
        liveFeed = null;
        slogan = null;
        permission = null;
        liveStateBean = null;
    }

    public void destroy() {
        release();
        if (profileManager != null) {
            profileManager.onDestroy();
        }
        activity = null;
    }
}
