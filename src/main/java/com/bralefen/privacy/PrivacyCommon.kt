package com.bralefen.privacy

/**
 * Holds a fixed set of privacy-consent and permission options, each passed in at construction and
 * read back through a getter. The class is open, so a subclass can pass its own values in place of
 * these defaults. The default confirm text, title and content are Chinese strings for the consent
 * dialog.
 */
open class PrivacyCommon(private val showPrivacyDialog: Boolean = false,
                         private val showPrivacyDialogDeny: Boolean = false,
                         private val privacyDialogTouchOutside: Boolean = false,
                         private val privacyDialogConfirmText: String = "同意并进入产品",
                         private val showRecommendSwitch: Boolean = false,
                         private val openQdasBeforePrivacy: Boolean = true,
                         private val showPhonePermissionEveryTime: Boolean = true,
                         private val showH5WhenDenyPhonePermission: Boolean = true,
                         private val showLoginPrivateCheckbox: Boolean = false,
                         private val allowReportBeforeAgree: Boolean = false,
                         private val finishOnPermissionDenied: Boolean = false,
                         private val phonePermissionSkipped: Boolean = false,
                         private val dialogTitle: String = "用户协议与隐私政策",
                         private val dialogContent: String = "欢迎使用！我们会按照用户协议和隐私政策收集和使用您的信息，请您阅读并同意后开始使用。",
                         private val dialogExtra: String = "") {
    /**
     * Returns true only when both the dialog and its deny choice are shown and touching outside
     * cannot dismiss it. With the defaults this gives false, because showPrivacyDialog is false.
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
    /**
     * Unlike the other getters, this one and finishOnPermissionDenied drop the "is" prefix, so
     * callers use the property names as they stand.
     */
    fun allowReportBeforeAgree() = allowReportBeforeAgree
    fun finishOnPermissionDenied() = finishOnPermissionDenied
    fun isPhonePermissionSkipped() = phonePermissionSkipped
    fun getDialogTitle() = dialogTitle
    fun getDialogContent() = dialogContent
    fun getDialogExtra() = dialogExtra
}
