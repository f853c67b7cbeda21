package com.bralefen.manager;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The VIP rooms that the server names, loaded at start.
 */
public class VipManager {
    private static final VipManager INSTANCE = new VipManager();
    private volatile Set<String> vipRooms = Collections.emptySet();

    public static VipManager getInstance() {
        return INSTANCE;
    }

    public void load() {
        HttpClient.addRequest(new JsonRequest(HttpConstant.Other.VIP_CONFIG, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                JSONArray rooms = json == null ? null : json.optJSONArray("data");
                if (rooms == null) {
                    return;
                }
                Set<String> loaded = new HashSet<>();
                for (int i = 0; i < rooms.length(); i++) {
                    loaded.add(rooms.optString(i));
                }
                vipRooms = loaded;
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
            }
        }));
    }

    /**
     * Whether the room is one of the VIP rooms the server listed (load()).
     */
    public boolean isVipRoom(String relateId) {
        return relateId != null && vipRooms.contains(relateId);
    }

    /** Remembers that the VIP notice tips was shown to the user. */
    public void markShown(String tips) {
        PreferenceManagerLite.setBoolean("vip_tips_shown_" + tips, true);
    }
}
