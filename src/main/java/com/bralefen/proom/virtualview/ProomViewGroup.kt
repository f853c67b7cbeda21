package com.bralefen.proom.virtualview

import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps

/**
 * A view of the room layout that holds child views; children constrain themselves to it.
 */
abstract class ProomViewGroup<L : ProomDyViewGroupProps>(
    layoutManager: ProomLayoutManager
) : ProomBaseView<L>(layoutManager) {

    private val children = ArrayList<ProomBaseView<*>>()

    fun addChildView(child: ProomBaseView<*>) {
        children.add(child)
    }

    fun removeChildView(child: ProomBaseView<*>) {
        children.remove(child)
    }

    override fun refreshLayout() {
        super.refreshLayout()
        children.toList().forEach { it.refreshLayout() }
    }
}
