package com.bralefen.feeds.banner

/**
 * What every banner page carries: its picture, what a click opens, its ad report, title and the
 * page it shows on.
 */
data class BaseBannerInfo(
    val image: String?,
    val target: String?,
    val adParam: String?,
    val title: String?,
    val pageName: String?
)

/**
 * A page of the card banner; sealed, so the holder draws every kind.
 */
sealed class BannerItem(private val info: BaseBannerInfo) {
    val image: String? get() = info.image
    val target: String? get() = info.target
    val adParam: String? get() = info.adParam
    val title: String? get() = info.title
    val pageName: String? get() = info.pageName
}

/** A picture page. */
data class BannerItemImage(private val info: BaseBannerInfo) : BannerItem(info)

/** One singer of a song ranking page. */
data class SongRank(
    val relateid: String,
    val uid: String,
    val desc: String,
    val nickname: String,
    val avatar: String
)

/** A song ranking page: its picture with the ranked singers over it. */
data class BannerItemSongRank(private val info: BaseBannerInfo, val songRanks: List<SongRank>) : BannerItem(info)
