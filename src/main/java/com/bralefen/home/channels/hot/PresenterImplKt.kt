/*
 * Turns a hot-channel feed result into display items. Each feed is mapped by its type to a
 * HotItem, and feeds that yield no item are dropped. The result is then copied with only the kept
 * feeds, so the feed list and item list stay aligned.
 */
@file:JvmName("PresenterImplKt")

package com.bralefen.home.channels.hot

import com.bralefen.bean.ActionFeedHot
import com.bralefen.bean.ActionIcon
import com.bralefen.bean.ActivityBannerFeed
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.HeadLineFeed
import com.bralefen.bean.feed.LiveFeed

fun HotFeedResult.toHotResult(): HotResultWithHotItem =
    this.buildHotResult()

fun BaseFeed?.toHotItem(): HotItem? = this.createHotItem()

private fun HotFeedResult.buildHotResult(): HotResultWithHotItem {
    val accepted = ArrayList<HotItem>()
    val acceptedFeeds = ArrayList<BaseFeed>()
    // A feed is kept only when it produces an item, so accepted[i] always comes from
    // acceptedFeeds[i].
    this.list.forEach { item ->
        item.createHotItem()?.let { h ->
            accepted.add(h)
            acceptedFeeds.add(item)
        }
    }
    // 计算并保存过滤后的数据列表
    val newResult = this.copy(list = acceptedFeeds)
    return HotResultWithHotItem(result = newResult, hotItems = accepted)
}

private fun BaseFeed?.createHotItem(): HotItem? = when {
    this == null -> null
    // Banners and action lists with empty cards or icons map to null and are filtered out of the
    // result.
    this is ActivityBannerFeed -> cards.takeIf { it.size > 0 }?.let { BannerItemList(it) }
    this is LiveFeed ->
        if (styleClass == 1) { // 大图
            HotBigFeedGrid(this)
        } else {
            // Game streams with a non-empty title show that title; other grids fall back to the
            // author's verified name, or an empty string when there is no author.
            val title = when {
                isGame() && !this.title.isNullOrEmpty() -> this.title
                else -> if (author != null) author.verifiedName else ""
            }
            HotFeedGrid(
                title,
                current_heat,
                image,
                corner_small,
                corner_full,
                corner_text,
                location,
                rtop,
                isPRoom
            )
        }
    this is HeadLineFeed -> HotHeadLine(data)
    this is ActionFeedHot ->
        icons?.takeIf { it.size > 0 }
            ?.take(5)
            ?.map { HotActionIcon(icon = it.icon, target = it.url) }
            ?.let { HotActionList(it) }
    else -> null
}
