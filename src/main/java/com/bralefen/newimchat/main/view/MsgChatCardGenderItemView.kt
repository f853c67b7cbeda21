/*
 * A chip showing a gender icon and an age. bindGender picks the background and icon for FEMALE or
 * MALE. For any other gender value it returns false, and MsgChatCardView then leaves the chip out.
 */
package com.bralefen.newimchat.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bralefen.bean.AuchorBean
import com.bralefen.utils.NumberUtils
import com.kailin.yohoo.R

class MsgChatCardGenderItemView : RelativeLayout {
    private var background: RelativeLayout? = null
    private var genderIcon: ImageView? = null
    private var ageText: TextView? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.ahd, this, true)

        initView()
    }

    private fun initView() {
        background = findViewById(R.id.clp)
        genderIcon = findViewById(R.id.ayx)
        ageText = findViewById(R.id.d98)
    }

    /**
     * Views are only ever hidden here, never made visible again, so an instance suits a single
     * bind; MsgChatCardView builds a new one on every bind.
     */
    fun bindGender(auchorBean: AuchorBean): Boolean {
        var b = true
        when {
            auchorBean.genderTyle == AuchorBean.GENDER_TYPE.FEMALE -> {
                background?.setBackgroundResource(R.drawable.ag5)
                genderIcon?.setImageResource(R.drawable.atn)
            }
            auchorBean.genderTyle == AuchorBean.GENDER_TYPE.MALE -> {
                background?.setBackgroundResource(R.drawable.ag6)
                genderIcon?.setImageResource(R.drawable.ato)
            }
            else -> {
                genderIcon?.setVisibility(View.GONE)
                background?.setBackgroundResource(R.drawable.ag5)
                b = false

            }
        }
        // The birthday is read with the yyyy-MM-dd pattern. An age above zero, such as 27, is
        // shown as "27"; zero or less hides the age text.
        val age = NumberUtils.getAgeFromDate("yyyy-MM-dd", auchorBean.birthday)
        if (age > 0) {
            ageText?.setText("" + age)
        } else {
            ageText?.setVisibility(View.GONE)
        }
        return b
    }
}
