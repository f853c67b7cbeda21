package com.bralefen.proom;

import android.text.TextUtils;

import com.bralefen.proom.bean.ProomUser;
import com.bralefen.proom.bean.ProomUsers;
import com.prinono.zego.MultiSyncPull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The data of one party room the layout views show: the room's sync values (data key to its
 * JSON), its users and their seats. Views observe it; a changed key re-evaluates the views that
 * read it. start() asks the sync poller for the room's keys.
 */
public class ProomDataCenter {
    /** The room's own sync keys, scoped to the public room id. */
    private static final List<String> ROOM_KEYS = Arrays.asList("p_layout", "p_room", "p_user", "p_setting", "p_naming", "p_income", "link_mic");

    private final JSONObject data = new JSONObject();
    private final Map<String, ProomUser> users = new LinkedHashMap<>();
    private final List<ProomDataObserver> observers = new CopyOnWriteArrayList<>();
    private String proomId;
    private String liveId;
    private String authorUid;

    public void setProomId(String proomId) {
        this.proomId = proomId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setAuthorUid(String authorUid) {
        this.authorUid = authorUid;
    }

    /** The id the layout's sync keys are scoped to: the public room. */
    public String getSyncId() {
        return proomId;
    }

    public void start() {
        if (TextUtils.isEmpty(proomId)) {
            return;
        }
        HashMap<String, String> keys = new HashMap<>();
        for (String key : ROOM_KEYS) {
            keys.put(key, proomId);
        }
        MultiSyncPull.Companion.getInstance().updateSyncKeys(keys);
    }

    /** Room data (not the layout itself) the views may read. */
    public boolean isSyncKey(String key) {
        return key != null && !"p_layout".equals(key) && (key.startsWith("p_") || ROOM_KEYS.contains(key));
    }

    /** Data an H5 page of the room also receives. */
    public boolean isH5Key(String key) {
        return key != null && (key.startsWith("h5") || key.endsWith("_h5"));
    }

    public synchronized JSONObject getData() {
        try {
            return new JSONObject(data.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public void putData(String key, JSONObject value, boolean notify) {
        synchronized (this) {
            try {
                data.put(key, value);
            } catch (JSONException e) {
                return;
            }
        }
        if (notify) {
            notifyChanged(key);
        }
    }

    public synchronized void removeData(String key) {
        data.remove(key);
    }

    /** Data from the room's H5 page: each key is stored and its views re-evaluated. */
    public void updateData(JSONObject update) {
        if (update == null) {
            return;
        }
        JSONArray names = update.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            String key = names.optString(i);
            JSONObject value = update.optJSONObject(key);
            if (value != null) {
                putData(key, value, true);
            }
        }
    }

    /** An H5 page asks for room data: {"keys": [..]} gives {key: data, ...} of the known keys. */
    public JSONObject handleRequest(JSONObject request) throws JSONException {
        JSONObject answer = new JSONObject();
        JSONArray keys = request == null ? null : request.optJSONArray("keys");
        JSONObject all = getData();
        for (int i = 0; keys != null && i < keys.length(); i++) {
            String key = keys.optString(i);
            if (all.has(key)) {
                answer.put(key, all.get(key));
            }
        }
        answer.put("proomId", proomId == null ? "" : proomId);
        answer.put("liveId", liveId == null ? "" : liveId);
        answer.put("authorUid", authorUid == null ? "" : authorUid);
        return answer;
    }

    public void addObserver(ProomDataObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(ProomDataObserver observer) {
        observers.remove(observer);
    }

    public void notifyChanged(String key) {
        for (ProomDataObserver observer : observers) {
            observer.onDataKeyChanged(key);
        }
    }

    /** A new layout was built: every view evaluates its data. */
    public void onLayoutParsed() {
        for (ProomDataObserver observer : observers) {
            observer.onDataChanged();
        }
    }

    /**
     * The room's users (p_user). Without a value the room has no users. Returns the uids that are
     * no longer in the room.
     */
    public synchronized List<String> updateUsers(boolean hasValue, ProomUsers update) {
        Map<String, ProomUser> next = new LinkedHashMap<>();
        if (hasValue && update != null) {
            for (ProomUser user : update.getUsers()) {
                if (user != null && !TextUtils.isEmpty(user.getUserId())) {
                    next.put(user.getUserId(), user);
                }
            }
        }
        List<String> removed = new ArrayList<>();
        for (String uid : users.keySet()) {
            if (!next.containsKey(uid)) {
                removed.add(uid);
            }
        }
        users.clear();
        users.putAll(next);
        return removed;
    }

    public synchronized List<ProomUser> getUsers() {
        return new ArrayList<>(users.values());
    }

    public synchronized ProomUser getUser(String uid) {
        return uid == null ? null : users.get(uid);
    }

    /** The id of the layout view of the user's seat; "" when the user has none. */
    public synchronized String getViewId(String uid) {
        ProomUser user = getUser(uid);
        return user == null ? "" : user.getSeat();
    }

    /** The views of an old layout stop observing; the data stays for the next layout. */
    public void clearObservers() {
        observers.clear();
    }

    /** Forgets the room: its data, users and observers. */
    public void clear() {
        synchronized (this) {
            JSONArray names = data.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                data.remove(names.optString(i));
            }
            users.clear();
        }
        observers.clear();
    }
}
