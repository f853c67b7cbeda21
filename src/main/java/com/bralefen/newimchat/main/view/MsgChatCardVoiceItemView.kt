package com.bralefen.newimchat.main.view

import android.content.Context
import android.util.AttributeSet
import com.bralefen.voicesign.view.VoiceSignTipsView

/**
 * The profile card's voice-signature item, the profile's voice tip; pause() stops its playback.
 */
class MsgChatCardVoiceItemView(context: Context, attrs: AttributeSet?) : VoiceSignTipsView(context, attrs) {
    fun pause() {
        stopIfPlaying()
    }
}
