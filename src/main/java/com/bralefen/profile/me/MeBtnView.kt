/*
 * Vertical button made of an icon, a title, a count badge and a dot badge, set up from MeBtnView
 * styleable attributes read by index at construction. The attribute indices are 0 for show dot, 1
 * for count text, 2 for title, 3 for icon height, 4 for icon and 5 for icon width. After that,
 * updateBadge and hideBadge switch between the number and the dot. The count badge gets wider as
 * the number gets more digits.
 */
package com.bralefen.profile.me

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.R.styleable
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.ViewUtilsLite
import com.kailin.yohoo.R

class MeBtnView @JvmOverloads constructor(context: Context, attrs: AttributeSet?,
                                          defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
	private var icon: ImageView? = null
	private var title: TextView? = null
	private var countView: TextView? = null
	private var dotView: View? = null

	init {
		val attributes = context.obtainStyledAttributes(attrs,
				styleable.MeBtnView, defStyleAttr, 0)
		// Any exception leaves the view partly set up, because the catch is empty. The finally
		// block still recycles the TypedArray.
		try {
			val iconResId = attributes.getResourceId(
					4, 0)
			val titleText = attributes.getString(2)
			val iconWidth = attributes.getDimensionPixelSize(
					5, DisplayUtils.dpToPx(36f))
			val iconHeight = attributes.getDimensionPixelSize(
					3, DisplayUtils.dpToPx(36f))
			orientation = VERTICAL
			setBackgroundColor(0xFF0000)
			LayoutInflater.from(context).inflate(R.layout.ah7, this, true)
			// The inflated layout may lack any of these ids, so every use is guarded against null.
			icon = findViewById<View>(R.id.nr) as ImageView?
			if (iconResId != 0 && icon != null) {
				icon!!.setImageResource(iconResId)
			}
			ViewUtilsLite.setViewSize(icon, iconWidth, iconHeight)
			title = findViewById<View>(R.id.qe) as TextView?
			if (title != null) {
				title!!.setText(titleText)
			}
			// The count badge becomes visible only when a count text attribute is present.
			val countText = attributes.getString(1)
			countView = findViewById<View>(R.id.mx) as TextView?
			if (countText != null) {
				countView?.text = countText
				countView?.visibility = View.VISIBLE
			}
			dotView = findViewById(R.id.mw)
			val showDot = attributes.getBoolean(
					0, false)
			if (showDot) {
				dotView?.visibility = View.VISIBLE
			}
		} catch (e: Exception) {
		} finally {
			attributes.recycle()
		}
	}

	/**
	 * Values from 0 to 99 print as digits, anything above 99 prints as "99+", and negatives give
	 * an empty string; for example, 150 gives "99+".
	 */
	private fun formatCount(count: Int): String {
		return if (count in 0..99) {
			count.toString()
		} else if (count > 99) {
			"99+"
		} else ""
	}

	/**
	 * INVISIBLE keeps the badge's space in the layout. Any other type value is ignored.
	 */
	fun hideBadge(type: Int) {
		if (type == TYPE_COUNT) {
			countView?.visibility = View.INVISIBLE
		} else if (type == TYPE_DOT) {
			dotView?.visibility = View.INVISIBLE
		}
	}

	/**
	 * A positive count hides the dot and sizes the badge by digit count: 5 gives 14dp, 42 gives
	 * 20dp, and 120 shows "99+" at 26dp. A count of 0 or less hides the number but leaves the dot
	 * as it was. TYPE_DOT ignores the count.
	 */
	fun updateBadge(type: Int, count: Int) {
		if (type == TYPE_COUNT) {
			if (count > 0) {
				dotView?.visibility = View.INVISIBLE
				countView?.visibility = View.VISIBLE
				countView?.text = formatCount(count)
				val size: Float
				size = if (count in 1..9) {
					14f
				} else if (count in 10..99) {
					20f
				} else {
					26f
				}
				val lp = countView?.layoutParams
				if (lp != null) {
					lp.width = DisplayUtils.dpToPx(size)
				}
				// Setting layoutParams again makes the new width take effect through a fresh
				// layout pass.
				countView?.layoutParams = lp
			} else {
				countView?.visibility = View.INVISIBLE
			}
		} else if (type == TYPE_DOT) {
			dotView?.visibility = View.VISIBLE
			countView?.visibility = View.INVISIBLE
		}
	}

	// Badge kinds: a number or a plain dot
	companion object {
		val TYPE_COUNT = 1
		val TYPE_DOT = 2
	}
}
