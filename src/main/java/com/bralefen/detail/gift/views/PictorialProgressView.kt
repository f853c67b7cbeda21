/*
 * Inflates a layout with three image layers and keeps references to them by id. Each layer's
 * drawable is cast to ClipDrawable, so each image in that layout must hold one or construction
 * throws.
 */
package com.bralefen.detail.gift.views

import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import com.kailin.yohoo.R

class PictorialProgressView : RelativeLayout {

    private var firstLayer: ImageView? = null
    private var secondLayer: ImageView? = null
    private var thirdLayer: ImageView? = null

    /**
     * Only the attribute constructor exists, so the view comes from XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.a7q, this)
        firstLayer = findViewById(R.id.cbd)
        firstLayer?.let { it.drawable as ClipDrawable }
        secondLayer = findViewById(R.id.cbe)
        secondLayer?.let { it.drawable as ClipDrawable }
        thirdLayer = findViewById(R.id.cbf)
        thirdLayer?.let { it.drawable as ClipDrawable }
    }
}
