package com.bralefen.main.nearby.people

/**
 * One loaded page of a list: its rows, whether more follow, and whether it replaces the list
 * (refresh) or extends it.
 */
class PageList<T>(val data: List<T>, val hasMore: Boolean, refresh: Boolean) {
    val isRefresh: Boolean = refresh
    val success: Boolean = true
}

/**
 * A page that failed to load, with why.
 */
class PageFailure(val isRefresh: Boolean, val error: com.bralefen.kotlin.Failure)
