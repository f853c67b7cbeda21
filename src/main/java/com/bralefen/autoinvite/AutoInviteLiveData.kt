package com.bralefen.autoinvite

import androidx.lifecycle.LiveData

/**
 * The auto-invite that stands now, if any. A new push replaces it; tapping its pendant uses it up.
 */
object AutoInviteLiveData {
    private val data = InviteLive()

    val liveData: LiveData<AutoInvite?>
        get() = data

    /** The standing invite with the status of each invited room. */
    val inviteLive: InviteLive
        get() = data

    fun remove(liveId: String?) = data.remove(liveId)

    fun update(liveId: String?, status: Int) = data.update(liveId, status)

    fun consume(invite: AutoInvite?) = data.consume(invite)

    fun post(invite: AutoInvite) {
        data.postValue(invite)
    }

    fun onPendantClick() {
        data.postValue(null)
    }
}
