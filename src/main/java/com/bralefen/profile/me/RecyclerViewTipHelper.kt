/*
 * Keeps a decoration view aligned with an anchor view inside a RecyclerView while it scrolls. On
 * each scroll, getAnchorView is asked for the anchor: null hides the decoration, and otherwise the
 * anchor's drawing rect is converted into parentView's coordinates and handed to layoutView. The
 * anchor must be a descendant of parentView.
 */
package com.bralefen.profile.me

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewTipHelper(
        private val parentView:ViewGroup,
        val decoration:View,
        private val getAnchorView:(recyclerView:RecyclerView)->View?,
        private val layoutView:(label:View, targetView:View,  drawingRect: Rect)->Unit
) :RecyclerView.OnScrollListener()  {

    /**
     * Reused on every scroll, so no Rect is allocated per frame.
     */
    private val anchorRect = Rect()
    fun positionAt(anchorView:View){
        decoration.visibility = View.VISIBLE
        anchorView.getDrawingRect(anchorRect)
        parentView.offsetDescendantRectToMyCoords(anchorView, anchorRect)
        layoutView(decoration,anchorView,anchorRect)
    }
    fun update(recyclerView:RecyclerView){
        val anchorView = getAnchorView(recyclerView)
        if(anchorView == null){
            decoration.visibility = View.GONE
        }
        else{
            positionAt(anchorView)
        }


    }
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        update(recyclerView)
    }
}
