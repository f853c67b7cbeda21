package com.bralefen.newimchat.newsyahello

/**
 * Whether a voice greeting may be sent now, and the tip shown when it may not.
 */
data class VoiceControls(val enabled: Boolean, val tip: String?)

private var voiceControls: (() -> VoiceControls)? = null

/**
 * The app tells here (configFeeds) when voice greetings are allowed; asked anew each time.
 */
fun registerVoiceControls(controls: () -> VoiceControls) {
    voiceControls = controls
}
