/*
 * The profile card shown inside a chat row. bind fills in the avatar, the name and the
 * verification text. It also rebuilds a row of info chips from the anchor bean and a feed row of
 * MsgChatCardDynamicItemView tiles from the message's feed list. Taps on the profile parts open
 * the user's profile, and a tap on the feed row opens the profile at another tab. Both use the uid
 * saved by the latest bind.
 */
package com.bralefen.newimchat.main.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bralefen.bean.AuchorBean
import com.bralefen.imchat.model.MessageChatEntry
import com.bralefen.utils.JumpUtils
import com.bralefen.main.explore.activity.TagFlowLayout as FlowLayout
import com.bralefen.views.GoldBorderRoundedView
import com.bralefen.views.TitleCardView
import com.kailin.yohoo.R

class MsgChatCardView : RelativeLayout {

    private var goldBorderView: GoldBorderRoundedView? = null
    private var nameView: TextView? = null
    private var container: LinearLayout? = null
    private var avatarView: ImageView? = null
    private var verifiedDesView: TextView? = null
    private var labelView: MsgChatCardLabelView? = null
    private var voiceView: MsgChatCardVoiceItemView? = null
    private var feedLayout: FlowLayout? = null
    private var feedContainer: RelativeLayout? = null


    /**
     * Saved by bind and read by jumpToProfile when it builds the profile link.
     */
    private var uid: String? = null
    /**
     * Shared by every profile-area view in initView, while tabClickListener is attached only to
     * feedContainer.
     */
    private val profileClickListener: View.OnClickListener = View.OnClickListener { v -> onProfileClick(this@MsgChatCardView, v) }
    private val tabClickListener: View.OnClickListener = View.OnClickListener { v -> onTabClick(this@MsgChatCardView, v) }
    private fun onTabClick(view1: MsgChatCardView, view: View) {
        view1.jumpToProfile(true)
    }

    private fun onProfileClick(view1: MsgChatCardView, view: View) {
        view1.jumpToProfile(false)
    }

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.ahj, this, true)

        initView()
    }

    private fun initView() {
        goldBorderView = findViewById(R.id.xx)
        goldBorderView?.setOnClickListener(profileClickListener)
        nameView = findViewById(R.id.xz)
        nameView?.setOnClickListener(profileClickListener)
        container = findViewById(R.id.bj_)
        container?.setOnClickListener(profileClickListener)
        avatarView = findViewById(R.id.b08)
        avatarView?.setOnClickListener(profileClickListener)
        verifiedDesView = findViewById(R.id.d8v)
        verifiedDesView?.setOnClickListener(profileClickListener)
        voiceView = findViewById(R.id.y0)
        labelView = findViewById(R.id.bct)
        labelView?.setOnClickListener(profileClickListener)

        feedLayout = findViewById(R.id.bj7)
        feedContainer = findViewById(R.id.cll)
        feedContainer?.setOnClickListener(tabClickListener)
    }

    fun getFeedLayout(): FlowLayout? {
        return feedLayout
    }

    fun getFeedContainer(): RelativeLayout? {
        return feedContainer
    }

    /**
     * Builds a profile deep link from uid and opens it through JumpUtils.H5Inner; isTab adds
     * tabIndex=1 so the profile opens on that tab.
     */
    fun jumpToProfile(isTab: Boolean) {
        if (isTab) {
            JumpUtils.H5Inner.create("demoapp://app.example/goto/profile?userid=${uid}&tabIndex=1").start(context)
        } else {
            JumpUtils.H5Inner.create("demoapp://app.example/goto/profile?userid=${uid}").start(context)
        }
    }

    fun bind(auchorBean: AuchorBean, messageChat: MessageChatEntry) {
        uid = auchorBean.uid
        goldBorderView?.bindWithDefaults(null, auchorBean.avatarM, 0, 0)
        nameView?.setText(auchorBean.verifiedName)
        // Cleared first because the same card is rebound as chat rows are reused; without this,
        // chips from earlier binds would pile up. Chips appear in the order they are added:
        // gender, location, sign, title card.
        container?.removeAllViews()
        val genderView = MsgChatCardGenderItemView(context)
        // bindGender returns false for a gender other than FEMALE or MALE, and in that case the
        // chip is dropped instead of added.
        val isGenderShow = genderView.bindGender(auchorBean)
        if (isGenderShow) {
            container?.addView(genderView)
        }
        if (!TextUtils.isEmpty(auchorBean.ip_province)) {
            container?.addView(MsgChatCardLocationItemView(context).apply {
                setLocation(auchorBean.ip_province)
            })
        }
        if (!TextUtils.isEmpty(auchorBean.astro)) {
            container?.addView(MsgChatCardSignItemView(context).apply {
                setSign(auchorBean.astro)
            })
        }
        if (auchorBean.titleMsgCardBean != null) {
            container?.addView(TitleCardView(context, null).apply {
                setTitleCard(auchorBean.titleMsgCardBean)
            })
        }
        // bind always hides the voice and label views, while pauseVoice still forwards to
        // voiceView.
        voiceView?.setVisibility(GONE)
        if (!TextUtils.isEmpty(auchorBean.verifiedDes)) {
            verifiedDesView?.setVisibility(VISIBLE)
            verifiedDesView?.setText(auchorBean.verifiedDes)
        } else {
            verifiedDesView?.setVisibility(GONE)
        }
        labelView?.setVisibility(GONE)

        // The feed row is hidden for mystery-online users. A null feedInfoList or an empty list
        // hides the row.
        if (auchorBean.isMysteryOnline) {
            feedContainer?.setVisibility(GONE)
        } else {
            // For example, a list of three items gives three 54 dp tiles, each bound with the
            // anchor's uid, and the row is shown; an empty list hides the row.
            val feedList = messageChat.feedInfoList
            feedList?.let {
                if (it.size > 0) {
                    val layout = getFeedLayout()
                    // Old tiles are removed only in the non-empty branch; when the row is hidden,
                    // its earlier tiles stay in the layout.
                    layout?.removeAllViews()
                    for (item in it) {
                        MsgChatCardDynamicItemView(context).also {
                            it.bind(auchorBean.uid, item)
                            val layout = getFeedLayout()
                            if (layout != null) {
                                it.applyLayout().also {
                                    layout.addView(it)
                                }
                            }
                        }
                    }
                    feedContainer?.setVisibility(VISIBLE)
                } else {
                    feedContainer?.setVisibility(GONE)
                }
            } ?: feedContainer?.setVisibility(GONE)
        }
    }

    /**
     * Called by ChatLiveGuideHolder when the chat activity pauses or a VoicePauseBean arrives.
     */
    fun pauseVoice() {
        voiceView?.pause()
    }
}
