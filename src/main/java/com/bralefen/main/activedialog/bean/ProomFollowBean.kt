package com.bralefen.main.activedialog.bean

/**
 * A user the party-room follow guide offers to follow: id, name, avatar and signature.
 */
class ProomFollowBean(
    var uid: String?,
    var nickname: String?,
    var avatar: String?,
    var signature: String?
)
