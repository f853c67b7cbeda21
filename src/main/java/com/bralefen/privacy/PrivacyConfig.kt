package com.bralefen.privacy

/**
 * The privacy settings this build runs with: the welcome dialog must be answered, and declining
 * ends the app.
 */
object PrivacyConfig {
    @JvmField
    val config = PrivacyCommon(showPrivacyDialog = true, showPrivacyDialogDeny = true)

    /**
     * Whether the user has agreed to the privacy policy (the welcome dialog).
     */
    fun isAgreed(): Boolean = com.bralefen.manager.PreferenceManager.getPrivateDialogState()
}
