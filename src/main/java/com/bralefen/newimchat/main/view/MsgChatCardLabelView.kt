/*
 * A labels block that wraps a tag flow layout and passes 2 to its setMaxLines. It has only
 * AttributeSet constructors, so it is created through layout inflation, the way MsgChatCardView's
 * layout provides it.
 */
package com.bralefen.newimchat.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.bralefen.main.explore.activity.TagFlowLayout as FlowLayout
import com.kailin.yohoo.R

class MsgChatCardLabelView : RelativeLayout {
    private var tagLayout: FlowLayout? = null

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.ahe, this, true)

        initView()
    }

    private fun initView() {
        tagLayout = findViewById(R.id.bcs)
        tagLayout?.setMaxLines(2)
    }
}
