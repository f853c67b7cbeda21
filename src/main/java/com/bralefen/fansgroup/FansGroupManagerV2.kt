package com.bralefen.fansgroup

/**
 * Tells the pages that show a user's fans groups to load them again (refresh, for the user's uid).
 */
class FansGroupManagerV2 private constructor() {

    private val listeners = ArrayList<(String) -> Unit>()

    fun addListener(listener: (String) -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: (String) -> Unit) {
        listeners.remove(listener)
    }

    fun refresh(uid: String) {
        listeners.toList().forEach { it(uid) }
    }

    companion object {
        private val INSTANCE = FansGroupManagerV2()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
