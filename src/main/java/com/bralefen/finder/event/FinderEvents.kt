package com.bralefen.finder.event

/**
 * The names of the analytics events (Finder).
 */
object FinderEvents {

// 底部tab点击
val homeBottomNavigationClick: String = "home_bottom_navigation_click"

// banner点击
val bannerClick = "banner_click"

/**
 * These are non-const vals, so Java reads them through getters on FinderEvents.INSTANCE, e.g.
 * FinderEvents.INSTANCE.getBannerClick().
 */
val followAnchorPopExposure = "follow_anchor_pop_exposure"

// 上下麦序点击
val sequenceManagementClick = "sequence_management_click"

// 切换音效
val switchSound = "switch_sound"

// 下麦
val endWheatConnection = "end_wheat_connection"

// 上下麦序-显示上下麦序页面
val wheatSequenceManagementPage = "wheat_sequence_managementpage"

// 用户名修改弹窗显示
val changeNamePageShow = "change_name_page_show"

// 名字修改成功
val userNicknameEditSucc = "user_nickname_edit_succ"

// 用户名修改弹窗内链接点击
val clickLinkInChangeName = "click_link_in_change_name"

/**
 * Each value is a distinct snake_case string. Keep them unique so that no two names share one
 * event string.
 */
val miniCardExposure = "mini_card_exposure"

val giftwallExposure = "giftwall_exposure"

val clickMessageCard = "click_message_card"

// 进入房间
val homeRoomClick = "home_room_click"

// 房间关闭点击
val roomCloseClick = "room_close_click"

// 房间内发言
val roomChatSuccess = "room_chat_success"

// 房间内送礼成功
val roomSendPresentSuccess = "room_send_present_success"

val frontPageBottomRightCornerClick = "front_page_bottom_right_corner_click"

// 礼物弹窗曝光点击
val giftPanelExposureClick = "gift_panel_exposure_click"

// 进房动线-关注
val followRoomClick = "follow_room_click"

// 进房动线-取关
val unfollowRoomClick = "unfollow_room_click"

// 首页房间曝光
val homeRoomExposure = "home_room_exposure"

// 房间内弹窗曝光
val inRoomPop = "in_room_pop"

// 弹窗关闭
val popClose = "pop_close"

// 直播间模块点击
val liveModuleEvent = "live_module_event"

// 活动点击
val activityEvent = "activity_event"
}
