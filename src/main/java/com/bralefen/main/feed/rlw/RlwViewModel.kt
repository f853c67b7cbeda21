package com.bralefen.main.feed.rlw

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.bralefen.bean.FeedListWrapper
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure

/**
 * The rows of a paged list, loaded a page at a time by loadPage; each change comes out of
 * pageListLiveData().
 */
abstract class RlwViewModel<T>(application: Application) : AndroidViewModel(application) {

    private val pageList = MutableLiveData<PageList<T>>()
    private var list: List<T> = emptyList()
    private var offset: String? = null

    fun pageListLiveData() = pageList

    fun currentList() = list

    /** Takes list as the rows now shown. */
    fun submitList(list: List<T>) {
        this.list = list
    }

    /** Loads the page from offset (null: the first). */
    protected abstract fun loadPage(offset: String?, onResult: (Either<Failure, FeedListWrapper<List<T>>>) -> Unit)

    fun refresh() {
        loadPage(null) { result ->
            result.fold({ pageList.value = PageList(null, false, PageListType.REFRESH, null) }, { page ->
                val old = list.takeIf { it.isNotEmpty() }
                offset = page.offset
                submitList(page.items)
                pageList.value = PageList(list, page.more, PageListType.REFRESH, old)
            })
        }
    }

    fun loadMore() {
        loadPage(offset) { result ->
            result.fold({ pageList.value = PageList(null, true, PageListType.LOAD_MORE, list) }, { page ->
                val old = list
                offset = page.offset
                submitList(old + page.items)
                pageList.value = PageList(list, page.more, PageListType.LOAD_MORE, old)
            })
        }
    }
}
