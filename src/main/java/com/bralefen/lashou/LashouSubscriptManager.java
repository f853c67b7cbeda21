package com.bralefen.lashou;

/**
 * Keeps the room's activity-icon ("subscript") state; the sync poller hands it each server time,
 * so the icons' countdowns run on the server clock.
 */
public class LashouSubscriptManager {
    private static final LashouSubscriptManager INSTANCE = new LashouSubscriptManager();

    private long serverTime;
    private final java.util.List<com.prinono.zego.bean.Icon_list> icons = new java.util.ArrayList<>();

    public static LashouSubscriptManager getInstance() {
        return INSTANCE;
    }

    /**
     * time: server time in seconds, as the sync endpoint reports it.
     */
    public synchronized void updateServerTime(long time) {
        serverTime = time;
    }

    /**
     * Remembers an activity icon the room has shown (pushed or synced), once per activity id.
     */
    public synchronized void addIcon(com.prinono.zego.bean.Icon_list icon) {
        if (icon == null) {
            return;
        }
        for (com.prinono.zego.bean.Icon_list known : icons) {
            if (android.text.TextUtils.equals(known.activity_id, icon.activity_id)) {
                icons.remove(known);
                break;
            }
        }
        icons.add(icon);
    }

    /**
     * The plain subscripts of an activity-icon sync value ("icon_list"); each icon is remembered
     * and the server time moves on with the delivery.
     */
    public static java.util.List<com.bralefen.lashou.bean.LashouSubscriptDefaultBean> parseIcons(
            com.prinono.zego.MultiSyncData data, com.prinono.zego.SyncValue value) throws org.json.JSONException {
        java.util.List<com.bralefen.lashou.bean.LashouSubscriptDefaultBean> list = new java.util.ArrayList<>();
        for (com.prinono.zego.bean.Icon_list icon : readIcons(data, value)) {
            if (icon.is_tangram) {
                continue;
            }
            com.bralefen.lashou.bean.LashouSubscriptDefaultBean bean = new com.bralefen.lashou.bean.LashouSubscriptDefaultBean();
            bean.activity_id = icon.activity_id;
            list.add(bean);
        }
        return list;
    }

    /** The tangram subscripts of an activity-icon sync value, as the room's push builds them (type 1004). */
    public static java.util.List<com.bralefen.lashou.bean.LashouSubscriptTangramBean> parseTangramIcons(
            com.prinono.zego.MultiSyncData data, com.prinono.zego.SyncValue value) throws org.json.JSONException {
        java.util.List<com.bralefen.lashou.bean.LashouSubscriptTangramBean> list = new java.util.ArrayList<>();
        for (com.prinono.zego.bean.Icon_list icon : readIcons(data, value)) {
            if (!icon.is_tangram) {
                continue;
            }
            com.bralefen.lashou.bean.LashouSubscriptTangramBean bean = new com.bralefen.lashou.bean.LashouSubscriptTangramBean();
            bean.mScriptBean = icon;
            bean.activity_id = icon.activity_id;
            bean.type = 1004;
            bean.templateUrl = icon.templateUrl;
            bean.iconData = icon.iconData;
            list.add(bean);
        }
        return list;
    }

    private static java.util.List<com.prinono.zego.bean.Icon_list> readIcons(
            com.prinono.zego.MultiSyncData data, com.prinono.zego.SyncValue value) throws org.json.JSONException {
        org.json.JSONArray array = value.getJson().getJSONArray("icon_list");
        java.util.List<com.prinono.zego.bean.Icon_list> icons = new java.util.ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            com.prinono.zego.bean.Icon_list icon = com.engine.utils.JSONUtils.fromJson(
                    com.prinono.zego.bean.Icon_list.class, array.getJSONObject(i).toString());
            if (icon != null) {
                icons.add(icon);
                INSTANCE.addIcon(icon);
            }
        }
        INSTANCE.updateServerTime(data.getTime());
        return icons;
    }

    /**
     * Forgets the room's state when the room is left.
     */
    public synchronized void clear() {
        serverTime = 0;
        icons.clear();
    }
}
