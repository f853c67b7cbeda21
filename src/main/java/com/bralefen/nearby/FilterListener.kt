package com.bralefen.nearby

/**
 * A nearby page that opens its filter when the container's filter button is tapped.
 */
interface FilterListener {
    fun showFilter()
}
