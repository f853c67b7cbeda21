/*
 * Binds a row of action icons to a list of image/target items, finding the icons in the inflated
 * view by their content description. The Builder wraps a click lambda into an Action. Clicking an
 * icon logs an event and, unless the Action returns true, opens the item's target as an inner H5
 * page. setItems loads images into the first icons and hides the rest, and clicks do nothing until
 * items have been set.
 */
package com.bralefen.home.channels.hot.actionlist

import android.view.View
import android.widget.ImageView
import com.engine.glide.GlideImageLoader
import com.bralefen.home.R
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.JumpUtils

class ActionListViewHolder(
    private val view: View,
    private val action: Action,
) {

    class Builder(private val view: View) {
        /**
         * The default returns false, so the built-in H5 jump runs.
         */
        var itemClickListener: (index: Int, item: ActionItem, view: View) -> Boolean =
            fun(
                _: Int,
                _: ActionItem,
                _: View,
            ) = false

        fun build(): ActionListViewHolder =
            ActionListViewHolder(view, object : Action {
                override fun onAction(index: Int, item: ActionItem, view: View): Boolean =
                    itemClickListener(index, item, view)
            })
    }

    interface Action {
        fun onAction(index: Int, item: ActionItem, view: View): Boolean
    }

    fun getView(): View = view

    data class ActionItem(val image: String, val target: String)

    private val iconViews: List<ImageView>

    init {
        var shareText = view.context.resources.getString(R.string.home_hot_action_item_tag)
        val textViews = ArrayList<View>()
        // 按 contentDescription 查找所有标记为活动入口的图标
        view.findViewsWithText(textViews, shareText, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        iconViews = textViews.filterIsInstance<ImageView>()
        iconViews.forEachIndexed { index: Int, imageView: ImageView ->
            imageView.setOnClickListener { v ->
                onActionItemClick(
                    index = index,
                    holder = this,
                    imageView = imageView,
                    view = v
                )
            }
        }
    }

    private fun onActionItemClick(
        index: Int,
        holder: ActionListViewHolder,
        imageView: ImageView,
        view: View,
    ) {
        // Ignores clicks on icons that have no item yet, such as before setItems runs or when
        // fewer items than icons were given.
        if (index < 0 || index >= holder.items.size) return
        val targetUrl = holder.items[index].target
        val map = HashMap<String, String>()
        map["position"] = index.toString()
        map["URL"] = targetUrl
        EventAgentWrapper.onEvent(imageView.context, "action_bar_click", map)
        // Returning true from the Action consumes the click and skips the default jump.
        if (!holder.action.onAction(index, holder.items[index], imageView))
            JumpUtils.H5Inner.create(targetUrl).jump(imageView.context)
    }


    private var items: List<ActionItem> = emptyList()

    fun setItems(items: List<ActionItem>) {
        val maxCount = iconViews.size
        val count = items.size
        // Items beyond the icon count are dropped: with 4 icons and 6 items, only the first 4 are
        // kept and clickable.
        val finalItems = items.take(maxCount)
        iconViews.forEachIndexed { index, imageView ->
            if (index < count) {
                imageView.visibility = View.VISIBLE
                GlideImageLoader.getInstance().load(items[index].image, imageView)
            } else imageView.visibility = View.INVISIBLE
        }
        this.items = finalItems
    }

}
