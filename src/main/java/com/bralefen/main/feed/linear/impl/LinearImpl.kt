package com.bralefen.main.feed.linear.impl

import com.bralefen.dispatch.ActivityJumpCenter
import com.bralefen.feeds.LinearFeedListener
import com.bralefen.profile.me.KotlinHelper
import com.bralefen.utils.ToastUtils
import com.kailin.yohoo.R

/*
 * The app's taps on the posts of a linear feed list, one per kind, which configFeeds registers
 * with the Linear*Factory objects of com.bralefen.feeds.mvvm.
 */

private const val FROM = "linear_feed"

/** A live: its room, from the row tapped. */
fun getLiveListener() = LinearFeedListener { feed, view, position ->
    val live = feed.realFeed
    ActivityJumpCenter.jumpToWatchLive(view.context, live.author?.uid, live.relateid, FROM, null, null, position)
}

/**
 * The post's own page where its kind has one (replay, picture, video); a forward opens its
 * original.
 */
private fun openPost() = LinearFeedListener { feed, view, position ->
    KotlinHelper.jumpToFeed(feed.realFeed, view.context, FROM, null, position, null, null)
}

fun getReplayImpl() = openPost()

fun getVideoImpl() = openPost()

fun getImageImpl() = openPost()

/*
 * A web, vote, text or voice post shows all it has in its row (the page, the options, the text,
 * the player); a tap goes where jumpToFeed takes its kind.
 */
fun getWebImpl() = openPost()

fun getVoteImpl() = openPost()

fun getTextImpl() = openPost()

fun getVoiceImpl() = openPost()

/** A forward whose original was deleted: says so. */
fun getOriginDeleteImpl() = LinearFeedListener { _, view, _ ->
    ToastUtils.showToastRes(view.context, R.string.feed_origin_deleted)
}
