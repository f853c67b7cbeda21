/*
 * Wraps a grid cell holder together with a title TextView placed above it. The Builder makes an
 * inner FeedGridViewHolder.Builder over the same ConstraintLayout and lets the caller's block
 * configure it. It then builds the grid holder and finds R.id.title_text in that layout. bindTitle
 * binds the grid first, then picks how the title line shows.
 */
package com.bralefen.feeds.grid

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.feeds.R

/**
 * Title
 * |--------|
 * | Grid|
 */
class FeedGridViewHolderWithTitle private constructor(
    val gridHolder:FeedGridViewHolder,
    private val titleView: TextView,
    private val withTitle:Boolean
){
    fun bindTitle(viewModel:FeedGridViewHolder.FeedGridViewModel, title:CharSequence?){
        gridHolder.bind(viewModel, false)
        titleView.run {
            when{
                !title.isNullOrEmpty() -> {
                    text = title
                    visibility = View.VISIBLE
                }
                // An empty or null title still leaves a visible blank line when withTitle is true,
                // so these cells keep the same height as titled ones; otherwise the line is
                // removed from layout.
                withTitle -> {
                    ///keep height
                    text = ""
                    visibility = View.VISIBLE
                }
                else -> {
                    ///gone height
                    visibility = View.GONE
                }
            }
        }
    }

    class Builder(private val view:ConstraintLayout, private val withTitle:Boolean) {
        private var configure:((FeedGridViewHolder.Builder)->Unit)? = null
        fun setConfigure(feedGridViewHolder: FeedGridViewHolder.Builder.()->Unit) {
            configure = feedGridViewHolder
        }
        fun build():FeedGridViewHolderWithTitle{
            val inBuilder = FeedGridViewHolder.Builder(view, false)
            // setConfigure must be called before build, or configure is null and the !! throws.
            configure!!.invoke(inBuilder)
            val holder = inBuilder.build()
            val titleView = view.findViewById<TextView>(R.id.title_text)
            return FeedGridViewHolderWithTitle(holder, titleView, withTitle)
        }
    }
}

/**
 * The titled grid cell in this layout (which holds R.id.title_text), configured by the block;
 * withTitle keeps an empty title's line.
 */
fun ConstraintLayout.feedGridWithTitle(withTitle: Boolean = false, configure: FeedGridViewHolderWithTitle.Builder.() -> Unit): FeedGridViewHolderWithTitle {
    // The outer block runs against this Builder, so it must call setConfigure for build to
    // succeed.
    val builder = FeedGridViewHolderWithTitle.Builder(this, withTitle)
    builder.configure()
    return builder.build()
}
