package com.bralefen.main.feed.rlw

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.kailin.yohoo.R

/**
 * A page of one paged list (the RecyclerListViewWrapper rlw_list of getLayoutId()) whose rows come
 * from a view model: the list asks it for pages and shows each PageList it gives out.
 */
abstract class MvvmRlwFragment<T, A : RecyclerListViewWrapper.RefreshAdapter<List<T>, List<T>>, L : RecyclerView.LayoutManager, VM : RlwViewModel<T>> : Fragment() {

    lateinit var listWrapper: RecyclerListViewWrapper<List<T>, List<T>>
    lateinit var adapter: A
    lateinit var layoutManager: L
    val viewModel: VM by lazy { createViewModel() }

    abstract fun createViewModel(): VM

    abstract fun getLayoutId(): Int

    abstract fun createAdapter(): A

    abstract fun createLayoutManager(): L

    open fun createItemDecoration(): RecyclerView.ItemDecoration? = null

    open fun configureRecyclerView(recyclerView: RecyclerView) {
    }

    /** Shows a change of the list: a refreshed head page, a following one, or changed rows. */
    open fun onPageListLoaded(pageList: PageList<T>) {
        val rows = pageList.newList
        when (pageList.type) {
            PageListType.LOAD_MORE ->
                listWrapper.onLoadMoreFinished(rows?.drop(pageList.oldList?.size ?: 0), rows != null, pageList.hasMore())
            else -> listWrapper.onRefreshFinished(rows, rows != null, pageList.hasMore())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.pageListLiveData().observe(this, Observer { pageList ->
            // A change that a subclass shows its own way still ends the request and sets paging.
            listWrapper.resetState()
            listWrapper.canLoadMore = pageList?.hasMore() ?: return@Observer
            onPageListLoaded(pageList)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        listWrapper = view.findViewById<View>(R.id.rlw_list) as RecyclerListViewWrapper<List<T>, List<T>>
        layoutManager = createLayoutManager()
        adapter = createAdapter()
        listWrapper.setup(layoutManager, adapter, object : RecyclerListViewWrapper.RefreshListener<List<T>, List<T>> {
            override fun refresh(callback: RecyclerListViewWrapper.RefreshCallback<List<T>, List<T>>?, init: Boolean) {
                viewModel.refresh()
            }

            override fun loadMore(callback: RecyclerListViewWrapper.RefreshCallback<List<T>, List<T>>?) {
                viewModel.loadMore()
            }
        }, createItemDecoration())
        configureRecyclerView(listWrapper.recyclerView)
        listWrapper.autoRefresh(false, true)
    }
}
