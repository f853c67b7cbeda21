package com.bralefen.proom.virtualview

import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps

/**
 * The root of a room layout ("name": "root"), shown in the room's layout container, and the views
 * it wants above the room's other views (its "top" node), shown in the top container.
 */
class ProomRootView(layoutManager: ProomLayoutManager) : ProomCommonViewGroup<ProomDyViewGroupProps>(layoutManager) {
    private var topView: ProomBaseView<*>? = null

    fun setTopView(view: ProomBaseView<*>?) {
        topView = view
    }

    fun getTopView(): ProomBaseView<*>? = topView

    override fun refreshLayout() {
        super.refreshLayout()
        topView?.refreshLayout()
    }
}
