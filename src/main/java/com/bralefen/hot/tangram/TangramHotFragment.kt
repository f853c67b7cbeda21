/*
 * Android fragment that hosts the hot feed and forwards lifecycle and tab events to a presenter
 * and view manager. The fragment's callbacks run in this order: onAttach injects both objects and
 * links them, onCreate reads the arguments set by newInstance and binds them, onCreateView
 * inflates the view manager's layout, onViewCreated binds the views, and onResume lets the
 * presenter load. Tab-host callbacks that may arrive before onAttach first check isInitialized.
 */
package com.bralefen.hot.tangram

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bralefen.base.BaseFragment
import com.bralefen.main.TabFragListener
import com.bralefen.staggeredfeed.sub.feed.AppBarOffsetAware

class TangramHotFragment : BaseFragment(), TabFragListener {
    lateinit var presenter: Contract.Presenter
    lateinit var viewManager: Contract.ViewManager
    override fun onTabHiddenChanged(hidden: Boolean) {
    }

    /**
     * Guarded because the tab host may report visibility before onAttach has injected the view
     * manager.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        if (::viewManager.isInitialized) {
            viewManager.scrollToTopAndRefresh(visible)
        }
    }

    /**
     * Forwards to the presenter's onHidden, which reports hidden statistics for the category.
     */
    override fun onRefresh() {
        if (::presenter.isInitialized) {
            presenter.onHidden()

        }
    }

    override fun getCount(): Int {
        if (::presenter.isInitialized) {
            return presenter.getCount()
        }
        return 0
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must come first, because the next two lines read lateinit fields that only inject sets.
        InjectHelper.inject(this)
        viewManager.attachPresenter(presenter)
        viewManager.onAttach(context)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to empty names and zero padding.
        val bundle = arguments
        var categoryName = ""
        var bannerName = ""
        var rvPadding = 0
        if (bundle != null) {
            categoryName = bundle.getString("key_category_name", "")
            bannerName = bundle.getString("key_banner_name", "")
            rvPadding = bundle.getInt("key_rv_padding", 0)

        }
        // The display name is a fixed literal rather than an argument.
        presenter.bindParams(categoryName, bannerName, "推荐")
        // The cast yields null when there is no parent fragment or the parent is not
        // AppBarOffsetAware.
        viewManager.setAppBarOffset(rvPadding, parentFragment as? AppBarOffsetAware)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(viewManager.getLayoutId(), container, false)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases this category's statistics after the base class finishes its teardown.
        presenter.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (::viewManager.isInitialized) {
            viewManager.onHiddenChanged(hidden)
        }
    }

    override fun onResume() {
        super.onResume()
        // The presenter loads only when it has no stored data, so returning to the screen does not
        // refetch.
        presenter.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewManager.bindView(view)
    }

    /**
     * Can be called before onAttach, so the view manager is used only once it has been set.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (::viewManager.isInitialized) {
            viewManager.onFocusChanged(isVisibleToUser)
        }
    }

    companion object {
        /**
         * These keys must match the ones onCreate reads, or the fragment falls back to empty
         * defaults.
         */
        @JvmStatic
        fun newInstance(name: String, bannerName: String, rvPadding: Int): TangramHotFragment {
            return TangramHotFragment().apply {
                val bundle = Bundle()
                bundle.putString("key_category_name", name)
                bundle.putString("key_banner_name", bannerName)
                bundle.putInt("key_rv_padding", rvPadding)
                arguments = bundle
            }
        }
    }
}
