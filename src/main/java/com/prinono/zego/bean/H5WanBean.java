package com.prinono.zego.bean;

/**
 * The "h5_wan" sync key's bean. No code in the tree reads its fields; the raw JSON stays in the
 * SyncValue.
 */
public class H5WanBean {
}
