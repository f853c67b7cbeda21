package com.bralefen.main.nearby.people

/**
 * What the nearby people request sends: the paging offset (none on a refresh) and the filter.
 */
class GetNearbyPeopleServiceParams(
    val offset: String? = null,
    val gender: Int,
    val onLine: Int
)

/**
 * The request plus the people already shown, which the answer must not repeat.
 */
class GetNearbyPeopleParams(
    val serviceParams: GetNearbyPeopleServiceParams,
    val ignored: List<NearbyPeopleEntity>
)

/**
 * One answer: its people, the offset of the next page and whether there is one.
 */
class NearbyPeopleResult(
    val list: List<NearbyPeopleEntity>,
    val offset: String,
    val more: Boolean
)
