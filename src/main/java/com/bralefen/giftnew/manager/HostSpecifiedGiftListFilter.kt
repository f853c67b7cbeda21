package com.bralefen.giftnew.manager

import com.prinono.zego.bean.GiftExtraConfig

/**
 * The gift-list settings the room's author has chosen ("gift_extra_config" sync key), kept for
 * the author of the room being watched; a new author drops the previous author's settings.
 */
object HostSpecifiedGiftListFilter {
    @Volatile
    private var authorId: String = ""

    @Volatile
    private var config: GiftExtraConfig? = null

    fun setAuthorId(uid: String) {
        if (uid != authorId) {
            authorId = uid
            config = null
        }
    }

    fun updateConfig(extraConfig: GiftExtraConfig) {
        config = extraConfig
    }
}
