package com.bralefen.live.guesslike

import android.content.Context
import com.bralefen.statistics.EventAgentWrapper

/** Reports that the guess-like dialog was shown, and how ("auto" or "manual"). */
fun reportGuessShow(context: Context, from: String) {
    EventAgentWrapper.onEvent(context, "live_guess_like_show", "from", from)
}
