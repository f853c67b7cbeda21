package com.bralefen.home.notlike

/**
 * Takes a "not liked" item out of a grid without reflowing the rows on screen: the first item
 * below the screen (after endPosition, the last fully visible adapter position), among the next
 * maxSearch items, moves into the freed slot. process() gives the new list, or null when no such
 * item exists and the item is to be removed plainly.
 */
class NotLikeHandler<T>(
    private val items: List<T>,
    private val index: Int,
    private val endPosition: Int,
    private val helper: NotLikeHelper<T>,
    private val maxSearch: Int
) {
    abstract class NotLikeHelper<T> {
        /** The adapter position of the item. */
        abstract fun positionOf(target: T): Int

        /** The adapter position of the item at index of the list. */
        abstract fun positionOfIndex(index: Int): Int
    }

    fun process(): List<T>? {
        if (index !in items.indices) return null
        val last = minOf(items.size - 1, index + maxSearch)
        for (candidate in index + 1..last) {
            if (helper.positionOfIndex(candidate) > endPosition) {
                val result = items.toMutableList()
                val moved = result.removeAt(candidate)
                result[index] = moved
                return result
            }
        }
        return null
    }
}
