package com.bralefen.main.feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.main.nearby.BaseNearbyFragment
import com.kailin.yohoo.R

/**
 * A page holding one RecyclerListViewWrapper (id rlw_list in layoutId) over rows of type T. The
 * subclass gives the adapter, layout manager, decoration and the refresh listener; the list
 * starts its first refresh once the view exists.
 */
abstract class RlwFragment<T> : BaseNearbyFragment() {

    abstract val layoutId: Int

    abstract override val title: String

    private var listWrapper: RecyclerListViewWrapper<List<T>, List<T>>? = null
    private var adapter: RecyclerListViewWrapper.RefreshAdapter<List<T>, List<T>>? = null

    abstract fun createAdapter(): RecyclerListViewWrapper.RefreshAdapter<List<T>, List<T>>

    abstract fun createLayoutManager(): RecyclerView.LayoutManager

    abstract fun createRefreshListener(): RecyclerListViewWrapper.RefreshListener<List<T>, List<T>>

    abstract fun createItemDecoration(): RecyclerView.ItemDecoration

    /**
     * Runs after the view is set up and the first refresh has been asked for.
     */
    abstract fun onPostRefresh()

    fun getListWrapper(): RecyclerListViewWrapper<List<T>, List<T>> =
        listWrapper ?: throw IllegalStateException("list used before onCreateView")

    fun getLayoutManager(): RecyclerView.LayoutManager? = getListWrapper().getLayoutManager()

    fun getAdapter(): RecyclerListViewWrapper.RefreshAdapter<List<T>, List<T>> =
        adapter ?: throw IllegalStateException("list used before onCreateView")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(layoutId, container, false)
        @Suppress("UNCHECKED_CAST")
        val wrapper = view.findViewById<View>(R.id.rlw_list) as RecyclerListViewWrapper<List<T>, List<T>>
        listWrapper = wrapper
        wrapper.setLayoutManager(createLayoutManager())
        wrapper.addItemDecoration(createItemDecoration())
        val adapter = createAdapter()
        this.adapter = adapter
        wrapper.setAdapter(adapter)
        wrapper.setRefreshListener(createRefreshListener())
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getListWrapper().autoRefresh(true, true)
        onPostRefresh()
    }
}
