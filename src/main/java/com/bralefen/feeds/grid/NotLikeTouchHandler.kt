package com.bralefen.feeds.grid

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Global touch listener: touching any cell other than a not-liked one
 * notifies every NotLikeInterface child of the list.
 */
class NotLikeTouchHandler : RecyclerView.OnItemTouchListener {
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Only press and drag are checked; UP and CANCEL never notify.
        if (e.action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE)){
            rv.findChildViewUnder(e.x, e.y)?.let {
                //have clicked start view
                val holder = rv.findContainingViewHolder(it)
                // Touching a cell that is already not-liked notifies nothing, so its state is
                // kept.
                if (holder is NotLikeInterface && holder.isNotLiked()){
                    ///click this but has handled
                } else {
                    ///other view
                    notifyNotLikeChildren(rv)
                }
            }
        }
        ///do not intercept touch to nested rec view
        return false
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        //do nothing
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        //do nothing
    }

    /**
     * Only attached children are visited; recycled or off-screen holders are not notified.
     */
    fun notifyNotLikeChildren(rv:RecyclerView){
        (0 until rv.childCount).asSequence()
            .map {
                rv.getChildAt(it)
            }
            .mapNotNull {
                rv.findContainingViewHolder(it)
            }.forEach {
                (it as? NotLikeInterface)?.onNotLiked()
            }
    }
}
