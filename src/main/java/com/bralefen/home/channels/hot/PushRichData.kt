package com.bralefen.home.channels.hot

/**
 * The rich form of an urgent pendant: background, image, title and subtitle.
 */
data class PushRichData(val bg: String?, val img: String?, val title: String?, val subtitle: String?)
