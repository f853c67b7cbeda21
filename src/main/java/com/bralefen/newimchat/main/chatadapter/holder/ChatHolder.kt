package com.bralefen.newimchat.main.chatadapter.holder

import android.content.Context
import android.view.View
import com.bralefen.bean.AuchorBean
import com.bralefen.imchat.model.MessageChatEntry
import com.bralefen.newimchat.main.chatadapter.ChatAdapter

/**
 * A row of the private chat: convertView with its title and content views (ids), bound to one
 * message; auchor is the chat partner. imShowType and viewTag say which kind of row it is.
 */
abstract class ChatHolder(protected val context: Context?, val imShowType: Int, val viewTag: Int) {
    lateinit var convertView: View
    var titleViewId: Int = 0
    var contentViewId: Int = 0
    var auchor: AuchorBean? = null

    abstract fun getView(i: Int): View

    abstract fun setClickListener(
        adapterOnclickListener: ChatAdapter.ChatAdapterOnclickListener,
        adapterOnLongclickListener: ChatAdapter.ChatAdapterOnLongclickListener
    )

    abstract fun bindData(messageChat: MessageChatEntry?, i: Int)
}
