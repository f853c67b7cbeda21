/*
 * Turns the filter's online switch into service flag 1 or 0.
 */
package com.bralefen.main.nearby.people

fun NearbyPeopleFilter.onlineFlag(): Int = if (onLine) 1 else 0
