/*
 * A root group view that ignores its layout bean and fills its FrameLayout parent. create binds it
 * with no parent group and then parses its data. addChildViews asks the layout manager to build
 * each child from the props' children, passing this view as their parent.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.widget.FrameLayout
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.virtualview.bean.ProomDyLayoutBean
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps

class ProomBgLayoutView private constructor(
    layoutManager: ProomLayoutManager
) : ProomCommonViewGroup<ProomDyViewGroupProps>(layoutManager) {

    /**
     * The bean's sizes, edges and centering are all ignored; the view always matches its parent in
     * both directions.
     */
    override fun applyLayout(layoutBean: ProomDyLayoutBean, viewGroup: ProomViewGroup<*>?) {
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        contentViewOrNull()?.layoutParams = layoutParams
    }

    companion object {
        fun create(
            context: Context,
            layoutManager: ProomLayoutManager,
            props: ProomDyViewGroupProps
        ): ProomBgLayoutView {
            val view = ProomBgLayoutView(layoutManager)
            // The typed null selects the parent-group parameter type; with no group, no
            // constraints are built.
            view.bind(context, props, null as ProomCommonViewGroup<out ProomDyViewGroupProps>?)
            view.parseData(props.getData())
            return view
        }
    }

    fun addChildViews(context: Context) {
        for (props in layoutProps.getChildren()) {
            ProomLayoutManager.createView(
                true,
                context,
                getLayoutManager(),
                props,
                this
            )
        }
    }

}
