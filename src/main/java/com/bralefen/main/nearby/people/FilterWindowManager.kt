/*
 * Builds a new popup in code on each show: a radio group for the three gender values, an
 * online-only checkbox and a confirm text. Confirming reads the checked button's tag back into a
 * NearbyPeopleFilter, closes the popup and passes the filter to the listener set with
 * setFilterListener. Closing the popup any other way passes nothing. Only the latest popup is kept
 * in window, so a new show closes the previous one.
 */
package com.bralefen.main.nearby.people

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.kailin.yohoo.R

/**
 * The nearby people filter popup: all / men / women, "online only", and a confirm button that
 * hands the chosen filter to the listener.
 */
class FilterWindowManager {

    interface FilterListener {
        fun onFilterSelected(filter: NearbyPeopleFilter)
    }

    /**
     * May stay null; confirm then still closes the popup but reports nothing.
     */
    private var listener: FilterListener? = null
    private var window: PopupWindow? = null

    fun setFilterListener(listener: FilterListener) {
        this.listener = listener
    }

    /**
     * Opens the popup at the top of anchor, set to current.
     */
    fun show(anchor: View, current: NearbyPeopleFilter) {
        // Closes a popup left open by an earlier show so that two never stack.
        window?.dismiss()
        val context = anchor.context
        // 16dp in pixels: at density 3.0 this is 48px. It pads the content on all sides and is
        // halved above the confirm text.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(padding, padding, padding, padding)
        }
        val genders = RadioGroup(context).apply { orientation = RadioGroup.HORIZONTAL }
        val choices = listOf(
            NearbyPeopleFilter.GENDER_ALL to R.string.nearby_filter_all,
            NearbyPeopleFilter.GENDER_MALE to R.string.nearby_filter_male,
            NearbyPeopleFilter.GENDER_FEMALE to R.string.nearby_filter_female
        )
        for ((gender, text) in choices) {
            genders.addView(RadioButton(context).apply {
                // RadioGroup tracks its checked button by id, so each button needs its own id for
                // checkedRadioButtonId and findViewById to find it.
                id = View.generateViewId()
                // The tag carries the gender constant that confirm reads back.
                tag = gender
                setText(text)
                // If current.gender matches none of the three constants, no button starts checked.
                isChecked = gender == current.gender
            })
        }
        val online = CheckBox(context).apply {
            setText(R.string.nearby_filter_online)
            isChecked = current.onLine
        }
        val confirm = TextView(context).apply {
            setText(android.R.string.ok)
            gravity = Gravity.CENTER
            setPadding(0, padding / 2, 0, 0)
        }
        content.addView(genders)
        content.addView(online)
        content.addView(confirm)
        // The popup is focusable, and a background drawable is set below, so a touch outside it or
        // back closes it.
        val popup = PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        confirm.setOnClickListener {
            val checked = genders.findViewById<View>(genders.checkedRadioButtonId)
            // With no button checked the id is -1, the lookup gives null and the gender falls back
            // to GENDER_ALL.
            val gender = checked?.tag as? Int ?: NearbyPeopleFilter.GENDER_ALL
            popup.dismiss()
            listener?.onFilterSelected(NearbyPeopleFilter(gender, online.isChecked))
        }
        window = popup
        popup.showAtLocation(anchor, Gravity.TOP, 0, 0)
    }
}
