package com.bralefen.main.feed.photobrowse

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.main.feed.photobrowse.model.PhotoBrowseInfo
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView

/**
 * A full-screen dialog that pages through a feed's pictures, starting at the one tapped, with
 * "n/total" at the bottom; a tap closes it. exitView gives, for a page, the view the picture came
 * from (null: none).
 */
class PhotoBrowseDialog private constructor(
    activity: Activity,
    private val info: PhotoBrowseInfo,
    private val exitView: (Int) -> View?
) : Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

    private val pager = ViewPager(activity)
    private val indexText = TextView(activity)

    init {
        val root = FrameLayout(activity)
        root.setBackgroundColor(Color.BLACK)
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = info.photoUrls.size

            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val photo = SimpleDraweeView(container.context)
                photo.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
                photo.setImageURI(info.photoUrls[position])
                photo.setOnClickListener { dismiss() }
                container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return photo
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                showIndex(position)
            }
        })
        root.addView(pager, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        indexText.setTextColor(Color.WHITE)
        root.addView(indexText, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply { bottomMargin = 48 })
        setContentView(root)
        pager.currentItem = info.currentIndex
        showIndex(info.currentIndex)
    }

    private fun showIndex(position: Int) {
        indexText.text = "${position + 1}/${info.photoUrls.size}"
    }

    override fun dismiss() {
        // The source view of the current picture, if any, is shown again as the dialog goes.
        exitView(pager.currentItem)?.visibility = View.VISIBLE
        super.dismiss()
    }

    companion object {
        /**
         * Shows the pictures of feed; nothing for a missing or finishing activity or no pictures.
         */
        @JvmStatic
        fun show(activity: Activity?, feed: BaseFeed?, info: PhotoBrowseInfo, exitView: (Int) -> View?) {
            if (activity == null || activity.isFinishing || info.photoUrls.isEmpty()) {
                return
            }
            PhotoBrowseDialog(activity, info, exitView).show()
        }
    }
}
