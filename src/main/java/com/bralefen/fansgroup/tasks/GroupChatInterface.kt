package com.bralefen.fansgroup.tasks

import android.content.Context

/** Opens a fans group's chat; the app that has a group chat gives it through InjectHelper. */
interface GroupChatInterface {
    fun openGroupChat(context: Context, chatId: String)
}
