/*
 * Wraps a uid list as request params, storing it under the uid_arr key when constructed.
 */
package com.bralefen.knightgroup.fragment.anchor

import com.bralefen.kotlin.ParamsAny

data class KnightAnchorSyncParams(val uidList: List<String>): ParamsAny() {
    init {
        this.getParams().put("uid_arr", uidList)
    }
}
