/*
 * Runs anchor searches through a use case and publishes the page status and results as LiveData
 * for the UI to observe. Each search sets LOADING, records its key, and on callback writes ERROR
 * or CONTENT plus results, provided the key is still current. Every AnchorSearch result gets
 * isTopAnchor set from topAnchorIds, both when results arrive and when updateTopAnchors later
 * replaces that id list, so the flag follows whichever of the two happens last.
 */
package com.bralefen.knightgroup.fragment.anchor.search

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bralefen.knightgroup.fragment.anchor.top.SealedAnchor
import com.bralefen.knightgroup.fragment.anchor.top.TopAnchor

class KnightAnchorSearchViewModel : ViewModel() {
    enum class PageStatus {
        LOADING,
        ERROR,
        CONTENT
    }

    private val useCase = KnightAnchorSearchUseCase()
    /**
     * Null until the first search, so reload does nothing before then.
     */
    var currentKey: String? = null
        private set

    val pageStatus = MutableLiveData<PageStatus>()
    val searchResults = MutableLiveData<List<SealedAnchorSearch>>()
    var topAnchorIds: List<String> = emptyList()
        private set

    fun updateTopAnchors(topAnchors: List<SealedAnchor>) {
        // Only TopAnchor entries contribute a uid; any other SealedAnchor subtype is skipped.
        topAnchorIds = topAnchors.mapNotNull { anchor ->
            if (anchor is TopAnchor) {
                anchor.uid
            } else {
                null
            }
        }
        // With no results yet, only the id list is stored, and the next search result applies it.
        val currentResults = searchResults.value ?: return
        searchResults.value = currentResults.map { anchor ->
            if (anchor is AnchorSearch) {
                anchor.copy(isTopAnchor = topAnchorIds.contains(anchor.uid))
            } else {
                anchor
            }
        }
    }

    fun reload() {
        currentKey?.let { search(it) }
    }

    fun search(key: String) {
        pageStatus.value = PageStatus.LOADING
        currentKey = key
        useCase.run(KnightAnchorSearchParams(key, null)) { either ->
            // Results of an outdated search are dropped
            if (currentKey == key) {
                either.fold({ failure ->
                    pageStatus.value = PageStatus.ERROR
                    Log.d("KnightAnchorSearchViewM", "search() called with: failure = $failure")
                }) { result ->
                    pageStatus.value = PageStatus.CONTENT
                    searchResults.value = result.anchors.map { anchor ->
                        if (anchor is AnchorSearch) {
                            // Results that are not AnchorSearch pass through unmarked.
                            anchor.copy(isTopAnchor = topAnchorIds.contains(anchor.uid))
                        } else {
                            anchor
                        }
                    }
                }
            }
        }
    }
}
