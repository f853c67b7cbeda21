package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.lidroid.xutils.BaseBean;

import org.json.JSONObject;

/**
 * The current user's role in a party room, read from the permission answer's data: owner, host,
 * admin, super manager or area controller, and what the role allows (managing the link-mic
 * queue, editing the room settings, the hammer). The static checks take a null permission (not yet
 * loaded) as no right.
 */
public class PRoomPermission {
    private boolean owner;
    private boolean host;
    private boolean admin;
    private boolean superManager;
    private boolean areaController;
    private boolean manageLink;
    private boolean setting;
    private boolean hammer;

    /** Reads the roles from the answer's data JSON; a missing or unreadable data leaves no right. */
    public void parse(BaseBean response) {
        if (response == null || response.data == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject(response.data);
            owner = data.optBoolean("owner");
            host = data.optBoolean("host");
            admin = data.optBoolean("admin");
            superManager = data.optBoolean("super_manager");
            areaController = data.optBoolean("area_controller");
            manageLink = data.optBoolean("manage_link", owner || host || admin);
            setting = data.optBoolean("setting", owner);
            hammer = data.optBoolean("hammer");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isOwner(PRoomPermission p) {
        return p != null && p.owner;
    }

    public static boolean isHost(PRoomPermission p) {
        return p != null && p.host;
    }

    public static boolean isAdmin(PRoomPermission p) {
        return p != null && p.admin;
    }

    public static boolean isSuperManager(PRoomPermission p) {
        return p != null && p.superManager;
    }

    public static boolean isAreaController(PRoomPermission p) {
        return p != null && p.areaController;
    }

    public static boolean canManageLink(PRoomPermission p) {
        return p != null && p.manageLink;
    }

    public static boolean canSetting(PRoomPermission p) {
        return p != null && p.setting;
    }

    public static boolean canHammer(PRoomPermission p) {
        return p != null && p.hammer;
    }
}
