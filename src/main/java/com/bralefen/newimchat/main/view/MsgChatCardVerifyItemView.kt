/*
 * Inflates a layout and keeps references to a background container, an icon and a label. No method
 * in this class sets their content. The only constructors take an AttributeSet, so instances come
 * from layout inflation.
 */
package com.bralefen.newimchat.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.kailin.yohoo.R

class MsgChatCardVerifyItemView : RelativeLayout {
    private var background: RelativeLayout? = null
    private var icon: ImageView? = null
    private var label: TextView? = null

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.ahh, this, true)

        initView()
    }

    private fun initView() {
        background = findViewById(R.id.bjq)
        icon = findViewById(R.id.b02)
        label = findViewById(R.id.da2)
    }
}
