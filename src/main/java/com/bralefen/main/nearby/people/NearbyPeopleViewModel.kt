/*
 * Keeps the paged list of nearby people and publishes results through LiveData: `pageList` gets
 * each successful page and `failure` gets each error. `refresh` replaces the held list and
 * `loadMore` appends to it. Each call builds its request from the current filter and the stored
 * offset. A result is applied only if `filter` still refers to the same object it did when the
 * request began. Until permission is granted, a refresh puts a `NearbyPermission` entry first in
 * the list, and `onPermissionChanged` removes it from the held list once permission arrives.
 */
package com.bralefen.main.nearby.people

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.bralefen.utils.LivingLog

class NearbyPeopleViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Mirrors what the list shows: refresh replaces it, loadMore appends, and the first entry may
     * be `NearbyPermission`.
     */
    private var people = mutableListOf<SealedNearbyPeople>()
    /**
     * Starts at "0" and is overwritten by each applied response, so the next loadMore continues
     * where the last page ended.
     */
    private var offset: String = "0"
    private val useCase = GetNearbyPeopleUseCase()
    /**
     * Staleness checks compare by identity, so only assigning a new filter object drops in-flight
     * results; changing fields in place does not.
     */
    var filter: NearbyPeopleFilter = NearbyPeopleFilter.createDefault()
    val pageList = MutableLiveData<PageList<SealedNearbyPeople>>()
    val failure = MutableLiveData<PageFailure>()
    /**
     * Starts with no value, so the first `onPermissionChanged` call always stores its argument,
     * and refresh treats the missing value as not granted.
     */
    var permissionGranted = MutableLiveData<Boolean>()
        private set

    /**
     * A refresh sends no offset and no exclusions; loadMore sends the stored offset plus the
     * entities already held, with the permission entry dropped by the safe cast.
     */
    private fun buildParams(refresh: Boolean): GetNearbyPeopleParams {
        return if (refresh) {
            GetNearbyPeopleParams(
                serviceParams = GetNearbyPeopleServiceParams(gender = filter.gender, onLine = filter.onlineFlag()),
                ignored = emptyList()
            )
        } else {
            GetNearbyPeopleParams(
                serviceParams = GetNearbyPeopleServiceParams(offset = offset, gender = filter.gender, onLine = filter.onlineFlag()),
                ignored = copyPeople().mapNotNull { it as? NearbyPeople }.map { entity -> entity.entity }
            )
        }
    }

    fun copyPeople(): List<SealedNearbyPeople> {
        return people.toList()
    }

    /**
     * On success only the new page is posted, with refresh = false, so observers append it rather
     * than replace the list.
     */
    fun loadMore() {
        val f = filter
        useCase.execute(params = buildParams(false)) {
            it.fold({ failureType ->
                failure.value = PageFailure(false, failureType)
            }, { data ->
                // Results requested under a filter that has since changed are dropped.
                if (f === filter) {
                    offset = data.offset
                    val result = data.list.map { e -> NearbyPeople(e) }
                    people.addAll(result)
                    pageList.value = PageList(result, data.more, refresh = false)
                }
            })
        }
    }

    /**
     * Only the held list loses the permission entry; nothing is re-posted, and revoking permission
     * adds the entry back only on the next refresh.
     */
    fun onPermissionChanged(value: Boolean) {
        LivingLog.log("NearbyPeopleViewModel", "onPermissionChanged $value")
        if (permissionGranted.value != value) {
            permissionGranted.value = value
            if (value) {
                val indexed = people.indexOfFirst { it is NearbyPermission }
                if (indexed > -1) {
                    people.removeAt(indexed)
                }
            }
        }
    }

    fun refresh() {
        val f = filter
        useCase.execute(params = buildParams(true)) {
            it.fold({ failureType ->
                failure.value = PageFailure(true, failureType)
            }, { data ->
                if (f === filter) {
                    offset = data.offset
                    val result = mutableListOf<SealedNearbyPeople>()
                    // The permission item leads the list until permission is granted.
                    if (permissionGranted.value != true) {
                        result.add(NearbyPermission)
                    }
                    result.addAll(data.list.map { e -> NearbyPeople(e) })
                    val list = result.toList()
                    // The held list is a separate mutable copy, so later appends do not change the
                    // list already posted.
                    people = list.toMutableList()
                    pageList.value = PageList(list, data.more, refresh = true)
                }
            })
        }
    }

    /**
     * Assigns a new filter object, so results of requests still in flight are dropped.
     */
    fun loadSavedFilter() {
        filter = NearbyPeopleFilterManger.load()
    }

    fun saveFilter() {
        NearbyPeopleFilterManger.save(filter)
    }
}
