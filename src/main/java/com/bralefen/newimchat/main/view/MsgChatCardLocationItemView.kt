/*
 * A chip that shows one location string. MsgChatCardView creates it only when
 * auchorBean.ip_province is non-empty and fills it with setLocation right after construction.
 */
package com.bralefen.newimchat.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.kailin.yohoo.R

class MsgChatCardLocationItemView : RelativeLayout {
    private var locationText: TextView? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.ahf, this, true)

        initView()
    }

    private fun initView() {
        locationText = findViewById(R.id.d9r)
    }

    /**
     * Sets the text of the single TextView found in the inflated layout, and does nothing if that
     * lookup returned null.
     */
    fun setLocation(location: String) {
        locationText?.setText(location)
    }
}
