package com.bralefen.autoinvite

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The auto-invite that stands now, if any. A new push replaces it; tapping its pendant uses it up.
 */
object AutoInviteLiveData {
    private val data = MutableLiveData<AutoInvite?>()

    val liveData: LiveData<AutoInvite?>
        get() = data

    fun post(invite: AutoInvite) {
        data.postValue(invite)
    }

    fun onPendantClick() {
        data.postValue(null)
    }
}
