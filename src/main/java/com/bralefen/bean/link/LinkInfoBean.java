package com.bralefen.bean.link;

/**
 * The "link" sync key's bean. No code in the tree reads its fields; the raw JSON stays in the
 * SyncValue.
 */
public class LinkInfoBean {
}
