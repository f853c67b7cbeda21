/*
 * Row inflated from a fixed layout, with its text and icon taken from MeFunctionItemView styleable
 * attributes: index 2 holds the name and index 1 the icon. An optional extra layout, named by
 * attribute index 0, is inflated and inserted at child position 2. Because the catch is empty, a
 * failure while reading attributes leaves the row partly set up, though the TypedArray is still
 * recycled.
 */
package com.bralefen.profile.me

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.R.styleable
import com.kailin.yohoo.R

class MeFunctionItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet?,
                                                   defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * addView at this index needs at least two children already in place after the first inflate;
     * otherwise addView throws, and the empty catch swallows that.
     */
    private val childIndex = 2

    init {
        val factory = LayoutInflater.from(context)
        factory.inflate(R.layout.ah8, this, true)
        // These lookups sit outside the try, so a missing id makes the constructor throw.
        val functionNameView: TextView = findViewById(R.id.function_text)!!
        val functionIconView: ImageView = findViewById(R.id.function_icon)!!
        val typedArray = context.obtainStyledAttributes(attrs,
                styleable.MeFunctionItemView, defStyleAttr, 0)
        try {
            val functionName = typedArray.getText(2)
            functionNameView.text = functionName
            val functionIcon = typedArray.getResourceId(
                    1, 0)
            if (functionIcon != 0) {
                functionIconView.setImageResource(functionIcon)
            }
            val layoutId = typedArray.getResourceId(
                    0, 0)
            if (layoutId != 0) {
                // Passing false returns the inflated view itself without attaching it, so addView
                // can place it at childIndex instead of appending it.
                val view = factory.inflate(layoutId, this, false)
                addView(view, childIndex)
            }
        } catch (e: Exception) {
        } finally {
            typedArray.recycle()
        }
    }
}
