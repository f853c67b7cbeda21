/*
 * A party-room camera preview dialog that lets the user pick video, audio or ar mode, toggle a
 * beauty panel beside the preview, and confirm the choice through the preview callback. onCreate
 * works out compact sizing from screen height before calling super.onCreate, then binds the views
 * and starts in video mode. onClick handles the tab taps: it clears the previous mode's tab
 * background and layout, records currentMode, and shows or hides the avatars, animation and
 * controls. The confirm branch reads currentMode and alternateMode to decide which callback to
 * fire. ensureFilesLoaded is a static check on dynamically loaded files that does not depend on
 * any dialog instance.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.dynamicloader.DynamicLoaderMgr
import com.bralefen.dynamicloader.FilesWishList
import com.bralefen.env.AppEnvLite
import com.bralefen.main.CameraPreviewDialog
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.video_render.views.RenderTextureView
import com.kailin.yohoo.R

class PartyRoomCameraPreviewDialog(context: Activity) : CameraPreviewDialog(context, R.style.a0z) {
    /**
     * Whether the beauty panel is shown; only applyPanelLayout writes it, and the b0z click flips
     * it.
     */
    private var panelVisible: Boolean = false

    private var controlView: View? = null
    private var videoTabView: View? = null

    private var switchView: View? = null
    private var secondSwitchView: View? = null

    private var primaryAvatarView: SimpleDraweeView? = null
    private var secondaryAvatarView: SimpleDraweeView? = null

    // When set, the confirm button uses the dedicated per-mode callbacks
    private var alternateMode: Boolean = false

    private var animationView: LottieAnimationView? = null

    /**
     * Mode codes compared against currentMode; the three values 0, 1 and 2 are distinct.
     */
    private var videoMode = 0
    private val audioMode = 1
    private val arMode = 2

    /**
     * Written only by the tab clicks and onCreate; the confirm click reads it to choose which
     * callback to fire.
     */
    private var currentMode = videoMode

    /**
     * Kept so a value set before onCreate survives: switchView is still null then, so onCreate
     * applies it again.
     */
    private var switchVisible = true

    companion object {
        @JvmStatic
        fun ensureFilesLoaded(): Boolean {
            val files = FilesWishList.Talk.toList()
            val can = DynamicLoaderMgr.getInstance().isLoaded(files)
            if (!can) {
                ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.iz), true)
                val map = HashMap<String, Int>()
                FilesWishList.ALL.forEach {
                    map[it] = 100
                }
                DynamicLoaderMgr.getInstance().loadFiles(null, map)
                return false
            } else {
                return can
            }
        }
    }

    /**
     * Visible: the preview's bottom is anchored above view jk with 5dp margins, and the beauty
     * view refreshes. Hidden: the preview spans parent top to bottom, with a 30dp top margin.
     */
    private fun applyPanelLayout(isPanelVisible: Boolean) {
        this@PartyRoomCameraPreviewDialog.panelVisible = isPanelVisible
        beautyView?.visibility = if (this@PartyRoomCameraPreviewDialog.panelVisible) View.VISIBLE else View.GONE
        // A safe cast on a nullable value; if previewView is null, every constraint assignment
        // below is skipped.
        val previewLayout = this@PartyRoomCameraPreviewDialog.previewView?.layoutParams as ConstraintLayout.LayoutParams?

        if (isPanelVisible) {
            previewLayout?.topToTop = ConstraintLayout.LayoutParams.UNSET
            previewLayout?.bottomToTop = R.id.jk
            previewLayout?.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            previewLayout?.topMargin = DisplayUtils.dp2px(5f)
            previewLayout?.bottomMargin = DisplayUtils.dp2px(5f)
            beautyView?.refresh()
        } else {
            previewLayout?.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            previewLayout?.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            previewLayout?.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            previewLayout?.topMargin = DisplayUtils.dp2px(30f)
            previewLayout?.bottomMargin = DisplayUtils.dp2px(5f)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mw
    }

    override fun getPreviewGravity(): Int {
        return -1
    }

    override val previewWidth: Int get() {
        // Compact sizes are used only when compact mode is on and both stored values are non-zero;
        // otherwise the sizes come from dimension resources.
        return if (isCompactMode() && getCompactWidth() != 0 && getCompactHeight() != 0) {
            getCompactHeight()
        } else {
            DisplayUtils.getDimensionPixelSize(context, R.dimen.za)
        }
    }

    override val previewHeight: Int get() {
        return if (isCompactMode() && getCompactWidth() != 0 && getCompactHeight() != 0) {
            getCompactWidth()
        } else {
            DisplayUtils.getDimensionPixelSize(context, R.dimen.zb)
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * Loads the same URL into both avatar views. Before onCreate both views are null, so nothing
     * happens; onCreate calls this with the user's own avatar.
     */
    fun loadAvatar(avatar: String) {
        primaryAvatarView?.let {
            FrescoImageLoader.getInstance().loadImage(it, avatar, "virtual_live")
        }
        secondaryAvatarView?.let {
            FrescoImageLoader.getInstance().loadImage(it, avatar, "virtual_live")
        }
    }

    fun setSwitchVisible(visible: Boolean) {
        this@PartyRoomCameraPreviewDialog.switchVisible = visible
        switchView?.visibility = if (this@PartyRoomCameraPreviewDialog.switchVisible) View.VISIBLE else View.GONE
    }

    /**
     * Read only at confirm time, so it can be changed at any point before the user confirms.
     */
    fun setAlternateMode(isAlternate: Boolean) {
        this@PartyRoomCameraPreviewDialog.alternateMode = isAlternate
    }

    /**
     * Collapses the beauty panel first if it is open. For a non-video mode it then applies the
     * full-parent constraints. This matters when the panel was already closed, because
     * applyPanelLayout(false) would not have run.
     */
    fun resetPreviewLayout(isVideoMode: Boolean) {
        if (this@PartyRoomCameraPreviewDialog.panelVisible) applyPanelLayout(false)
        val previewLayout = previewView?.layoutParams as ConstraintLayout.LayoutParams?
        if (!isVideoMode) {
            previewLayout?.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            previewLayout?.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            previewLayout?.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            previewLayout?.topMargin = DisplayUtils.dp2px(30f)
            previewLayout?.bottomMargin = DisplayUtils.dp2px(5f)
        }
    }

    override fun onClick(v: View?) {
        // The base class handles the click first; the branches below add this dialog's own
        // handling.
        super.onClick(v)
        when (v?.id) {
            R.id.e2f -> dismiss()
            R.id.b2z -> dismiss()
            R.id.ma -> dismiss()
            // Video tab: undo what the previous mode changed, then hide the audio visuals and show
            // the beauty control again.
            R.id.b30 -> {
                when (currentMode) {
                    audioMode -> {
                        switchView?.setBackgroundResource(R.drawable.et)
                        setAudioMode(false, false)
                    }
                    arMode -> {
                        resetPreviewLayout(false)
                        setAudioMode(false, false)
                        secondSwitchView?.setBackgroundResource(R.drawable.et)
                    }
                    else -> {}
                }
                currentMode = videoMode
                primaryAvatarView?.visibility = View.GONE
                secondaryAvatarView?.visibility = View.GONE
                animationView?.visibility = View.GONE
                // Turning off looping lets the running cycle end on its own instead of cancelling
                // it.
                if (animationView!!.isAnimating) {
                    animationView!!.loop(false)
                }
                controlView?.visibility = View.VISIBLE
                videoTabView?.setBackgroundResource(R.drawable.dt)
            }

            // Audio tab: closes the beauty panel and switches to audio mode. The avatars are shown
            // in place of the camera image.
            R.id.b2y -> {
                when (currentMode) {
                    videoMode -> {
                        videoTabView?.setBackgroundResource(R.drawable.et)
                        applyPanelLayout(false)
                        setAudioMode(true, false)
                    }
                    arMode -> {
                        resetPreviewLayout(false)
                        secondSwitchView?.setBackgroundResource(R.drawable.et)
                        setAudioMode(true, false)
                    }
                    else -> {}
                }
                currentMode = audioMode
                primaryAvatarView?.visibility = View.VISIBLE
                secondaryAvatarView?.visibility = View.VISIBLE
                animationView?.visibility = View.VISIBLE
                // Restarts from frame 0 only when the animation is not already running, so tapping
                // the tab again does not reset it.
                if (!animationView!!.isAnimating) {
                    animationView!!.progress = 0f
                    animationView!!.loop(true)
                    animationView!!.playAnimation()
                }
                controlView?.visibility = View.GONE
                switchView?.setBackgroundResource(R.drawable.dt)
            }

            R.id.q3 -> {
                // alternateMode picks a separate callback per mode. Otherwise onConfirm gets the
                // mode as the string "video", "audio" or "ar".
                if (alternateMode) {
                    when (currentMode) {
                        videoMode -> {
                            getPreviewCallback()?.onVideoConfirm()
                        }
                        audioMode -> {
                            getPreviewCallback()?.onAudioConfirm()
                        }
                        arMode -> {
                            getPreviewCallback()?.onArConfirm()
                        }
                    }
                } else {
                    when (currentMode) {
                        videoMode -> {
                            getPreviewCallback()?.onConfirm("video")
                        }
                        audioMode -> {
                            getPreviewCallback()?.onConfirm("audio")
                        }
                        arMode -> {
                            getPreviewCallback()?.onConfirm("ar")
                        }
                    }
                }
            }

            R.id.b0z -> {
                // Toggles the beauty panel and moves the preview to match.
                applyPanelLayout(!panelVisible)
            }

            R.id.re -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Example: if the screen is 1920px high at density 3, 655dp is 1965px, which is more than
        // 1920, so compact mode is on. The compact height is 1920 − 765 = 1155 and the width is
        // 1155 × 275 / 400 = 794 (integer division). These values are set ahead of super.onCreate
        // and the view binding below.
        val height = AppEnvLite.getContext().run { resources.displayMetrics.heightPixels }
        if (DisplayUtils.dp2px(655f) > height) {
            setCompactMode(true)
            setCompactHeight(height - DisplayUtils.dp2px(255f))
            setCompactWidth(getCompactHeight() * 275 / 400)
        }
        super.onCreate(savedInstanceState)
        controlView = findViewById(R.id.b0z)
        controlView?.setOnClickListener(this)
        findViewById<View>(R.id.b2z).setOnClickListener(this)
        findViewById<View>(R.id.ma).setOnClickListener(this)
        findViewById<View>(R.id.q3).setOnClickListener(this)

        videoTabView = findViewById(R.id.b30)
        videoTabView?.setOnClickListener(this)
        switchView = findViewById(R.id.b2y)
        switchView?.setOnClickListener(this)
        secondSwitchView = findViewById(R.id.b31)
        secondSwitchView?.setOnClickListener(this)

        animationView = findViewById(R.id.ho)

        // The view with id re becomes the render target. Its click branch in onClick is empty.
        setRenderView(findViewById<RenderTextureView>(R.id.re))

        primaryAvatarView = findViewById(R.id.az1)
        secondaryAvatarView = findViewById(R.id.az2)

        // In compact mode, the preview and the primary avatar both get the compact size. The
        // secondary avatar keeps its layout size.
        if (isCompactMode()) {
            val previewLayout = previewView?.layoutParams as ConstraintLayout.LayoutParams?
            previewLayout?.width = getCompactWidth()
            previewLayout?.height = getCompactHeight()

            val avatarLayout = primaryAvatarView?.layoutParams as ConstraintLayout.LayoutParams?
            avatarLayout?.width = getCompactWidth()
            avatarLayout?.height = getCompactHeight()
        }

        val avatar = UserUtilsLite.getAvatar()
        this@PartyRoomCameraPreviewDialog.loadAvatar(avatar)
        // Applies the switch visibility and panel state that may have been set before the views
        // existed.
        this@PartyRoomCameraPreviewDialog.setSwitchVisible(this@PartyRoomCameraPreviewDialog.switchVisible)
        applyPanelLayout(this@PartyRoomCameraPreviewDialog.panelVisible)
        // Every creation starts in video mode, with the video tab highlighted.
        currentMode = videoMode
        videoTabView?.setBackgroundResource(R.drawable.dt)
    }
}
