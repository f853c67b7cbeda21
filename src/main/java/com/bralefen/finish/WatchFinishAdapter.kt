/*
 * Shows a grid that mixes two kinds of items, picking the row layout by each item's runtime type.
 * Items that are MomentItemBean get a cover and a duration, and open a video when tapped. Every
 * other item is shown only if it is a BaseFocusFeed: it gets a tag, heat, cover and author, and a
 * tap jumps to that feed. Callers fill the adapter with setData or empty it with clear. They set
 * relateId before binding, because it is handed to each moment holder on bind. GridItemDecoration
 * sets the horizontal gaps for a three-column GridLayoutManager and reports the column width that
 * results.
 */
package com.bralefen.finish

import android.app.Activity
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.GlobalFunctionsLite
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.feed.list.formatHeat
import com.bralefen.moment.bean.MomentItemBean
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.TimeUtils
import com.bralefen.utils.ViewUtils
import com.bralefen.video.utils.VideoUtil
import com.kailin.yohoo.R

class WatchFinishAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var momentViewType = 0
    private val liveViewType = 1
    /**
     * Holds the list passed to setData itself, not a copy, so clear() also empties the caller's
     * list.
     */
    private var datas = ArrayList<Any>()
    var relateId = ""

    fun clear() {
        datas.clear()
        notifyDataSetChanged()
    }

    fun setData(list: ArrayList<Any>) {
        datas = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas.size
    }


    /**
     * Type 0 is only for MomentItemBean. Any other object, including an unrelated type, maps to
     * the live type 1.
     */
    override fun getItemViewType(position: Int): Int {
        return when (datas[position]) {
            is MomentItemBean -> momentViewType
            else -> liveViewType
        }
    }

    /**
     * A live holder whose item is not a BaseFocusFeed is left unbound, so it keeps whatever a
     * recycled view last showed.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MomentViewHolder) {
            holder.bind(datas[position] as MomentItemBean, datas as ArrayList<MomentItemBean>, relateId)
        } else if (holder is LiveViewHolder) {
            val data = datas[position]
            if (data is BaseFocusFeed) {
                holder.bind(data)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == momentViewType) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.aib, parent, false)
            MomentViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.aia, parent, false)
            LiveViewHolder(itemView)
        }
    }

    class MomentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var coverView: SimpleDraweeView? = itemView.findViewById(R.id.cuc)
        private var durationView: TextView? = itemView.findViewById(R.id.dug)

        init {

            durationView?.typeface = GlobalFunctionsLite.getTypeface()
        }

        /**
         * Acts only when the view's context is an Activity. A null bean or a null videoid opens
         * the video with an empty id, and then the play event is logged.
         */
        private fun onMomentClicked(relateId: String, bean: MomentItemBean?, list: ArrayList<MomentItemBean>?, view: View) {
            val context = view.context
            if (context is Activity) {
                val videoId = bean?.videoid ?: ""
                VideoUtil.openVideo(context, videoId, "", true)
                EventAgentWrapper.onEvent(context, "wonderful_cut_play")
            }
        }


        /**
         * A null bean leaves the cover and duration from any earlier bind, but the click listener
         * is still replaced.
         */
        fun bind(bean: MomentItemBean?, list: ArrayList<MomentItemBean>?, relateId: String) {
            bean?.let {
                FrescoImageLoader.getInstance().loadImage(coverView, it.cover, "live_finish")
                durationView?.text = TimeUtils.formatDuration(it.duration, ":")
            }
            itemView.setOnClickListener {
                onMomentClicked(relateId, bean, list, it)
            }
        }
    }

    class LiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tagView: TextView? = itemView.findViewById(R.id.don)
        var coverView: SimpleDraweeView? = itemView.findViewById(R.id.cuc)
        var authorView: TextView? = itemView.findViewById(R.id.dpp)
        var heatView: TextView? = itemView.findViewById(R.id.dvt)

        init {
            heatView?.typeface = GlobalFunctionsLite.getTypeface()
        }

        private fun onLiveClicked(feed: BaseFocusFeed?, view: View) {
            view.context?.let { context ->
                ActivityJumpUtils.jumpFocuse(feed, context, "watch_finish", "watch_finish", -1, null)
            }
        }

        /**
         * With a null feed the old views stay unchanged, and the tap still passes null to
         * jumpFocuse.
         */
        fun bind(feed: BaseFocusFeed?) {
            feed?.let {
                ViewUtils.setFeedTag(tagView, it)
                heatView?.text = formatHeat(it.current_heat)
                FrescoImageLoader.getInstance().loadImage(coverView, feed.image, "live_finish")
                authorView?.text = feed.author?.getVerifiedName()
            }
            itemView.setOnClickListener {
                onLiveClicked(feed, it)
            }
        }
    }

    class GridItemDecoration : RecyclerView.ItemDecoration() {
        private val innerSpacing = DisplayUtils.dpToPx(5f)
        private val outerSpacing = DisplayUtils.dpToPx(10f)
        /**
         * Splits the screen width, minus two outer margins and two inner gaps, into three columns.
         * For example, on a 1080 px screen with 10 dp at 30 px and 5 dp at 15 px, the width is
         * (1080 - 60 - 30) / 3 = 330 px.
         */
        private val columnWidth = (DisplayUtils.getScreenWidth() - outerSpacing * 2 - innerSpacing * 2) / 3

        fun getColumnWidth() = columnWidth

        /**
         * Needs GridLayoutManager.LayoutParams, or the cast throws. The left column gets the outer
         * margin on its left and the right column gets it on its right. The middle column gets the
         * inner gap on both sides. Span indexes above 2 keep the offsets set by super.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
            when (layoutParams.spanIndex) {
                0 -> outRect.set(outerSpacing, 0, 0, 0)
                1 -> outRect.set(innerSpacing, 0, innerSpacing, 0)
                2 -> outRect.set(0, 0, outerSpacing, 0)
            }
        }

    }

}
