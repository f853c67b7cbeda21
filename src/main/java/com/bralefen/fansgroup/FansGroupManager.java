package com.bralefen.fansgroup;

import com.bralefen.bean.ClubBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's clubs in the fans groups of the anchors met in live rooms, by anchor uid:
 * loaded when a room opens, set when the user joins, cleared when the live room closes.
 */
public class FansGroupManager {
    private static final FansGroupManager INSTANCE = new FansGroupManager();

    private final Map<String, ClubBean> clubs = new HashMap<>();

    /** The answer of HttpConstant.FansGroup.INFO. */
    public static class FansGroupInfo {
        public ClubBean club;
    }

    public static FansGroupManager getInstance() {
        return INSTANCE;
    }

    public synchronized ClubBean getClub(String anchorUid) {
        return clubs.get(anchorUid);
    }

    /** Asks the server for the user's club in anchorUid's fans group and keeps the answer. */
    public void loadFansGroupInfo(final String anchorUid) {
        ModelRequest<FansGroupInfo> request = new ModelRequest<>(HttpConstant.FansGroup.INFO, new ModelRequestListener<FansGroupInfo>() {
            @Override
            public void onAsyncResponse(FansGroupInfo response) {
            }

            @Override
            public void onResponse(FansGroupInfo response) {
                synchronized (FansGroupManager.this) {
                    if (response != null && response.club != null) {
                        clubs.put(anchorUid, response.club);
                    } else {
                        clubs.remove(anchorUid);
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, FansGroupInfo response) {
            }
        });
        request.addGetParameter("uid", anchorUid);
        request.addGetParameter("member", UserUtilsLite.getUserId());
        HttpClient.addRequest(request);
    }

    /** The user has joined anchorUid's fans group (a follow message of the room said so). */
    public synchronized void onJoined(String anchorUid) {
        if (anchorUid != null && !clubs.containsKey(anchorUid)) {
            clubs.put(anchorUid, new ClubBean());
        }
    }

    public synchronized boolean isJoined(String anchorUid) {
        return clubs.containsKey(anchorUid);
    }

    public synchronized void clear() {
        clubs.clear();
    }
}
