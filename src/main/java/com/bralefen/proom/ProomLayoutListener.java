package com.bralefen.proom;

import android.graphics.Rect;

import com.bralefen.detail.refactor.livefeature.proom.bean.LinkControlBean;
import com.bralefen.proom.bean.ProomUser;
import com.bralefen.proom.virtualview.bean.ProomDyStreamBean;

/**
 * What the views of the room layout ask of the room: a seat's user moved or was tapped, a page or
 * the ranks to open, link-mic actions and states, a follow.
 */
public interface ProomLayoutListener {
    void onUserRect(ProomUser user, Rect loc);

    void openH5(String url);

    void showRanks(String author);

    void onLinkControl(LinkControlBean bean);

    void onUserClick(ProomUser user);

    void onDyStream(String uid, ProomDyStreamBean bean);

    void onLinkState(int state, boolean isTop, boolean isQuiet);

    void onFollowClick(String uid);
}
