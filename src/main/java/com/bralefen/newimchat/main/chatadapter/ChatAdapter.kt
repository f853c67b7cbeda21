package com.bralefen.newimchat.main.chatadapter

import android.view.View

/**
 * The private chat's message list. Its rows report taps and long presses through these listeners.
 */
class ChatAdapter {
    interface ChatAdapterOnclickListener : View.OnClickListener

    interface ChatAdapterOnLongclickListener : View.OnLongClickListener
}
