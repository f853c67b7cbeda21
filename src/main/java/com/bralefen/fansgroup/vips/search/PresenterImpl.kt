/*
 * Drives the VIP search page. search and loadMore ask searchService for pages of PAGE members,
 * using the current keyword and the offset the last page returned, and pass the rows to the
 * attached view manager. setVip and unsetVip run their use cases for this presenter's club and
 * place, and report the outcome through that same view manager. Every callback writes to
 * viewManager, so attachView has to run before any answer arrives. Non-blank searched words are
 * stored and saved at once.
 */
package com.bralefen.fansgroup.vips.search

import com.bralefen.fansgroup.member.MemberPage
import com.bralefen.fansgroup.vips.FansGroupVipMember
import com.bralefen.fansgroup.vips.NoMemberPlaceHolder
import com.bralefen.kotlin.GetService
import com.bralefen.search.RecentSearches

/**
 * Searches club clubId's members for VIP place position (which holds a VIP when hasVip) and sets
 * or clears the place. Searched words are kept in recentSearches; a page answering an older search
 * is dropped.
 */
class PresenterImpl(
    private val clubId: String,
    private val position: Int,
    private val hasVip: Boolean,
    private val searchService: GetService<SearchMemberParams, MemberPage>,
    private val setVipUseCase: SetVipMemberUseCase,
    private val unsetVipUseCase: UnsetVipUseCase,
    private val recentSearches: RecentSearches
) : Contract.Presenter {

    /**
     * lateinit: an answer that arrives before attachView throws instead of being dropped.
     */
    private lateinit var viewManager: Contract.ViewManager
    /**
     * The word of the latest search; an answer's captured word is compared with it to tell a stale
     * page from the current one.
     */
    private var keyword = ""
    /**
     * Where the next loadMore starts, as told by the last page the server returned.
     */
    private var offset = 0

    init {
        recentSearches.resume()
    }

    override fun attachView(viewManager: Contract.ViewManager) {
        this.viewManager = viewManager
    }

    override fun isConfirmEnabled() = hasVip

    override fun search(word: String) {
        keyword = word
        // A blank word still searches (all members) but is not remembered as a recent word.
        if (word.isNotBlank()) {
            recentSearches.addWord(word)
            recentSearches.save()
        }
        searchService.get(SearchMemberParams(clubId, word, 0, PAGE), { result ->
            if (word != keyword) return@get
            result.fold({ viewManager.onRefreshFailed() }, { page ->
                offset = page.offset?.toIntOrNull() ?: 0
                viewManager.onSearchResult(page.more, page.list.orEmpty().map { SearchMember(it) }, word)
            })
        }) { it }
    }

    override fun loadMore() {
        // Captured so that a search started while this page loads makes its answer stale.
        val word = keyword
        searchService.get(SearchMemberParams(clubId, word, offset, PAGE), { result ->
            if (word != keyword) return@get
            result.fold({ viewManager.onLoadMoreFailed() }, { page ->
                offset = page.offset?.toIntOrNull() ?: offset
                viewManager.onLoadMoreResult(page.more, page.list.orEmpty().map { SearchMember(it) })
            })
        }) { it }
    }

    override fun setVip(member: SearchMember) {
        setVipUseCase.execute(SetVipMemberParams(clubId, member, position)) { result ->
            result.fold({ viewManager.onSetVipFailure(it) },
                { viewManager.onSetVipSuccess(it, FansGroupVipMember(member.member), position) })
        }
    }

    override fun unsetVip() {
        unsetVipUseCase.execute(UnsetVipParams(clubId, position)) { result ->
            result.fold({ viewManager.onUnsetVipFailure(it) },
                { viewManager.onUnsetVipSuccess(it, NoMemberPlaceHolder(), position) })
        }
    }

    override fun hasRecentSearch() = recentSearches.getWords().isNotEmpty()

    override fun recentWords() = recentSearches.getWords()

    override fun clearRecentSearch() {
        recentSearches.clear()
        recentSearches.save()
    }

    private companion object {
        const val PAGE = 20
    }
}
