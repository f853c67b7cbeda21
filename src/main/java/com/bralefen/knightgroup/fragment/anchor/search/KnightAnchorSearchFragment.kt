/*
 * Shows anchor search results in a list and lets the user add anchors to a top-anchor selection.
 * In onCreate it takes the search ViewModel and the top-anchor ViewModel from the parent
 * fragment's ViewModelStore, so they live as long as the parent. Any other fragment using that
 * store gets the same instances. Search results and page status drive the list, empty, loading and
 * error views. A click adds the anchor through the top-anchor ViewModel, whose list is passed back
 * into the search ViewModel. Add failures appear as toasts and are then cleared.
 */
package com.bralefen.knightgroup.fragment.anchor.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.base.BaseFragment
import com.bralefen.knightgroup.R
import com.bralefen.knightgroup.fragment.anchor.top.AddFailure
import com.bralefen.knightgroup.fragment.anchor.top.KnightTopAnchorViewModel
import com.bralefen.knightgroup.fragment.anchor.top.SealedAnchor
import com.bralefen.knightgroup.fragment.anchor.top.TopAnchorFailure
import com.bralefen.kotlin.Failure
import com.bralefen.utils.ToastUtils

/**
 * 骑士团-主播搜索结果页面
 */
class KnightAnchorSearchFragment : BaseFragment() {

    private lateinit var viewModel: KnightAnchorSearchViewModel
    private lateinit var viewModelTop: KnightTopAnchorViewModel
    /**
     * Views and adapter are nullable because observers start in onCreate, before any view exists.
     * The null-safe calls turn those early updates into no-ops.
     */
    private var adapter: KnightAnchorSearchAdapter? = null
    private var emptyView: TextView? = null
    private var loadingView: View? = null
    private var errorView: View? = null

    companion object {

        fun newInstance(): KnightAnchorSearchFragment {
            return KnightAnchorSearchFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 与父Fragment共享ViewModel
        val viewModelProvider = ViewModelProvider(
            requireParentFragment().viewModelStore,
            ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        )
        // Scoped to the parent's store, not this fragment's, so the search state survives this
        // fragment being recreated while the parent lives.
        viewModel = viewModelProvider.get(KnightAnchorSearchViewModel::class.java)
        viewModel.searchResults.observe(this) {
            setData(it)
        }
        viewModel.pageStatus.observe(this) {
            setPageStatus(it)
        }
        // The same provider is used, so the selection here is the one the parent and its other
        // children see.
        viewModelTop = viewModelProvider.get(KnightTopAnchorViewModel::class.java)
        viewModelTop.anchorsData.observe(this) {
            onTopAnchorsChanged(it)
        }
        viewModelTop.failureData.observe(this) {
            handleTopAnchorFailure(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_knight_anchor_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
        emptyView = view.findViewById(R.id.empty_view)
        loadingView = view.findViewById(R.id.loading_view)
        errorView = view.findViewById(R.id.error_view)
        // 刷新按钮
        view.findViewById<View>(R.id.refresh_button).setOnClickListener {
            // 刷新数据
            viewModel.reload()
        }
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // 设置适配器
        adapter = KnightAnchorSearchAdapter(AdapterListenerImpl())
        recyclerView.adapter = adapter
        // Replays the current values, because observer callbacks that arrived before the views
        // existed changed nothing.
        setData(viewModel.searchResults.value)
        setPageStatus(viewModel.pageStatus.value)
    }

    inner class AdapterListenerImpl : KnightAnchorSearchAdapter.Listener {

        override fun onAnchorClick(view: View, anchor: AnchorSearch) {
            // The limit is decided by enoughAnchors; the toast text only repeats it.
            if (viewModelTop.enoughAnchors) {
                // 已经选择了3个
                ToastUtils.showToast(context, "最多只能添加3个心仪主播哦", false)
            } else {
                // 添加
                viewModelTop.addTopAnchor(anchor)
            }
        }
    }

    /**
     * Null means no result yet and leaves the list untouched. An empty list still reaches the
     * adapter, clearing old rows, and shows the empty view.
     */
    private fun setData(data: List<SealedAnchorSearch>?) {
        if (data != null) {
            emptyView?.visibility = if (data.isEmpty()) View.VISIBLE else View.GONE
            adapter?.setAnchors(data)
        }
    }

    /**
     * Loading and error views are mutually exclusive. Any other status hides both.
     */
    private fun setPageStatus(pageStatus: KnightAnchorSearchViewModel.PageStatus?) {
        if (pageStatus == null) {
            return
        }
        loadingView?.visibility = if (pageStatus == KnightAnchorSearchViewModel.PageStatus.LOADING) {
            View.VISIBLE
        } else {
            View.GONE
        }
        errorView?.visibility =
            if (pageStatus == KnightAnchorSearchViewModel.PageStatus.ERROR) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * Every change to the top-anchor list is forwarded to the search ViewModel. A null value is
     * ignored.
     */
    private fun onTopAnchorsChanged(data: List<SealedAnchor>?) {
        if (data == null) {
            return
        }
        viewModel.updateTopAnchors(data)
    }

    /**
     * Only AddFailure shows a toast, using the server message when it is a MsgFailure and a
     * generic retry text otherwise. Every failure, shown or not, is cleared afterwards so it is
     * handled once.
     */
    private fun handleTopAnchorFailure(failure: TopAnchorFailure?) {
        if (failure == null) {
            return
        }
        // 主播添加相关错误
        if (failure is AddFailure) {
            val failure1 = failure.failure
            val msgFailure = failure1 as? Failure.MsgFailure
            val msg: String = msgFailure?.msg ?: "添加失败，请稍候重试"
            ToastUtils.showToast(context, msg, false)
        }
        viewModelTop.clearFailure()
    }
}
