package com.bralefen.detail.refactor.dialog

/**
 * Callbacks for the right-top more panel's buttons: switch (minimize), close and share.
 */
interface IRightTopMoreBtnListener {
    fun onSwitchClick()
    fun onCloseClick()
    fun onShareClick()
}
