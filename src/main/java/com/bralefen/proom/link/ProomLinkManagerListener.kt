/*
 * Callbacks through which ProomLinkManager reports play-side render and SEI events and asks
 * whether listening is on.
 */
package com.bralefen.proom.link

import com.bralefen.video_render.RenderItemInfo

interface ProomLinkManagerListener {
    fun onSeiMeta(uid: String?, index: Int, timeout: Long, data: ByteArray?)
    fun onRenderItemChanged(uid: String?, streamId: String?, type: RenderItemInfo.RenderType)
    fun isListening(): Boolean
}
