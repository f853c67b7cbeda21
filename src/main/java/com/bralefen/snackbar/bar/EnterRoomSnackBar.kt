/*
 * Shows a card that slides down into a container and invites the user into a live room, with the
 * inviter's picture, a title and subtitle, an accept count and eight avatars that fly in and then
 * drift about. createSnackBar checks the first feed for room entry guidance, empties the
 * container, builds the bar and binds the data. show registers the bar with SnackbarManager, whose
 * show and dismiss calls come back through managerCallback as messages on the main looper; there
 * attach adds the card and slides it down, or removeFromParent takes it off. SnackbarLayout fills
 * the views, runs the animations and turns taps on the content and the close button into
 * FinderEventsManager events and guide listener calls. release stops the handler, so no later
 * manager call can reattach the card.
 */
package com.bralefen.snackbar.bar

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListenerAdapter

import com.airbnb.lottie.LottieAnimationView
import com.engine.glide.GlideImageLoader
import com.google.android.material.behavior.SwipeDismissBehavior
import com.bralefen.base.WeakHandler
import com.bralefen.basecomponent.R
import com.bralefen.bean.RoomEnterGuidanceBean
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.NewUserLiveData
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.snackbar.DialogPopOutHoleBean
import com.bralefen.snackbar.SnackBarBaseActivity
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtilsLite
import com.bralefen.views.RoundHeadWithLiving

import java.util.Random

import kotlin.jvm.JvmStatic

/**
 * Owns one SnackbarLayout inflated for the given parent and its slot in SnackbarManager; the
 * parent serves as both container and parentView, and the context as hostContext.
 */
class EnterRoomSnackBar(parent: ViewGroup, context: Context) {
    private val parentView: ViewGroup
    private val context: Context
    /**
     * Slide-in and slide-out time in milliseconds, used by both animation branches.
     */
    private val animDuration = 250
    /**
     * Message.what codes for the main-thread handler; handleMessage matches on these two values.
     */
    private val showEvent = 0
    private val dismissEvent = 1
    /**
     * Made on the main looper in init, so attach and removal run on the UI thread whichever thread
     * the manager calls from; release sets it to null, after which managerCallback drops every
     * request.
     */
    private var handler: WeakHandler? = null
    // Held here: WeakHandler keeps its callback only weakly.
    private val handlerCallback = WeakHandler.IHandler { message -> handleMessage(this, message) }
    private var container: ViewGroup? = null
    private var layout: SnackbarLayout? = null
    private var callback: Callback? = null
    private var guideListener: DialogPopOutHoleBean.EnterRoomGuideListener? = null
    private var hostContext: Context? = null
    /**
     * Copied into the layout by bindData; createSnackBar sets it before binding so the first text
     * already shows it.
     */
    private var acceptNumber = 0
    /**
     * Puts the card one full height above its place (a 180 px card starts at translationY -180)
     * and eases it down to 0 over 250 ms; SnackbarManager hears onShown only when the slide ends.
     * The pre-14 branch plays the anim resource with the same interpolator and duration.
     */
    private fun animateIn() {
        if (Build.VERSION.SDK_INT >= 14) {
            ViewCompat.setTranslationY(layout!!, -layout!!.height.toFloat())
            ViewCompat.animate(layout!!).translationY(0f)
                .setInterpolator(DecelerateInterpolator()).setDuration(animDuration.toLong())
                .setListener(object : ViewPropertyAnimatorListenerAdapter() {
                    override fun onAnimationStart(view: View) {}
                    override fun onAnimationEnd(view: View) {
                        if (callback != null) {
                            callback!!.onDismissed(this@EnterRoomSnackBar)
                        }
                        SnackbarManager.getInstance().onShown(managerCallback)
                    }
                }).start()
        } else {
            val anim = AnimationUtils.loadAnimation(
                layout!!.context, R.anim.a
            )
            anim.interpolator = DecelerateInterpolator()
            anim.duration = animDuration.toLong()
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    if (callback != null) {
                        callback!!.onDismissed(this@EnterRoomSnackBar)
                    }
                    SnackbarManager.getInstance().onShown(managerCallback)
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            layout!!.startAnimation(anim)
        }
    }

    /**
     * Mirror of animateIn: slides the card up by its own height and detaches it only when the
     * slide ends, so the view stays in the hierarchy for those 250 ms.
     */
    private fun animateOut() {
        if (Build.VERSION.SDK_INT >= 14) {
            ViewCompat.animate(layout!!).translationY(-layout!!.height.toFloat())
                .setInterpolator(DecelerateInterpolator()).setDuration(animDuration.toLong())
                .setListener(object : ViewPropertyAnimatorListenerAdapter() {
                    override fun onAnimationStart(view: View) {}
                    override fun onAnimationEnd(view: View) {
                        removeFromParent()
                    }
                }).start()
        } else {
            val anim = AnimationUtils.loadAnimation(
                layout!!.context, R.anim.b
            )
            anim.interpolator = DecelerateInterpolator()
            anim.duration = animDuration.toLong()
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    removeFromParent()
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            layout?.startAnimation(anim)
        }
    }

    /**
     * Asks SnackbarManager to dismiss this bar with event code i; the swipe listener passes 0.
     */
    private fun scheduleShow(i: Int) {
        SnackbarManager.getInstance().dismiss(managerCallback, i)
    }

    /**
     * Does nothing when the card has no ViewGroup parent, so a second call after removal has no
     * effect.
     */
    private fun removeFromParent() {
        val parent = layout?.parent
        if (parent is ViewGroup) {
            parent.removeView(layout)
        }
    }

    /**
     * Runs on the main thread for showEvent. The card is added only if it has no parent yet, and
     * the LayoutParams type the container produced at inflate decides the setup: swipe-to-dismiss
     * under a CoordinatorLayout, centred with 10 dp side margins under a FrameLayout, nothing
     * extra otherwise.
     */
    fun attach() {
        if (layout?.parent == null) {
            if (layout?.layoutParams is CoordinatorLayout.LayoutParams) {
                val behavior = Behavior()
                // With SwipeDismissBehavior these are fractions of the card's width: fading starts
                // at 10 % dragged and the card is fully transparent at 60 %.
                behavior.setStartAlphaSwipeDistance(0.1f)
                behavior.setEndAlphaSwipeDistance(0.6f)
                behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_ANY)
                behavior.setListener(object : SwipeDismissBehavior.OnDismissListener {
                    override fun onDismiss(view: View) {
                        scheduleShow(0)
                    }

                    // Dragging or settling pauses the manager's timeout so the card is not taken
                    // off mid-gesture; it resumes once the drag is idle.
                    override fun onDragStateChanged(state: Int) {
                        when (state) {
                            SwipeDismissBehavior.STATE_DRAGGING, SwipeDismissBehavior.STATE_SETTLING -> SnackbarManager.getInstance()
                                .pauseTimeout(managerCallback)
                            SwipeDismissBehavior.STATE_IDLE -> SnackbarManager.getInstance()
                                .restoreTimeoutIfPaused(managerCallback)
                        }
                    }
                })
                (layout?.layoutParams as CoordinatorLayout.LayoutParams).behavior = behavior
            } else if (layout?.layoutParams is FrameLayout.LayoutParams) {
                val params = layout?.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.CENTER_HORIZONTAL
                params.leftMargin = DisplayUtils.dip2px(10f)
                params.rightMargin = DisplayUtils.dip2px(10f)
            }
            container?.addView(layout)
        }
        // Set on every attach call, replacing any earlier listener.
        layout?.setAttachStateListener(object : SnackbarLayout.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View?) {}
            // If the card leaves the window while the manager still counts it as current or next,
            // its removal is posted to the handler and runs after this callback returns.
            override fun onViewDetachedFromWindow(v: View?) {
                if (isShowing()) {
                    handler?.post { removeFromParent() }
                }
            }

            override fun onSwipeDismiss() {

            }
        })
        // A card not yet laid out has no real height for animateIn to start from, so the slide
        // waits for the first layout that changes bounds; the listener then clears itself so the
        // slide runs once.
        if (layout != null && ViewCompat.isLaidOut(layout!!)) {
            animateIn()
        } else {
            layout?.setLayoutChangeListener(object : SnackbarLayout.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int
                ) {
                    animateIn()
                    layout?.setLayoutChangeListener(null)
                }
            })
        }
    }

    /**
     * Changes the shown text only; the acceptNumber field keeps the value createSnackBar gave it.
     */
    fun showAcceptNumber(number: Int) {
        if (layout != null)
            layout!!.setAcceptNumber(number)
    }

    /**
     * Set true by createSnackBar when a guide listener is present and cleared by both dismiss and
     * dismiss2; read through isGuideShown.
     */
    private var guideShown = false

    fun isGuideShown(): Boolean {
        return guideShown
    }

    fun setGuideShown(shown: Boolean) {
        guideShown = shown
    }

    /**
     * The manager's handle to this bar: show and dismiss only post messages carrying the bar, so
     * the real work happens on the main looper in handleMessage; once release has nulled the
     * handler both are dropped.
     */
    private val managerCallback: SnackbarManager.Callback = object : SnackbarManager.Callback {
        override fun show() {
            val handler = handler
            if (handler != null) {
                handler.sendMessage(
                    handler
                        .obtainMessage(showEvent, this@EnterRoomSnackBar)
                )
            }
        }

        override fun dismiss(event: Int) {
            val handler = handler
            if (handler != null) {
                handler.sendMessage(
                    handler
                        .obtainMessage(dismissEvent, event, 0, this@EnterRoomSnackBar)
                )
            }
        }
    }

    /**
     * Current is the bar the manager is displaying; isShowing below also counts the bar queued
     * next.
     */
    fun isCurrent(): Boolean {
        return SnackbarManager.getInstance().isCurrent(managerCallback)
    }

    fun isShowing(): Boolean {
        return SnackbarManager.getInstance().isCurrentOrNext(managerCallback)
    }

    fun dismissWithEvent(withEvent: Boolean) {
        dismiss2(withEvent)
    }

    /**
     * Unlike dismiss, it leaves SnackbarManager's record as it is and can notify the guide
     * listener. A missing card or one that is not VISIBLE is removed at once; a visible one slides
     * out first.
     */
    fun dismiss2(sendEvent: Boolean) {
        guideShown = false
        if (sendEvent) {
            if (guideListener != null) {
                guideListener!!.onDismiss()
            }
        }
        if (layout == null || layout!!.visibility != View.VISIBLE) {
            removeFromParent()
        } else {
            animateOut()
        }
    }

    /** Asks the manager to show the card; it attaches on the main thread once it is its turn. */
    fun show() {
        SnackbarManager.getInstance().show(managerCallback)
    }

    /** Takes the card off at once, or sliding out (anim); the guide listener is not told. */
    fun dismiss(anim: Boolean) {
        guideShown = false
        // Only a visible card slides; anim false, or a hidden card, is removed at once.
        if (anim && layout?.visibility == View.VISIBLE) {
            animateOut()
        } else {
            removeFromParent()
        }
        // Reported immediately, before any slide-out has finished.
        SnackbarManager.getInstance().onDismissed(managerCallback)
    }

    /**
     * True only when the card is attached and it and all its ancestors are visible.
     */
    fun isShown(): Boolean {
        return layout?.parent != null && layout?.isShown == true
    }

    /** A countdown tick; at 0 the card leads into its room as if tapped (the default click). */
    fun updateCountDown(seconds: Int) {
        // Values below 0 count too. reportDefaultClick leaves the card attached, so while it stays
        // shown every further tick at or below 0 fires it again.
        if (seconds <= 0 && isShown()) {
            onDefaultClick()
        }
    }

    /** The card's screen stopped: its slot in the manager goes, its views go with the screen's. */
    fun onStop() {
        SnackbarManager.getInstance().onDismissed(managerCallback)
    }

    /**
     * Clears queued show and dismiss messages and drops the handler, so later manager callbacks
     * can no longer attach or remove the card.
     */
    fun release() {
        handler?.removeCallbacksAndMessages(null)
        handler = null
        SnackbarManager.getInstance().onDismissed(managerCallback)
    }

    /**
     * Goes to the bar's own guideListener, set by createSnackBar from the bean; the layout keeps
     * its own copy through bindData.
     */
    fun onGuideClick() {
        if (guideListener != null) {
            guideListener!!.onGuideClick()
        }
    }

    /**
     * The layout reports a default_click event and calls onEnterRoom with false where a content
     * tap passes true; the card is not removed.
     */
    fun onDefaultClick() {
        layout?.reportDefaultClick()
    }

    /**
     * The layout's listener must be in place before bind, because bind calls removeSelf when the
     * first feed has no guidance and removeSelf notifies that listener. The accept count is
     * applied afterwards, even in that case.
     */
    fun bindData(
        listener: DialogPopOutHoleBean.EnterRoomGuideListener?,
        liveData: NewUserLiveData,
        userType: String?
    ) {
        if (layout != null) {
            layout!!.setGuideListener(listener)
        }
        layout?.bind(liveData, userType)
        layout?.setAcceptNumber(acceptNumber)
    }

    /**
     * DismissEvent is a source-only marker annotation with no values of its own.
     */
    abstract class Callback {
        fun onDismissed(bar: EnterRoomSnackBar?) {}

        @Retention(AnnotationRetention.SOURCE)
        annotation class DismissEvent
    }

    /**
     * The card view: init inflates the content into it, bind fills it from the first feed's
     * guidance, the eight avatars fly in and then shake, and taps become analytics events plus
     * guide listener calls.
     */
    class SnackbarLayout(mContext: Context, attrs: AttributeSet?) : LinearLayout(mContext, attrs) {
        private lateinit var tvTitle: TextView
        private lateinit var tvSubTitle: TextView
        private lateinit var tvAccept: TextView
        private lateinit var ivHeadCenter: ImageView
        private lateinit var rootView: ViewGroup
        private var contentLayout: ConstraintLayout? = null
        private lateinit var ivHead1: RoundHeadWithLiving
        private lateinit var ivHead2: RoundHeadWithLiving
        private lateinit var ivHead3: RoundHeadWithLiving
        private lateinit var ivHead4: RoundHeadWithLiving
        private lateinit var ivHead5: RoundHeadWithLiving
        private lateinit var ivHead6: RoundHeadWithLiving
        private lateinit var ivHead7: RoundHeadWithLiving
        private lateinit var ivHead8: RoundHeadWithLiving
        private lateinit var ivClose: ImageView
        private lateinit var lottieBreathing: LottieAnimationView
        private val context: Context
        private var gestureDetector: GestureDetector? = null
        private var liveData: NewUserLiveData? = null
        private var userType: String? = null
        private var attachStateListener: OnAttachStateChangeListener? = null
        private var layoutChangeListener: OnLayoutChangeListener? = null
        /**
         * Every shake set made by shakeView; attaching starts any that are not started and
         * detaching cancels all, so the endless shaking runs only while the card is on a window.
         */
        private val shakeAnimators = ArrayList<AnimatorSet>()
        fun setAttachStateListener(listener: OnAttachStateChangeListener?) {
            attachStateListener = listener
        }

        fun setLayoutChangeListener(listener: OnLayoutChangeListener?) {
            layoutChangeListener = listener
        }

        interface OnAttachStateChangeListener {
            fun onViewAttachedToWindow(v: View?)
            fun onViewDetachedFromWindow(v: View?)
            fun onSwipeDismiss()
        }

        interface OnLayoutChangeListener {
            fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int
            )
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            for (set in shakeAnimators) {
                if (!set.isStarted) set.start()
            }
            attachStateListener?.onViewAttachedToWindow(this)
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            for (set in shakeAnimators) {
                set.cancel()
            }
            attachStateListener?.onViewDetachedFromWindow(this)
        }

        /**
         * Only layouts that change the bounds are passed on; that is how attach learns the card
         * has a real height.
         */
        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            super.onLayout(changed, l, t, r, b)
            if (changed) {
                layoutChangeListener?.onLayoutChange(this, l, t, r, b)
            }
        }

        /**
         * Runs after init has inflated the children. The content width becomes the shorter screen
         * side minus 20 dp, the same in portrait and landscape: on a 1080×2340 screen where 20 dp
         * is 60 px it is 1080 − 60 = 1020 px.
         */
        override fun onFinishInflate() {
            super.onFinishInflate()
            LivingLog.d("EnterRoomSnackBar", "onFinishInflate()")

            contentLayout = findViewById(R.id.s)
            val mDisplayMetrics =
                SnackBarBaseActivity.getListener().context.resources.displayMetrics
            val px = mDisplayMetrics.widthPixels
            val py = mDisplayMetrics.heightPixels
            val mWidth = if (px > py) py else px
            val layoutParams = contentLayout!!.layoutParams as LayoutParams
            layoutParams.width = mWidth - DisplayUtils.dip2px(20f)
            if (contentLayout != null) {
                contentLayout!!.layoutParams = layoutParams
            }

            // Only onFling acts: an upward fling of more than 40 px with any nonzero horizontal
            // speed calls onSwipeDismiss, which attach's listener leaves empty. Every callback
            // returns false, so the detector never consumes a touch.
            gestureDetector =
                GestureDetector(context, object : GestureDetector.OnGestureListener {
                    override fun onDown(e: MotionEvent): Boolean {
                        return false
                    }

                    override fun onShowPress(e: MotionEvent) {}
                    override fun onSingleTapUp(e: MotionEvent): Boolean {
                        return false
                    }

                    override fun onScroll(
                        e1: MotionEvent,
                        e2: MotionEvent,
                        distanceX: Float,
                        distanceY: Float
                    ): Boolean {
                        return false
                    }

                    override fun onLongPress(e: MotionEvent) {}
                    override fun onFling(
                        e1: MotionEvent,
                        e2: MotionEvent,
                        velocityX: Float,
                        velocityY: Float
                    ): Boolean {
                        if (e1.y - e2.y > 40 && Math.abs(velocityX) > 0) {
                            if (attachStateListener != null) {
                                attachStateListener!!.onSwipeDismiss()
                            }
                        } else if (e2.y - e1.y > 40) { // 下滑
                            if (Math.abs(velocityX) > 0) {
                            }
                        }
                        return false
                    }
                })
            // rootView is the same R.id.s view as contentLayout; a tap on it runs onContentClick.
            rootView = findViewById(R.id.s)
            rootView.setOnClickListener { onContentClick() }
            ivClose = findViewById(R.id.c)
            lottieBreathing =
                findViewById(R.id.p)
            ivClose.setOnClickListener { onCloseClick() }

            ivHeadCenter = findViewById(R.id.m)

            tvTitle = findViewById(R.id.I)
            tvSubTitle = findViewById(R.id.H)
            tvAccept = findViewById(R.id.F)
            ivHead1 = findViewById(R.id.e)
            ivHead2 = findViewById(R.id.f)
            ivHead3 = findViewById(R.id.g)
            ivHead4 = findViewById(R.id.h)
            ivHead5 = findViewById(R.id.i)
            ivHead6 = findViewById(R.id.j)
            ivHead7 = findViewById(R.id.k)
            ivHead8 = findViewById(R.id.l)
            // Heads 2 and 6 are not resized here; head 7 gets the largest size, 38.
            ivHead1.setHeadSize(32f)
            ivHead3.setHeadSize(32f)
            ivHead4.setHeadSize(32f)
            ivHead5.setHeadSize(32f)
            ivHead8.setHeadSize(32f)
            ivHead7.setHeadSize(38f)
            lottieBreathing.playAnimation()
        }

        /**
         * Makes the view visible and moves it from an offset of (x, y) px to its laid-out place
         * while fading from 0 to 1; delay is the run time in ms, 1130 by default. fillAfter keeps
         * the end state, and the end of the fly-in starts the endless shake.
         */
        private fun animateView(view: View, x: Float, y: Float, delay: Long = 1130L) {
            view.visibility = VISIBLE
            val set = AnimationSet(true)
            set.fillAfter = true
            set.duration = delay
            val translateAnimation = TranslateAnimation(x, 0f, y, 0f)
            set.addAnimation(translateAnimation)
            val alphaAnimation = AlphaAnimation(0f, 1f)
            set.addAnimation(alphaAnimation)
            set.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    shakeView(view)
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }

            })
            view.startAnimation(set)
        }

        /**
         * Each target is Random().nextInt(20) − 10, so from −10 to 9 px; a draw of 3 gives −7. Y
         * goes 0 → xTo → yTo and X goes 0 → xTo1 → yTo1 over 2 s, reversing without end. The set
         * starts now only if the layout is on a window; otherwise onAttachedToWindow starts it.
         */
        private fun shakeView(view: View) {
            val xfrom = 0f
            val yFrom = 0f
            val xTo = ((Random().nextInt(20) - 10).toFloat())
            val yTo = ((Random().nextInt(20) - 10).toFloat())
            val xTo1 = ((Random().nextInt(20) - 10).toFloat())
            val yTo1 = ((Random().nextInt(20) - 10).toFloat())
            val animationY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, yFrom, xTo, yTo)
            animationY?.repeatCount = ValueAnimator.INFINITE
            animationY?.repeatMode = ValueAnimator.REVERSE
            val animationX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, xfrom, xTo1, yTo1)
            animationX?.repeatCount = ValueAnimator.INFINITE
            animationX?.repeatMode = ValueAnimator.REVERSE
            val animatorSet = AnimatorSet()
            animatorSet.interpolator = LinearInterpolator()
            animatorSet.duration = 2000
            animatorSet.playTogether(animationY, animationX)
            shakeAnimators.add(animatorSet)
            if (ViewCompat.isAttachedToWindow(this)) {
                animatorSet.start()
            }
        }

        /**
         * Offsets are relative to each head's final place: heads 1, 3, 6 and 8 come in from the
         * left over 1130 ms, heads 2, 4, 5 and 7 from the right over 1230 ms; a negative y starts
         * above the final place, a positive one below.
         */
        private fun animateHeads() {
            animateView(ivHead1, -DisplayUtils.dip2px(83f).toFloat(), -DisplayUtils.dip2px(6f).toFloat())
            animateView(ivHead3, -DisplayUtils.dip2px(127f).toFloat(), -DisplayUtils.dip2px(29f).toFloat())
            animateView(ivHead6, -DisplayUtils.dip2px(128f).toFloat(), DisplayUtils.dip2px(39f).toFloat())
            animateView(
                ivHead8,
                -DisplayUtils.dip2px(80f).toFloat(),
                -DisplayUtils.dip2px(52f).toFloat()
            )
            animateView(ivHead2, DisplayUtils.dip2px(128f).toFloat(), DisplayUtils.dip2px(53f).toFloat(),1230L)
            animateView(ivHead5, DisplayUtils.dip2px(75f).toFloat(), DisplayUtils.dip2px(25f).toFloat(),1230L)
            animateView(ivHead4, DisplayUtils.dip2px(135f).toFloat(), -DisplayUtils.dip2px(36f).toFloat(),1230L)
            animateView(
                ivHead7,
                DisplayUtils.dip2px(97f).toFloat(),
                -DisplayUtils.dip2px(48f).toFloat(),
                1230L
            )
        }


        /**
         * Guidance comes only from feeds[0]; without it the card removes itself and tells the
         * guide listener. Avatars fill heads 1 to 8 in list order, any past the eighth are
         * ignored, and heads with no avatar keep what they had but are still animated.
         */
        fun bind(liveData: NewUserLiveData?, userType: String?) {
            this.liveData = liveData
            this.userType = userType
            var guidance: RoomEnterGuidanceBean? = null
            if (liveData?.feeds != null && liveData.feeds.size > 0) {
                guidance = liveData.feeds[0].room_entry_guidance
            }
            if (guidance == null) {
                removeSelf()
                return
            }
            tvTitle.text = guidance.invite_nickname
            tvSubTitle.text = guidance.small_title
            GlideImageLoader.getInstance().load(guidance.invite_image, ivHeadCenter)

            if (guidance.link_image_avatar != null && !guidance.link_image_avatar.isNullOrEmpty()) {
                for ((index, avatar) in guidance.link_image_avatar!!.withIndex()) {
                    when (index) {
                        0 -> {
                            // is_anchor equal to 1 is passed as true, any other value as false.
                            ivHead1.setHeadAndLiving(avatar.image, avatar.is_anchor == 1)
                        }
                        1 -> {
                            ivHead2.setHeadAndLiving(avatar.image, avatar.is_anchor == 1)
                        }
                        2 -> {
                            ivHead3.setHeadAndLiving(avatar.image, avatar.is_anchor == 1)
                        }
                        3 -> {
                            ivHead4.setHeadAndLiving(avatar.image, avatar.is_anchor == 1)
                        }
                        4 -> {
                            ivHead5.setHeadAndLiving(avatar.image, avatar.is_anchor == 1)
                        }
                        5 -> {
                            ivHead6.setHeadAndLiving(avatar.image, avatar.is_anchor == 1)
                        }
                        6 -> {
                            ivHead7.setHeadAndLiving(avatar.image, avatar.is_anchor == 1)
                        }
                        7 -> {
                            ivHead8.setHeadAndLiving(avatar.image, avatar.is_anchor == 1)
                        }
                    }

                }
            }
            animateHeads()
        }

        // 内容区域点击
        fun onContentClick() {
            if (parent is ViewGroup) {
                val viewGroup = parent as ViewGroup
                viewGroup.removeView(this)
            }
            if (liveData?.feeds != null) {
                val liveDataFeed = liveData?.feeds?.get(0)
                val liveFeed: LiveFeed? = if (liveDataFeed is LiveFeed) {
                    liveDataFeed
                } else {
                    null
                }
                if (liveFeed != null) {
                    val paramsMap = HashMap<String, String?>()
                    paramsMap["pop_page"] = "click"
                    if (liveFeed.publicroom != null) {
                        paramsMap["room_id"] = liveFeed.publicroom
                    } else {
                        paramsMap["room_id"] = liveFeed.relateid
                    }
                    paramsMap["user_type"] = userType
                    FinderEventsManager.reportHashMapEvent(paramsMap)
                }
            }

            if (guideListener != null) {
                guideListener?.onEnterRoom(context, liveData, true)
            }
        }

        fun reportDefaultClick() {
            if (liveData?.feeds != null) {
                val liveDataFeed = liveData?.feeds?.get(0)
                val liveFeed: LiveFeed? = if (liveDataFeed is LiveFeed) {
                    liveDataFeed
                } else {
                    null
                }
                if (liveFeed != null) {
                    val paramsMap = HashMap<String, String?>()
                    paramsMap["pop_page"] = "default_click"
                    if (liveFeed.publicroom != null) {
                        paramsMap["room_id"] = liveFeed.publicroom
                    } else {
                        paramsMap["room_id"] = liveFeed.relateid
                    }
                    paramsMap["user_type"] = userType
                    FinderEventsManager.reportHashMapEvent(paramsMap)
                }
            }

            if (guideListener != null) {
                guideListener?.onEnterRoom(context, liveData, false)
            }
        }

        /**
         * Every action takes the default dispatch path; the branches do not differ.
         */
        override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
            return when (ev.action) {
                MotionEvent.ACTION_DOWN -> super.dispatchTouchEvent(ev)

                MotionEvent.ACTION_MOVE -> super.dispatchTouchEvent(ev)

                MotionEvent.ACTION_UP -> super.dispatchTouchEvent(ev)

                MotionEvent.ACTION_CANCEL -> super.dispatchTouchEvent(ev)

                else -> super.dispatchTouchEvent(ev)
            }
        }

        private var downY = 0f
        private var upY = 0f

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
            if (gestureDetector != null) {
                gestureDetector!!.onTouchEvent(motionEvent)
            }
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    downY = motionEvent.y
                    LivingLog.d("kkkkkkk", "---onTouchEvent---y1:$downY")
                }

                MotionEvent.ACTION_UP -> {
                    upY = motionEvent.y
                    LivingLog.d("kkkkkkk", "---onTouchEvent---y2:$upY")
                    if (Math.abs(downY - upY) >= 6.0f) {
                        return true
                    }
                }
            }
            return super.onTouchEvent(motionEvent)
        }

        /**
         * Reports a close event in the same way as the other taps, then removeSelf, which also
         * sends onDismiss to the guide listener.
         */
        fun onCloseClick() {
            if (liveData?.feeds != null) {
                val liveDataFeed = liveData?.feeds?.get(0)
                val liveFeed: LiveFeed? = if (liveDataFeed is LiveFeed) {
                    liveDataFeed
                } else {
                    null
                }
                if (liveFeed != null) {
                    val paramsMap = HashMap<String, String?>()
                    paramsMap["pop_page"] = "close"
                    if (liveFeed.publicroom != null) {
                        paramsMap["room_id"] = liveFeed.publicroom
                    } else {
                        paramsMap["room_id"] = liveFeed.relateid
                    }
                    paramsMap["user_type"] = userType
                    FinderEventsManager.reportHashMapEvent(paramsMap)
                }
            }
            removeSelf()
        }

        /**
         * Separate from the outer bar's guideListener; set through bindData.
         */
        private var guideListener: DialogPopOutHoleBean.EnterRoomGuideListener? = null
        fun setGuideListener(listener: DialogPopOutHoleBean.EnterRoomGuideListener?) {
            guideListener = listener
        }

        /**
         * The span range 0–4 is fixed, whatever the formatted string holds.
         */
        fun setAcceptNumber(number: Int) {
            val resultString =
                StringUtilsLite.getString(R.string.a, number.toString())
            StringUtilsLite.setTextSizeSpan(tvAccept, resultString, 0, 4, 14)
        }

        /**
         * The listener hears onDismiss even when the card has no parent and nothing is removed.
         */
        fun removeSelf() {
            if (guideListener != null) {
                guideListener?.onDismiss()
            }
            if (parent is ViewGroup) {
                val group = parent as ViewGroup
                group.removeView(this)
            }
        }

        /**
         * Elevation is applied only when the style sets it. Being clickable makes the card take
         * touches, and the polite live region lets accessibility services announce changes without
         * interrupting.
         */
        init {
            context = mContext
            val typedArray =
                getContext().obtainStyledAttributes(attrs, R.styleable.a)
            typedArray.getDimensionPixelSize(R.styleable.a_android_maxWidth, -1)
            if (typedArray.hasValue(R.styleable.a_elevation)) {
                ViewCompat.setElevation(
                    this, typedArray.getDimensionPixelSize(R.styleable.a_elevation, 0).toFloat()
                )
            }
            typedArray.recycle()
            isClickable = true
            LayoutInflater.from(context).inflate(R.layout.i, this)
            ViewCompat.setAccessibilityLiveRegion(this, ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE)
            gravity = Gravity.CENTER_HORIZONTAL
        }
    }

    /**
     * The in-bounds check leads to no extra action; interception is decided wholly by
     * SwipeDismissBehavior.
     */
    class Behavior : SwipeDismissBehavior<SnackbarLayout>() {
        override fun onInterceptTouchEvent(
            parent: CoordinatorLayout,
            child: SnackbarLayout,
            event: MotionEvent
        ): Boolean {
            if (parent.isPointInChildBounds(child, event.x.toInt(), event.y.toInt())) {
                when (event.actionMasked) {
                    MotionEvent.ACTION_CANCEL -> {}
                    else -> {
                    }
                }
            }
            return super.onInterceptTouchEvent(parent, child, event)
        }
    }

    companion object {
        /**
         * Returns null and logs when feeds is empty or the first feed has no room_entry_guidance.
         * Otherwise it removes every child of viewGroup and builds the bar. Data is bound, onShow
         * fired and a show event reported only when bean and its listener are both non-null. The
         * returned bar is not attached yet and reaches viewGroup only through attach on the show
         * path.
         */
        @JvmStatic
        fun createSnackBar(
            context: Context,
            viewGroup: ViewGroup,
            liveData: NewUserLiveData?,
            acceptNumber: Int,
            bean: DialogPopOutHoleBean?
        ): EnterRoomSnackBar? {
            if (liveData?.feeds != null && liveData.feeds.size != 0
                && liveData.feeds[0].room_entry_guidance != null
            ) {
                LivingLog.d("EnterRoomSnackBar", "viewGroup.childCount: " + viewGroup.childCount)
                if (viewGroup.childCount > 0) {
                    viewGroup.removeAllViews()
                }

                val enterRoomSnackBar: EnterRoomSnackBar =
                    EnterRoomSnackBar(viewGroup, context)
                // Must be set before bindData, which copies it into the accept text.
                enterRoomSnackBar.acceptNumber = acceptNumber
                enterRoomSnackBar.guideListener = bean?.listener
                if (bean != null) {
                    val listener = bean.listener
                    if (listener != null) {
                        enterRoomSnackBar.guideShown = true
                        enterRoomSnackBar.bindData(
                            listener, liveData, bean.userType
                        )
                        listener.onShow()
                        if (liveData.feeds != null) {
                            val liveDataFeed = liveData.feeds[0]
                            val liveFeed: LiveFeed? = if (liveDataFeed is LiveFeed) {
                                liveDataFeed
                            } else {
                                null
                            }
                            if (liveFeed != null) {
                                val paramsMap = HashMap<String, String?>()
                                paramsMap["pop_page"] = "show"
                                if (liveFeed.publicroom != null) {
                                    paramsMap["room_id"] = liveFeed.publicroom
                                } else {
                                    paramsMap["room_id"] = liveFeed.relateid
                                }
                                paramsMap["user_type"] = bean.userType
                                FinderEventsManager.reportHashMapEvent(paramsMap)
                            }
                        }
                    }
                }
                return enterRoomSnackBar
            }
            LivingLog.e("EnterRoomSnackBar", "NewUserLiveData: " + liveData?.data())
            return null
        }

        /**
         * bar is the bar that owns the handler, and obj is the same bar as posted by
         * managerCallback. A show message attaches the card and slides it in; a dismiss message
         * removes it at once, without the slide.
         */
        private fun handleMessage(bar: EnterRoomSnackBar, message: Message) {
            when (message.what) {
                bar.showEvent -> {
                    (message.obj as EnterRoomSnackBar).attach()
                }
                bar.dismissEvent -> {
                    (message.obj as EnterRoomSnackBar).removeFromParent()
                }
            }
        }
    }

    /**
     * The layout is inflated with the container as root but not attached, so its LayoutParams come
     * from the container and their type decides what attach sets up. Its width is then forced to
     * the full screen width.
     */
    init {
        handler = WeakHandler(handlerCallback, Looper.getMainLooper())
        parentView = parent
        this.context = context
        container = parent
        hostContext = context
        val inflater = LayoutInflater.from(hostContext)
        layout = inflater.inflate(
            R.layout.g, container, false
        ) as SnackbarLayout
        LivingLog.d("EnterRoomSnackBar", " inflater finish")
        if (layout?.layoutParams != null) {
            layout!!.layoutParams.width = DisplayUtils.getScreenWidth()
        }
    }
}
