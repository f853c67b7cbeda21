/*
 * A bottom-anchored dialog that asks the user to follow one person, the guide's follow entry, and
 * optionally a list of others shown as rotating avatars. bindGuide may run before or after
 * onCreate. Before it, bindGuide only stores the bean and sets hasPendingBind, and onCreate
 * replays it once the views exist. After it, bindGuide reports the room trigger, sets the tracking
 * fields and fills the views. onClick handles three actions: a single follow through
 * FollowHelperV2, a one-click follow of the list plus the follow uid through UserNetHelper, and
 * opening a mini card through the UI event bus. Each action can dismiss the dialog.
 */
package com.bralefen.detail.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.kailin.yohoo.R
import com.engine.glide.GlideImageLoader
import com.bralefen.bean.AuchorBean
import com.bralefen.env.AppEnvLite
import com.bralefen.event.ShowMiniCardEvent
import com.bralefen.fansgroup.FollowHelperV2
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.imchat.api.ImApi
import com.bralefen.main.activedialog.bean.ProomFollowGuideBean
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.proom.ProomStateGetter
import com.bralefen.user.bean.UserBean
import com.bralefen.user.net.UserNetHelper
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.ToastUtils
import com.lidroid.xutils.BaseBean

class ProomFollowDialoag(context: Context, theme:Int) : Dialog(context, theme), View.OnClickListener {

    private lateinit var imageIcon: ImageView
    private var backgroundImage: ImageView? = null
    private lateinit var textName: TextView
    private lateinit var textDes: TextView
    private var followButton: TextView? = null
    private var followListLayout: LinearLayout? = null

    private var followAllButton: ImageView? = null

    private var avatarScrollView: AvatarScrollAnimationView? = null

    private var context: Context? = context
    /**
     * lateinit and read through getGuideBean, so it throws if a click or onCreate's replay comes
     * before the first bindGuide.
     */
    private lateinit var guideBean: ProomFollowGuideBean

    /**
     * Becomes true only at the end of onCreate; until then bindGuide stores its bean and returns.
     */
    private var created = false
    /**
     * Set by bindGuide and never cleared in this class; it tells onCreate that a bean is waiting
     * to be bound.
     */
    private var hasPendingBind = false

    /**
     * Filled by bindGuide only in personal-live or friend rooms; elsewhere it keeps its earlier
     * value, null at first, and the avatar click then sends no mini-card report.
     */
    private var trackSource: String? = null
    private var sourceType: String? = null

    fun getSourceType(): String? {
        return sourceType
    }

    fun getTrackSource(): String? {
        return trackSource
    }

    fun getImageIcon():ImageView{
        return imageIcon
    }
    fun getFollowAllButton():ImageView?{
        return followAllButton
    }

    fun getAvatarScrollView():AvatarScrollAnimationView?{
        return avatarScrollView
    }

    fun getGuideBean():ProomFollowGuideBean{
        return guideBean
    }

    fun getTextDes(): TextView {
        return textDes
    }

    fun getTextName():TextView{
        return textName
    }

    /**
     * Must run after setContentView, as onCreate does, because the ids are looked up in the
     * dialog's content; the icon, name, follow and follow-all views send their clicks to onClick.
     */
    fun initViews(){
        imageIcon = findViewById(R.id.icon)
        imageIcon.setOnClickListener(this)

        backgroundImage = findViewById(com.kailin.yohoo.R.id.e7t)

        textName = findViewById(com.kailin.yohoo.R.id.c2v)
        textName.setOnClickListener(this)

        textDes = findViewById(com.kailin.yohoo.R.id.c2u)

        followButton = findViewById(com.kailin.yohoo.R.id.alp)
        followButton?.setOnClickListener(this)

        followListLayout = findViewById(com.kailin.yohoo.R.id.bjk)

        followAllButton = findViewById(com.kailin.yohoo.R.id.ayv)
        followAllButton?.setOnClickListener(this)

        avatarScrollView = findViewById(com.kailin.yohoo.R.id.h8)


        backgroundImage?.let {
            GlideImageLoader.getInstance().loadResource(com.kailin.yohoo.R.drawable.bzn, it)
        }

    }

    /**
     * Stores the bean first so that onCreate can replay the bind when it comes before the dialog
     * is created.
     */
    fun bindGuide(bean: ProomFollowGuideBean) {
        setGuideBean(bean)

        hasPendingBind = true
        if (!created) {
            return
        }
        // Only personal-live and friend rooms report a trigger and set trackSource and sourceType;
        // any other room skips both steps.
        val inProom = ProomStateGetter.isPersonalLive()
        if (inProom) {
            // 个播
            with(bean) {
                // Reports the follow user's uid, which is null when there is no follow entry, and
                // the watch time converted to Int.
                FinderEventsManager.reportRoomTrigger(
                    roomId,
                    "个播",
                    follow?.uid,
                    userType,
                    triggerType,
                    watchTime.toInt()
                )
                // 直播间内关注引导_个播
                trackSource = "直播间内关注引导_个播"
                sourceType = "个播"
            }
        } else if (ProomStateGetter.getInstance().isFriendRoom()) {
            with(bean) {
                FinderEventsManager.reportRoomTrigger(
                    roomId,
                    "交友",
                    follow?.uid,
                    userType,
                    triggerType,
                    watchTime.toInt()
                )
                // 直播间内关注引导_交友
                trackSource = "直播间内关注引导_交友"
                sourceType = "交友"
            }
        }

        // A null list counts as empty, so the list row is hidden.
        val followCount = bean.followList?.size ?: 0
        if (followCount > 0) {
            //显示Layout
            followListLayout?.visibility = View.VISIBLE
            // 绑定follow_list
            bean.followList?.apply {
                avatarScrollView?.bindFollowList(this)

                // Uses the same threshold as AvatarScrollAnimationView: below three avatars they
                // sit still, otherwise they rotate, and the gap before the follow-all button is 6
                // dp or 2 dp to match.
                if (this.size < 3) {
                    followAllButton?.let {
                        val lp = it.layoutParams
                        if (lp is LinearLayout.LayoutParams) {
                            lp.leftMargin = DisplayUtils.dp2px(6.0f)
                        }
                    }
                } else {
                    followAllButton?.let {
                        val lp = it.layoutParams
                        if (lp is LinearLayout.LayoutParams) {
                            lp.leftMargin = DisplayUtils.dp2px(2.0f)
                        }
                    }
                }
            }

        } else {
            //隐藏Layout
            followListLayout?.visibility = View.GONE
        }
        // 绑定follow
        bean.follow?.apply {
            // The lateinit views are set by now, because this point is reached only after onCreate
            // has run initViews.
            GlideImageLoader.getInstance().load(avatar, getImageIcon())
            getTextName().text = nickname
            getTextDes().text = signature
        }
    }

    fun setImageIcon(imageIcon: ImageView) {
        this.imageIcon = imageIcon
    }

    fun setGuideBean(guideBean: ProomFollowGuideBean) {
        this.guideBean = guideBean
    }

    fun setTextDes(textDes: TextView) {
        this.textDes = textDes
    }

    fun setTextName(textName: TextView) {
        this.textName = textName
    }

    override fun onClick(v: View?) {
        v?.let {
            // Follows only the guide's follow uid; nothing happens if follow or its uid is null.
            if (it.getId() == com.kailin.yohoo.R.id.alp) {//点击关注
                getGuideBean().follow?.apply {
                    uid?.let { followUid->
                        FollowHelperV2.follow(object : FollowHelperV2.OnFollowCompleted {
                            override fun onCompleted(bean: UserBean?) {
                                bean?.apply {
                                    // errno 0 counts as success, so the dialog closes and the
                                    // follow is reported; otherwise any server message is shown
                                    // and the dialog stays open.
                                    if (this.errno == 0) {
                                        dismiss()
                                        FinderEventsManager.reportFollowAnchor(this.mUserId, getGuideBean().roomId,
                                            "直播间内关注引导", "")
                                    } else {
                                        this.errmsg?.let {
                                            ToastUtils.showToast(AppEnvLite.getContext(), it)
                                        }
                                    }
                                }
                            }
                        }, followUid)
                    }
                }
            } else if (it.getId() == com.kailin.yohoo.R.id.ayv) {//点击一键关注
                getGuideBean().followList?.apply {
                    if (this.size > 0) {
                        // This builds a comma-separated uid list and skips empty uids. The guide's
                        // own follow uid is appended unless a non-empty list uid equals it.
                        // For example, list uids a and b with follow uid c give "a,b,c".
                        val followsUid:StringBuffer = StringBuffer("")

                        for (item in this) {
                            if (!TextUtils.isEmpty(item.uid)) {

                                if (followsUid.length > 0) {
                                    followsUid.append(",")
                                }
                                followsUid.append(item.uid)
                            }
                        }

                        // Read before the request so that onResponse can tell whether this uid was
                        // already handled by the list loop.
                        val followUid = getGuideBean().follow?.uid
                        followUid?.let { followUid1 ->
                            if (this.none { item -> !TextUtils.isEmpty(item.uid) && TextUtils.equals(item.uid, followUid1) }) {
                                followsUid.append(",")
                                followsUid.append(followUid1)
                            }
                        }

                        // Sends every uid in a single request; onAsyncResponse does nothing, and a
                        // failure only shows the message while the dialog stays open.
                        UserNetHelper.followUsers(followsUid.toString(), object :ModelRequestListener<BaseBean> {
                            override fun onAsyncResponse(response: BaseBean?) {

                            }

                            override fun onFailure(error: HttpError?, errno: Int, message: String?, extend: BaseBean?) {
                                if (message != null && !TextUtils.isEmpty(message)) {
                                    ToastUtils.showToast(AppEnvLite.getContext(), message)
                                }
                            }

                            override fun onResponse(response: BaseBean?) {
                                response?.apply {
                                    try {
                                        // Tracks whether the follow uid is also a list uid, so
                                        // that it is updated, reported and posted only once.
                                        var findFollowUid = false
                                        // followList was non-null when the request was sent; the
                                        // try prints any exception, and dismiss still runs after
                                        // it.
                                        for (item in getGuideBean().followList!!) {
                                            if (!TextUtils.isEmpty(item.uid)) {
                                                if (TextUtils.equals(item.uid,followUid)) {
                                                    findFollowUid = true
                                                }
                                                // Each non-empty list uid gets its own UserBean
                                                // carrying the response's errno, posted on the user
                                                // bus after its follow state is updated and the
                                                // follow reported.
                                                val userBean = UserBean(3)
                                                userBean.errno = this.errno
                                                userBean.mUserId = item.uid
                                                ImApi.getInstance().updateFollowState(item.uid, true)

                                                FinderEventsManager.reportFollowAnchor(
                                                    item.uid!!, getGuideBean().roomId,
                                                    "直播间内一键关注", "")

                                                EventBusManager.getInstance().getUserBus().post(userBean)

                                            }
                                        }

                                        followUid?.let { followUid ->
                                            if (!findFollowUid) {
                                                val userBean = UserBean(3)
                                                userBean.errno = this.errno
                                                userBean.mUserId = followUid
                                                ImApi.getInstance().updateFollowState(followUid, true)
                                                FinderEventsManager.reportFollowAnchor(
                                                    followUid, getGuideBean().roomId,
                                                    "直播间内一键关注", "")
                                                EventBusManager.getInstance().getUserBus().post(userBean)
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }


                                    // Runs whenever the response is non-null, even if processing
                                    // threw; a null response leaves the dialog open.
                                    dismiss()

                                }
                            }
                        })

                    }
                }
            } else if (it.getId() == R.id.icon || it.getId() == com.kailin.yohoo.R.id.c2v) {
                //点击头像或名字
                getGuideBean().follow?.apply {
                    // Only uid and avatar are copied into the bean passed with ShowMiniCardEvent.
                    val auchorBean = AuchorBean()
                    auchorBean.uid = uid
                    auchorBean.avatar = avatar

                    // The mini-card report is sent only when bindGuide has set a track source,
                    // that is, in a personal-live or friend room.
                    getTrackSource()?.apply {
                        FinderEventsManager.reportMiniCardEvent(getTrackSource(), getSourceType())
                    }

                    val event = ShowMiniCardEvent(auchorBean)
                    EventBusManager.getInstance().getUiBus().post(event)
                    dismiss()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.kailin.yohoo.R.layout.n0)
        initViews()
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Set after initViews so that the replayed bindGuide below finds every view.
        created = true

        if (hasPendingBind) {
            // Replays the bind that was stored before the dialog was created.
            bindGuide(getGuideBean())
        }
    }

    override fun show() {
        // 设置弹窗位于底部，并处理 Dim 值
        window?.apply {
            setWindowAnimations(com.kailin.yohoo.R.style.go)
            // Clearing the decor padding lets the content span the full MATCH_PARENT width set
            // below.
            decorView.setPadding(0, 0, 0, 0)

            setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            setDimAmount(0f)

            // The window's own attributes object is changed and passed back through setAttributes,
            // so the full width and wrapped height apply before super.show().
            val attributes = attributes
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT

            setAttributes(attributes)
        }

        super.show()
    }
}
