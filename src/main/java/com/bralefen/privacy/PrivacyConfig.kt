package com.bralefen.privacy

/**
 * The privacy settings this build runs with: the welcome dialog must be answered, and declining
 * ends the app.
 */
object PrivacyConfig {
    @JvmField
    val config = PrivacyCommon(showPrivacyDialog = true, showPrivacyDialogDeny = true)
}
