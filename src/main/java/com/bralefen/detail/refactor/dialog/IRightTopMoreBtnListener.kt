package com.bralefen.detail.refactor.dialog

/**
 * Callbacks for the top-right more button being shown, hidden or refreshed.
 */
interface IRightTopMoreBtnListener {
    fun onTopMoreShow()
    fun onTopMoreHide()
    fun onTopMoreRefresh()
}
