/*
 * Reads the follow and join result of type 279 from the extends and turns the two flags into
 * booleans. parseExtends fails only when the extends is missing.
 */
package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * The current user followed the author and/or joined the author's fans group (type 279).
 */
public class ChatFollowMsg extends BaseChat {
    public String anchor;
    public int followed;
    public int joined;

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        if (extendsObj == null) {
            return false;
        }
        anchor = extendsObj.optString("anchor");
        followed = extendsObj.optInt("followed");
        joined = extendsObj.optInt("joined");
        return true;
    }

    /**
     * Only the value 1 counts. A missing key reads as 0 through optInt, so it gives false.
     */
    public boolean isFollowed() {
        return followed == 1;
    }

    public boolean isJoined() {
        return joined == 1;
    }
}
