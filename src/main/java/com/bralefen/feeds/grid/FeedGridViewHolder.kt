/*
 * Binds one feed grid cell. The holder looks up its child views once from a ConstraintLayout, and
 * bind() fills them from a FeedGridViewModel: it picks a cover placeholder, caps the cover aspect
 * ratio, loads tag images and up to five group avatars, and shows or hides corner labels through
 * the model's visibility rules. Clicks and long clicks go to an Action made by Builder, where each
 * handler falls back to the one set on the DefaultBuilder object and then to a no-op. A long press
 * on the cover can add a not-like overlay to the container, and notLikeShowing tracks that overlay
 * until it is tapped or onNotLiked removes it.
 */
package com.bralefen.feeds.grid

import android.content.Context
import android.graphics.drawable.Animatable
import android.os.Build
import android.os.Vibrator
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.engine.glide.GlideImageLoader
import com.engine.imageloader.FrescoImageLoader
import com.engine.imageloader.SimpleControlListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.bralefen.GlobalFunctionsLite
import com.bralefen.feeds.R
import com.bralefen.utils.DisplayUtils
import com.bralefen.views.RoundedImageView

/**
 * The constructor is private, so instances come only from Builder.build, which supplies the
 * Action.
 */
class FeedGridViewHolder private constructor(
    view: ConstraintLayout,
    showNotLike: Boolean,
    overlayColor: Int?,
    showBottom: Boolean,
    private val action: Action
) : NotLikeInterface {

    /**
     * The root cell, which is also the parent the not-like overlay is added to and the layout
     * whose constraints bind rewrites.
     */
    val container:ConstraintLayout
    private val coverView: ImageView
    private val coverMaskView: ImageView
    /**
     * Nullable because findViewById returns null when the inflated layout lacks the id, so bind
     * uses safe calls on it and on centerTextView.
     */
    val coverTopView: TextView?
    val centerTextView: TextView?
    private val iconView: TextView
    val rightCornerTextView: TextView
    val leftCornerTextView: TextView
    val leftCornerImageView: ImageView
    val leftCornerTextAboveView:TextView

    val leftCornerTextAbove1View:TextView
    /**
     * Three tag image slots that bind fills from the front, hiding any it does not use.
     */
    val avatarViews: List<SimpleDraweeView?>

    private val badgeView:SimpleDraweeView?
    private val userAvatarViews: List<RoundedImageView?>

    /**
     * Replaced on every bind, so the long-press gate follows the latest bind call rather than the
     * constructor value.
     */
    private var showNotLike = showNotLike
    /**
     * Set when a long press starts the overlay and cleared only by a tap on the overlay or by
     * onNotLiked.
     */
    private var notLikeShowing = false
    private val showBottom: Boolean
    init {
        container = view
        this.showBottom = showBottom
        coverView = view.findViewById(R.id.cover_view)
        coverMaskView=view.findViewById(R.id.cover_mask)
        coverTopView = view.findViewById(R.id.cover_top)
        centerTextView = view.findViewById(R.id.center_text)
        iconView = view.findViewById(R.id.icon_view)
        rightCornerTextView = view.findViewById(R.id.right_corner_text)
        leftCornerTextView = view.findViewById(R.id.left_corner_text)
        leftCornerImageView=view.findViewById(R.id.left_corner_image)
        leftCornerTextAboveView=view.findViewById(R.id.left_corner_text_above)
        leftCornerTextAbove1View=view.findViewById(R.id.left_corner_text_above1)

        avatarViews = listOf(
            view.findViewById(R.id.tag_image1),
            view.findViewById(R.id.tag_image2),
            view.findViewById(R.id.tag_image3)
        )

        badgeView=view.findViewById(R.id.badge_view)
        userAvatarViews= listOf(
            view.findViewById(R.id.user_avatar1),
            view.findViewById(R.id.user_avatar2),
            view.findViewById(R.id.user_avatar3),
            view.findViewById(R.id.user_avatar4),
            view.findViewById(R.id.user_avatar5)
        )

        // Cover and root clicks both reach action.onClick with the clicked view, so a handler can
        // tell them apart by that view.
        coverView.setOnClickListener(::onCoverClick)
        view.setOnClickListener(::onRootClick)
        coverView.setOnLongClickListener(::onCoverLongClick)
        rightCornerTextView.setTypeface(GlobalFunctionsLite.getTypeface())
    }

    private fun onCoverClick(view: View) {
        action.onClick(view)
    }

    private fun onRootClick(view: View){
        action.onClick(view)
    }

    /**
     * Returns true only when this press starts the overlay. It returns false when bind disabled
     * not-like, when canShowNotLike vetoes, or while an overlay is already up, so repeated presses
     * do not stack overlays.
     */
    private fun onCoverLongClick(view: View): Boolean {
        if (!showNotLike) return false
        if (!action.canShowNotLike(view)) return false
        if (!notLikeShowing) {
            notLikeShowing = true

            // 长按时震动
            val vibrator = view.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(200)

            // Inflated with attachToRoot false so it can be added explicitly; only a FrameLayout
            // root is attached and given listeners.
            val notLikeView = LayoutInflater.from(view.context).inflate(R.layout.layout_not_like, container, false)
            if (notLikeView is FrameLayout) {
                container.addView(notLikeView)

                // A tap on the overlay itself dismisses it, while the button only reports to the
                // action and leaves removal to onNotLiked.
                notLikeView.setOnClickListener(::onNotLikeMaskClick)
                notLikeView.findViewById<View>(R.id.not_like_button).setOnClickListener(::onNotLikeClick)
            }
            return true
        }
        return false
    }

    /**
     * The view here is the overlay itself, since this listener was set on it.
     */
    private fun onNotLikeMaskClick(view: View) {
        container.removeView(view)
        notLikeShowing = false
    }

    private fun onNotLikeClick(view: View) {
        action.onNotLikeClicked(view)
    }

    override fun isNotLiked(): Boolean {
        return notLikeShowing
    }

    override fun onNotLiked() {
        // Finds the overlay by id instead of keeping a reference; when nothing is found the flag
        // is still cleared.
        val notLikeMaskView = container.findViewById<View>(R.id.not_like_layout)
        if (notLikeMaskView != null) {
            container.removeView(notLikeMaskView)
        }
        notLikeShowing = false
    }

    fun bind(data: FeedGridViewModel, showNotLike:Boolean) {
        this.showNotLike = showNotLike

        // Example: 0x500 gives square, 800x600 gives landscape, and both 600x600 and 600x800 give
        // portrait.
        val placeHolder = when {
            data.width == 0 || data.height == 0 -> R.drawable.placeholder_square
            data.width > data.height -> R.drawable.placeholder_landscape
            else -> R.drawable.placeholder_portrait
        }
        // Loads the cover with a 10 dp corner radius converted to pixels and the placeholder
        // chosen above.
        GlideImageLoader.getInstance().loadRoundImage(
            data.cover, coverView,
            DisplayUtils.dpToPx(10f), placeHolder
        )

        // Runs on every bind, after the cover load is started, so the configured hook can adjust
        // the cover view.
        action.onCoverViewUpdate(coverView)

        //设置宽高比
        val aspectRatio = when {
            data.width == 0 || data.height == 0 -> "w,1:1"
            // Example: 300 wide and 600 tall gives 2.0, above 4/3, so the ratio is capped to
            // "w,4:3"; 400x300 gives 0.75 and the string "w,300:400", with height written before
            // width.
            data.height.toFloat() / data.width.toFloat() > 1.3333334f -> "w,4:3" //限制每个元素最大高度为最大宽度*4/3
            else -> "w,${data.height}:${data.width}"
        }
        container.let {
            // setDimensionRatio acts on a ConstraintSet, so the container's current constraints
            // are cloned, only cover_container's ratio is changed, and the set is applied back.
            val constraintSet=ConstraintSet()
            constraintSet.clone(it)
            constraintSet.setDimensionRatio(R.id.cover_container,aspectRatio)
            constraintSet.applyTo(it)
        }

        if (data.rTopText.isEmpty()) {
            iconView.visibility = View.GONE
        } else {
            iconView.visibility = View.VISIBLE
            iconView.text = data.rTopText
        }

        rightCornerTextView.text = (data.rightCornerText)
        leftCornerTextView.text=(data.leftCornerText)
        //封面蒙层
        coverMaskView.visibility=data.getCoverMaskVisibility()
        // The image loads only when the mask is visible, which implies coverMask is non-blank; the
        // empty fallback just satisfies the non-null parameter. The same pattern applies to the
        // corner image below.
        if(coverMaskView.visibility==View.VISIBLE) GlideImageLoader.getInstance().load(
            data.coverMask ?: "",
            coverMaskView
        )
        leftCornerImageView.visibility=data.getLeftCornerImageVisibility()
        if(leftCornerImageView.visibility==View.VISIBLE) GlideImageLoader.getInstance().load(
            data.leftCornerImage ?: "", leftCornerImageView
        )
        leftCornerTextAboveView.visibility=data.getLeftCornerTextAboveVisibility()
        if(leftCornerTextAboveView.visibility==View.VISIBLE) leftCornerTextAboveView.text=data.leftCornerTextAbove
        leftCornerTextAbove1View.visibility=data.getCityTextVisibility()
        if(leftCornerTextAbove1View.visibility==View.VISIBLE) leftCornerTextAbove1View.text=data.leftCornerTextAbove1
        //coverTop
        coverTopView?.visibility=data.getCoverTopVisibility()
        if(coverTopView?.visibility==View.VISIBLE) coverTopView?.text=data.coverTop
        //centerText
        centerTextView?.visibility=data.getCenterTextVisibility()
        if(centerTextView?.visibility==View.VISIBLE) centerTextView?.text=data.centerText

        // Ends as the count of slots filled, which the loop below uses to hide the rest.
        var avatarStartIndex = 0
        // Empty entries are dropped before the cap, so ["", "a", "b", "c", "d"] fills three slots
        // with a, b and c.
        val tagList = data.tags?.filter { !TextUtils.isEmpty(it) }?.take(avatarViews.size)
        tagList?.forEach { url ->
            val index = avatarStartIndex
            avatarStartIndex++
            object : SimpleControlListener<ImageInfo>() {
                // The slot is captured in the listener so its callbacks resize or hide that same
                // view.
                val avatarView: SimpleDraweeView? = avatarViews[index]
                override fun onFinalImageSet(
                    id: String?,
                    imageInfo: ImageInfo?,
                    anim: Animatable?
                ) {
                    if (imageInfo == null) {
                        return
                    }
                    // Height is clamped to at least 1 so a zero height cannot divide by zero; a
                    // 200x100 image gives 2.0.
                    val aspectRatio = imageInfo.width / imageInfo.height.toFloat().coerceAtLeast(1f)
                    avatarView?.aspectRatio = aspectRatio
                }

                override fun onFailure(id: String?, throwable: Throwable?) {
                    super.onFailure(id, throwable)
                    // A failed load hides the slot until a later bind makes it visible again.
                    avatarView?.visibility = View.GONE
                }
            }.let {
                val avatarView = it.avatarView
                // A missing slot is skipped, but its index is still used up.
                if (avatarView != null) {
                    FrescoImageLoader.getInstance()
                        .loadImageWithListener(
                            avatarView,
                            url,
                            it,
                            "feed"
                        )
                    avatarView.visibility = View.VISIBLE
                }
            }
        }
        // The bound 3 matches the size of avatarViews; with two tags only slot 2 is hidden, and a
        // null tag list hides all three.
        for (i in avatarStartIndex until 3) {
            avatarViews[i]?.visibility = View.GONE
        }

        // Runs after the model-based visibility and overrides it for these three views when the
        // holder was built without a bottom area.
        if (!showBottom) {
            leftCornerTextAbove1View.visibility = View.GONE
            leftCornerTextAboveView.visibility = View.GONE
            rightCornerTextView.visibility = View.GONE
        }
        //设置徽章图标
        badgeView?.let {
            // The badge always loads the same resource on each bind, whatever the model holds.
            FrescoImageLoader.getInstance().loadResource(it,R.drawable.badge_icon)
        }
        //群组头像
        val avatarGroup=data.avatarGroup
        if(!avatarGroup.isNullOrEmpty()){
            // The index also advances past null slots, so entry i always goes to slot i, and an
            // entry whose slot is missing is skipped.
            var index = 0
            userAvatarViews.forEach {
                if(it!=null){
                    if (index<avatarGroup.size){
                        it.visibility = View.VISIBLE
                        FrescoImageLoader.getInstance()
                            .loadImage(
                                it,
                                avatarGroup[index],
                                "user_avatar"
                            )
                    }else{
                        it.visibility=View.GONE
                    }
                }
                index++
            }
            // View.foreground can be set only from API 23, so older devices get no overflow
            // marker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Example: seven URLs fill all five slots and the last slot gets the more-avatars
                // foreground. Five or fewer URLs clear it, so a reused cell does not keep the
                // marker.
                userAvatarViews.last()?.foreground = if (avatarGroup.size > userAvatarViews.size) {
                    AppCompatResources.getDrawable(userAvatarViews.last()!!.context, R.drawable.avatar_more_foreground)
                } else {
                    null
                }
            }
        }else{
            // A null or empty group hides every avatar slot.
            userAvatarViews.forEach {
                it?.visibility=View.GONE
            }
        }
    }

    fun setPosition(index: Int) {
    }

    class Builder(private val view: ConstraintLayout, private val showNotLike: Boolean = false, private val overlayColor: Int? = null,private  val showBottom:Boolean=true) : AbstractBuilder() {
        fun build(): FeedGridViewHolder {
            // Each Action method reads the builder's handler when it is called, not at build time,
            // so handlers set after build still apply. Handlers left unset fall through to
            // DefaultBuilder.
            return FeedGridViewHolder(view, showNotLike, overlayColor,showBottom, object : Action {
                override fun onCoverViewUpdate(view: View) {
                    return (onCoverViewUpdate ?: DefaultBuilder.defaultOnCoverViewUpdate).invoke(
                        view
                    )
                }

                override fun canShowNotLike(view: View): Boolean {
                    return (canShowNotLike ?: DefaultBuilder.defaultCanShowNotLike).invoke(view)
                }

                override fun onNotLikeClicked(view: View) {
                    (onNotLikeClicked ?: DefaultBuilder.defaultOnNotLikeClick).invoke(view)
                }

                override fun onClick(v: View) {
                    (onClick?:DefaultBuilder.defaultOnClick).invoke(v)
                }
            })
        }
    }

    /**
     * Fields are readable by subclasses but writable only inside this class, so callers set
     * handlers through the methods below.
     */
    open class AbstractBuilder {
        protected var onNotLikeClicked: ((View) -> Unit)? = null
            private set
        protected var onCoverViewUpdate: ((View) -> Unit)? = null
            private set
        protected var canShowNotLike: ((View) -> Boolean)? = null
            private set
        protected var onClick:((View)->Unit)?=null
            private set

        fun setCanShowNotLike(canShowNotLike: (View) -> Boolean) {
            this.canShowNotLike = canShowNotLike
        }

        fun setOnClick(onClick: (View) -> Unit) {
            this.onClick = onClick
        }

        fun setOnCoverViewUpdate(onCoverViewUpdate: (View) -> Unit) {
            this.onCoverViewUpdate = onCoverViewUpdate
        }

        fun setOnNotLikeClicked(onNotLikeClicked: (View) -> Unit) {
            this.onNotLikeClicked = onNotLikeClicked
        }
    }

    /**
     * A shared singleton. Handlers set on it through the inherited setters back every holder whose
     * builder has none of its own.
     */
    object DefaultBuilder: AbstractBuilder() {
        // The app-wide handlers set on this builder (feedAction's feedGridView) are the defaults.
        val defaultOnClick={ v:View-> onClick?.invoke(v) ?: Unit }
        /**
         * With no shared handler these lambdas return Unit, so unset click, not-like and cover
         * hooks do nothing.
         */
        val defaultOnNotLikeClick = { view: View -> onNotLikeClicked?.invoke(view) ?: Unit }
        val defaultOnCoverViewUpdate = { view: View -> onCoverViewUpdate?.invoke(view) ?: Unit }
        /**
         * Without an app-wide gate the not-like overlay is allowed on every view.
         */
        val defaultCanShowNotLike = { view: View -> canShowNotLike?.invoke(view) ?: true }
    }

    /**
     * Implemented in Builder.build; the holder calls it from its listeners and from bind.
     */
    interface Action {
        fun onClick(v: View)
        fun onNotLikeClicked(view: View)
        fun onCoverViewUpdate(view: View)
        fun canShowNotLike(view: View): Boolean
    }

    data class FeedGridViewModel(
        val cover: String,
        val coverMask: String?,
        val rTopText: String,
        val rightCornerText: CharSequence,
        val leftCornerText:CharSequence,
        val leftCornerImage:String?,
        val coverTop:String?,
        val centerText:String?,
        val tags: List<String>?,
        val leftCornerTextAbove:String?,
        val leftCornerTextAbove1:String?,
        val isHideCity:Boolean,
        val isCity:Boolean,
        val width: Int,
        val height: Int,
        val avatarGroup:List<String>? =null
    ) {
        /**
         * Returns INVISIBLE rather than GONE, so a cell without centre text keeps the view's
         * space; the other rules below use GONE.
         */
        fun getCenterTextVisibility():Int{
            val coverText=centerText
            val show=!coverText.isNullOrBlank()
            return if(show) View.VISIBLE else View.INVISIBLE
        }
        fun getCoverMaskVisibility():Int{
            val cover=coverMask
            val show=!cover.isNullOrBlank()
            return if(show) View.VISIBLE else View.GONE
        }

        fun getCoverTopVisibility():Int{
            val coverText=coverTop
            val show=!coverText.isNullOrBlank()
            return if(show) View.VISIBLE else View.GONE
        }

        /**
         * Despite its name, coverMaskShowing is true when the mask is hidden. The corner image
         * shows only when coverMask is null or blank and leftCornerImage is non-blank.
         */
        fun getLeftCornerImageVisibility():Int{
            val coverMaskShowing=getCoverMaskVisibility()==View.GONE
            val leftCornerImageShowing=!leftCornerImage.isNullOrBlank()
            return if(coverMaskShowing&&leftCornerImageShowing) View.VISIBLE else View.GONE
        }

        /**
         * Visible only when isCity is false, neither the mask nor the corner image shows, and
         * leftCornerTextAbove is non-blank, since textShowing is true for blank text and is
         * negated here.
         */
        fun getLeftCornerTextAboveVisibility():Int{
            val cityShowing=isCity
            val coverMaskShowing=getCoverMaskVisibility()==View.GONE
            val cornerImageShowing=getLeftCornerImageVisibility()==View.GONE
            val textShowing=leftCornerTextAbove.isNullOrBlank()
            return if((!cityShowing&&coverMaskShowing&&cornerImageShowing&&!textShowing)) View.VISIBLE else View.GONE
        }

        /**
         * isHideCity wins over everything, and a non-city item with text always shows. A city item
         * shows only when neither the mask nor the corner image is shown, so isCity true with a
         * coverMask set gives GONE.
         */
        fun getCityTextVisibility(): Int {
            val hideCity=isHideCity
            if(hideCity) return View.GONE
            val cityShow=isCity
            val textShowing=!leftCornerTextAbove1.isNullOrBlank()
            if(!cityShow&&textShowing) return View.VISIBLE
            val coverMaskTextShow=cityShow&&getCoverMaskVisibility()==View.GONE&&getLeftCornerImageVisibility()==View.GONE&&textShowing
            return if(coverMaskTextShow) View.VISIBLE else View.GONE
        }

    }
}

/**
 * The grid cell in view, configured by the block (clicks, not-like); handlers left unset fall
 * back to the app-wide ones (FeedGridViewHolder.DefaultBuilder).
 */
fun feedGridView(view: ConstraintLayout, showNotLike: Boolean, configure: FeedGridViewHolder.Builder.() -> Unit): FeedGridViewHolder {
    // Uses the builder defaults of showBottom true and no overlayColor, and runs configure before
    // build so its setters take effect.
    val builder = FeedGridViewHolder.Builder(view, showNotLike)
    builder.configure()
    return builder.build()
}
