/*
 * A chip that shows one text value. MsgChatCardView creates it only when auchorBean.astro is
 * non-empty and passes that value to setSign.
 */
package com.bralefen.newimchat.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.kailin.yohoo.R

class MsgChatCardSignItemView : RelativeLayout {
    private var signText: TextView? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.ahg, this, true)

        initView()
    }

    private fun initView() {
        signText = findViewById(R.id.d9r)
    }

    /**
     * Writes straight into the TextView; if no view was found, the call does nothing.
     */
    fun setSign(sign: String) {
        signText?.setText(sign)
    }
}
