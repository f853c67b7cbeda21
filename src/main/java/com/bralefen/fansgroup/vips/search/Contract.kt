package com.bralefen.fansgroup.vips.search

import android.content.Context
import android.view.View
import com.bralefen.fansgroup.vips.FansGroupVipMember
import com.bralefen.fansgroup.vips.NoMemberPlaceHolder
import com.bralefen.kotlin.Failure

/**
 * Choosing the member for a VIP place of a fans club: the club's members, searched by name, one
 * of whom is set as the place's VIP (or, with none chosen, the place is cleared).
 */
interface Contract {

    interface ViewManager {
        fun layoutId(): Int
        fun onAttach(context: Context?)
        fun onViewCreated(view: View)
        fun onDestroy()
        fun bindPresenter(presenter: Presenter)
        fun bindInteraction(interaction: Interaction?)
        fun showLoading()
        fun onSearchResult(old: Boolean, data: List<SearchMember>, keyWord: String)
        fun onRefreshFailed()
        fun onLoadMoreResult(loadMore: Boolean, data: List<SearchMember>)
        fun onLoadMoreFailed()
        fun onSetVipSuccess(result: SetVipMemberResult, member: FansGroupVipMember, position: Int)
        fun onSetVipFailure(failure: Failure)
        fun onUnsetVipSuccess(result: UnsetVipResult, noVipMember: NoMemberPlaceHolder, position: Int)
        fun onUnsetVipFailure(failure: Failure)
    }

    interface Presenter {
        fun attachView(viewManager: ViewManager)
        /** Whether confirming with no member chosen does anything: the place holds a VIP to clear. */
        fun isConfirmEnabled(): Boolean
        fun search(word: String)
        fun loadMore()
        fun setVip(member: SearchMember)
        fun unsetVip()
        fun hasRecentSearch(): Boolean
        fun recentWords(): List<String>
        fun clearRecentSearch()
    }

    /** The screen around the page: it closes the page and takes the place's new VIP. */
    interface Interaction {
        fun close()
        fun onVipSet(position: Int, member: FansGroupVipMember)
        fun onVipUnset(position: Int, noVipMember: NoMemberPlaceHolder)
    }
}
