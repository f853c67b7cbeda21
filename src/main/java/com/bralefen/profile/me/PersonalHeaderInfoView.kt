/*
 * Displays a user profile header: avatar, nickname, id line, IP region, follow/fan/praise counts
 * and a row of extra badges, inside a horizontal LinearLayout inflated from one layout. The init
 * block looks up the child views and wires click handlers that read the bound author only when
 * tapped, so they act on whichever author bind() set last. bind() fills the main views from an
 * AuchorBean and calls bindExtraInfo() for gender/age, astro, levels, medal and title card, whose
 * visibility decides whether the extra-info container shows. The score icon and the shortened
 * nickname appear only when the bound author is the logged-in user.
 */
package com.bralefen.profile.me

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.GlobalFunctionsLite
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.VoiceSignatureBean
import com.bralefen.childmode.ChildModeDialogHelper
import com.bralefen.dispatch.ActivityJumpCenter
import com.bralefen.h5.H5UrlConstants
import com.bralefen.lashou.manager.LaShouMedalManager
import com.bralefen.profile.views.PersonalInfoViewListenerImpl
import com.bralefen.profile.works.PersonalLivingView
import com.bralefen.user.UserUtils
import com.bralefen.utils.JumpUtils.H5Inner
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.bralefen.views.HostLevelView
import com.bralefen.views.SexAgeView
import com.bralefen.views.TitleCardView
import com.bralefen.views.UserLevelView
import com.bralefen.voicesign.view.VoiceSignTipsView
import com.kailin.yohoo.R

/**
 * Property initializers and the init block at the bottom run in declaration order, so every field
 * above init already holds its initial value when init starts.
 */
class PersonalHeaderInfoView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Last bean passed to bind(); null until then, and the handlers set up in init read it at
     * click time, so taps before any bind see null.
     */
    private var author: AuchorBean? = null
    val avatar: SimpleDraweeView
    private val nickname: TextView
    private val imageIcon: ImageView
    private val bralefenIdText: TextView
    private val focusFansPraise: TextView
    /**
     * Text color for the id line when the author has no display uid; changing it takes effect only
     * on the next bind().
     */
    var uidColor = 3221225471L
    private var sexAge: SexAgeView? = null
    private var astroText: TextView? = null
    private var userLevel: UserLevelView? = null
    private var hostLevel: HostLevelView? = null
    private var medal: ImageView? = null
    private var titleCard: TitleCardView
    private var ipProvince: TextView? = null
    private val focusCountContainer: ViewGroup
    private val focusNumber: TextView
    private val focusDesc: TextView
    private val focusUnit: TextView
    private val fansCountContainer: ViewGroup
    private val fansNumber: TextView
    private val fansDesc: TextView
    private val fansUnit: TextView
    private val praiseContainer: ViewGroup
    private val praiseNumber: TextView
    private val praiseDesc: TextView
    private val praiseUnit: TextView
    private val livingView: PersonalLivingView
    private val addInfoContainer: ViewGroup
    private var scoreIcon: SimpleDraweeView? = null
    private val voiceSignTips: VoiceSignTipsView
    /**
     * Becomes true as the last step of init, and bindExtraInfo() does nothing while it is false,
     * so it is false only during construction.
     */
    var initialized = false
        private set

    fun resetHeader() {
    }

    fun clearHeader() {
    }

    fun hideVoiceSignTips() {
        voiceSignTips.stopIfPlaying()
    }

    fun setFocusCountVisible(visible: Boolean) {
        // GONE removes the follow stat from the layout so it takes no space, unlike INVISIBLE.
        focusCountContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setDataEnabled(enabled: Boolean) {
    }

    fun showVoiceSignature(voiceSignature: VoiceSignatureBean, start: Boolean) {
    }

    @SuppressLint("SetTextI18n")
    fun bind(author: AuchorBean?) {
        // A null author leaves every view showing whatever the previous bind set.
        author ?: return
        // True only when someone is logged in and that user's uid equals the author's uid; with
        // nobody logged in the result is false.
        val lastSE = UserUtils.getCurrentAuchorBean()?.let {
            TextUtils.equals(author.uid, UserUtils.getCurrentAuchorBean()?.uid)
        } ?: false
        // Three states: the icon URL for one's own profile with an icon, an empty string for one's
        // own profile without one, and null for anyone else; every later check also needs lastSE
        // and a non-empty value, so empty and null behave alike.
        val scoreInfoIcon: String? = when {
            lastSE && !TextUtils.isEmpty(author.scoreInfoIcon) -> author.scoreInfoIcon
            lastSE -> ""
            else -> null
        }
        this.author = author
        // Example: own profile, an 11-character name and a score icon give the first 8 characters
        // plus "...", so the icon has room; in all other cases the full name is shown.
        val nicknameStr =
            if (lastSE && author.verifiedName.length > 8 && !TextUtils.isEmpty(scoreInfoIcon)) {
                author.verifiedName.substring(0, 8) + "..."
            } else {
                author.verifiedName
            }
        nickname.text = nicknameStr
        FrescoImageLoader.getInstance().loadImage(avatar, this.author?.avatar, "user_avatar")
        val displayUid = author.displayUid
        // Without a display uid the icon is hidden and the formatted plain uid is shown in
        // uidColor; with one, the icon shows and the display uid gets a fixed color.
        if (TextUtils.isEmpty(displayUid)) {
            imageIcon.visibility = View.GONE
            bralefenIdText.setTextColor(uidColor.toInt())
            bralefenIdText.text = StringUtils.getString(R.string.user_id_format, " ${author.getUid()}")
        } else {
            imageIcon.visibility = View.VISIBLE
            bralefenIdText.setTextColor(-2404)
            bralefenIdText.text = " $displayUid"
        }

        // The region line shows only for a non-empty ip_province, after a fixed label; the safe
        // calls do nothing if the view lookup returned null.
        if (!TextUtils.isEmpty(author.ip_province)) {
            ipProvince?.text = ("IP属地：" + author.ip_province)
            ipProvince?.visibility = View.VISIBLE
        } else {
            ipProvince?.visibility = View.GONE
        }


        // INVISIBLE keeps the living view's space in the layout while hiding it on every bind.
        livingView.visibility = View.INVISIBLE
        // Each count is passed with its own number and unit view pair from the matching stat
        // container.
        NumberUtils.showNumber(author.followings, focusNumber, focusUnit)
        NumberUtils.showNumber(author.followers, fansNumber, fansUnit)
        NumberUtils.showNumber(author.praises, praiseNumber, praiseUnit)
        bindExtraInfo(author)
        if (lastSE && !TextUtils.isEmpty(scoreInfoIcon)) {
            scoreIcon?.visibility = View.VISIBLE
            FrescoImageLoader.getInstance().loadImage(scoreIcon, scoreInfoIcon, "user_avatar")
        } else {
            scoreIcon?.visibility = View.GONE
        }
    }

    /**
     * Fills the extra-info row and then shows or hides its container depending on whether any of
     * its badges ended up visible.
     */
    private fun bindExtraInfo(bean: AuchorBean?) {
        if (bean != null && initialized) {
            // The birthday string is parsed with the yyyy-MM-dd pattern to get the age shown next
            // to gender.
            val age = NumberUtils.getAgeFromDate("yyyy-MM-dd", bean.birthday)
            sexAge?.setGenderAge(bean.gender, age)

            val astro = StringUtilsLite.safeString(bean.astro)
            if (TextUtils.isEmpty(astro)) {
                astroText?.visibility = View.GONE
            } else {
                astroText?.visibility = View.VISIBLE
                astroText?.text = astro
            }
            val level = bean.level
            // Official accounts always show the level with the official flag set, whatever the
            // value; others show it only when the level is above zero.
            if (bean.isOfficial) {
                userLevel?.visibility = View.VISIBLE
                userLevel?.setLevel(level, true)
            } else if (level > 0) {
                userLevel?.visibility = View.VISIBLE
                userLevel?.setLevel(level)
            } else {
                userLevel?. visibility = View.GONE
            }
            val charmlevel = bean.charmlevel
            if (charmlevel > 0) {
                hostLevel?.setLevel(charmlevel)
                hostLevel?.visibility = View.GONE
            } else {
                hostLevel?.visibility = View.GONE
            }
            // A null bitmap from the medal manager hides the medal view.
            val medalBitmap =
                LaShouMedalManager.getInstance().getMedalBitmap(bean, bean.verifiedType, bean.tuHaoMedal, true)
            if (medalBitmap != null) {
                medal?.setImageBitmap(medalBitmap)
                medal?.visibility = View.VISIBLE
            } else {
                medal?.visibility = View.GONE
            }
            if (bean != null && bean.isTitleCardValidOutProom) {
                titleCard.visibility = View.VISIBLE
                val titleValid = KotlinHelper.getEquipments(bean)?.activity?.title_voice
                titleCard.setTitleCard(titleValid)
            } else {
                titleCard.visibility = View.GONE
            }
            // The container shows when at least one of these five views is visible; the title card
            // does not count toward it.
            val tipsShow= sexAge?.visibility == View.VISIBLE
                    || astroText?.visibility == View.VISIBLE
                    || userLevel?.visibility == View.VISIBLE
                    || hostLevel?.visibility == View.VISIBLE
                    || medal?.visibility == View.VISIBLE


            if(tipsShow){
                addInfoContainer.visibility = View.VISIBLE
            }else{
                addInfoContainer.visibility = View.GONE
            }
        }
    }

    init {
        // Orientation is set before inflating so the inflated children are laid out horizontally
        // inside this view.
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.a6x, this)
        avatar = findViewById(R.id.h7)
        nickname = findViewById(R.id.c2x)
        imageIcon = findViewById(R.id.dmj)
        bralefenIdText = findViewById(R.id.awq)
        focusFansPraise = findViewById(R.id.alm)
        sexAge = findViewById(R.id.czn)
        sexAge?.setSize(9)
        astroText = findViewById(R.id.eaw)
        userLevel = findViewById(R.id.dz5)
        hostLevel = findViewById(R.id.avt)
        medal = findViewById(R.id.b4v)
        titleCard = findViewById(R.id.dcb)
        ipProvince = findViewById(R.id.b60)
        // One typeface is shared by the three stat number views.
        val typeface = GlobalFunctionsLite.getTypeface()
        // The three stat containers use the same child ids, so each lookup goes through its
        // container to get that container's own children.
        focusCountContainer = findViewById(R.id.ax3)
        focusNumber = focusCountContainer.findViewById(R.id.dpn)
        focusNumber.typeface = typeface
        focusDesc = focusCountContainer.findViewById(R.id.dpm)
        focusUnit = focusCountContainer.findViewById(R.id.dpo)
        focusDesc.text = "关注"
        // One listener instance serves both follow and fan taps; each passes the author held at
        // tap time.
        val listenerImpl = PersonalInfoViewListenerImpl()
        focusCountContainer.setOnClickListener {
            // Each handler in init runs its action only when checkChildMode() returns false.
            if (!ChildModeDialogHelper.checkChildMode()) {
                listenerImpl.openFollowingList(author, it.context)
            }
        }
        fansCountContainer = findViewById(R.id.ax2)
        fansNumber = fansCountContainer.findViewById(R.id.dpn)
        fansNumber.typeface = typeface
        fansDesc = fansCountContainer.findViewById(R.id.dpm)
        fansUnit = fansCountContainer.findViewById(R.id.dpo)
        fansDesc.text = "粉丝"
        fansCountContainer.setOnClickListener {
            if (!ChildModeDialogHelper.checkChildMode()) {
                listenerImpl.openFollowerList(author, it.context)
            }
        }
        praiseContainer = findViewById(R.id.ax4)
        praiseNumber = praiseContainer.findViewById(R.id.dpn)
        praiseNumber.typeface = typeface
        praiseDesc = praiseContainer.findViewById(R.id.dpm)
        praiseUnit = praiseContainer.findViewById(R.id.dpo)
        praiseDesc.text = "获赞"
        praiseContainer.setOnClickListener {
            // A missing author or praise count counts as 0, and a zero count shows no toast.
            val praiseNum = author?.praises?:0L
            if (!ChildModeDialogHelper.checkChildMode() && praiseNum!=0L) {
                val voteStr = context.resources.getString(R.string.praise_count_toast,
                    NumberUtils.formatNumber(praiseNum))
                ToastUtils.showToast(context,voteStr, false)
            }
        }
        // Copies the display uid when present, otherwise the uid
        bralefenIdText.setOnLongClickListener {
            if (!ChildModeDialogHelper.checkChildMode()) {
                var copyText = author?.getUid()
                if (!TextUtils.isEmpty(author?.display_uid)) {
                    copyText = author?.display_uid
                }
                UserUtils.copyToClipboard(
                    copyText,
                    StringUtils.getString(R.string.bqh)
                )
            }
            // Returning true consumes the long press so no normal click follows it.
            true
        }
        focusFansPraise.isClickable = true
        // LinkMovementMethod lets clickable spans inside this text respond to taps.
        focusFansPraise.movementMethod = LinkMovementMethod.getInstance()
        livingView = findViewById(R.id.bor)
        livingView.setOnClickListener {
            if (!ChildModeDialogHelper.checkChildMode()) {
                val livingId = author?.living
                if (livingId == null || livingId != 0L) {
                    ActivityJumpCenter.jumpToLive(context, livingId.toString(), "personal_page")
                }
            }
        }
        addInfoContainer = findViewById(R.id.ea)
        scoreIcon = findViewById(R.id.fw)
        scoreIcon?.setOnClickListener {
            if (!ChildModeDialogHelper.checkChildMode()) {
                // Opens the author grade web page with the flag set to false before starting it.
                val inner = H5Inner.create(H5UrlConstants.authorAutoGradeUrl)
                inner.setFlag(false)
                inner.start()
            }
        }
        voiceSignTips = findViewById(R.id.bb5)
        val popViewLayout = findViewById<LinearLayout>(R.id.bqw)
        val voiceTipText = findViewById<TextView>(R.id.dvc)
        // Set last, so bindExtraInfo() can only run once every view it touches has been looked up.
        initialized = true
    }
}
