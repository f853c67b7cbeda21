package com.bralefen.main.feed.rlw

/** What changed a paged list: its head page, a following page, or a change of its rows. */
enum class PageListType {
    REFRESH,
    LOAD_MORE,
    DIFF
}

/**
 * A paged list after a change of kind type: its rows (null when the page failed to come), whether
 * more pages follow, and the rows before (null when there were none).
 */
class PageList<T>(
    val newList: List<T>?,
    private val hasMore: Boolean,
    val type: PageListType,
    val oldList: List<T>?
) {
    fun hasMore() = hasMore
}
