/*
 * Contract for list cells that can be marked not liked and told about it.
 */
package com.bralefen.feeds.grid

interface NotLikeInterface {
    /// 是否被点不喜欢
    fun isNotLiked(): Boolean
    ///通知这个主播点了不喜欢
    fun onNotLiked()
}
