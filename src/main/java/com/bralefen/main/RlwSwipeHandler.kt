/*
 * Stops the parent from intercepting touches while a swipe moves. It lifts that block on release,
 * complete and reset, so the gesture stays with this view.
 */
package com.bralefen.main

import android.view.View

import com.aspsine.swipetoloadlayout.SwipeTrigger

class RlwSwipeHandler(private val view: View) : SwipeTrigger {

    override fun onPrepare() {
    }

    override fun onReset() {
        view.parent.requestDisallowInterceptTouchEvent(false)
    }

    override fun onRelease() {
        view.parent.requestDisallowInterceptTouchEvent(false)
    }

    override fun onMove(y: Int, isComplete: Boolean, automatic: Boolean) {
        view.parent.requestDisallowInterceptTouchEvent(true)
    }

    override fun onComplete() {
        view.parent.requestDisallowInterceptTouchEvent(false)
    }
}
