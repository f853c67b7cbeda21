/*
 * Handles click events from virtual views: a feed_item action opens a feed chosen by its
 * feed_type, and any other action is treated as a link opened only when it uses the app scheme or
 * http(s). Banner clicks also report an ad when an ad parameter is present, and send a
 * banner-click analytics event before navigating. pageParam is shared state read by both paths.
 */
package com.bralefen.hot.tangram

import android.content.Context
import com.bralefen.YohooConfig
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.finder.Finder
import com.bralefen.finder.event.FinderEvents
import com.tmall.wireless.vaf.virtualview.event.EventData
import com.tmall.wireless.vaf.virtualview.event.IEventProcessor
import org.json.JSONObject

object ClickEventProcessor : IEventProcessor {

    //辅助方法
    private val JSONObject.adParam: String
        get() = optString("ad_param")

    private fun Context.openUrl(url: String?) {
        if (url != null) {
            InjectHelper.tangramInterface?.openH5(url, this)
        }
    }

    /**
     * Null targets are not jumpable.
     */
    private fun isJumpable(target: String?): Boolean {
        return target?.run { YohooConfig.isAppScheme(this) || startsWith("http://") || startsWith("https://") }
            ?: false
    }

    /**
     * Writes the type into the event's JSON before parsing, so the parsed feed carries it.
     */
    private fun Context.sendFeed(json: JSONObject, type: Int): Boolean {
        val feedType = type
        json.put("type", feedType)
        val feed = BaseFeed.fromJSON(json)
        InjectHelper.tangramInterface?.onFeedClick(feed, this)
        return true
    }

    /**
     * With a live statistic in the params, the whole live list is opened at the statistic's
     * source, tag and position; otherwise only this feed is opened. JSON that does not convert to
     * a live feed yields false.
     */
    private fun Context.handleLiveFeed(json: JSONObject, eventParam: Map<String, Any?>): Boolean {
        val feed = json.toLiveFeed() ?: return false
        val liveFeeds = (eventParam["key_live_list"] as? List<*>)?.filterIsInstance<LiveFeed>() ?: emptyList()
        val liveStatistic = eventParam["key_tangram_live_statistic"] as? TangramLiveStatistic
        val tangramInterface = InjectHelper.tangramInterface
        if (liveStatistic != null) {
            tangramInterface?.openWatches(feed,liveFeeds, liveStatistic.source, liveStatistic.tag, liveStatistic.position, this,pageParam)
        } else {
            tangramInterface?.onFeedClick(feed, this)
        }

        return true
    }

    private fun handleFeedItem(data: EventData): Boolean {
        val context = data.mView?.context ?: return false
        return data.paramJson()?.let { json ->
            when (json.optInt("feed_type", -1)) {
                1 -> context.handleLiveFeed(json, data.paramMap)
                2 -> context.sendFeed(json, 2)
                3 -> context.sendFeed(json, 3)
                4 -> context.sendFeed(json, 4)
                else -> false
            }
        } ?: false

    }

    //banner
    var pageParam: String? = null
        private set
    /**
     * The action string itself is the link opened, not the target field from the JSON; null or
     * non-jumpable actions, views without a context and events without JSON all return false.
     */
    private fun handleBanner(type: String?, data: EventData): Boolean {
        return type?.run {
            isJumpable(this)
        }?.let { jumpable ->
            if (!jumpable) return false
            val context = data.mView?.context ?: return false
            data.paramJson()?.let { json ->
                json.adParam.takeIf {
                    it.isNotEmpty()
                }?.also {
                    context.reportBanner(it, data.paramMap["banner_page"] as? String)
                }

                // Analytics failures are swallowed so the link still opens.
                try {
                    val target = json.optString("target")
                    val imageUrl = json.optString("image")
                    val title = json.optString("title")
                    val index = json.optInt("index")
                    JSONObject().also {
                        it.put("first_button_name", pageParam)
                        it.put("jump_link", target)
                        it.put("img_url", imageUrl)
                        it.put("banner_name", title)
                        // Ranks are one-based: index 0 reports rank 1.
                        it.put("rank_num", index + 1)
                        Finder.reportJson(FinderEvents.bannerClick, it)
                    }
                } catch (e: Exception) {
                }

                context.openUrl(type)
                return true
            }

            false
        } ?: false

    }

    private fun Context.reportBanner(adParam: String, groupId: String?) {
        InjectHelper.tangramInterface?.reportAd(adParam, groupId)
    }

    /**
     * Returns whether the click was consumed.
     */
    override fun process(data: EventData?): Boolean {
        if (data == null) return false
        return when (val type = data.mVB?.action) {
            "feed_item" -> handleFeedItem(data)
            else -> {
                handleBanner(type, data)
            }
        }
    }
}
