package com.bralefen.childmode

/**
 * A requested switch of child (teenager) mode: on or off, and whether the server asked for it.
 */
data class ChildModeChange(val enabled: Boolean, val fromServer: Boolean)
