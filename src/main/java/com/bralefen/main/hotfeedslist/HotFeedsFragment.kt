/*
 * Shows one section of a tag's posts as a paged list. It starts from the section the activity
 * already holds, then keeps the request that loaded the last page (params) with its offset and
 * more flag. Each later page repeats that request with the next offset, and a refresh repeats it
 * without an offset. HotFeedsUseCase does the loading, and show is the one place where the paging
 * state and the list change.
 */
package com.bralefen.main.hotfeedslist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.base.BaseFragment
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.VoiceFeed
import com.bralefen.network.NetWorkBean
import com.bralefen.utils.ToastUtils
import com.bralefen.video.widget.FeedActivityListener
import com.kailin.yohoo.R

/**
 * One page of HotFeedsActivity: a section ("hot" or "normal") of a tag's posts. It starts from
 * what the activity loaded (FragmentListener.getInitData), loads further pages at the end of the
 * list, and reloads on refresh; a voice post's tap plays it in the activity's player.
 */
class HotFeedsFragment : BaseFragment() {

    /** The screen that holds the first page of each section. */
    interface FragmentListener {
        fun getInitData(which: String): HotFeedsSection?
    }

    private val useCase = HotFeedsUseCase()
    private val adapter = FeedsAdapter()
    private var recyclerView: RecyclerView? = null
    /**
     * Null until the first section has been shown; until then loadMore does nothing and refresh
     * only ends the activity's refresh.
     */
    private var params: HotFeedsParams? = null
    private var offset: String? = null
    private var more = false
    /**
     * Set while a request runs, so the scroll listener, which fires many times per fling, starts
     * no second page load.
     */
    private var loading = false

    private val which: String
        get() = arguments?.getString(KEY_WHICH).orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                (activity as? HotFeedsActivity)?.onScrolled(recyclerView, dx, dy)
                val manager = recyclerView.layoutManager as LinearLayoutManager
                // Loads the next page when scrolling down brings the last row into view: with 20
                // rows, a last visible position of 19 meets 20 - 1.
                if (dy > 0 && manager.findLastVisibleItemPosition() >= adapter.itemCount - 1) {
                    loadMore()
                }
            }
        })
        recyclerView = list
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? FragmentListener)?.getInitData(which)?.let { show(it, false) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped with the view, so scrollToTop does nothing while no list exists.
        recyclerView = null
    }

    override val title: CharSequence?
        get() = arguments?.getString(KEY_TITLE)

    fun scrollToTop() {
        recyclerView?.scrollToPosition(0)
    }

    /** Reloads the section's first page; the activity's refresh ends when it has come. */
    fun refresh() {
        // Reuses the request that loaded the shown page but from its start, so only this section's
        // first page is asked for.
        val first = params?.copy(section = which, offset = null) ?: run {
            (activity as? HotFeedsActivity)?.stopRefreshing()
            return
        }
        load(first, false)
    }

    private fun loadMore() {
        val next = params ?: return
        if (!more || loading) {
            return
        }
        // A known missing network gets a toast instead of a request; if the activity does not
        // observe the network, the check passes.
        if ((activity as? NetWorkBean.NetWorkObserver)?.getCurrentNetWorkBean()?.state == NetWorkBean.STATE_NONE) {
            ToastUtils.showToastRes(context, R.string.network_unavailable)
            return
        }
        load(next.copy(section = which, offset = offset), true)
    }

    private fun load(request: HotFeedsParams, append: Boolean) {
        loading = true
        // The flag and the activity's refresh are reset before isPageInvalid is checked, so they
        // are cleared even when the page is gone; only a reload (append false) ends the refresh.
        useCase.execute(request) { result ->
            loading = false
            if (!append) {
                (activity as? HotFeedsActivity)?.stopRefreshing()
            }
            if (isPageInvalid) {
                return@execute
            }
            result.fold({
                ToastUtils.showToastRes(context, R.string.network_unavailable)
            }, { feeds ->
                val section = if (which == "hot") feeds.hot else feeds.normal
                section?.let { show(it, append) }
            })
        }
    }

    private fun show(section: HotFeedsSection, append: Boolean) {
        // The stored params are the request that loaded this section, so the next loadMore repeats
        // it with the new offset.
        params = section.params
        offset = section.offset
        more = section.more
        adapter.setFeeds(section.feeds, append)
    }

    private fun onFeedClick(feed: BaseFeed, view: View) {
        if (feed is VoiceFeed) {
            (activity as? FeedActivityListener)?.playVoice(feed, view)
        }
    }

    private inner class FeedsAdapter : RecyclerView.Adapter<FeedHolder>() {
        private val feeds = ArrayList<BaseFeed>()

        fun setFeeds(list: List<BaseFeed>, append: Boolean) {
            if (!append) {
                feeds.clear()
            }
            feeds.addAll(list)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = feeds.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedHolder {
            val row = LinearLayout(parent.context)
            row.orientation = LinearLayout.VERTICAL
            // Twelve density-independent pixels: on a screen of density 3.0 this gives 36 pixels
            // on every side.
            val padding = (12 * parent.resources.displayMetrics.density).toInt()
            row.setPadding(padding, padding, padding, padding)
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return FeedHolder(row)
        }

        override fun onBindViewHolder(holder: FeedHolder, position: Int) {
            val feed = feeds[position]
            holder.bind(feed)
            // The listener is set on every bind, so a recycled row opens the feed it now shows,
            // not the one it showed first.
            holder.itemView.setOnClickListener { onFeedClick(feed, it) }
        }
    }

    private class FeedHolder(row: LinearLayout) : RecyclerView.ViewHolder(row) {
        private val author = TextView(row.context)
        private val text = TextView(row.context)

        init {
            row.addView(author)
            row.addView(text)
        }

        fun bind(feed: BaseFeed) {
            val focusFeed = feed as? BaseFocusFeed
            author.text = focusFeed?.author?.nickname.orEmpty()
            val title = focusFeed?.title.orEmpty()
            // Voice posts get a play mark before their title; feeds that are not BaseFocusFeed
            // show an empty author and title.
            text.text = if (feed is VoiceFeed) "\u25B6 $title" else title
        }
    }

    companion object {
        private const val KEY_WHICH = "which"
        private const val KEY_TITLE = "title"

        fun newInstance(section: HotFeedsSection): HotFeedsFragment {
            val fragment = HotFeedsFragment()
            // which and title are kept in the arguments, so a fragment rebuilt by the system still
            // knows its section.
            fragment.arguments = Bundle().apply {
                putString(KEY_WHICH, section.which)
                putString(KEY_TITLE, section.title)
            }
            return fragment
        }
    }
}
