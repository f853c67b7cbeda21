/*
 * Shows a full-width panel pinned to the top of the screen with share, effect, minimize and close
 * entries, plus one more view that only dismisses it. Share, minimize and close hand off to the
 * listener set through setListener. The effect entry instead flips the blocked flag on an entry
 * read from CommentAreaBlockManager at each show, then saves the list back. Every handled click
 * ends by dismissing the panel.
 */
package com.bralefen.detail.refactor.dialog

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.bralefen.detail.Comment.block.CommentAreaBlockBean
import com.bralefen.detail.Comment.block.CommentAreaBlockManager
import com.bralefen.env.AppEnvLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.kailin.yohoo.R

class RightTopMoreDialog(context: Context) : Dialog(context, R.style.f8), View.OnClickListener {
    private var moreBtnListener: IRightTopMoreBtnListener? = null
    private var selectedBlockBean: CommentAreaBlockBean? = null
    private var blockBeans: List<CommentAreaBlockBean>? = null
    private val shareText: TextView
    private val effectText: TextView
    private val minimizeText: TextView
    private val closeText: TextView

    init {
        setContentView(R.layout.a_t)
        this.window?.decorView?.setBackgroundResource(com.qihoo.qchat.R.drawable.shape_rect_030226_alpha_tb)
        this.window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            // The height is a fixed 392 dp converted to pixels for the current density, while the
            // width spans the screen.
            height = DisplayUtils.dpToPx(392.0f)
            this@RightTopMoreDialog.window?.setGravity(Gravity.TOP)
            this@RightTopMoreDialog.window?.setWindowAnimations(R.style.s9)
            // Assigning flags replaces the whole set, so the translucent status flag is added
            // afterwards with setFlags; moving that call above this line would wipe it.
            this.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            // Cutout mode exists from API 28 on; short-edges lets the top-anchored panel draw into
            // a notch along the top edge.
            if (Build.VERSION.SDK_INT >= 28) {
                this.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            this@RightTopMoreDialog.window?.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        shareText = findViewById(R.id.dso)
        shareText.setOnClickListener(this)

        effectText = findViewById(R.id.djh)
        effectText.setOnClickListener(this)

        minimizeText = findViewById(R.id.dsn)
        minimizeText.setOnClickListener(this)

        closeText = findViewById(R.id.dsl)
        closeText.setOnClickListener(this)

        findViewById<View>(R.id.crl).setOnClickListener(this)
    }

    override fun show() {
        super.show()
        // The list is fetched again on every show, and this same list object is later handed back
        // to saveBlockList.
        blockBeans = CommentAreaBlockManager.getInstance().blockList
        // the block entry toggled by the dynamic effect button
        blockBeans?.firstOrNull { it.blockType == 5 }?.let {
            selectedBlockBean = it
        }
        // With no selected entry the effect item renders as off.
        updateEffectText(selectedBlockBean?.blocked ?: false)
    }

    /**
     * Off shows string a8l with icon b8s and on shows a8k with b8r; the icon goes in the top slot,
     * above the text.
     */
    private fun updateEffectText(isON: Boolean) {
        if (!isON) {
            effectText.text = StringUtils.getString(R.string.a8l)
            val offIcon = AppEnvLite.getContext().resources.getDrawable(R.drawable.b8s)
            effectText.setCompoundDrawablesWithIntrinsicBounds(null, offIcon, null, null)
        } else {
            effectText.text = StringUtils.getString(R.string.a8k)
            val onIcon = AppEnvLite.getContext().resources.getDrawable(R.drawable.b8r)
            effectText.setCompoundDrawablesWithIntrinsicBounds(null, onIcon, null, null)
        }
    }

    fun setListener(listener: IRightTopMoreBtnListener?) {
        this.moreBtnListener = listener
    }

    override fun onClick(v: View) {
        when (v.id) {
            // This view has no listener call; it only closes the panel.
            R.id.crl -> {
                this.dismiss()
            }
            R.id.dso -> {
                moreBtnListener?.onShareClick()
                this.dismiss()
            }
            R.id.djh -> {
                // The bean is an element of blockBeans, so flipping it in place and saving the
                // whole list persists the change. With no selected bean nothing flips, the list is
                // still saved and the cgl toast appears.
                selectedBlockBean?.blocked = !(selectedBlockBean?.blocked ?: false)
                CommentAreaBlockManager.getInstance().saveBlockList(blockBeans)
                if (selectedBlockBean?.blocked == true) {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.ih))
                } else {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.cgl))
                }
                this.dismiss()
            }
            R.id.dsn -> {
                moreBtnListener?.onSwitchClick()
                this.dismiss()
            }
            R.id.dsl -> {
                moreBtnListener?.onCloseClick()
                this.dismiss()
            }
        }
    }
}
