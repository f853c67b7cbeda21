package com.prinono.zego.bean;

/**
 * The "room_h5" sync key's bean. No code in the tree reads its fields; the raw JSON stays in the
 * SyncValue.
 */
public class RoomH5Bean {
}
