package com.bralefen.detail.refactor;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;

/**
 * The state of the room a live-room mode shows: the room id, its feed and its author. A state is
 * valid once it names a room.
 */
public class BaseStateBean {
    public String mRelateId;
    public LiveFeed mLiveFeed;
    public AuchorBean mAuthorBean;

    public boolean isValid() {
        return mRelateId != null && !mRelateId.isEmpty();
    }

    /** Forgets the room (it was left). */
    public void releaseRoom() {
        mRelateId = null;
        mLiveFeed = null;
        mAuthorBean = null;
    }

    public void destroy() {
        releaseRoom();
    }
}
