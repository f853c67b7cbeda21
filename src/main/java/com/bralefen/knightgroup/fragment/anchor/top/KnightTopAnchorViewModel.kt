/*
 * Holds up to three ranked anchor slots, mixing TopAnchor entries with PlaceHolder slots, and
 * exposes the list and any failure as LiveData. Add, delete and sync each send the TopAnchor uids
 * through the sync use case. The shared syncing flag blocks a second request until the first
 * callback arrives. Add and delete change the list only after a successful sync, while moveAnchor
 * reorders locally.
 */
package com.bralefen.knightgroup.fragment.anchor.top

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bralefen.knightgroup.fragment.anchor.KnightAnchorSyncParams
import com.bralefen.knightgroup.fragment.anchor.KnightAnchorSyncUseCase
import com.bralefen.knightgroup.fragment.anchor.search.AnchorSearch

class KnightTopAnchorViewModel : ViewModel() {

    /**
     * Set before each sync request and cleared first in its callback; while true, add, delete and
     * sync return early and isAnchorEnabled reports false.
     */
    private var syncing = false
    private val anchors = MutableLiveData<List<SealedAnchor>>()
    private val failure = MutableLiveData<TopAnchorFailure>()
    private val loadUseCase = KnightTopAnchorUseCase()
    private val syncUseCase = KnightAnchorSyncUseCase()

    val anchorsData: MutableLiveData<List<SealedAnchor>>
        get() = anchors

    /**
     * Counts only TopAnchor entries, so [TopAnchor, TopAnchor, PlaceHolder] gives 2 and false; a
     * null list is also false.
     */
    val enoughAnchors: Boolean
        get() = anchors.value
            ?.filterIsInstance<TopAnchor>()
            ?.size
            ?.let { it >= 3 }
            ?: false

    val failureData: MutableLiveData<TopAnchorFailure>
        get() = failure

    val currentAnchors: List<SealedAnchor>
        get() = anchors.value.orEmpty()

    fun addTopAnchor(anchor: AnchorSearch) {
        if (syncing) {
            return
        }

        // Placeholders add no uid, so with two anchors the request holds three uids, the new one
        // last.
        val update = currentAnchors
            .mapNotNull { (it as? TopAnchor)?.uid }
            .plus(anchor.uid)

        syncing = true

        syncUseCase.execute(KnightAnchorSyncParams(update)) {
            syncing = false
            // On success the new anchor fills the first PlaceHolder slot at its 1-based position;
            // with no placeholder left the list stays unchanged.
            it.fold({ error -> failureData.value = AddFailure(error) }) {
                currentAnchors.indexOfFirst { anchor -> anchor is PlaceHolder }
                    .takeIf { index -> index > -1 }
                    ?.let { index ->
                        anchorsData.value = anchorsData.value.orEmpty().toMutableList()
                            .apply {
                                set(
                                    index,
                                    TopAnchor(
                                        index = index + 1,
                                        avatar = anchor.avatar,
                                        name = anchor.name,
                                        uid = anchor.uid,
                                    )
                                )
                            }
                    }
            }
        }
    }

    /**
     * False while a sync runs or before any list is set; otherwise the item's isPending.
     */
    fun isAnchorEnabled(index: Int) =
        if (syncing) {
            false
        } else {
            anchorsData.value?.get(index)?.isPending ?: false
        }

    fun clearFailure() {
        failure.value = null
    }

    fun deleteAnchor(anchor: TopAnchor) {
        if (syncing) {
            return
        }

        // minus drops the first element equal to anchor by data class fields, so its uid is left
        // out.
        val update = currentAnchors
            .minus(anchor)
            .mapNotNull { (it as? TopAnchor)?.uid }

        syncing = true

        syncUseCase.execute(KnightAnchorSyncParams(update)) {
            syncing = false
            it.fold({ error -> failureData.value = DeleteFailure(error) }) {
                // Refilling keeps three slots numbered from 1: deleting B from [A, B, C] gives
                // [A(1), C(2), PlaceHolder(3)].
                anchorsData.value = currentAnchors
                    .minus(anchor)
                    .fillPlaceHolders()
            }
        }
    }

    /**
     * A failed load falls back to the preloaded list without setting failureData.
     */
    fun loadAnchors() {
        loadUseCase.execute(Unit) {
            it.fold({
                anchors.value = KnightTopAnchorUseCase.preLoadAnchors()
            }, {
                anchors.value = it
            })
        }
    }

    /**
     * Renumbers every slot after the swap without syncing; swapping indexes 0 and 2 in [A, B, C]
     * gives [C(1), B(2), A(3)].
     */
    fun moveAnchor(initialIndex: Int, finalIndex: Int) {
        anchors.value
            ?.toMutableList()
            ?.swap(initialIndex, finalIndex)
            ?.mapIndexed { index, sealedAnchor -> sealedAnchor.copyWithIndex(index + 1) }
            ?.let { anchorsData.value = it }
    }

    fun syncAnchors() {
        if (syncing) {
            return
        }

        // Sends the current order, so a reordering made by moveAnchor is included.
        val update = currentAnchors.toUids()

        syncing = true

        syncUseCase.execute(KnightAnchorSyncParams(update)) {
            syncing = false
            it.fold({ error -> failureData.value = SyncFailure(error) }, {})
        }
    }

    // Always three slots, indexed from 1; missing ones become placeholders.
    fun List<SealedAnchor>.fillPlaceHolders(): List<SealedAnchor> =
        List(3) { index ->
            if (index < size) get(index).copyWithIndex(index + 1) else PlaceHolder(index + 1)
        }

    fun List<SealedAnchor>.toUids(): List<String> =
        mapNotNull { (it as? TopAnchor)?.uid }

    /**
     * Swaps in place and returns the same list for chaining.
     */
    fun <T> MutableList<T>.swap(initialIndex: Int, finalIndex: Int) =
        apply {
            val temp = get(initialIndex)
            set(initialIndex, get(finalIndex))
            set(finalIndex, temp)
        }
}
