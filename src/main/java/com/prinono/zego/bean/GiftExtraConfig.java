package com.prinono.zego.bean;

/**
 * The "gift_extra_config" sync key's bean. No code in the tree reads its fields; the raw JSON stays in the
 * SyncValue.
 */
public class GiftExtraConfig {
}
