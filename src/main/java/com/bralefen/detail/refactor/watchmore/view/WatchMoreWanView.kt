/*
 * A corner-badge overlay built in code: a question-tip count at top start and a task count at top
 * end. Both badges start hidden and appear only for a count above zero. onHide hides the tip badge
 * and clears the showing flag but leaves the task badge as it was. The DialogCallback is only
 * stored through setDialogCallback.
 */
package com.bralefen.detail.refactor.watchmore.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/**
 * The play ("wan") panel shown inside the room's "more" dialog. It shows the pending question
 * tip and the task count, and closes or re-tabs the dialog through its DialogCallback.
 */
class WatchMoreWanView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    companion object {
        val TAG: String = "WatchMoreWanView"
    }

    interface DialogCallback {
        fun dismissDialog()

        fun setTab(wanFlag: Int)

        fun isDialogShowing(): Boolean
    }

    private var dialogCallback: DialogCallback? = null
    private var dialogShowing = false
    private val tipView = TextView(context)
    private val taskView = TextView(context)


    init {
        // Hidden from the start so no badge shows before the first count arrives.
        tipView.visibility = View.GONE
        taskView.visibility = View.GONE
        addView(tipView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.TOP))
        addView(taskView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.TOP))
    }

    fun setDialogCallback(callback: DialogCallback?) {
        dialogCallback = callback
    }

    fun setDialogShowing(showing: Boolean) {
        dialogShowing = showing
    }

    fun showQstTip(count: Int) {
        tipView.text = count.toString()
        // The text is written even when hidden: a count of 0 sets "0" but keeps the badge gone,
        // and so does a negative count.
        tipView.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    fun setTaskCount(count: Int) {
        taskView.text = count.toString()
        taskView.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    fun onHide() {
        dialogShowing = false
        // The task badge is left alone, so its count stays visible across a hide.
        tipView.visibility = View.GONE
    }
}
