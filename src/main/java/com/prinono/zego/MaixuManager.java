package com.prinono.zego;

import android.text.TextUtils;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The mic queue (maixu) of the open room: loads it from the server and keeps the uids in order.
 * A request for another room, or stop(), drops answers still on their way.
 */
public class MaixuManager {
    private final List<String> queue = new ArrayList<>();
    private String roomId;
    private int requestSeq;

    /** Loads the queue of roomId starting at offset. */
    public void request(String roomId, int offset) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        if (!roomId.equals(this.roomId)) {
            synchronized (queue) {
                queue.clear();
            }
        }
        this.roomId = roomId;
        final int seq = ++requestSeq;
        JsonRequest request = new JsonRequest(1, HttpConstant.LIVE.MAIXU_LIST, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (seq != requestSeq) {
                    return;
                }
                JSONObject data = response == null ? null : response.optJSONObject("data");
                JSONArray list = data == null ? null : data.optJSONArray("list");
                synchronized (queue) {
                    if (offset == 0) {
                        queue.clear();
                    }
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject item = list.optJSONObject(i);
                        if (item != null && !TextUtils.isEmpty(item.optString("uid"))) {
                            queue.add(item.optString("uid"));
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, JSONObject response) {
            }
        });
        request.addPostParameter("relateid", roomId);
        request.addPostParameter("offset", String.valueOf(offset));
        HttpClient.addRequest(request);
    }

    public String getRoomId() {
        return roomId;
    }

    /** The uids on the mic queue, in order. */
    public List<String> getQueue() {
        synchronized (queue) {
            return new ArrayList<>(queue);
        }
    }

    /** Answers still on their way are dropped. */
    public void stop() {
        requestSeq++;
    }

    public void release() {
        stop();
        synchronized (queue) {
            queue.clear();
        }
        roomId = null;
    }
}
