package com.bralefen.detail.refactor.livefeature.proom.dialog.eventbusbean;

/**
 * Event: the party room's user list (p_user) changed.
 */
public class PuserChangeBean {
}
