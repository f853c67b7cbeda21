/*
 * Exposes the current user's token, uid and logged-in state.
 */
package com.bralefen.home.channels.hot

interface UserService {
    fun getToken(): String?

    fun getUid(): String

    fun isLoggedIn(): Boolean
}
