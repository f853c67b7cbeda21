package com.bralefen.profile.me.my

/**
 * What the "me" page's tabs (MyUserFragment, MyAnchorFragment) hand to their host, MyFragment:
 * the entries that open another screen or H5 page.
 */
interface Listener {
    fun openEditProfileClick()
    fun openTaskClick()
    fun openPaymentClick()
    fun openLocalVideoClick()
    fun openEquipmentPageClick()
    fun openDynamicClick()
    fun openFansGroupClick()
    fun openRedBagPageClick()
    fun openHelpClick()
    fun openShopClick()
    fun openAchievementPageClick()
    fun openBackpackClick()
    fun openLaboratoryClick()
    fun openChatListClick()
}
