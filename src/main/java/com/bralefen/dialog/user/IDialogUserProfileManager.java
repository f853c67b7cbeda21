/*
 * Declares how a live room drives the mini profile card. Setters cover the room, anchor, mode,
 * source and listeners. The show methods cover a viewer looking at another user or at the host,
 * and the party-room variant adds the viewer's PRoomPermission, room type and ids. release,
 * dismissAll and onDestroy handle teardown.
 */
package com.bralefen.dialog.user;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;

/**
 * The mini profile card of a room: what its owner (the live room) sets and shows through it.
 */
public interface IDialogUserProfileManager {
    void setAnchorRid(String anchorRid);

    void setMode(int mode);

    void setKickListener(DialogUserProfileManager.KickUserListener listener);

    void setSayListener(DialogUserProfileManager.OnClickToSayListener listener);

    void release();

    void dismissAll();

    void showUserLookAtUser(String uid, String displayUid, String name, AuchorBean auchor);

    void setRoomId(String roomId);

    void setBindUid(String uid);

    void showProomUserLookAtHost(String uid, String displayUid, String name, AuchorBean auchor, PRoomPermission permission,
                                 String roomType, String invariableId, String rid, boolean fileFlag, boolean isHost);

    void showUserLookAtHost(String uid, String displayUid, String name, String rid, AuchorBean auchor);

    void setFromLive(boolean fromLive);

    void setReportListener(DialogUserProfileManager.ReportAuchorListener listener);

    void setFromSource(String source);

    void onDestroy();
}
