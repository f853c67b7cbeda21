package com.bralefen.nearby

/**
 * A nearby page that answers the container's "create room" button. Pages without party rooms
 * leave it as it is: the button does nothing there.
 */
interface CreatePartyRoomListener {
    fun createPartyRoom() {}
}
