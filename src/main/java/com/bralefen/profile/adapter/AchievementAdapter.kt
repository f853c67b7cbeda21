/*
 * Keeps its own copy of the medal list and binds each medal's picture URL into a fixed-size drawee
 * built in code. setData replaces the whole list and redraws every row.
 */
package com.bralefen.profile.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bean.MedalBean
import com.bralefen.utils.DisplayUtils
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView

/**
 * A row of medal pictures, each widthDp x heightDp with spaceDp between them.
 */
class AchievementAdapter(context: Context?, widthDp: Int, heightDp: Int, spaceDp: Int) :
    RecyclerView.Adapter<AchievementAdapter.MedalHolder>() {
    /**
     * The dp sizes are converted to pixels once, when the adapter is made, and every holder then
     * reuses them.
     */
    private val width = DisplayUtils.dip2px(widthDp.toFloat())
    private val height = DisplayUtils.dip2px(heightDp.toFloat())
    private val space = DisplayUtils.dip2px(spaceDp.toFloat())
    private val medals = ArrayList<MedalBean>()

    class MedalHolder(val image: SimpleDraweeView) : RecyclerView.ViewHolder(image)

    fun setData(list: List<MedalBean>) {
        medals.clear()
        medals.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MedalHolder {
        val image = SimpleDraweeView(parent.context)
        val params = RecyclerView.LayoutParams(width, height)
        // The margin sits only at the end of each item, so every item, the last one included,
        // carries the spacing after it.
        params.marginEnd = space
        image.layoutParams = params
        return MedalHolder(image)
    }

    override fun onBindViewHolder(holder: MedalHolder, position: Int) {
        // Each bind loads this medal's URL into the recycled view, replacing whatever that view
        // showed before.
        FrescoImageLoader.getInstance().loadImage(holder.image, medals[position].medal, "medal")
    }

    override fun getItemCount(): Int = medals.size
}
