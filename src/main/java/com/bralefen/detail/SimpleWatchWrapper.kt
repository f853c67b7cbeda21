/*
 * Holds the per-room watch state for a WatchesListActivity: player view, render surface, loading
 * view, data support, layout and background managers, and a ChatPushSupport that can be carried
 * over from a previous wrapper. The constructor either takes over the cached wrapper's chat
 * support and points it at the new activity, or creates a new one. registerChatListener then
 * installs a listener that routes each chat push to the activity, the play view or the gift
 * managers. Several callbacks dereference playView with !!, so playView must be assigned before
 * those pushes arrive.
 */
package com.bralefen.detail

import android.text.TextUtils

import com.bralefen.bar.message.GoodsDueBean
import com.bralefen.bean.chat.ChatSyncBean
import com.bralefen.bean.chat.KnightGroupBusBeanGetter
import com.bralefen.detail.gift.model.GiftEffectModel
import com.bralefen.detail.gift.model.GiftPictorialBean
import com.bralefen.detail.refactor.ChatPushSupport
import com.bralefen.detail.refactor.DataSupport
import com.bralefen.detail.refactor.LayoutDispatchBase
import com.bralefen.dispatch.CloseActivityEvent
import com.bralefen.giftnew.manager.top.title.GiftTitleManager
import com.bralefen.giftnew.observer.GiftEvent
import com.bralefen.live.layout.LiveLayoutManager
import com.bralefen.live.layout.bean.LiveMicLayoutBean
import com.bralefen.live.quit.caption.CaptionFragment
import com.bralefen.live.quit.caption.CaptionGroup
import com.bralefen.manager.EventBusManager
import com.bralefen.proom.LiveBackgroundManager
import com.bralefen.push.bean.BasePushMessage
import com.bralefen.thread.ThreadUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LivingLog
import com.bralefen.utils.Utils
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.views.live.LiveLoadingView
import com.prinono.zego.PlayView
import com.prinono.zego.bean.LinkCompatBean
import com.prinono.zego.bean.LinkPkGetPkInfoBean

import java.lang.ref.WeakReference

/**
 * When cacheSimpleWatchWrapper is non-null its chatPushSupport is shared with this wrapper instead
 * of being rebuilt; pass null to start with a new one.
 */
class SimpleWatchWrapper constructor(
    activity: WatchesListActivity,
    cacheSimpleWatchWrapper: SimpleWatchWrapper?
) {

    @JvmField
    var playView: PlayView? = null

    var targetScreenSurface: TargetScreenSurface? = null

    var loadingView: LiveLoadingView? = null

    @JvmField
    var dataSupport: DataSupport? = DataSupport()

    val layoutManager = LiveLayoutManager()

    val backgroundManager = LiveBackgroundManager()

    /**
     * Only the cached instance is taken here; the init block below prepares it or creates a new
     * one.
     */
    @JvmField
    var chatPushSupport: ChatPushSupport? = cacheSimpleWatchWrapper?.chatPushSupport

    /**
     * A weak reference keeps this wrapper from holding the activity alive, so getActivity()
     * returns null once the activity has been collected. Each callback calls getActivity() again
     * rather than caching it.
     */
    private val activityRef: WeakReference<WatchesListActivity>? = WeakReference(activity)


    /**
     * On a carried-over instance the order is reset, mark as reused, then rebind to this activity.
     * With no cache the safe calls do nothing and the null check creates a fresh instance bound to
     * the activity.
     */
    init {
        chatPushSupport?.reset()
        chatPushSupport?.setReused(true)
        chatPushSupport?.setActivity(activity)
        if (chatPushSupport == null) {
            chatPushSupport = ChatPushSupport(activity)
        }
    }

    fun getActivity(): WatchesListActivity? {
        return activityRef?.get()
    }

    /**
     * Replaces any listener on chatPushSupport; nothing is registered if chatPushSupport is null
     * at the time of the call.
     */
    fun registerChatListener() {

        chatPushSupport?.setListener(object : ChatPushSupport.ChatPushSupportListener {
            override fun onPkInfo(pkInfoBean: LinkPkGetPkInfoBean) {
            }

            override fun onJumpPublicRoom(link: LiveMicLayoutBean) {
                getActivity()?.jumpToPublicRoom(link)
            }

            override fun onGiftPictorial(giftid: String, giftPictorialBean: GiftPictorialBean) {
                // Requires playView to be set, because its gift event subject is passed to the
                // title manager.
                GiftTitleManager.getInstance().updatePictorial(giftid, giftPictorialBean, playView!!.giftEventSubject)
            }

            override fun onCaptions(captionGroupList: List<CaptionGroup>) {
                val fragment = getActivity()?.supportFragmentManager?.findFragmentByTag("CaptionFragment")
                // Opens captions only when no fragment tagged "CaptionFragment" exists and the
                // feed has a non-empty relateid, so repeated pushes do not stack fragments. A
                // CloseActivityEvent(true) is posted before the fragment is added.
                if (fragment == null && getActivity()?.liveFeed != null && !TextUtils.isEmpty(getActivity()?.liveFeed?.relateid)) {
                    EventBusManager.getInstance().exoBus.post(CloseActivityEvent(true))
                    val newFragment =
                        getActivity()?.liveFeed?.relateid?.let {
                            CaptionFragment.newInstance(
                                it,
                                captionGroupList,
                                true,
                                true,
                                false
                            )
                        }
                    if (newFragment != null) {
                        // commitAllowingStateLoss lets the add go through even after the
                        // activity's state has been saved, at the cost of the transaction being
                        // lost if that state is later restored.
                        getActivity()?.supportFragmentManager?.beginTransaction()?.add(newFragment, "CaptionFragment")?.commitAllowingStateLoss()
                    }
                }
            }

            override fun onMuteChanged(muted: Boolean) {
                getActivity()?.setPlayViewMuted(muted)
            }

            override fun onGiftEffect(model: GiftEffectModel, position: Int) {
                getActivity()?.faceuController?.playGiftEffect(model, position)
            }

            override fun onGoodsDue(goodsDueBean: GoodsDueBean) {
                val relateId = goodsDueBean.relateId
                val feedId = getActivity()?.relateId
                // Acts only when the push's relateId equals the activity's relateId and its uid is
                // the current user. Example: matching ids with type 2 show nothing; a tip appears
                // only for type 1 with popupTipsPlay present.
                if (TextUtils.equals(relateId, feedId)) {
                    if (TextUtils.equals(goodsDueBean.uid, UserUtilsLite.getUserId())
                    ) {
                        //是自己的礼物过期消息
                        if (playView?.popupTipsPlay != null && goodsDueBean.type == 1) {
                            playView!!.popupTipsPlay.showGoodsDueTip(playView, goodsDueBean.text)
                        }
                    }
                }
            }

            override fun onLinkLayoutChanged(link: LiveMicLayoutBean): Boolean {
                // Returns false when the activity is gone; otherwise it returns whatever
                // leavePRoomIfNeeded reports.
                return getActivity()?.leavePRoomIfNeeded(link) == true
            }

            override fun onChatSync(chatSyncBean: ChatSyncBean) {
                // A null syncData ignores the push. If a "compat" entry is present, only that
                // entry is handled: game and public-room feeds just log it, and other feeds parse
                // a LinkCompatBean and switch the play source.
                chatSyncBean.syncData?.let { syncs ->
                    //切合流/并行推拉流
                    syncs.get("compat")?.let {
                        if (getActivity()?.isGameFeed == true || getActivity()?.isPRoomFeed == true) {
                            if (getActivity()?.isGameFeed == true) {
                                LivingLog.info(
                                    "updateSyncpullCompat",
                                    "收到切合流push消息--当前直播间是游戏直播间"
                                )
                            } else if (getActivity()?.isPRoomFeed == true) {
                                LivingLog.info(
                                    "updateSyncpullCompat",
                                    "收到切合流push消息--当前直播间是公共房"
                                )
                            }
                        } else {
                            val bean=it.getData(LinkCompatBean::class.java)
                            // All of data and combineSn must be non-null before the switch is
                            // attempted.
                            if(bean!=null&&bean.data!=null&&bean.data.combineSn!=null){
                                // The combineSn.android value is checked against a fixed minimum
                                // version string, and the result is passed to switchPlaySource as
                                // the compat flag.
                                val isSupportCompat=Utils.isVersionSupported(bean.data.combineSn.android,"8.1.5.1011")
                                ThreadUtils.runOnUiThread {
                                    getActivity()?.switchPlaySource(
                                        isSupportCompat,
                                        bean.data.combineSn.sn,
                                        bean.data.combineSn.usign,
                                        bean.data.combineSn.channel,
                                        chatSyncBean.roomId
                                    )
                                }
                            }
                        }
                        // let is inline, so this returns from onChatSync itself, and the dispatch
                        // below is skipped whenever "compat" was present.
                        return
                    }//end 切合流/并行推拉流
                    //分发syncs
                    ThreadUtils.runOnUiThread {
                        // On the UI thread, the whole sync map goes to the current dispatch of
                        // modeDispatch. Nothing happens if either the activity's modeDispatch or
                        // its currentDispatch is null.
                        val blockingLayout: LayoutDispatchBase? = getActivity()?.modeDispatch?.let {
                            getActivity()?.modeDispatch?.currentDispatch
                        }
                        if (blockingLayout != null) {
                            getActivity()?.modeDispatch?.currentDispatch?.onSyncData(syncs)
                        }
                    }
                }


            }

            override fun <T : KnightGroupBusBeanGetter> onKnightGroup(syncs: T) {
                // Requires playView to be set; the bean is passed to it unchanged.
                playView!!.setKnightGroupBus(syncs)
            }

            override fun onUpdateGiftExtra() {
                // The event is sent only when the subject exists, and the string labels the
                // event's source.
                if (playView!!.giftEventSubject != null) {
                    playView!!.giftEventSubject.notifyEvent(
                        GiftEvent.create(
                            GiftEvent.TYPE.UPDATE_GIFT_EXTRA,
                            "watchesListActivity-updateGiftExtra"
                        )
                    )
                }
            }

            override fun onClearGiftEffect() {
                getActivity()?.faceuController?.clearGiftEffect()
            }

            override fun onPushMessage(pushMessage: BasePushMessage) {
                // Dropped when either playView or its h5WatchGroup is null.
                playView?.let {
                    it.h5WatchGroup?.handlePushMessage(pushMessage) }
            }
        })
    }


}
