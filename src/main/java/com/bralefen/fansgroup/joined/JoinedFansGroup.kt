package com.bralefen.fansgroup.joined

import com.google.gson.annotations.SerializedName
import java.util.Date

/** A row of the list of fans groups the user joined. */
interface JoinedItem

/** A group's chat: type 1 is open to the member, type 2 has to be applied for. */
class GroupChat(
    @SerializedName("chat_type") val chatType: Int,
    @SerializedName("chat_id") val chatId: String
)

/** A fans group the user joined: its anchor, when the membership runs out (ms) and its chat. */
class JoinedFansGroup(
    @SerializedName("group_id") val groupId: String,
    @SerializedName("anchor_name") val anchorName: String?,
    @SerializedName("expire_time") val expireTime: Long,
    @SerializedName("group_chat") val groupChat: GroupChat?
) : JoinedItem {
    val isExpired: Boolean
        get() = expireTime <= System.currentTimeMillis()

    val expireDate: Date
        get() = Date(expireTime)
}
