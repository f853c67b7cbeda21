/*
 * Draws two concentric stroked circles around a centre point, in half-transparent white with a 2dp
 * anti-aliased stroke. The paint is built once in init. The radius and centre fields are private
 * and are only read in onDraw.
 */
package com.bralefen.live.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.bralefen.utils.DisplayUtils

class FocusView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attributeSet, defStyleAttr) {

    private var paint: Paint

    private var outerRadius: Float = 0f
    private var innerRadius: Float = 0f
    private var centerX: Float = 0f
    private var centerY: Float = 0f


    init {
        DisplayUtils.dpToPx(25f)
        DisplayUtils.dpToPx(22f)
        DisplayUtils.dpToPx(6f)
        DisplayUtils.dpToPx(5f)
        DisplayUtils.dpToPx(4f)
        paint = Paint().apply {
            isAntiAlias = true
            isDither = true
            style = Paint.Style.STROKE
            strokeWidth = DisplayUtils.dpToPx(2f).toFloat()
            color = Color.parseColor("#80ffffff")

        }
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // If either radius is still 0, nothing is drawn. Both circles appear only once both radii
        // are non-zero.
        if (outerRadius != 0f && innerRadius != 0f) {

            canvas.drawCircle(centerX, centerY, outerRadius, paint)
            canvas.drawCircle(centerX, centerY, innerRadius, paint)
        }
    }


}
