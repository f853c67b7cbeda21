package com.bralefen.privacy

/**
 * Immutable set of switches for the privacy flow. Any flag a caller leaves out takes its default.
 */
open class PrivacyCommon(private val showPrivacyDialog: Boolean = false,
                         private val showPrivacyDialogDeny: Boolean = false,
                         private val privacyDialogTouchOutside: Boolean = false,
                         private val privacyDialogConfirmText: String = "同意并进入产品",
                         private val showRecommendSwitch: Boolean = false,
                         private val openQdasBeforePrivacy: Boolean = true,
                         private val showPhonePermissionEveryTime: Boolean = true,
                         private val showH5WhenDenyPhonePermission: Boolean = true,
                         private val showLoginPrivateCheckbox: Boolean = false) {
    /**
     * True only when the dialog is shown, offers a deny choice, and cannot be dismissed by
     * touching outside. Any other combination returns false.
     */
    fun isPrivacyDialogRequired() : Boolean {
        return showPrivacyDialog && showPrivacyDialogDeny && !privacyDialogTouchOutside
    }
    fun isShowPrivacyDialogDeny() = showPrivacyDialogDeny
    fun isPrivacyDialogTouchOutside() = privacyDialogTouchOutside
    fun isOpenQdasBeforePrivacy() = openQdasBeforePrivacy
    fun isShowPrivacyDialog() = showPrivacyDialog
    fun isShowRecommendSwitch() = showRecommendSwitch
    fun isShowPhonePermissionEveryTime() = showPhonePermissionEveryTime
    fun isShowH5WhenDenyPhonePermission() = showH5WhenDenyPhonePermission
    fun getPrivacyDialogConfirmText() = privacyDialogConfirmText
    fun isShowLoginPrivateCheckbox() = showLoginPrivateCheckbox
}
