package com.bralefen.live.guesslike

import com.bralefen.manager.PreferenceManager

/**
 * Decides whether the guess-like dialog may pop up by itself: only for rooms opened from a
 * channel, and at most once a day per user.
 */
object LiveGuessLikeShowManager {

    fun shouldShow(channelName: String?, uid: String?): Boolean {
        if (channelName.isNullOrEmpty()) {
            return false
        }
        return !PreferenceManager.isGuessLikeShown(uid ?: "")
    }
}
