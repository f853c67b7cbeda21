/*
 * Shows a row of overlapping avatars and, when there are three or more, rotates them on a loop.
 * Each cycle fades the first avatar in at the left and slides the others one step right while the
 * last fades out. After a pause it moves the last avatar to the front of imageList and runs again.
 * bindFollowList is the entry point: it resets imageList, the container and the animator, sizes
 * the container to the list and hands off to layoutAvatars, which either places the avatars still
 * or starts the rotation. The order of imageList is the visual order.
 */
package com.bralefen.detail.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import com.engine.glide.GlideImageLoader
import com.bralefen.main.activedialog.bean.ProomFollowBean
import com.bralefen.utils.DisplayUtils
import com.kailin.yohoo.R

class AvatarScrollAnimationView : RelativeLayout {
    private var container: RelativeLayout? = null
    private val imageList = ArrayList<ImageView>()
    /**
     * Horizontal offset between neighbouring avatars; it is smaller than avatarSize, so neighbours
     * overlap by the 6 dp difference.
     */
    private var avatarStep: Int = DisplayUtils.dp2px(18.0f)
    private var avatarSize: Int = DisplayUtils.dp2px(24.0f)
    // The running rotation's animator; a loop whose animator is no longer this one stops.
    private var scrollAnimator: ValueAnimator? = null

    /**
     * Only the XML-style constructors exist; this one delegates with a defStyleAttr of 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflates the layout into this view and keeps its inner container; every avatar is added
        // to that container, not to this view.
        container = LayoutInflater.from(context).inflate(R.layout.gg, this, true).findViewById(R.id.clw)
    }

    fun getImageList(): ArrayList<ImageView> = imageList
    
    fun getAvatarStep(): Int = avatarStep
    
    fun getAvatarSize(): Int = avatarSize

    // 根据头像列表的长度调整RelativeLayout的父容器的宽度（以方便装的下3个头像和动效同时进行）
    // 比如当有3个头像的时候，宽度：第一个头像需要appendWidth: 24 ，后面2个头像需要18*2
    fun updateContainerWidth(appendWidth: Int) {
        // Width that fits appendWidth avatars spaced avatarStep apart, so 3 avatars give 24 + 2 ×
        // 18 = 60 dp; the rotation's last avatar also ends there, at 36 + 24 = 60 dp.
        val calcWidth = avatarSize + (appendWidth - 1) * avatarStep

        // If the container has no params yet, new ones are created with the computed width and a
        // wrapped height.
        var lp = container?.layoutParams as LayoutParams?
        if (lp == null) {
            lp = LayoutParams(calcWidth, LayoutParams.WRAP_CONTENT)
        } else {
            lp.width = calcWidth
        }

        container?.layoutParams = lp
    }

    fun bindFollowList(followList: List<ProomFollowBean>) {
        // A new bind replaces the avatars of the last one and stops its rotation.
        scrollAnimator?.cancel()
        scrollAnimator = null
        imageList.clear()
        container?.removeAllViews()
        for (bean in followList) {
            bean ?: continue
            ImageView(context).apply {
                // The params are set here because layoutAvatars and startScrollAnimation cast them
                // to LayoutParams and change only leftMargin.
                layoutParams = LayoutParams(avatarSize, avatarSize)
                GlideImageLoader.getInstance().load(bean.avatar, this)
                imageList.add(this)
            }
        }

        updateContainerWidth(followList.size)

        layoutAvatars()
    }

    /**
     * 安置头像的布局
     */
    fun layoutAvatars() {
        // 如果头像少于3个直接展示
        imageList.size.apply {
            if (this < 3) {
                // Added from last to first, so index 0 is added last and draws on top of the
                // overlap; two avatars get margins of 0 and 18 dp.
                for (i in imageList.indices.reversed()) {
                    imageList[i].apply {
                        val lp = this.layoutParams as LayoutParams
                        lp.leftMargin = i * avatarStep
                        container?.addView(this)
                    }
                }
            } else {
                // 3个及以上启动动画
                startScrollAnimation()
            }
        }
    }

    /**
     * 启动移位补位动画
     */
    fun startScrollAnimation() {
        val va = ValueAnimator.ofFloat(0f, 1f)
        va.duration = 1000L  // 动画持续时间（毫秒）
        va.repeatCount = 0  // 不重复播放
        scrollAnimator = va

        // Each cycle rebuilds the container from imageList, which the end of the previous cycle
        // has rotated.
        container?.removeAllViews()

        // 先布局除第一个以外的头像
        for (i in (1..imageList.lastIndex).reversed()) {
            imageList[i].apply {
                val lp = this.layoutParams as LayoutParams
                // Index i starts one step left of where it rests, so index 1 sits at 0 beneath the
                // incoming first avatar.
                lp.leftMargin = (i - 1) * avatarStep
                container?.addView(this)
            }
        }

        // 再添加头部1个
        imageList[0].apply {
            val lp = this.layoutParams as LayoutParams
            lp.leftMargin = 0

            this.alpha = 0f

            container?.addView(this)
        }

        va.addUpdateListener {
            val x = it.animatedValue as Float

            // A fraction of one step: at x = 0.5 with 18 dp steps, each moving avatar is 9 dp
            // right of where it started.
            val targetLeft = avatarStep * x // leftMargin 增量

            for (i in imageList.indices.reversed()) {
                imageList[i].apply {
                    val lp = this.layoutParams as LayoutParams

                    when (i) {
                        // 第一个 淡入
                        0 -> {
                            this.alpha = x
                        }
                        // 最后一个 淡出
                        imageList.lastIndex -> {
                            this.alpha = 1f - x

                            // The last avatar slides from (n − 2) to (n − 1) steps while it fades,
                            // which is 18 dp to 36 dp for three avatars.
                            lp.leftMargin = (targetLeft + (i - 1) * avatarStep).toInt()
                        }
                        else -> {
                            lp.leftMargin = (targetLeft + (i - 1) * avatarStep).toInt()
                        }
                    }

                    // Reassigning the params requests a new layout, so the changed margin takes
                    // effect for this frame.
                    this.layoutParams = lp
                }
            }

        }

        // 监听动画结束，动画结束的时候把列表里的最后一个元素调整到imageList[0]
        va.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // After a 1000 ms pause the last avatar moves to the front and the cycle starts
                // again. Each run schedules the next, so the rotation keeps repeating until a new
                // bind replaces it.
                this@AvatarScrollAnimationView.postDelayed({
                    // cancel() also delivers onAnimationEnd, so this identity check is what keeps
                    // a replaced or cancelled loop from rotating again.
                    if (scrollAnimator !== va) return@postDelayed
                    // The avatar that just faded out becomes index 0 and fades in next; the old
                    // first avatar becomes index 1 and starts at margin 0, where it ended.
                    imageList[imageList.lastIndex].apply {
                        imageList.removeAt(imageList.lastIndex)
                        imageList.add(0, this)
                    }
                    startScrollAnimation()
                }, 1000)
            }
        })

        va.start()
    }

}
