/*
 * Displays the bound user's profile header: avatar, nickname, ID, follow, fan and praise counts,
 * and a row of badges. Setup happens in two stages. The init block inflates the layout and
 * attaches every click listener. bindAuchor later stores the AuchorBean and fills the views. The
 * listeners read anchorBean only when tapped, so a tap before the first non-null bind acts on a
 * null bean. Most handlers first call ChildModeDialogHelper.checkChildMode() and do nothing when
 * it returns true. infoVisible, set through setInfoVisible, controls whether updateBadges touches
 * the badge row at all.
 */
package com.bralefen.profile.me

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.os.Build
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
import com.bralefen.childmode.ChildModeDialogHelper
import com.bralefen.dispatch.ActivityJumpCenter
import com.bralefen.h5.H5UrlConstants
import com.bralefen.lashou.manager.LaShouMedalManager
import com.bralefen.me.ModifyUserActivity
import com.bralefen.profile.ta.PersonalActivity
import com.bralefen.profile.views.PersonalInfoViewListenerImpl
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils.H5Inner
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.bralefen.views.HostLevelView
import com.bralefen.views.SexAgeView
import com.bralefen.views.TitleCardView
import com.bralefen.views.UserLevelView
import com.kailin.yohoo.R

class PersonalHeaderInfoViewMe @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {


    lateinit var avatarView: SimpleDraweeView
        private set

    lateinit var nicknameView: TextView
        private set

    lateinit var userIdView: TextView
        private set

    lateinit var imageIconView: ImageView
        private set

    private lateinit var focusFansPraiseView: TextView

    private var sexAgeView: SexAgeView? = null

    private var astroView: TextView? = null

    private var userLevelView: UserLevelView? = null

    private var hostLevelView: HostLevelView? = null

    private var medalView: ImageView? = null

    private lateinit var titleCardView: TitleCardView

    private lateinit var copyView: TextView

    private lateinit var focusCountView: ViewGroup
    lateinit var focusNumberView: TextView
        private set
    lateinit var focusUnitView: TextView
        private set
    private lateinit var focusDescView: TextView

    private lateinit var fansCountView: ViewGroup
    lateinit var fansNumberView: TextView
        private set
    lateinit var fansUnitView: TextView
        private set
    private lateinit var fansDescView: TextView

    private lateinit var praiseCountView: ViewGroup
    private lateinit var praiseNumberView: TextView
    private lateinit var praiseUnitView: TextView
    private lateinit var praiseDescView: TextView

    private lateinit var livingTextView: TextView

    private lateinit var lineView: View

    private lateinit var addInfoContainer: ViewGroup
    /**
     * Score entry icon. bindAuchor shows it only on the user's own page when scoreInfoIcon is
     * non-empty; otherwise it is hidden.
     */
    var entryView: SimpleDraweeView? = null
        private set

    /**
     * Last non-null bean passed to bindAuchor. The click listeners read it at tap time rather than
     * capturing it, so rebinding changes what they act on.
     */
    private var anchorBean: AuchorBean? = null
    /**
     * When false, updateBadges returns before touching any badge view.
     */
    var infoVisible = true
        private set

    /**
     * Declared as Long because the literal does not fit in a signed Int. bindAuchor converts it
     * with toInt() before using it as the ID text colour.
     */
    var defaultColor: Long = 0xBFFFFFFF
        private set

    init {
        orientation = HORIZONTAL
        val view = LayoutInflater.from(context).inflate(R.layout.personal_header_info_view_me, this)
        lineView = view.findViewById(R.id.view_line)
        avatarView = view.findViewById(R.id.avatar)
        nicknameView = view.findViewById(R.id.nickname)
        imageIconView = view.findViewById(R.id.tv_image_icon)
        userIdView = view.findViewById(R.id.user_id_text)
        focusFansPraiseView = view.findViewById(R.id.focus_fans_praise)
        sexAgeView = view.findViewById(R.id.sex_age_view)
        sexAgeView?.setSize(9)
        astroView = view.findViewById(R.id.tv_astro)
        userLevelView = view.findViewById(R.id.user_level_view)
        hostLevelView = view.findViewById(R.id.host_level_view)
        medalView = view.findViewById(R.id.medal_image)
        titleCardView = view.findViewById(R.id.title_card)
        copyView = view.findViewById(R.id.tv_copy)
        val gotoPersonalView = view.findViewById<TextView>(R.id.tv_goto_personal)
        val typeFace = GlobalFunctionsLite.getTypeface()
        // The three count cells share one layout, so each child lookup is scoped to its own
        // container; searching from the root view would return the first cell's children every
        // time.
        run {
            focusCountView = view.findViewById(R.id.ic_focusCount)
            focusNumberView = focusCountView.findViewById(R.id.tv_my_number)
            focusNumberView.typeface = typeFace
            focusDescView = focusCountView.findViewById(R.id.tv_my_desc)
            focusUnitView = focusCountView.findViewById(R.id.tv_my_unit)
            focusDescView.text = "关注"
            // One listener helper is shared by the follow and fan cells; each passes the current
            // anchorBean and the tapped view's context.
            val impl = PersonalInfoViewListenerImpl()
            focusCountView.setOnClickListener {v->
                if (!ChildModeDialogHelper.checkChildMode())
                    impl.openFollowingList(anchorBean, v.getContext())
            }
            fansCountView = view.findViewById(R.id.ic_fansCount)
            fansNumberView = fansCountView.findViewById(R.id.tv_my_number)
            fansNumberView.typeface = typeFace
            fansDescView = fansCountView.findViewById(R.id.tv_my_desc)
            fansUnitView = fansCountView.findViewById(R.id.tv_my_unit)
            fansDescView.text = "粉丝"
            fansCountView.setOnClickListener {v->
                if (!ChildModeDialogHelper.checkChildMode())
                    impl.openFollowerList(anchorBean, v.getContext())
            }
            praiseCountView = view.findViewById(R.id.ic_praise)
            praiseNumberView = praiseCountView.findViewById(R.id.tv_my_number)
            praiseNumberView.typeface = typeFace
            praiseDescView = praiseCountView.findViewById(R.id.tv_my_desc)
            praiseUnitView = praiseCountView.findViewById(R.id.tv_my_unit)
            praiseDescView.text = "获赞"
            praiseCountView.setOnClickListener {
                // With no bound bean or a zero praise count, the tap shows nothing. Otherwise the
                // toast shows the count formatted by NumberUtils.
                val praises = anchorBean?.praises?:0L
                if(!ChildModeDialogHelper.checkChildMode()&&praises!=0L) {
                    ToastUtils.showToast(context,
                            context.resources.getString(R.string.praise_count_toast, NumberUtils.formatNumber(praises)),false)
                }
            }
        }
        // Returns true even when child mode blocks the copy, so the long press is always consumed.
        userIdView.setOnLongClickListener {
            if(!ChildModeDialogHelper.checkChildMode()) {
                // display_uid wins over uid whenever it is non-empty. For example, uid "123" with
                // display_uid "888" copies "888"; with display_uid empty, it copies "123".
                var numberId = anchorBean?.getUid()
                if(!TextUtils.isEmpty(anchorBean?.display_uid)){
                    numberId = anchorBean?.display_uid
                }
                UserUtils.copyToClipboard(
                        numberId,
                        StringUtils.getString(R.string.id_copied))
            }
            true
        }
        copyView.setOnClickListener {
            if(!ChildModeDialogHelper.checkChildMode()){
                var numberId = anchorBean?.getUid()
                if(!TextUtils.isEmpty(anchorBean?.display_uid)){
                    numberId = anchorBean?.display_uid
                }
                UserUtils.copyToClipboard(
                        numberId,
                        StringUtils.getString(R.string.id_copied))
            }
        }
        nicknameView.setOnClickListener { v ->
            if(!ChildModeDialogHelper.checkChildMode()) {
                EventAgentWrapper.onEvent(
                        context,
                        "me_mypage_click")
                // Opens the personal page of the logged-in user id from UserUtilsLite, not the
                // bound bean's uid.
                PersonalActivity.start(context,UserUtilsLite.getUserId(),"",0)
            }
        }
        // A tap on the header background opens the same page as the nickname, but without the
        // child-mode check or the event log.
        this.setOnClickListener{
            PersonalActivity.start(context,UserUtilsLite.getUserId(),"",0)
        }


        avatarView.setOnClickListener { v ->
            if(!ChildModeDialogHelper.checkChildMode()) {
                context.startActivity(
                        Intent(context,
                                ModifyUserActivity::class.java)
                )
                EventAgentWrapper.onEvent(context,
                        "edit_my_profile")
            }
        }
        // LinkMovementMethod is what lets clickable spans inside this TextView receive taps;
        // setting text alone would leave them inert.
        focusFansPraiseView.isClickable = true
        focusFansPraiseView.movementMethod = LinkMovementMethod.getInstance()

        livingTextView = view.findViewById(R.id.living_text)
        livingTextView.setOnClickListener { v ->
            if(!ChildModeDialogHelper.checkChildMode()) {
                val living = anchorBean?.living
                // A living value of 0 suppresses the jump. Otherwise the value is converted to a
                // string and passed to jumpToLive with the "personal_page" source.
                if (living == null || living != 0L) {
                    ActivityJumpCenter.jumpToLive(context,"$living",
                                                        "personal_page")
                }
            }
        }

        addInfoContainer = view.findViewById(R.id.add_info_container)
        entryView = view.findViewById(R.id.score_entry)
        entryView?.setOnClickListener { v ->
            if(!ChildModeDialogHelper.checkChildMode()){
                val inner = H5Inner.create(H5UrlConstants.authorAutoGradeUrl)
                inner.setFlag(false)
                inner.start()
            }

        }
        infoVisible = true
    }

    private fun  updateBadges(authorBean: AuchorBean?){
        // A null bean, or badges hidden through setInfoVisible(false), leaves every badge view
        // unchanged.
        if(authorBean ==null|| !infoVisible) return
        // Age is computed from the birthday parsed with the "yyyy-MM-dd" pattern and shown
        // together with gender.
        val birthday = NumberUtils.getAgeFromDate("yyyy-MM-dd",authorBean.birthday);
        sexAgeView?.let {
            it.setGenderAge(authorBean.gender, birthday)
        }

        val astro = StringUtilsLite.safeString(authorBean.getAstro())
        if(TextUtils.isEmpty(astro)) {
            astroView?.visibility =View.GONE
        } else {
            astroView?.visibility = View.VISIBLE
            astroView?.text = astro
        }

        // Official accounts always show the level view, using setLevel's two-argument form, even
        // at level 0. Other users show it only when level > 0, so level 0 hides it.
        val level = authorBean.level
        if (authorBean.isOfficial()) {
            userLevelView?.visibility = View.VISIBLE
            userLevelView?.setLevel(level, true)
        } else if (level > 0) {
            userLevelView?.visibility = View.VISIBLE
            userLevelView?.setLevel(level)
        } else {
            userLevelView?.visibility = View.GONE
        }

        val charmlevel = authorBean.charmlevel
        if (charmlevel > 0) {
            hostLevelView?.visibility = View.VISIBLE
            hostLevelView?.setLevel(charmlevel)
        } else {
            hostLevelView?.visibility = View.GONE
        }
        // A null bitmap hides the medal view; a non-null one is displayed and made visible.
        val bitmap = LaShouMedalManager.getInstance().getMedalBitmap(authorBean, authorBean.getVerifiedType(), authorBean.getTuHaoMedal(), true)
        bitmap?.let {
            medalView?.setImageBitmap(bitmap)
            medalView?.visibility = View.VISIBLE
        } ?: let {
            medalView?.visibility = View.GONE
        }

        // The title card is shown only when isTitleCardValidOutProom is true, filled from the
        // activity title in the bean's equipment info.
        if (authorBean.isTitleCardValidOutProom) {
            titleCardView.visibility = View.VISIBLE
            val titleCardInfo = KotlinHelper.getEquipments(authorBean)
            titleCardView.setTitleCard(titleCardInfo?.activity?.title_voice)
        } else {
            titleCardView.visibility = View.GONE
        }

        // The container stays visible if any of these five views is visible. For example, no
        // astro, level 0, charm 0 and no medal still leaves it visible while sexAgeView is
        // visible. The title card is not part of this check.
        addInfoContainer.visibility =
                if (sexAgeView?.visibility == View.VISIBLE||
                        astroView?.visibility == View.VISIBLE||
                    userLevelView?.visibility == View.VISIBLE||
                    hostLevelView?.visibility == View.VISIBLE||
                    medalView?.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }

    /**
     * Showing forces the container visible without checking the individual badge views. The next
     * bindAuchor call, through updateBadges, recomputes it.
     */
    fun setInfoVisible(show: Boolean) {
        this.infoVisible = show
        if (show) {
            addInfoContainer.visibility = View.VISIBLE
        } else {
            addInfoContainer.visibility = View.GONE
        }
    }

    fun setCompact(compact:Boolean){
    }
    /**
     * Does nothing for a null bean. isSelfPage is true only when a current user exists and its uid
     * equals the bound uid. scoreIcon is the icon or "" on the user's own page, and null
     * otherwise. Both values decide the nickname width and the visibility of the entry icon.
     */
    @SuppressLint("SetTextI18n")
    @TargetApi(Build.VERSION_CODES.N)
    fun bindAuchor(anchor:AuchorBean?){
        if(anchor!=null) {
            val isSelfPage = UserUtils.getCurrentAuchorBean()?.let {
                TextUtils.equals(anchor.uid, UserUtils.getCurrentAuchorBean()?.uid)
            }?:false
            val scoreIcon = if(isSelfPage) {
                if (!TextUtils.isEmpty(anchor.scoreInfoIcon))
                    anchor.scoreInfoIcon
                else
                    ""
            } else {
                null
            }
            this.anchorBean = anchor

            // The nickname is capped at 150dp when the score entry icon will be shown beside it,
            // and at 200dp otherwise.
            if(isSelfPage && !TextUtils.isEmpty(scoreIcon)){
                nicknameView.maxWidth = DisplayUtils.dpToPx(150f)
            }else{
                nicknameView.maxWidth = DisplayUtils.dpToPx(200f)
            }
            nicknameView.text = anchor.verifiedName

            FrescoImageLoader.getInstance().loadImage(avatarView, anchorBean?.avatar, "user_avatar")
            val resource = context.resources


            // Without a display uid, the ID is formatted through the user_id_format resource with
            // the uid in the default colour. With one, the icon beside the ID is shown and the
            // display uid is printed in a fixed colour.
            val displayUid = anchor.displayUid
            if (TextUtils.isEmpty(displayUid)) {
                imageIconView.visibility = View.GONE
                userIdView.setTextColor(defaultColor.toInt())
                userIdView.text = StringUtils.getString(R.string.user_id_format, " " + anchor.getUid())
            } else {
                imageIconView.visibility = View.VISIBLE
                userIdView.setTextColor(-2404)
                userIdView.text = " $displayUid"
            }

            // The living text is hidden on every bind, and no code here shows it again.
            livingTextView.visibility = View.GONE
            // showNumber writes each count into a number view and a unit view, so large counts can
            // be shown with a unit.
            NumberUtils.showNumber(anchor.followings, focusNumberView, focusUnitView)
            NumberUtils.showNumber(anchor.followers, fansNumberView, fansUnitView)
            NumberUtils.showNumber(anchor.praises, praiseNumberView, praiseUnitView)
            // Runs after the counts are filled; it has no effect while infoVisible is false.
            updateBadges(anchor)

            if(isSelfPage && !TextUtils.isEmpty(scoreIcon)) {
                entryView?.visibility = View.VISIBLE
                FrescoImageLoader.getInstance().loadImage(entryView, scoreIcon, "user_avatar")
            }else{
                entryView?.visibility = View.GONE
            }

        }


    }

}
