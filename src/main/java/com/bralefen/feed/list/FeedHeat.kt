package com.bralefen.feed.list

import com.bralefen.utils.NumberUtils

/**
 * A feed's heat as a list card shows it.
 */
fun formatHeat(heat: Long): String = NumberUtils.formatNumber(heat)
