/*
 * Backs a group of the room layout with a ConstraintLayout. On bind, the group registers itself as
 * a child of its parent group and attaches its own view to the parent's view.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps

/**
 * A plain group of the room layout: a ConstraintLayout its children are added to.
 */
open class ProomCommonViewGroup<L : ProomDyViewGroupProps>(
    layoutManager: ProomLayoutManager
) : ProomViewGroup<L>(layoutManager) {

    override fun createView(context: Context): View? {
        return ConstraintLayout(context)
    }

    override fun onBind(context: Context, props: L, viewGroup: ProomViewGroup<*>?) {
        viewGroup?.addChildView(this)
        val parentView = viewGroup?.getView() as? ViewGroup
        val view = getView()
        // The parent check stops a view that is bound again from being added a second time, which
        // Android rejects with an exception.
        if (parentView != null && view != null && view.parent == null) {
            parentView.addView(view)
        }
    }
}
