/*
 * A horizontal LinearLayout that measures once normally, then sums each child's measured width
 * plus its horizontal margins. When that sum exceeds the layout's own measured width, the name
 * child gets zero width and weight 1 and is measured again, so it shrinks to the space left over;
 * otherwise it returns to wrap_content with no weight. Vertical layouts keep the default measure.
 */
package com.bralefen.detail.gift.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.kailin.yohoo.R

class AdjustNameView : LinearLayout {

    /**
     * Only the attribute constructor exists, so the view is built from XML.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (orientation == VERTICAL) return
        val children = childCount
        var totalWidth = 0
        for (index in 0 until children) {
            val childView = getChildAt(index)

            val lp = childView.getLayoutParams()

            // Sum up each child's width including its horizontal margins
            var measuredWidth: Int
            if (childView.id == R.id.dzk) {
                measuredWidth = childView.getMeasuredWidth()
            }
            measuredWidth = childView.getMeasuredWidth()
            if (lp is MarginLayoutParams) {
                // Example: a 120px child with 8px left and right margins adds 136.
                measuredWidth = measuredWidth + lp.leftMargin + lp.rightMargin
            }
            totalWidth += measuredWidth
        }
        val nameView = findViewById<View>(R.id.dzk)
        // super.onMeasure has already run, so it runs again when the new params shrink the name view.
        if (totalWidth > getMeasuredWidth()) {
            val layoutParams = nameView.getLayoutParams() as LinearLayout.LayoutParams
            layoutParams.weight = 1f
            layoutParams.width = 0
            nameView.setLayoutParams(layoutParams)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            // wrap_content
            val layoutParams = nameView.getLayoutParams() as LinearLayout.LayoutParams
            layoutParams.weight = 0f
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            // setLayoutParams requests a new layout, so the wrap_content width applies on the next
            // pass.
            nameView.setLayoutParams(layoutParams)
        }
    }

}
