/*
 * Compares two snapshots of the joined list for DiffUtil: rows are the same group when their
 * groupIds match, and a matched row needs no rebind while its expiry time and chat type stay
 * equal.
 */
package com.bralefen.fansgroup.joined

import androidx.recyclerview.widget.DiffUtil

/** Rows are the same group by groupId, and show the same while expiry and chat match. */
class JoinedFansGroupDiffCallback(private val oldList: List<JoinedItem>, private val newList: List<JoinedItem>) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition] as? JoinedFansGroup
        val new = newList[newItemPosition] as? JoinedFansGroup
        // A row that is not a JoinedFansGroup never matches anything, so DiffUtil treats it as
        // removed and inserted.
        return old != null && new != null && old.groupId == new.groupId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // These casts hold because DiffUtil asks this only for pairs areItemsTheSame accepted, and
        // both of those are JoinedFansGroup.
        val old = oldList[oldItemPosition] as JoinedFansGroup
        val new = newList[newItemPosition] as JoinedFansGroup
        // A change of chatId or anchorName alone does not count as new content.
        return old.expireTime == new.expireTime && old.groupChat?.chatType == new.groupChat?.chatType
    }
}
