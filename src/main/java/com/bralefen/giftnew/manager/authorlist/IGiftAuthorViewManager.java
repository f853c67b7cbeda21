package com.bralefen.giftnew.manager.authorlist;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * The receiver picker at the top of the gift panel, for one kind of room (PK, multi-PK, voice
 * room), fed with data of type T.
 */
public interface IGiftAuthorViewManager<T> {
    void inflateView(Context context, ViewGroup parentView);

    void setPkMode(boolean pkMode);

    void setData(T data);

    /** uid → followed, for the users whose follow state changed. */
    void updateFollowState(HashMap<String, Boolean> followAuchors);

    void destroy();

    void dismiss();

    /** Drops the pick. */
    void deselect();
}
